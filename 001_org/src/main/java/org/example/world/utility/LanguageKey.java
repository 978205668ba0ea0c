/*
 * Holds a two-part key of a 3-character code and a name of up to 30 characters, for embedding in a
 * JPA entity. Both setters trim nothing themselves: each passes its input through the injected
 * XssSanitizer first and then checks the cleaned result, so the rules apply to what is stored, not
 * to the raw input. Both constructors go through these setters, so even the defaults "AUT" and
 * "German" are checked. equals and hashCode use only the code and the name; the sanitizer is a
 * transient helper and takes no part in identity.
 */
package org.example.world.utility;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.websecurity.XssSanitizer;
import org.example.websecurity.XssSanitizerImpl;

@Embeddable
public class LanguageKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = LogManager.getLogger();

    /**
     * CHAR(3) matches the exact length that setCode enforces.
     */
    @Column(name = "COUNTRY_CODE", columnDefinition = "CHAR(3)")
    private String myCode;

    @Column(name = "LANGUAGE_NAME", columnDefinition = "CHAR(30)")
    private String myName;

    /**
     * Not persisted, so it plays no part in identity; every setter call depends on it being
     * non-null.
     */
    @Transient
    private XssSanitizer mySanitizer;

    public LanguageKey() {
        // Supplies the concrete sanitizer and then runs the same validation path as the injecting
        // constructor.
        this(new XssSanitizerImpl());
        LOG.debug("Finishing the default Constructor");
    }

    public LanguageKey(final XssSanitizer sanitizer) {
        LOG.debug("Starting the overloaded Constructor");
        final String initialCode = "AUT";
        final String initialName = "German";
        // This must be assigned before setCode and setName run, because both call
        // mySanitizer.sanitizeInput on their argument.
        mySanitizer = sanitizer;
        setCode(initialCode);
        setName(initialName);
    }

    public String getCode() {
        LOG.debug("returning the LanguageKey Code: " + myCode);
        return myCode;
    }

    public void setCode(String code) {
        LOG.debug("setting the LanguageKey Code");
        final int len = 3;
        if (code == null) {
            LOG.error("LanguageKey Code must not be null");
            throw new IllegalArgumentException("LanguageKey Code must not be null");
        }
        // Checks run on the sanitized value. If the sanitizer strips markup and leaves "USA", the
        // stored code is "USA", not the raw input.
        final String safeCode = mySanitizer.sanitizeInput(code);
        if (safeCode.isEmpty()) {
            LOG.error("LanguageKey Code must not be empty");
            throw new IllegalArgumentException("LanguageKey Code must not be empty");
        }
        // The length must be exactly 3. "CANA" (4) fails, "GBR" passes, and an empty result is
        // caught by the earlier check with its own message.
        if (safeCode.length() != len) {
            LOG.error("LanguageKey Code must be 3 chars in length");
            throw new IllegalArgumentException("LanguageKey Code must be 3 chars in length");
        }
        LOG.debug("setting the Code to: " + safeCode);
        myCode = safeCode;
    }

    public String getName() {
        LOG.debug("returning the LanguageKey Name: " + myName);
        return myName;
    }

    public void setName(String name) {
        LOG.debug("setting the LanguageKey Name");
        final int max = 30;
        if (name == null) {
            LOG.error("LanguageKey Name must not be null");
            throw new IllegalArgumentException("LanguageKey Name must not be null");
        }
        final String safeName = mySanitizer.sanitizeInput(name);
        if (safeName.isEmpty()) {
            LOG.error("Name must not be empty");
            throw new IllegalArgumentException("LanguageKey Name must not be empty");
        }
        // The limit is an upper bound only: 30 characters pass and 31 throw. Empty names are
        // rejected just above.
        if (safeName.length() > max) {
            LOG.error("LanguageKey Name must be up to 30 chars in length");
            throw new IllegalArgumentException("LanguageKey Name must be up to 30 chars in length");
        }
        LOG.debug("setting the Name to: " + safeName);
        myName = safeName;
    }

    @Override
    public int hashCode() {
        LOG.debug("building HashCode");
        // Uses the same two fields as equals, so keys that are equal always share a hash code.
        return new HashCodeBuilder().append(myCode).append(myName).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        LOG.debug("checking equals");
        // instanceof is false for null, so equals(null) returns false without a null-pointer
        // error.
        if (obj instanceof LanguageKey) {
            final LanguageKey other = (LanguageKey) obj;
            return new EqualsBuilder().append(myCode, other.myCode).append(myName, other.myName).isEquals();
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "LanguageKey [code=" + myCode + ", name=" + myName + "]";
    }

}
