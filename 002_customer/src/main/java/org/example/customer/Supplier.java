/*
 * Supplier holds a supplying company: its name, contact name, a Location with city and country,
 * and Phone objects for phone and fax. The company and contact names pass through an XssSanitizer
 * and are length-checked after sanitizing, with IllegalArgumentException on bad input. The
 * constructors feed defaults through the same setters, which needs the sanitizer assigned first.
 * Suppliers sort by company name ignoring case; equality and hashing use the id, company name,
 * city, country and phone, but not the contact name or fax.
 */
package org.example.customer;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.customer.utility.CustomerEntity;
import org.example.customer.utility.Location;
import org.example.customer.utility.Phone;
import org.example.websecurity.XssSanitizer;
import org.example.websecurity.XssSanitizerImpl;

public class Supplier extends CustomerEntity implements Serializable, Comparable<Supplier>
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = LogManager.getLogger();

	// atributes
	private String myCompanyName;
	private String myContactName;
	private Location myLocation;
	private Phone myPhone;
	private Phone myFax;
	private XssSanitizer mySanitizer;

	/**
	 * Default Constructor
	 */
	public Supplier()
	{
		this(new XssSanitizerImpl());
		LOG.debug("Finishing the default Constructor");
	}
	
	/**
	 * Overload Constructor
	 */
	public Supplier(XssSanitizer sanitizer)
	{
		LOG.debug("Starting the overloaded Constructor");
		final int initialId = 1;
		final String initialCompanyName = "ABC Inc.";
		final String initialContactName = "John Smith";
		final String initialCity = "New York City";
		final String initialCountry = "United States of America";
		final String initialPhoneNumber = null;
		final String initialFaxNumber = null;
		
		// Must come before setCompanyName and setContactName, which call the sanitizer on non-null
		// input.
		mySanitizer = sanitizer;
		setId(initialId);
		setCompanyName(initialCompanyName);
		setContactName(initialContactName);
		
		Location location = new Location();
		location.setCity(initialCity);
		location.setCountry(initialCountry);
		setLocation(location);
		
		Phone phone = new Phone();
		// The phone and fax start as Phone objects given a null number rather than as null fields.
		phone.setNumber(initialPhoneNumber);
		setPhone(phone);
		
		Phone fax = new Phone();
		fax.setNumber(initialFaxNumber);
		setFax(fax);
	}

	public String getCompanyName()
	{
		LOG.debug("returning the Company Name: " + myCompanyName);
		return myCompanyName;
	}
	
	@Override
	public int compareTo(Supplier other)
	{
		// setCompanyName refuses null and the constructor always sets a name, so both sides have
		// one; "abc" and "ABC" compare as 0.
		return getCompanyName().compareToIgnoreCase(other.getCompanyName());
	}

	public void setCompanyName(String companyName)
	{
		LOG.debug("setting the Company Name");
		// Only an upper bound applies: any non-empty sanitized name of up to 40 characters passes.
		final int max = 40;

		// check null
		if(companyName == null)
		{
			LOG.error("Company Name must not be null");
			throw new IllegalArgumentException("Company Name must not be null");
		}
		String safeCompanyName = mySanitizer.sanitizeInput(companyName);

		// check empty
		if(safeCompanyName.isEmpty())
		{
			LOG.error("Company Name must not be empty");
			throw new IllegalArgumentException("Company Name must not be empty");
		}

		// check max
		if(safeCompanyName.length() > max)
		{
			LOG.error("Company Name must be up to " + max + " chars in length");
			throw new IllegalArgumentException("Company Name must be up to " + max + " chars in length");
		}
			
		LOG.debug("setting the First Name to: " + safeCompanyName);
		myCompanyName = safeCompanyName;
	}

	public String getContactName()
	{
		LOG.debug("returning the contactName: " + myContactName);
		return myContactName;
	}

	public void setContactName(String contactName)
	{
		LOG.debug("setting the ContactName");
		// Accepted contact names are 2 to 50 sanitized characters inclusive.
		final int max = 50;
		final int min = 2;

		// check null
		if(contactName == null)
		{
			// Unlike the company name, a null contact name is allowed and skips sanitizing.
			LOG.debug("ContactName is set to null");
			myContactName = null;
			return;
		}
		String safeContactName = mySanitizer.sanitizeInput(contactName);

		// check empty
		if(safeContactName.isEmpty())
		{
			LOG.error("ContactName must not be empty");
			throw new IllegalArgumentException("ContactName must not be empty");
		}

		// check min and max
		if(safeContactName.length() <= max && safeContactName.length() >= min)
		{
			LOG.debug("setting the ContactName to: " + safeContactName);
			myContactName = safeContactName;
		}
		else
		{
			LOG.error("ContactName must be between 2 and 40 chars in length");
			throw new IllegalArgumentException("ContactName must be between 2 and 40 chars in length");
		}
	}

	public Location getLocation()
	{
		LOG.debug("returning the Location: " + myLocation);
		return myLocation;
	}

	public void setLocation(Location location)
	{
		LOG.debug("setting the Location");

		// check not null
		if(location == null)
		{
			LOG.error("Location must not be null");
			throw new IllegalArgumentException("Location must not be null");
		}
		// Kept non-null because hashCode, equals and toString read its city and country without a
		// null check.
		myLocation = location;
	}

	public Phone getPhone()
	{
		LOG.debug("returning the Phone: " + myPhone);
		return myPhone;
	}

	public void setPhone(Phone phone)
	{
		LOG.debug("setting the Phone");
		// No null check here, unlike setLocation, so myPhone may be null; the builders in equals
		// and hashCode accept a null phone.
		myPhone = phone;
	}

	public Phone getFax()
	{
		LOG.debug("returning the Fax: " + myFax);
		return myFax;
	}

	public void setFax(Phone fax)
	{
		LOG.debug("setting the Fax");
		myFax = fax;
	}

	@Override
	public int hashCode()
	{
		LOG.debug("building HashCode");
		// The phone is compared through Phone's own equals and hashCode, while the location adds
		// only its city and country.
		return new HashCodeBuilder()
			.append(getId())
			.append(myCompanyName)
			.append(myLocation.getCity())
			.append(myLocation.getCountry())
			.append(myPhone)
			.toHashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		LOG.debug("checking equals");

		// if the same type
		if(obj instanceof Supplier)
		{
			Supplier other = (Supplier) obj;
			return new EqualsBuilder()
				.append(getId(), other.getId())
				.append(myCompanyName, other.myCompanyName)
				.append(myLocation.getCity(), other.myLocation.getCity())
				.append(myLocation.getCountry(), other.myLocation.getCountry())
				.append(myPhone, other.myPhone)
				.isEquals();
		}
		else
		{
			return false;
		}
	}

	@Override
	public String toString()
	{
		return "Supplier [Id=" + getId() +
			", CompanyName=" + myCompanyName + 
			", City=" + myLocation.getCity() +
			", Country=" + myLocation.getCountry() +
			// setPhone accepts null, so a supplier without a phone prints Phone=null.
			", Phone=" + (myPhone == null ? null : myPhone.getNumber()) +
			"]";
	}
}
