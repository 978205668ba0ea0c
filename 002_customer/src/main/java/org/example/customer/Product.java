/*
 * Models a product with a sanitized name, a supplier id, a unit price, an optional packaging text
 * and a discontinued flag, keeping the id in CustomerEntity. Both constructors end in the one
 * taking an XssSanitizer, which stores it and sets the defaults through the checking setters, so
 * the defaults obey the same limits as later input. The text setters sanitize before measuring
 * length; the number setters check only a lower bound. equals and hashCode use the same six
 * values, and the sanitizer is not among them.
 */
package org.example.customer;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.customer.utility.CustomerEntity;
import org.example.websecurity.XssSanitizer;
import org.example.websecurity.XssSanitizerImpl;

/**
 * A product that a Supplier delivers. Equality uses every attribute.
 */
public class Product extends CustomerEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = LogManager.getLogger();

	// Attributes
	private String myProductName;
	private int mySupplierId;
	private double myUnitPrice;
	private String myPackaging;
	private boolean myDiscontinued;
	/**
	 * Used by setProductName and setPackaging; not part of equality, hashing or the text form.
	 */
	private XssSanitizer mySanitizer;

	/**
	 * Default Constructor
	 */
	public Product()
	{
		// Delegates so the default product passes the same checks as later input.
		this(new XssSanitizerImpl());
		LOG.debug("Finishing the default Constructor");
	}

	/**
	 * Overloaded Constructor
	 */
	public Product(XssSanitizer sanitizer)
	{
		LOG.debug("Starting the overloaded Constructor");
		final int initialId = 1;
		final String initialProductName = "Paper Envelope";
		final int initialSupplierId = 1;
		final double initialUnitPrice = 0.01;
		final String initialPackaging = "single";
		final boolean initialDiscontinued = false;

		// Assigned first because setProductName and setPackaging below call the sanitizer.
		mySanitizer = sanitizer;
		setId(initialId);
		setProductName(initialProductName);
		setSupplierId(initialSupplierId);
		setUnitPrice(initialUnitPrice);
		setPackaging(initialPackaging);
		setDiscontinued(initialDiscontinued);
	}

	public String getProductName()
	{
		LOG.debug("returning the Product Name: " + myProductName);
		return myProductName;
	}

	public void setProductName(String productName)
	{
		LOG.debug("setting the Product Name");
		// Upper bound only: after sanitizing, any name of 1 to 50 characters passes.
		final int max = 50;

		// check null
		if(productName == null)
		{
			LOG.error("Product Name must not be null");
			throw new IllegalArgumentException("Product Name must not be null");
		}
		// Checks run on the sanitized text, so markup-only input is refused as empty and removed
		// tags do not count toward the 50 limit.
		String safeProductName = mySanitizer.sanitizeInput(productName);

		// check empty
		if(safeProductName.isEmpty())
		{
			LOG.error("Product Name must not be empty");
			throw new IllegalArgumentException("Product Name must not be empty");
		}

		// check max
		if(safeProductName.length() > max)
		{
			LOG.error("Product Name must be up to " + max + " chars in length");
			throw new IllegalArgumentException("Product Name must be up to " + max + " chars in length");
		}

		LOG.debug("setting the Product Name to: " + safeProductName);
		myProductName = safeProductName;
	}

	public int getSupplierId()
	{
		LOG.debug("returning the SupplierId: " + mySupplierId);
		return mySupplierId;
	}

	public void setSupplierId(int supplierId)
	{
		LOG.debug("setting the SupplierId: " + supplierId);
		// Zero and negatives throw, so 0 fails and 1 passes; there is no upper bound.
		final int min = 1;

		// check min
		if(supplierId < min)
		{
			LOG.error("SupplierId must be greater then zero");
			throw new IllegalArgumentException("SupplierId must be greater then zero");
		}
		mySupplierId = supplierId;
	}

	public double getUnitPrice()
	{
		LOG.debug("returning the UnitPrice: " + myUnitPrice);
		return myUnitPrice;
	}

	public void setUnitPrice(double unitPrice)
	{
		LOG.debug("setting the unitPrice: " + unitPrice);
		// Prices below one cent throw, for example 0.005, while 0.01 itself passes; there is no
		// upper bound.
		final double min = 0.01d;

		// check min
		if(unitPrice < min)
		{
			LOG.error("unitPrice must be greater then zero");
			throw new IllegalArgumentException("unitPrice must be greater then zero");
		}
		myUnitPrice = unitPrice;
	}

	public String getPackaging()
	{
		LOG.debug("returning the Packaging: " + myPackaging);
		return myPackaging;
	}

	public void setPackaging(String packaging)
	{
		LOG.debug("setting the Packaging");
		final int max = 30;
		// A non-null packaging must be 2 to 30 characters after sanitizing: "ea" passes, "x"
		// throws.
		final int min = 2;

		// check null
		if(packaging == null)
		{
			// Unlike the product name, a null packaging is allowed and clears the field.
			LOG.debug("Packaging is set to null");
			myPackaging = null;
			return;
		}
		String safePackaging = mySanitizer.sanitizeInput(packaging);

		// check empty
		if(safePackaging.isEmpty())
		{
			LOG.error("Packaging must not be empty");
			throw new IllegalArgumentException("Packaging must not be empty");
		}

		// check min and max
		if(safePackaging.length() <= max && safePackaging.length() >= min)
		{
			LOG.debug("setting the Packaging to: " + safePackaging);
			myPackaging = safePackaging;
		}
		else
		{
			LOG.error("Packaging must be between " + min + " and " + max + " chars in length");
			throw new IllegalArgumentException("Packaging must be between " + min + " and " + max + " chars in length");
		}
	}

	public boolean isDiscontinued()
	{
		LOG.debug("returning Discontinued: " + myDiscontinued);
		return myDiscontinued;
	}

	public void setDiscontinued(boolean discontinued)
	{
		LOG.debug("setting Discontinued: " + discontinued);
		myDiscontinued = discontinued;
	}

	/**
	 * Hashes the same values, in the same order, as equals; HashCodeBuilder accepts a null
	 * packaging.
	 */
	@Override
	public int hashCode()
	{
		LOG.debug("building HashCode");
		return new HashCodeBuilder()
			.append(getId())
			.append(myProductName)
			.append(mySupplierId)
			.append(myUnitPrice)
			.append(myPackaging)
			.append(myDiscontinued)
			.toHashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		LOG.debug("checking equals");

		// if the same type
		if(obj instanceof Product)
		{
			Product other = (Product) obj;
			// EqualsBuilder compares doubles by exact value, so a price of 0.1 + 0.2 does not
			// equal one of 0.3.
			return new EqualsBuilder()
				.append(getId(), other.getId())
				.append(myProductName, other.myProductName)
				.append(mySupplierId, other.mySupplierId)
				.append(myUnitPrice, other.myUnitPrice)
				.append(myPackaging, other.myPackaging)
				.append(myDiscontinued, other.myDiscontinued)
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
		// Doubles print in Java's form, so 5 prints as 5.0; a null packaging prints as null.
		return "Product [Id=" + getId() +
			", ProductName=" + myProductName +
			", SupplierId=" + mySupplierId +
			", UnitPrice=" + myUnitPrice +
			", Packaging=" + myPackaging +
			", Discontinued=" + myDiscontinued +
			"]";
	}
}
