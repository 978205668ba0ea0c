/*
 * OrderItem holds one line of an order: order id, product id, unit price and quantity, plus a
 * subtotal derived from the last two. The price and quantity setters each recompute the subtotal,
 * so it stays equal to quantity times price after either changes, and Order sums these subtotals
 * into its total. Each setter rejects values below its minimum with IllegalArgumentException.
 */
package org.example.customer;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.customer.utility.CustomerEntity;

public final class OrderItem extends CustomerEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = LogManager.getLogger();

	// Attributes
	private int myOrderId;
	private int myProductId;
	private double myUnitPrice;
	private int myQuantity;
	/**
	 * Only computeSubTotal writes this field; there is no setter for it.
	 */
	private double mySubTotal;

	/**
	 * Default Constructor
	 */
	public OrderItem()
	{
		LOG.debug("Starting the default Constructor");
		final int initialId = 1;
		final int initialOrderId = 1;
		final int initialProductId = 1;
		final double initialUnitPrice = 0.01;
		final int initialQuantity = 1;
		
		setId(initialId);
		setOrderId(initialOrderId);
		setProductId(initialProductId);
		// At this call the quantity is still 0, so the subtotal is briefly 0.0; setQuantity(1)
		// then makes it 1 × 0.01 = 0.01.
		setUnitPrice(initialUnitPrice);
		setQuantity(initialQuantity);
		
		computeSubTotal();
	}
	
	private void computeSubTotal()
	{
		LOG.debug("Computing the subTotal");
		// Plain double multiplication, e.g. 3 × 2.5 = 7.5; no rounding is applied, so a price of
		// 0.1 times 3 gives 0.30000000000000004.
		mySubTotal = myQuantity * myUnitPrice;
	}
	
	public int getOrderId()
	{
		LOG.debug("returning the OrderId: " + myOrderId);
		return myOrderId;
	}

	public void setOrderId(int orderId)
	{
		LOG.debug("setting the OrderId: " + orderId);
		final int min = 1;

		// check min
		if(orderId < min)
		{
			LOG.error("OrderId must be greater then zero");
			throw new IllegalArgumentException("OrderId must be greater then zero");
		}
		myOrderId = orderId;
	}

	public int getProductId()
	{
		LOG.debug("returning the ProductId: " + myProductId);
		return myProductId;
	}

	public void setProductId(int productId)
	{
		LOG.debug("setting the productId: " + productId);
		final int min = 1;

		// check min
		if(productId < min)
		{
			LOG.error("productId must be greater then zero");
			throw new IllegalArgumentException("productId must be greater then zero");
		}
		myProductId = productId;
	}

	public double getUnitPrice()
	{
		LOG.debug("returning the UnitPrice: " + myUnitPrice);
		return myUnitPrice;
	}

	public void setUnitPrice(double unitPrice)
	{
		LOG.debug("setting the unitPrice: " + unitPrice);
		// Prices below 0.01, including zero and negatives, are refused.
		final double min = 0.01d;

		// check min
		if(unitPrice < min)
		{
			LOG.error("unitPrice must be greater then zero");
			throw new IllegalArgumentException("unitPrice must be greater then zero");
		}
		myUnitPrice = unitPrice;
		computeSubTotal();
	}

	public int getQuantity()
	{
		LOG.debug("returning the Quantity: " + myQuantity);
		return myQuantity;
	}

	public void setQuantity(int quantity)
	{
		LOG.debug("setting the Quantity: " + quantity);
		// Zero and negative quantities are refused, so a built item never has a quantity below 1.
		final int min = 1;

		// check min
		if(quantity < min)
		{
			LOG.error("Quantity must be greater then zero");
			throw new IllegalArgumentException("Quantity must be greater then zero");
		}
		myQuantity = quantity;
		computeSubTotal();
	}

	public double getSubTotal()
	{
		LOG.debug("returning the SubTotal: " + mySubTotal);
		return mySubTotal;
	}

	@Override
	public int hashCode()
	{
		LOG.debug("building HashCode");
		// The subtotal needs no place here since it follows from price and quantity, which are
		// both included; the fields match those used by equals.
		return new HashCodeBuilder()
			.append(getId())
			.append(myOrderId)
			.append(myProductId)
			.append(myUnitPrice)
			.append(myQuantity)
			.toHashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		LOG.debug("checking equals");

		// if the same type
		if(obj instanceof OrderItem)
		{
			OrderItem other = (OrderItem) obj;
			return new EqualsBuilder()
				.append(getId(), other.getId())
				.append(myOrderId, other.myOrderId)
				.append(myProductId, other.myProductId)
				.append(myUnitPrice, other.myUnitPrice)
				.append(myQuantity, other.myQuantity)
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
		return "OrderItem [Id=" + getId() + 
			", OrderId=" + myOrderId +
			", ProductId=" + myProductId +
			", UnitPrice=" + myUnitPrice +
			", Quantity=" + myQuantity +
			", SubTotal=" + mySubTotal +
			"]";
	}
}
