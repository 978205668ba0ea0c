package org.example.world.dto;

import java.io.Serializable;

import javax.persistence.Transient;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.websecurity.XssSanitizer;
import org.example.websecurity.XssSanitizerImpl;

/**
 * A class that holds information about a specific language summary
 */
public class LanguageSummary implements Serializable {

    /** the serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** logger for the LanguageSummary class */
    private final static Logger LOG = LogManager.getLogger();

    /** the name of the language */
    private String myName;

    /** the total country count for the language */
    private int myTotalCount;

    /** the official country count for the language */
    private int myOfficialCount;

    /** the non-official country count for the language */
    private int myNonOfficialCount;

    /**
     * the XssSanitizer
     *
     * Declared transient so that it won't
     * be persisted by JPA.
     */
    @Transient
    private XssSanitizer mySanitizer;

    /**
     * Language is populated with some initial values.
     */
    public LanguageSummary() {
        // Delegating keeps one construction path, so the defaults below pass through the real
        // sanitizer, just as test values pass through a mock.
        this(new XssSanitizerImpl());
        LOG.debug("Finishing the default Constructor");
    }

    /**
     * Constructor for testing.
     *
     * @param sanitizer XssSanitizer for Mockito to return something
     */
    public LanguageSummary(final XssSanitizer sanitizer) {
        LOG.debug("Starting the overloaded Constructor");
        // Each count is validated on its own and no setter ties the total to the other two. These
        // defaults agree (20 + 8 = 28) only because they were chosen that way.
        final String initialName = "Spanish";
        final int initialTotalCount = 28;
        final int initialOfficialCount = 20;
        final int initialNonOfficialCount = 8;
        // The sanitizer has to be assigned before any setter runs, because setName calls it.
        // Assigning it later would make construction fail with a NullPointerException.
        mySanitizer = sanitizer;
        setName(initialName);
        setTotalCount(initialTotalCount);
        setOfficialCount(initialOfficialCount);
        setNonOfficialCount(initialNonOfficialCount);
    }

    /**
     * Gets the Name
     *
     * @return the Name
     */
    public String getName() {
        LOG.debug("returning the Name: " + myName);
        return myName;
    }


    /**
     * Sets the Name with proper checks.
     *
     * @param name the Name to set
     *
     * @throws IllegalArgumentException if name is null or
     * if it is empty after sanitizing
     */
    public void setName(final String name) {
        LOG.debug("setting the Name");
        // A null name is rejected before the sanitizer is called, so the sanitizer never receives
        // null from this setter.
        if (name == null) {
            LOG.error("Name must not be null");
            throw new IllegalArgumentException("Name must not be null");
        } else {
            // sanitize the Name to defend against
            // cross site scripting attack
            final String safeName = mySanitizer.sanitizeInput(name);
            // Emptiness is checked on the sanitized result, so input the sanitizer reduces to
            // nothing is rejected as well as a plain empty string. The stored name is always the
            // sanitized form.
            if (safeName.isEmpty()) {
                LOG.error("Name must not be empty");
                throw new IllegalArgumentException("Name must not be empty");
            } else {
                LOG.debug("setting the Name to: " + safeName);
                myName = safeName;
            }
        }
    }

    /**
     * Gets the TotalCount
     *
     * @return the TotalCount
     */
    public int getTotalCount() {
        LOG.debug("returning the TotalCount: " + myTotalCount);
        return myTotalCount;
    }

    /**
     * Sets the TotalCount with proper checks.
     *
     * @param totalCount the TotalCount to set
     *
     * @throws IllegalArgumentException if totalCount is not greater
     * than or equal to 0, and not less than 300
     */
    public void setTotalCount(final int totalCount) {
        final int min = 0;
        final int max = 300;
        LOG.debug("setting the totalCount");
        // The range is half-open: 0 through 299 are accepted and 300 itself is rejected. The same
        // bounds apply to all three counts.
        if ((totalCount >= min) && (totalCount < max)) {
            myTotalCount = totalCount;
        } else {
            LOG.error("TotalCount must be between 0 and 300");
            throw new IllegalArgumentException("TotalCount must be between 0 and 300");
        }
    }

    /**
     * Gets the OfficialCount
     *
     * @return the OfficialCount
     */
    public int getOfficialCount() {
        LOG.debug("returning the OfficialCount: " + myOfficialCount);
        return myOfficialCount;
    }

    /**
     * Sets the OfficialCount with proper checks.
     *
     * @param officialCount the OfficialCount to set
     *
     * @throws IllegalArgumentException if OfficialCount is not greater
     * than or equal to 0, and not less than 300
     */
    public void setOfficialCount(final int officialCount) {
        final int min = 0;
        final int max = 300;
        LOG.debug("setting the officialCount");
        if ((officialCount >= min) && (officialCount < max)) {
            myOfficialCount = officialCount;
        } else {
            LOG.error("OfficialCount must be between 0 and 300");
            throw new IllegalArgumentException("OfficialCount must be between 0 and 300");
        }
    }

    /**
     * Gets the NonOfficialCount
     *
     * @return the NonOfficialCount
     */
    public int getNonOfficialCount() {
        LOG.debug("returning the NonOfficialCount: " + myNonOfficialCount);
        return myNonOfficialCount;
    }

    /**
     * Sets the NonOfficialCount with proper checks.
     *
     * @param nonOfficialCount the NonOfficialCount to set
     *
     * @throws IllegalArgumentException if NonOfficialCount is not greater
     * than or equal to 0, and not less than 300
     */
    public void setNonOfficialCount(final int nonOfficialCount) {
        final int min = 0;
        final int max = 300;
        LOG.debug("setting the nonOfficalCount");
        if ((nonOfficialCount >= min) && (nonOfficialCount < max)) {
            myNonOfficialCount = nonOfficialCount;
        } else {
            LOG.error("NonOfficialCount must be between 0 and 300");
            throw new IllegalArgumentException("NonOfficialCount must be between 0 and 300");
        }
    }

    /**
     * Produces the HashCode for this LanguageSummary
     */
    @Override
    public int hashCode() {
        LOG.debug("building HashCode");
        // Uses exactly the four fields compared in equals and leaves out the sanitizer, so equal
        // summaries always hash alike.
        return new HashCodeBuilder().append(myName).append(myTotalCount).append(myOfficialCount)
                .append(myNonOfficialCount).toHashCode();
    }

    /**
     * Compares to see if this LanguageSummary and the passed in LanguageSummary
     * are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        LOG.debug("checking equals");
        // instanceof is false for null, so equals(null) returns false without a check of its own.
        if (obj instanceof LanguageSummary) {
            final LanguageSummary other = (LanguageSummary) obj;
            return new EqualsBuilder().append(myName, other.myName)
                    .append(myTotalCount, other.myTotalCount)
                    .append(myOfficialCount, other.myOfficialCount)
                    .append(myNonOfficialCount, other.myNonOfficialCount)
                    .isEquals();
        }
        return false;
    }

    /**
     * Get the LanguageSummary's toString
     */
    @Override
    public String toString() {
        // The exact layout is asserted in tests, so changing the field order or labels breaks
        // them.
        return "LanguageSummary [Name=" + myName + ", TotalCount=" + myTotalCount + ", OfficialCount="
                + myOfficialCount + ", NonOfficialCount=" + myNonOfficialCount + "]";
    }

}
