/*
 * Wraps a single phone or fax number string as a serializable value whose equality and hash code
 * rest on that number alone. The number starts null, and the setter accepts null.
 */
package org.example.customer.utility;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A phone or fax number; a new Phone holds no number (null).
 */
public class Phone implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = LogManager.getLogger();

	// Attributes
	private String myNumber;

	public String getNumber()
	{
		LOG.debug("returning the Number: " + myNumber);
		return myNumber;
	}

	public void setNumber(String number)
	{
		LOG.debug("setting the Number: " + number);
		myNumber = number;
	}

	@Override
	public int hashCode()
	{
		LOG.debug("building HashCode");
		// HashCodeBuilder accepts a null number, so a Phone with no number still hashes, and this
		// agrees with equals treating two null numbers as equal.
		return new HashCodeBuilder()
			.append(myNumber)
			.toHashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		LOG.debug("checking equals");

		// if the same type
		if(obj instanceof Phone)
		{
			Phone other = (Phone) obj;
			return new EqualsBuilder()
				.append(myNumber, other.myNumber)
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
		return "Phone [Number=" + myNumber + "]";
	}
}
