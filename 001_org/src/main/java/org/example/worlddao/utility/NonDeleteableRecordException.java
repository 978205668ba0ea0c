package org.example.worlddao.utility;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Exception used to indicate that a record cannot be deleted.</p>
 * <p>All constructors log the error.</p>
 */

public final class NonDeleteableRecordException extends RuntimeException implements Serializable {

    /**
     * Keep this value fixed so the serialized form stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The no-argument call names the logger after this class.
     */
    private static final Logger LOG = LogManager.getLogger();

    /**
     * Instantiates a new non deleteable record exception with the default message.
     */
    public NonDeleteableRecordException() {
        super("Record is not deleteable");
        // Logging happens at construction, so an instance logs once even if it is never thrown.
        LOG.error("Record is not deleteable");
    }

    /**
     * Instantiates a new non deleteable record exception with a given message.
     *
     * @param message the message
     */
    public NonDeleteableRecordException(String message) {
        super(message);
        LOG.error(message);
    }

    /**
     * Instantiates a new non deleteable record exception with a given message and the cause throwable .
     *
     * @param message the message
     * @param cause   the cause
     */
    public NonDeleteableRecordException(String message, Throwable cause) {
        super(message, cause);
        // The cause must not be null, since its message is read here.
        LOG.error(message + " - " + cause.getLocalizedMessage());
    }

    /**
     * Instantiates a new non deleteable record exception with a given throwable .
     *
     * @param cause the cause
     */
    public NonDeleteableRecordException(Throwable cause) {
        super(cause);
        // The cause must not be null. The superclass takes cause.toString() as this exception's
        // message.
        LOG.error(cause.getLocalizedMessage());
    }
}
