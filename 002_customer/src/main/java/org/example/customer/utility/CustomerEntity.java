package org.example.customer.utility;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The base of every customer entity: the id that identifies its row.
 */
public abstract class CustomerEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = LogManager.getLogger();

	// Attributes
	private int myId;

	public int getId()
	{
		LOG.debug("returning the Id: " + myId);
		return myId;
	}

	public void setId(int id)
	{
		LOG.debug("setting the Id: " + id);
		myId = id;
	}
}
