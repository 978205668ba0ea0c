/*
 * Models an organization as a JPA entity keyed by its code, holding a name and a founding year,
 * and declares two named JPQL queries: one lists every row and one selects by name. Every setter
 * validates before it assigns. Code and name are null-checked, passed through the injected
 * XssSanitizer, then checked for emptiness and length on the sanitized text, while the year only
 * has a lower bound. Both constructors go through the setters, so a new instance starts as code
 * UN, name United Nations, year 1946 and already meets those rules.
 */
package org.example.world;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.websecurity.XssSanitizer;
import org.example.websecurity.XssSanitizerImpl;

@Entity
@NamedQueries(
			  {					
					// Both queries use the entity name and its myName field as declared in Java,
					// because JPQL works on entity classes and attributes rather than on table and
					// column names, so the :name parameter is matched against the NAME column
					// through myName.
					@NamedQuery(name ="Organization.findAll",
							query = "SELECT org FROM Organization org"),
					@NamedQuery(name ="Organization.findByName",
							query="SELECT org FROM Organization org WHERE org.myName = :name")				
							})
public class Organization implements Serializable {
	private static final long serialVersionUID = 1L;
	// Private vars for the object
	private static final Logger LOG = LogManager.getLogger();
	 
	
	// Key of the Organization
	@Id
	@Column(name = "CODE")
	private String myCode;
	
	// Name of the Organization (normally is the long form where applicable)
	@Column(name = "NAME")
	private String myName;
	
	// Year the Organization was founded, default is the year of the United Nations
	// creation
	@Column(name = "YEAR_FOUNDED")
	private int myYearFounded;
	
	//Xss Object to sanitize input
	@Transient
	private XssSanitizer mySanitizer;
	
	// JPA providers create entities through this no-argument constructor, so loaded rows get an
	// XssSanitizerImpl; the sanitizer is @Transient and is never stored.
	public Organization() {
		this(new XssSanitizerImpl());
		LOG.debug("Finishing the default Constructor");
	}
	
	public Organization(XssSanitizer sanitizer) {
		LOG.debug("Starting the overloaded Constructor");

		final String initialCode = "UN";
		final String initialName = "United Nations";
		final int initialYearFounded = 1946;
		
		// Must be assigned before the setters below, because each string setter calls mySanitizer;
		// if it were still null, the first setCode would throw NullPointerException.
		mySanitizer = sanitizer;
		
		setCode(initialCode);
		setName(initialName);
		setYearFounded(initialYearFounded);
		
	}
	
	public String getCode() {
		LOG.debug("returning the Code: " + myCode);
		return myCode;
	}

	public void setCode(String code) {
		LOG.debug("setting the Code");
		final int max = 7;
		
		// Check for null
        if (code == null) {
            LOG.error("Code must not be null");
            throw new IllegalArgumentException("Code must not be null");
        }
        
        // Null is rejected above, before this call, and the emptiness and length checks run on the
        // sanitized result, so input that only shrinks after sanitizing, such as a script tag
        // followed by EU, is accepted as EU.
        String safeCode = mySanitizer.sanitizeInput(code);
        
        if(safeCode.isEmpty()) {
        	LOG.error("Code must not be empty");
            throw new IllegalArgumentException("Code must not be empty");
        }
        
        // The limit is 7 characters inclusive: WEST-UX passes, while the 13-character Too Long
        // Code fails.
        if (safeCode.length() > max) {
        	LOG.error("Code must be up to " + max + " chars in length");
            throw new IllegalArgumentException("Code must be up to " + max + " chars in length");
        }
        
        LOG.debug("setting the Code to: " + safeCode);
		myCode = safeCode;
	}

	public String getName() {
		LOG.debug("returning the Name: " + myName);
		return myName;
	}

	public void setName(String name) {
		LOG.debug("setting the Name");
		final int max = 50;
		
		//Check if null
		if(name == null) {
			LOG.error("Name must not be null");
			throw new IllegalArgumentException("Name must not be null");
		}
		
		String safeName = mySanitizer.sanitizeInput(name);
		
		if(safeName.isEmpty()) {
			LOG.error("Name must not be empty");
			throw new IllegalArgumentException("Name must not be empty");
		}
		
		if(safeName.length() > max) {
			LOG.error("Name must be up to " + max + " chars in length");
			throw new IllegalArgumentException("Name must be up to " + max + " chars in length");
		}
		
		LOG.debug("setting the Name to: " + safeName);
		myName = safeName;
	}

	public int getYearFounded() {
		LOG.debug("returning the yearFounded: " + myYearFounded);
		return myYearFounded;
	}

	public void setYearFounded(int yearFounded) {
		final int min = 1901;
		// Lower bound only: 1900 throws, while 1901 and any later year, however large, is
		// accepted.
		if(yearFounded < min) {
			LOG.error("yearFounded must be greater then " + (min - 1));
			throw new IllegalArgumentException("yearFounded must be greater then " + (min - 1));
		}
		
		LOG.debug("setting the yearFounded to: " + yearFounded);
		myYearFounded = yearFounded;
	}

	@Override
	public int hashCode() {
		// Uses exactly the fields compared in equals and leaves out the sanitizer, so equal
		// organizations hash alike whichever sanitizer they hold.
		return Objects.hash(myCode, myName, myYearFounded);
	}

	@Override
	public boolean equals(Object obj) {
		// Reflexive
		if (this == obj) {
			return true;
		}

		// Null values and other types
		if (!(obj instanceof Organization)) {
			return false;
		}

		// Compare the fields
		Organization other = (Organization) obj;
		if (Objects.equals(myCode, other.myCode) && Objects.equals(myName, other.myName)
				&& myYearFounded == other.myYearFounded) {
			return true;
		}

		return false;
	}

	@Override
	public String toString() {
		return "Organization [code=" + myCode + ", name=" + myName + ", yearFounded=" + myYearFounded + "]";
	}
}
