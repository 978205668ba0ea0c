/*
 * Holds a city and country pair as a serializable value. A new instance starts with a fixed
 * default city and country, which the setters may replace with any value, null included. Equality
 * and hash code both rest on exactly these two fields, so two instances with the same city and
 * country compare equal and hash alike. Changing either field after the instance is placed in a
 * hash set or map changes its hash.
 */
package org.example.customer.utility;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A city in a country, where a Customer or a Supplier is found.
 */
public class Location implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = LogManager.getLogger();

	// Attributes
	private String myCity;
	private String myCountry;

	/**
	 * Default Constructor
	 */
	public Location()
	{
		LOG.debug("Starting the default Constructor");
		final String initialCity = "New York City";
		final String initialCountry = "United States of America";

		// The defaults go through the setters, so they are logged the same way as any later
		// change.
		setCity(initialCity);
		setCountry(initialCountry);
	}

	public String getCity()
	{
		LOG.debug("returning the City: " + myCity);
		return myCity;
	}

	public void setCity(String city)
	{
		LOG.debug("setting the City: " + city);
		myCity = city;
	}

	public String getCountry()
	{
		LOG.debug("returning the Country: " + myCountry);
		return myCountry;
	}

	public void setCountry(String country)
	{
		LOG.debug("setting the Country: " + country);
		myCountry = country;
	}

	@Override
	public int hashCode()
	{
		LOG.debug("building HashCode");
		return new HashCodeBuilder()
			.append(myCity)
			.append(myCountry)
			.toHashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		LOG.debug("checking equals");

		// if the same type
		if(obj instanceof Location)
		{
			Location other = (Location) obj;
			// EqualsBuilder compares each pair with null-safe equality, so two locations whose
			// cities are both null still count as equal.
			return new EqualsBuilder()
				.append(myCity, other.myCity)
				.append(myCountry, other.myCountry)
				.isEquals();
		}
		else
		{
			// A null argument also ends here, since instanceof is false for null.
			return false;
		}
	}

	@Override
	public String toString()
	{
		return "Location [City=" + myCity +
			", Country=" + myCountry +
			"]";
	}
}
