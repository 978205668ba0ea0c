package org.example.customerdao;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.customer.Customer;
import org.example.customer.Order;
import org.example.customer.OrderItem;
import org.example.customer.utility.CustomerEntity;
import org.example.customerdao.utility.ErrorFormatter;
import org.example.websecurity.UserCredentials;

/**
 * This class implements the OrderDAO interface
 */
public class OrderDAOImpl implements OrderDAO {
	
	private static final Logger LOG = LogManager.getLogger();
	
	/**
	 * Both DataSources are set through the setters before use. Find methods use myReadOnlyDS and
	 * writes use myReadWriteDS. An unset one fails with NullPointerException at getConnection.
	 */
	private DataSource myReadOnlyDS = null;
	private DataSource myReadWriteDS = null;
	
	// Order table SQL
	private static final String FIND_ALL_SQL = "Select * from Orders";
	private static final String FIND_BY_ID_SQL = "Select * from Orders where ID = ?";
	private static final String FIND_ORDER_ITEM_BY_ID_SQL = "Select * from Order_Item where ORDER_ID = ?";
	private static final String FIND_BY_CUSTOMER_SQL = "Select * from Orders where CUSTOMER_ID = ?";
	private static final String ADD_ORDER_SQL = "Insert into Orders(ORDER_DATE,CUSTOMER_ID,"
			+ "TOTAL_AMOUNT,ORDER_NUMBER) VALUES(?,?,?,?)";
	private static final String ADD_ORDER_ITEM_SQL = "Insert into Order_Item(ORDER_ID,PRODUCT_ID,"
			+ "UNIT_PRICE,QUANTITY) VALUES(?,?,?,?)";
	private static final String UPDATE_SQL = "Update Orders set ORDER_DATE = ?, CUSTOMER_ID = ?, "
			+ "TOTAL_AMOUNT = ?, ORDER_NUMBER = ? WHERE ID = ?";
	private static final String DELETE_ORDER_SQL = "Delete from Orders where id = ?";
	private static final String DELETE_ORDER_ITEM_SQL = "Delete from Order_Item where ORDER_ID = ?";
	
	/**
	 * Method to set the DataSource for read only operations
	 */
	@Override
	public void setReadOnlyDS(DataSource readOnlyDS) {
		LOG.debug("Setting the ReadOnly DataSource");
		myReadOnlyDS = readOnlyDS;			
	}

	/**
	 * Method to set the DataSource for read write operations
	 */
	@Override
	public void setReadWriteDS(DataSource readWriteDS) {
		LOG.debug("Setting the ReadWrite DataSource");
		myReadWriteDS = readWriteDS;		
	}
	
