/*
 * Unchecked exception for a record that cannot be deleted. Each constructor logs an error-level
 * message as soon as the exception is created, whether or not it is later thrown.
 */
package org.example.customerdao.utility;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class NonDeleteableRecordException extends RuntimeException implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = LogManager.getLogger();

    public NonDeleteableRecordException() {
        super("Record is not deleteable");
        LOG.error("Record is not deleteable");
    }

    public NonDeleteableRecordException(String message) {
        super(message);
        LOG.error(message);
    }

    public NonDeleteableRecordException(String message, Throwable cause) {
        super(message, cause);
        // A null cause makes this log call throw NullPointerException, so construction fails
        // instead of returning the exception.
        LOG.error(message + " - " + cause.getLocalizedMessage());
    }

    public NonDeleteableRecordException(Throwable cause) {
        super(cause);
        LOG.error(cause.getLocalizedMessage());
    }
}
