/*
 * Order holds one customer order: its date, customer id, order number, item list and a total
 * amount derived from the items. Each of its own setters checks its input and throws
 * IllegalArgumentException on a bad value, and the constructors route their starting values
 * through those same setters. Order numbers pass through an XssSanitizer before their length is
 * checked, so the sanitizer must be assigned before setOrderNumber is called with a non-null
 * value. Orders sort by number and then date, and equality and hashing use the id, date, customer
 * id and number but not the total or the items.
 */
package org.example.customer;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.customer.utility.CustomerEntity;
import org.example.websecurity.XssSanitizer;
import org.example.websecurity.XssSanitizerImpl;

public final class Order extends CustomerEntity implements Serializable, Comparable<Order>
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = LogManager.getLogger();

	// Attributes
	private LocalDate myOrderDate;
	private int myCustomerId;
	private double myTotalAmount;
	private String myOrderNumber;
	private XssSanitizer mySanitizer;
	
	// Declarative Attributes
	private List<OrderItem> myOrderItems;

	/**
	 * Default Constructor
	 */
	public Order()
	{
		this(new XssSanitizerImpl());
		LOG.debug("Finishing the default Constructor");
	}
	
	/**
	 * Overloaded Constructor
	 */
	public Order(XssSanitizer sanitizer)
	{
		LOG.debug("Starting the overloaded Constructor");
		final int initialId = 1;
		final LocalDate initialOrderDate = LocalDate.now();
		final int initialCustomerId = 1;
		final String initialOrderNumber = null;
		final List<OrderItem> initialOrderItems = new ArrayList<>();

		// Assigned before the setters so that setOrderNumber has a sanitizer to call; with the
		// initial null number it returns early and does not use it.
		mySanitizer = sanitizer;
		setId(initialId);
		setOrderDate(initialOrderDate);
		setCustomerId(initialCustomerId);
		setOrderNumber(initialOrderNumber);
		// An empty list gives a starting total of 0.0.
		setOrderItems(initialOrderItems);
	}
	
	@Override
	public int compareTo(Order other)
	{
		// Orders sort by order number first, then by the date as text. The year leads the
		// pattern, so the dates sort by time. A null number takes part as the text "null".
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		
		String thisSortValue = getOrderNumber() + " " + getOrderDate().format(formatter);
		String otherSortValue = other.getOrderNumber() + " " + other.getOrderDate().format(formatter);
		
		// Case is ignored across the whole key, so numbers "ab" and "AB" fall through to comparing
		// the dates.
		return thisSortValue.compareToIgnoreCase(otherSortValue);
	}

	public LocalDate getOrderDate()
	{
		LOG.debug("returning the Oder Date: " + myOrderDate);
		return myOrderDate;
	}

	public void setOrderDate(LocalDate orderDate)
	{
		LOG.debug("setting the order Date");

		// check not null
		if(orderDate == null)
		{
			LOG.error("Order Date must not be null");
			throw new IllegalArgumentException("Order Date must not be null");
		}

		// check not in the future
		final LocalDate tomorrow = LocalDate.now().plusDays(1);
		// isBefore(tomorrow) accepts today and every earlier day, and refuses today plus one day
		// or later.
		if(orderDate.isBefore(tomorrow))
		{
			myOrderDate = orderDate;
		}
		else
		{
			LOG.error("OrderDate must be today or earlier");
			throw new IllegalArgumentException("OrderDate must be today or earlier");
		}
	}

	public int getCustomerId()
	{
		LOG.debug("returning the CustomerId: " + myCustomerId);
		return myCustomerId;
	}

	public void setCustomerId(int customerId)
	{
		LOG.debug("setting the CustomerId: " + customerId);
		final int min = 1;

		// check min
		if(customerId < min)
		{
			LOG.error("CustomerId must be greater then zero");
			throw new IllegalArgumentException("CustomerId must be greater then zero");
		}
		myCustomerId = customerId;
	}

	public double getTotalAmount()
	{
		LOG.debug("returning the totalAmount: " + myTotalAmount);
		return myTotalAmount;
	}

	public void setTotalAmount(double totalAmount)
	{
		LOG.debug("setting the totalAmount: " + totalAmount);
		// Values below 0.01, including zero and negatives, are refused.
		final double min = 0.01d;
		
		// check min
		if(totalAmount < min)
		{
			LOG.error("totalAmount must be greater then zero");
			throw new IllegalArgumentException("totalAmount must be greater then zero");
		}
		myTotalAmount = totalAmount;		
	}

	public String getOrderNumber()
	{
		LOG.debug("returning the OrderNumber: " + myOrderNumber);
		return myOrderNumber;
	}

	public void setOrderNumber(String orderNumber)
	{
		LOG.debug("setting the OrderNumber");
		// Accepted numbers are 2 to 10 characters inclusive after sanitizing, so "AB" passes and
		// "A" fails.
		final int max = 10;
		final int min = 2;

		// check null
		if(orderNumber == null)
		{
			// Null skips sanitizing and the length checks, so a number can be cleared.
			LOG.debug("orderNumber is set to null");
			myOrderNumber = null;
			return;
		}
		// The length rules below apply to the sanitized text, not the raw input, and the sanitized
		// text is what gets stored.
		String safeOrderNumber = mySanitizer.sanitizeInput(orderNumber);

		// check empty
		if(safeOrderNumber.isEmpty())
		{
			LOG.error("OrderNumber must not be empty");
			throw new IllegalArgumentException("OrderNumber must not be empty");
		}

		// check min and max
		if(safeOrderNumber.length() <= max && safeOrderNumber.length() >= min)
		{
			LOG.debug("setting the OrderNumber to: " + safeOrderNumber);
			myOrderNumber = safeOrderNumber;
		}
		else
		{
			LOG.error("OrderNumber must be between " + min + " and " + max + " chars in length");
			throw new IllegalArgumentException("OrderNumber must be between " + min + " and " + max + " chars in length");
		}
	}

	public List<OrderItem> getOrderItems()
	{
		LOG.debug("returning the OrderItems: " + myOrderItems);
		return myOrderItems;
	}

	public void setOrderItems(List<OrderItem> orderItems)
	{
		LOG.debug("setting the Orderitems");
		
		// check not null
		if(orderItems == null)
		{
			LOG.error("Orderitems must not be null");
			throw new IllegalArgumentException("Orderitems must not be null");
		}
		
		// calculate the Total Amount
		double total = 0.0;
		// The total is the sum of each item's subtotal, so items of 7.5 and 2.5 give 10.0; an
		// empty list gives 0.0, which is set directly without the 0.01 minimum of setTotalAmount.
		for(OrderItem current: orderItems)
		{
			total += current.getSubTotal();
		}
		
		myTotalAmount = total;		
		// The list is kept as passed, so later changes to it or to its items do not update
		// myTotalAmount until setOrderItems runs again.
		myOrderItems = orderItems;
	}

	@Override
	public int hashCode()
	{
		LOG.debug("building HashCode");
		// Uses the same four values as equals, so equal orders hash alike; the total and the items
		// are left out.
		return new HashCodeBuilder()
			.append(getId())
			.append(myOrderDate)
			.append(myCustomerId)
			.append(myOrderNumber)
			.toHashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		LOG.debug("checking equals");

		// if the same type
		if(obj instanceof Order)
		{
			Order other = (Order) obj;
			return new EqualsBuilder()
				.append(getId(), other.getId())
				.append(myOrderDate, other.myOrderDate)
				.append(myCustomerId, other.myCustomerId)
				.append(myOrderNumber, other.myOrderNumber)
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
		// myOrderItems cannot be null here because setOrderItems rejects null and the constructor
		// always sets a list.
		return "Order [Id=" + getId() + 
			", OrderDate=" + myOrderDate +
			", CustomerId=" + myCustomerId +
			", TotalAmount=" + myTotalAmount +
			", OrderNumber=" + myOrderNumber +
			", OrderItems=" + myOrderItems.size() +
			"]";
	}
	
}
