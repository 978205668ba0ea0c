/*
 * Models a customer with sanitized, length-checked names, a required location and an optional
 * phone, keeping the id in the CustomerEntity base. Both constructors end in the one taking an
 * XssSanitizer, which stores it and then sets defaults through the same setters, so defaults pass
 * the same checks as later input. Each name setter refuses null, sanitizes, then checks the
 * sanitized text, so limits apply to what is stored rather than to the raw input. equals, hashCode
 * and toString read the location's city and country, which relies on setLocation refusing null.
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

/**
 * Customers sort by last name, then first name, ignoring case. Equality uses id, names, city,
 * country and phone.
 */
public class Customer extends CustomerEntity implements Serializable, Comparable<Customer>
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = LogManager.getLogger();

	// Attributes
	private String myFirstName;
	private String myLastName;
	private Location myLocation;
	private Phone myPhone;
	/**
	 * Set only in the constructor here; both name setters call it, so it must be in place before
	 * them.
	 */
	private XssSanitizer mySanitizer;

	/**
	 * Default Constructor
	 */
	public Customer()
	{
		// Delegating means the defaults go through the validating setters; this debug line runs
		// after all of them.
		this(new XssSanitizerImpl());
		LOG.debug("Finishing the default Constructor");
	}

	/**
	 * Overloaded Constructor
	 */
	public Customer(XssSanitizer sanitizer)
	{
		LOG.debug("Starting the overloaded Constructor");
		final int initialId = 1;
		final String initialFirstName = "John";
		final String initialLastName = "Smith";

		// Assigned first because the name setters below call the sanitizer.
		mySanitizer = sanitizer;
		setId(initialId);
		setFirstName(initialFirstName);
		setLastName(initialLastName);
		setLocation(new Location());
		setPhone(new Phone());
	}

	/**
	 * Example: "Smith John" against "smith Jane" compares ignoring case, and 'o' after 'a' puts
	 * John second. Returns 0 for the same names in any case even when id, location or phone
	 * differ.
	 */
	@Override
	public int compareTo(Customer other)
	{
		String thisSortValue = getLastName() + " " + getFirstName();
		String otherSortValue = other.getLastName() + " " + other.getFirstName();

		return thisSortValue.compareToIgnoreCase(otherSortValue);
	}

	public String getFirstName()
	{
		LOG.debug("returning the First Name: " + myFirstName);
		return myFirstName;
	}

	public void setFirstName(String firstName)
	{
		LOG.debug("setting the First Name");
		// Upper bound only: any sanitized first name of 1 to 40 characters passes, a single letter
		// included.
		final int max = 40;

		// check null
		if(firstName == null)
		{
			LOG.error("First Name must not be null");
			throw new IllegalArgumentException("First Name must not be null");
		}
		// Checking after sanitizing means markup-only input ends up empty and is refused as empty,
		// and the 40 limit counts the sanitized text.
		String safeFirstName = mySanitizer.sanitizeInput(firstName);

		// check empty
		if(safeFirstName.isEmpty())
		{
			LOG.error("First Name must not be empty");
			throw new IllegalArgumentException("First Name must not be empty");
		}

		// check max
		if(safeFirstName.length() > max)
		{
			LOG.error("First Name must be up to " + max + " chars in length");
			throw new IllegalArgumentException("First Name must be up to " + max + " chars in length");
		}

		LOG.debug("setting the First Name to: " + safeFirstName);
		myFirstName = safeFirstName;
	}

	public String getLastName()
	{
		LOG.debug("returning the Last Name: " + myLastName);
		return myLastName;
	}

	public void setLastName(String lastName)
	{
		LOG.debug("setting the Last Name");
		final int max = 40;
		// Unlike the first name, a last name needs at least 2 characters: "Li" passes, "X" throws.
		final int min = 2;

		// check null
		if(lastName == null)
		{
			LOG.error("Last Name must not be null");
			throw new IllegalArgumentException("Last Name must not be null");
		}
		String safeLastName = mySanitizer.sanitizeInput(lastName);

		// check empty
		if(safeLastName.isEmpty())
		{
			LOG.error("Last Name must not be empty");
			throw new IllegalArgumentException("Last Name must not be empty");
		}

		// check min and max
		if(safeLastName.length() <= max && safeLastName.length() >= min)
		{
			LOG.debug("setting the Last Name to: " + safeLastName);
			myLastName = safeLastName;
		}
		else
		{
			LOG.error("Last Name must be between " + min + " and " + max + " chars in length");
			throw new IllegalArgumentException("Last Name must be between " + min + " and " + max + " chars in length");
		}
	}

	public Location getLocation()
	{
		LOG.debug("returning the Location: " + myLocation);
		return myLocation;
	}

	/**
	 * Rejecting null keeps the location always present for equals, hashCode and toString.
	 */
	public void setLocation(Location location)
	{
		LOG.debug("setting the Location");

		// check not null
		if(location == null)
		{
			LOG.error("Location must not be null");
			throw new IllegalArgumentException("Location must not be null");
		}
		myLocation = location;
	}

	public Phone getPhone()
	{
		LOG.debug("returning the Phone: " + myPhone);
		return myPhone;
	}

	/**
	 * Accepts null, unlike setLocation: a customer need not have a phone.
	 */
	public void setPhone(Phone phone)
	{
		LOG.debug("setting the Phone");
		myPhone = phone;
	}

	/**
	 * Uses the same values as equals, so equal customers hash alike; HashCodeBuilder accepts a
	 * null phone.
	 */
	@Override
	public int hashCode()
	{
		LOG.debug("building HashCode");
		return new HashCodeBuilder()
			.append(getId())
			.append(myFirstName)
			.append(myLastName)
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
		if(obj instanceof Customer)
		{
			Customer other = (Customer) obj;
			return new EqualsBuilder()
				.append(getId(), other.getId())
				.append(myFirstName, other.myFirstName)
				.append(myLastName, other.myLastName)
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
		return "Customer [Id=" + getId() +
			", FirstName=" + myFirstName +
			", LastName=" + myLastName +
			", City=" + myLocation.getCity() +
			", Country=" + myLocation.getCountry() +
			// setPhone accepts null, so a customer without a phone prints Phone=null.
			", Phone=" + (myPhone == null ? null : myPhone.getNumber()) +
			"]";
	}
}
