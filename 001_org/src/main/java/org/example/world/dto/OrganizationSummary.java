package org.example.world.dto;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.websecurity.XssSanitizer;
import org.example.websecurity.XssSanitizerImpl;

@Entity
@Table(name = "V_ORGANIZATION_SUMMARY")
@NamedQueries({
    // The queries name the Java fields (myCountryName, myOrganizationName), not the columns, so
    // renaming a field breaks them. Both queries bind the same parameter, :name.
    @NamedQuery(name = "OrganizationSummary.findAll"
    ,query = "SELECT org FROM OrganizationSummary org")
    ,@NamedQuery(name = "OrganizationSummary.findByCountry"
    ,query = "SELECT org FROM OrganizationSummary org " +
            "WHERE org.myCountryName = :name")
    ,@NamedQuery(name = "OrganizationSummary.findByName"
    ,query = "SELECT org FROM OrganizationSummary org " +
            "WHERE org.myOrganizationName = :name")
})
/**
 * A database mapped class that holds information about a specific organization.
 */
public class OrganizationSummary implements Serializable {

    /** the serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** logger for the OrganizationSummary class */
    private final static Logger LOG = LogManager.getLogger();

    /** the organizations code */
    @Id
    @Column(name = "ORGANIZATION_CODE", columnDefinition = "CHAR(3)")
    private String myOrganizationCode;

    /** the organizations location */
    @Column(name = "COUNTRY_NAME", columnDefinition = "CHAR(52)")
    private String myCountryName;

    /** the organizations name */
    @Column(name = "ORGANIZATION_NAME")
    private String myOrganizationName;

    /**
     * the XssSanitizer
     *
     * Declared transient so that it won't
     * be persisted by JPA.
     */
    @Transient
    private XssSanitizer mySanitizer;

    /**
     * Create the default OrganizationSummary object.
     */
    public OrganizationSummary() {
        // Delegating means the defaults below go through the real sanitizer.
        this(new XssSanitizerImpl());
        LOG.debug("Finishing the default Constructor");
    }

    /**
     * Constructor for testing.
     *
     * @param sanitizer XssSanitizer for Mockito to return something
     */
    public OrganizationSummary(final XssSanitizer sanitizer) {
        LOG.debug("Starting the overloaded Constructor");
        final String initialCode = "UN";
        final String initialName = "United Nations";
        final String initialCountry = "Japan";
        // Must be assigned before the setters, which all call the sanitizer.
        mySanitizer = sanitizer;
        // Any setter that rejects its default throws and aborts construction, so no partially
        // built object is returned.
        setOrganizationCode(initialCode);
        setCountryName(initialCountry);
        setOrganizationName(initialName);
    }

    /**
     * Gets the CountryName
     *
     * @return the CountryName
     */
    public String getCountryName() {
        LOG.debug("returning the CountryName: " + myCountryName);
        return myCountryName;
    }


    /**
     * Sets the CountryName with proper checks.
     *
     * @param countryName the CountryName to set
     *
     * @throws IllegalArgumentException if countryName is null or
     * if it is empty after sanitizing
     */
    public void setCountryName(final String countryName) {
        LOG.debug("setting the CountryName");
        // A null value is rejected before the sanitizer is called, so the sanitizer never receives
        // null from this setter.
        if (countryName == null) {
            LOG.error("CountryName must not be null");
            throw new IllegalArgumentException
            ("CountryName must not be null");
        } else {
            // sanitize the CountryName to defend against
            // cross site scripting attack
            final String safeName = mySanitizer.sanitizeInput(countryName);
            // Emptiness is checked after sanitizing, so input the sanitizer strips to nothing is
            // rejected too.
            if (safeName.isEmpty()) {
                LOG.error("CountryName must not be empty");
                throw new IllegalArgumentException
                ("CountryName must not be empty");
            } else {
                LOG.debug("setting the CountryName to: " + safeName);
                myCountryName = safeName;
            }
        }
    }

    /**
     * Gets the OrganizationName
     *
     * @return the OrganizationName
     */
    public String getOrganizationName() {
        LOG.debug("returning the OrganizationName: " + myOrganizationName);
        return myOrganizationName;
    }


    /**
     * Sets the organizationName with proper checks.
     *
     * @param organizationName the organizationName to set
     *
     * @throws IllegalArgumentException if organizationName is null or
     * if it is empty after sanitizing
     */
    public void setOrganizationName(final String organizationName) {
        LOG.debug("setting the organizationName");
        if (organizationName == null) {
            LOG.error("organizationName must not be null");
            throw new IllegalArgumentException
            ("organizationName must not be null");
        } else {
            // sanitize the organizationName to defend against
            // cross site scripting attack
            final String safeName =
                    mySanitizer.sanitizeInput(organizationName);
            if (safeName.isEmpty()) {
                LOG.error("organizationName must not be empty");
                throw new IllegalArgumentException
                ("organizationName must not be empty");
            } else {
                LOG.debug("setting the organizationName to: " + safeName);
                myOrganizationName = safeName;
            }
        }
    }

    /**
     * Gets the OrganizationCode
     *
     * @return the OrganizationCode
     */
    public String getOrganizationCode() {
        LOG.debug("returning the OrganizationCode: " + myOrganizationCode);
        return myOrganizationCode;
    }

    /**
     * Sets the OrganizationCode with proper checks.
     *
     * @param organizationCode the OrganizationCode to set
     *
     * @throws IllegalArgumentException if OrganizationCode is null or
     * if it is empty after sanitizing
     */
    public void setOrganizationCode(final String organizationCode) {
        LOG.debug("setting the organizationCode");
        if (organizationCode == null) {
            LOG.error("organizationCode must not be null");
            throw new IllegalArgumentException
            ("organizationCode must not be null");
        } else {
            // The code is the entity's @Id and is sanitized like the names. Its length is not
            // checked here, although the column is declared CHAR(3); the default "UN" has two
            // characters.
            final String safeCode = mySanitizer.sanitizeInput(organizationCode);
            if (safeCode.isEmpty()) {
                LOG.error("organizationCode must not be empty");
                throw new IllegalArgumentException
                ("organizationCode must not be empty");
            } else {
                LOG.debug("setting the organizationCode to: " + safeCode);
                myOrganizationCode = safeCode;
            }
        }
    }

    /**
     * Produces the HashCode for this OrganizationSummary
     */
    @Override
    public int hashCode() {
        LOG.debug("building HashCode");
        // Hashes the same three fields that equals compares and leaves out the sanitizer.
        return new HashCodeBuilder().append(myOrganizationCode)
                .append(myOrganizationName).append(myCountryName).toHashCode();
    }


    /**
     * Compares to see if this OrganizationSummary and the passed in a
     * OrganizationSummary are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        LOG.debug("checking equals");
        // instanceof is false for null, so equals(null) returns false.
        if (obj instanceof OrganizationSummary) {
            final OrganizationSummary other = (OrganizationSummary) obj;
            // Equality covers all three fields, not just the @Id, so two summaries with the same
            // code but different names are unequal.
            return new EqualsBuilder()
                    .append(myOrganizationCode, other.myOrganizationCode)
                    .append(myOrganizationName, other.myOrganizationName)
                    .append(myCountryName, other.myCountryName).isEquals();
        } else {
            return false;
        }
    }

    /**
     * Get the OrganizationSummary's toString
     */
    @Override
    public String toString() {
        // Uses the sanitized values as stored, not the raw input passed to the setters.
        return "OrganizationSummary [OrganizationCode=" + myOrganizationCode +
                ", CountryName=" +
                myCountryName + ", OrganizationName=" + myOrganizationName +
                "]";
    }

}