	/**
	 * Method to retrieve all Orders in the database
	 */
	@Override
	public List<Order> findAllOrders(UserCredentials credentials) {
		LOG.debug("findAllOrders");
		
		// validate credentials
		if (credentials != null && credentials.hasRole("worker")) {   
			// init
			PreparedStatement findAll = null;
			Connection conn = null;
			ResultSet results = null;
			List<Order> data = new ArrayList<Order>();
				
			try {
				// init read only connection
				conn = myReadOnlyDS.getConnection();
				// build query
				findAll = conn.prepareStatement(FIND_ALL_SQL);
				// execute query, (note no parms to set)
				results = findAll.executeQuery();
				// retrieve results
				while(results.next()){
					// Each order runs its own item query on a second connection while this result
					// set is still open. N orders cost N+1 queries and hold two connections at
					// once, and the credentials are checked again for every order.
					Order order = buildOrder(results);
					List<OrderItem> items = findAllOrderItems(credentials, order);
					order.setOrderItems(items);
					data.add(order);
				}
					
			} catch (SQLException sqle) {
				LOG.error("Error finding all Orders");
				LOG.error(ErrorFormatter.extractError(sqle));
				// Every SQLException surfaces as IllegalArgumentException, so a caller cannot tell
				// a database error from a permission or input error by type alone.
				throw new IllegalArgumentException(sqle);	
			} finally {
				// cleanup after yourself!
				DbUtils.closeQuietly(conn, findAll, results);
			}
		
			// An empty list, never null, when no rows match.
			return data;
		} else {
			LOG.error("findAllOrders - Permission refused");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
	}
	
	/**
	 * Method to retrieve all OrderItems for a given Order
	 */
	@Override
	public List<OrderItem> findAllOrderItems(UserCredentials credentials, Order order) {
		LOG.debug("findAllOrderItems");
		
		// validate credentials
		if (credentials != null && credentials.hasRole("worker")) {   
			// This is checked after the role check, so a caller without "worker" gets a permission
			// error even for a null order.
			if (order == null) {
				LOG.error("findAllOrderItems - Order required");
				throw new IllegalArgumentException("Order required");
			}
			
			// init
			PreparedStatement findAll = null;
			Connection conn = null;
			ResultSet results = null;
			List<OrderItem> data = new ArrayList<OrderItem>();
				
			try {
				// init read only connection
				conn = myReadOnlyDS.getConnection();
				// build query
				findAll = conn.prepareStatement(FIND_ORDER_ITEM_BY_ID_SQL);
				// set parms	
				findAll.setInt(1, order.getId());
				// execute query
				results = findAll.executeQuery();
				// retrieve results
				while(results.next()){
					data.add(buildOrderItem(results));
				}
					
			} catch (SQLException sqle) {
				LOG.error("Error finding all OderItems");
				LOG.error(ErrorFormatter.extractError(sqle));
				throw new IllegalArgumentException(sqle);	
			} finally {
				// cleanup after yourself!
				DbUtils.closeQuietly(conn, findAll, results);
			}
		
			return data;
		} else {
			LOG.error("findAllOrderItems - Permission refused");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
	}
	
	/**
	 * Method to retrieve an Order by its ID
	 */
	@Override
	public Order findOrderById(UserCredentials credentials, int id) {
		LOG.debug("findOrderById");
		
		// validate credentials
		if (credentials != null && credentials.hasRole("worker")) {   
			// init
			PreparedStatement findById = null;
			Connection conn = null;
			ResultSet results = null;
			Order order = null;
			
			try {
				conn = myReadOnlyDS.getConnection();
				// build query
				findById = conn.prepareStatement(FIND_BY_ID_SQL);
				// set parms
				findById.setInt(1, id);
				// execute query
				results = findById.executeQuery();
				// retrieve results
				if(results.next()){
					// At most one row is read for this ID.
					order = buildOrder(results);
					List<OrderItem> items = findAllOrderItems(credentials, order);
					order.setOrderItems(items);
				}
				
			} catch (SQLException sqle) {
				LOG.error("Error finding Product by id");
				LOG.error(ErrorFormatter.extractError(sqle));
				throw new IllegalArgumentException(sqle);	
			} finally {
				// cleanup after yourself!
				DbUtils.closeQuietly(conn, findById, results);
			}
			
			// Null when no row has this ID.
			return order;
		} else {
			LOG.error("findOrderById - Permission refused");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
	}
	
	/**
	 * Method to retrieve all Orders for a given Customer
	 */
	@Override
	public List<Order> findOrdersByCustomer(UserCredentials credentials, Customer customer) {
		LOG.debug("findOrdersByCustomer");
		
		// validate credentials
		if (credentials != null && credentials.hasRole("worker")) {   
			if (customer == null) {
				LOG.error("findOrdersByCustomer - Customer required");
				throw new IllegalArgumentException("Customer required");
			}
			
			// init
			PreparedStatement findAll = null;
			Connection conn = null;
			ResultSet results = null;
			List<Order> data = new ArrayList<Order>();
				
			try {
				// init read only connection
				conn = myReadOnlyDS.getConnection();
				// build query
				findAll = conn.prepareStatement(FIND_BY_CUSTOMER_SQL);
				// set parms	
				findAll.setInt(1, customer.getId());
				// execute query
				results = findAll.executeQuery();
				// retrieve results
				while(results.next()){
					Order order = buildOrder(results);
					List<OrderItem> items = findAllOrderItems(credentials, order);
					order.setOrderItems(items);
					data.add(order);
				}
					
			} catch (SQLException sqle) {
				LOG.error("Error finding all Orders by Customer");
				LOG.error(ErrorFormatter.extractError(sqle));
				throw new IllegalArgumentException(sqle);	
			} finally {
				// cleanup after yourself!
				DbUtils.closeQuietly(conn, findAll, results);
			}
		
			return data;
		} else {
			LOG.error("findOrdersByCustomer - Permission refused");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
	}

	/**
	 * Method to add the provided Order to the database.  Returns the Order ID of the 
	 * newly added order
	 * 
	 */
	@Override
	public int addOrder(UserCredentials credentials, Order order) {
		LOG.debug("addOrder");
		
		// validate credentials
		if (credentials != null && credentials.hasRole("worker")) {   
		
			if (order == null) {
				LOG.error("addOrder - null Order was provided");
				throw new IllegalArgumentException("A Order must be provided");
			}
			
			// init
			PreparedStatement addOrder = null;
			Connection conn = null;
			ResultSet results = null;
			int generatedOrderId = 0;
			
			try {
				// get connection
				conn = myReadWriteDS.getConnection();
				// the Orders row and its items are written in one transaction
				conn.setAutoCommit(false);
				// build addOrder PreparedStatement
				addOrder = conn.prepareStatement(ADD_ORDER_SQL, Statement.RETURN_GENERATED_KEYS);
				// set parms
				LocalDate orderDate = order.getOrderDate();
				int customerId = order.getCustomerId();
				double totalAmount = order.getTotalAmount();
				String orderNumber = order.getOrderNumber();
				// The order date must be non-null, since Date.valueOf throws NullPointerException
				// on null.
				addOrder.setDate(1, Date.valueOf(orderDate));
				addOrder.setInt(2, customerId);
				addOrder.setDouble(3, totalAmount);
				addOrder.setString(4, orderNumber);

				// execute update and read the generated Order ID
				addOrder.executeUpdate();
				results = addOrder.getGeneratedKeys();
				// If no key comes back, generatedOrderId stays 0, the items below are written with
				// ORDER_ID 0, and 0 is returned.
				if(results.next()){
					generatedOrderId = results.getInt(1);
				}
				
			} catch (SQLException sqle) {
				LOG.error("Error adding Product");
				LOG.error(ErrorFormatter.extractError(sqle));
				// the connection is not reused on failure
				DbUtils.rollbackAndCloseQuietly(conn);
				throw new IllegalArgumentException(sqle);	
			} catch (RuntimeException re) {
				DbUtils.rollbackAndCloseQuietly(conn);
				throw re;
			} finally {
				DbUtils.closeQuietly(results);
				DbUtils.closeQuietly(addOrder);
			}
			
			// The items use the same connection and transaction as the Orders insert; both are
			// committed together, or rolled back together when an item fails.
			PreparedStatement addOrderItem = null;
			
			try {
				// getOrderItems must not return null. An empty list leaves just the Orders row.
				// Each item's own orderId is ignored in favour of generatedOrderId.
				addOrderItem = conn.prepareStatement(ADD_ORDER_ITEM_SQL);
				
				// get List of OrderItems
				List<OrderItem> items = order.getOrderItems();
				
				// insert each OrderItem
				for(OrderItem current : items) {
					// set parms
					int orderId = generatedOrderId;
					int productId = current.getProductId();
					double unitPrice = current.getUnitPrice();
					int quantity = current.getQuantity();
					addOrderItem.setInt(1, orderId);
					addOrderItem.setInt(2, productId);
					addOrderItem.setDouble(3, unitPrice);
					addOrderItem.setInt(4, quantity);

					// execute update
					addOrderItem.executeUpdate();
				}
				conn.commit();
				return generatedOrderId;
			
			} catch (SQLException sqle) {
				LOG.error("Error adding Product");
				LOG.error(ErrorFormatter.extractError(sqle));
				throw new IllegalArgumentException(sqle);	
			} finally {
					DbUtils.closeQuietly(addOrderItem);
					// whatever was not committed is rolled back
					DbUtils.rollbackAndCloseQuietly(conn);
			}
		} else {
			LOG.error("addOrder - Permission refused");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
	}

	/**
	 * Replaces the whole order. It rewrites the Orders row, deletes every Order_Item row for its
	 * ID and inserts the order's current items again, so old item IDs are not kept. The caller
	 * needs "manager" here and also "worker" for the lookup below, or the lookup refuses
	 * permission.
	 */
	@Override
	public void updateOrder(UserCredentials credentials, Order order) {
		LOG.debug("updateOrder");
		
		// validate credentials
		if (credentials != null && credentials.hasRole("manager")) {   
		
			if (order == null) {
				LOG.error("updateOrder - null Order was provided");
				throw new IllegalArgumentException("A Order must be provided");
			}
			
			// check that order exists
			LOG.debug("Looking up Order");
			// This lookup goes through the read-only DataSource, so both DataSources must be set.
			// A null result means no row has this ID.
			Order temp = findOrderById(credentials, order.getId());
			if (temp == null) {
				LOG.error("updateOrder - Order not found");
				throw new IllegalArgumentException("Order not found");
			}
			
			// init
			PreparedStatement updateOrder = null;
			PreparedStatement addOrderItem = null;
			PreparedStatement deleteOrderItem = null;
			Connection conn = null;
			
			try {
				// get connection
				conn = myReadWriteDS.getConnection();
				// the Orders row and its items are replaced in one transaction
				conn.setAutoCommit(false);
				// build updateOrder PreparedStatement
				updateOrder = conn.prepareStatement(UPDATE_SQL);
				// build addOrderItem and deleteOrderItem PreparedStatements
				addOrderItem = conn.prepareStatement(ADD_ORDER_ITEM_SQL);
				// All three statements are prepared before any write, so a failure while preparing
				// changes no rows.
				deleteOrderItem = conn.prepareStatement(DELETE_ORDER_ITEM_SQL);

				// set parms
				int id = order.getId();
				LocalDate orderDate = order.getOrderDate();
				int customerId = order.getCustomerId();
				double totalAmount = order.getTotalAmount();
				String orderNumber = order.getOrderNumber();
				updateOrder.setDate(1, Date.valueOf(orderDate));
				updateOrder.setInt(2, customerId);
				updateOrder.setDouble(3, totalAmount);
				updateOrder.setString(4, orderNumber);
				updateOrder.setInt(5, id);
				

				// execute update

				updateOrder.executeUpdate();
				
				// delete old order items
				deleteOrderItem.setInt(1, id);
				// Deleting before inserting makes the stored items exactly the order's current
				// list. An empty list leaves the order with no items. A failed insert rolls the
				// delete back.
				deleteOrderItem.executeUpdate();
				
				// get List of OrderItems
				List<OrderItem> items = order.getOrderItems();
				
				// insert each OrderItem
				for(OrderItem current : items) {
					// set parms
					int orderId = id;
					// Items are written with the order's ID, not their own orderId.
					int productId = current.getProductId();
					double unitPrice = current.getUnitPrice();
					int quantity = current.getQuantity();
					addOrderItem.setInt(1, orderId);
					addOrderItem.setInt(2, productId);
					addOrderItem.setDouble(3, unitPrice);
					addOrderItem.setInt(4, quantity);

					// execute update
					addOrderItem.executeUpdate();
				}
				conn.commit();
			} catch (SQLException sqle) {
				LOG.error("Error updating Product");
				LOG.error(ErrorFormatter.extractError(sqle));
				throw new IllegalArgumentException(sqle);	
			} finally {
					DbUtils.closeQuietly(updateOrder);
					DbUtils.closeQuietly(deleteOrderItem);
					DbUtils.closeQuietly(addOrderItem);
					// whatever was not committed is rolled back
					DbUtils.rollbackAndCloseQuietly(conn);
			}
		} else {
			LOG.error("updateProduct - Permission refused");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
		
	}

	/**
	 * The entity is validated before the credentials, and only Order instances are accepted. The
	 * "manager" check happens in deleteEntity(credentials, int).
	 */
	@Override
	public void deleteEntity(UserCredentials credentials, CustomerEntity entity) {
		LOG.debug("deleteOrder");
		
		// check provided CustomerEntity for validity
		if (entity == null) {
			LOG.error("deleteOrder - null Order was provided");
			throw new IllegalArgumentException("An Order must be provided");
		}
		
		// check type
		if (!(entity instanceof Order)) {
			LOG.error("deleteOrder - invalid CustomerEntity was provided");
			throw new IllegalArgumentException("An Order must be provided");
		}
		
		// call the entity ID delete method
		deleteEntity(credentials, entity.getId());
		
	}
	
	@Override
	public void deleteEntity(UserCredentials credentials, int id) {
		LOG.debug("deleteOrder");
		
		// validate credentials
		if (credentials != null && credentials.hasRole("manager")) {   
		
			// init
			PreparedStatement deleteOrderItems = null;
			PreparedStatement deleteOrder = null;
			Connection conn = null;
		
			try {
				// get connection
				conn = myReadWriteDS.getConnection();
				// build delete PreparedStatements
				deleteOrderItems = conn.prepareStatement(DELETE_ORDER_ITEM_SQL);
				deleteOrder = conn.prepareStatement(DELETE_ORDER_SQL);
			
				// delete OrderItems
				deleteOrderItems.setInt(1, id);
				// Order_Item rows are removed before the Orders row so no item is left referencing
				// a deleted order. An ID with no rows makes both deletes affect zero rows and
				// raises no error.
				deleteOrderItems.executeUpdate();
				
				// delete order
				deleteOrder.setInt(1, id);
				deleteOrder.executeUpdate();
			
			} catch (SQLException sqle) {
				LOG.error("Error updating Product");
				LOG.error(ErrorFormatter.extractError(sqle));
				throw new IllegalArgumentException(sqle);	
			} finally {
					DbUtils.closeQuietly(deleteOrderItems);
					DbUtils.closeQuietly(deleteOrder);
					DbUtils.closeQuietly(conn);
			}
				
		} else {
			LOG.error("deleteOrder - Permission refused");
			throw new IllegalArgumentException("Permission refused for this operation");
		}		
	}
	
	/**
	 * Method to determine if the CustomerEntity can be deleted by the ID.
	 */
	@Override
	public boolean isDeleteable(UserCredentials credentials, int id) {
		// Returns true for any ID, existing or not, once the role is "manager". Without that role
		// it throws instead of returning false.
		LOG.debug("isDeleteable");
		
		// validate credentials
		if (credentials != null && credentials.hasRole("manager")) {   
			return true;
		} else {
			LOG.error("isDeleteable - Permission refused");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
	}
	
	/**
	 * Method to determine if the provided CustomerEntity can be deleted using the 
	 * deleteEntity function
	 */
	@Override
	public boolean isDeleteable(UserCredentials credentials, CustomerEntity entity) {
		// Here the credentials are checked before the entity, the reverse of
		// deleteEntity(CustomerEntity).
		LOG.debug("isDeleteable");
		
		// validate credentials
		if (credentials != null && credentials.hasRole("manager")) {   
		
			// check provided CustomerEntity for validity
			if (entity == null) {
				LOG.error("isDeleteable - null Order was provided");
				throw new IllegalArgumentException("An Order must be provided");
			}

			// check type
			if (!(entity instanceof Order)) {
				LOG.error("deleteOrder - invalid CustomerEntity was provided");
				throw new IllegalArgumentException("An Order must be provided");
			}

			return true;
		} else {
			LOG.error("isDeleteable - Permission refused");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
	}

	/*
	 * Builds an Order object from the current SQL query record
	 * ResultSet:
	 * ID				// Order ID
	 * ORDER_DATE		// date 
	 * CUSTOMER_ID		// int
	 * TOTAL_AMOUNT		// dollar
	 * ORDER_NUMBER		// varchar 
	 */
	private Order buildOrder (ResultSet results) throws SQLException {
		Order current = new Order();
				
		current.setId(results.getInt("ID"));
		// ORDER_DATE must not be NULL. getDate would return null and toLocalDate would throw
		// NullPointerException.
		current.setOrderDate(results.getDate("ORDER_DATE").toLocalDate());
		current.setCustomerId(results.getInt("CUSTOMER_ID"));
		// getDouble and getInt return 0 for SQL NULL, so a missing amount or customer reads as 0.
		current.setTotalAmount(results.getDouble("TOTAL_AMOUNT"));
		current.setOrderNumber(results.getString("ORDER_NUMBER"));
			
		LOG.trace("Found Order: " + current.toString());
	
		return current;
	}	
	
	/*
	 * Builds an OrderItem object from the current SQL query record
	 * ResultSet:
	 * ID				// Order_Item ID
	 * ORDER_ID			// int 
	 * PRODUCT_ID		// int
	 * UNIT_PRICE		// dollar
	 * QUANTITY			// int  
	 */
	private OrderItem buildOrderItem (ResultSet results) throws SQLException {
		OrderItem current = new OrderItem();
		
		current.setId(results.getInt("ID"));
		current.setOrderId(results.getInt("ORDER_ID"));
		current.setProductId(results.getInt("PRODUCT_ID"));
		current.setUnitPrice(results.getDouble("UNIT_PRICE"));
		current.setQuantity(results.getInt("QUANTITY"));
		
		LOG.trace("Found Order: " + current.toString());

		return current;
	}

}
