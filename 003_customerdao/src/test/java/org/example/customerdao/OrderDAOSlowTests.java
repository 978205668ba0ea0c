/*
 * Integration tests for OrderDAOImpl that run against a real database rebuilt before every test.
 * Each test wires the DAO to the test data source, mocks UserCredentials with the roles the called
 * methods check, calls the DAO, then compares database tables with expected DBUnit datasets. The
 * add and delete tests check only the Orders table. The failure test checks that a rejected item
 * insert leaves both the Orders and Order_Item tables as they were loaded.
 */
package org.example.customerdao;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.dbunit.Assertion;
import org.dbunit.dataset.ITable;
import org.example.customer.Order;
import org.example.customer.OrderItem;
import org.example.customerdao.testcategories.SmokeTest;
import org.example.dao.testUtils.jdbc.DBUnitJDBCUtility;
import org.example.websecurity.UserCredentials;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.mockito.Mockito;

/**
 * Test class for the OrderDAOImpl
 */
public class OrderDAOSlowTests {
	
	// Builds the location of the resources for this module
	private static String configDir = "src" + File.separator + "test" + File.separator + "resources" +
			File.separator + "data";
	
	// DBUnit locations
	private static final String SCHEMA_FILE = configDir + File.separator + "Customer.sql";
	/**
	 * Baseline dataset loaded before each test; the failure test also uses it as the expected
	 * state.
	 */
	private static final String DATA_FILE = configDir + File.separator + "fullDB.xml";
	private static final String Order_ADD_FILE = configDir + File.separator + "addOrder.xml";
	private static final String Order_UPDATE_FILE = configDir + File.separator + "updateOrder.xml";
	private static final String Order_DELETE_FILE = configDir + File.separator + "deleteOrder.xml";
	
	/**
	 * Replaced by each setup call, so every test starts from the schema and baseline data.
	 */
	private static DBUnitJDBCUtility utility = null;
	
	// Test initialization steps (if needed)
	@Before
	public void setup() {
		
		Configurator.setLevel(LogManager.getLogger(Order.class).getName(),Level.WARN);
		
		// Any failure to build the schema or load data fails the test at once, instead of running
		// against a partial database.
		try {
			// create the utility and rebuild the database
			utility = new DBUnitJDBCUtility(SCHEMA_FILE,DATA_FILE);
		} catch (Exception e) {
			Assert.fail(e.getLocalizedMessage());
		}
	}
	
	// cleanup
	@After
	public void shutdown() {
		if (utility != null) {
			utility.shutdown();
		}
	}
	
//=======================================================
// Begin testing
	/**
	 * Test adding an Order
	 * @throws Exception
	 */
	@Category(SmokeTest.class)
	@Test(timeout=3000)
	public void testAddOrder() throws Exception {

		// setup
		OrderDAO handler = new OrderDAOImpl();
		// addOrder only uses the read-write data source, so the read-only one is not set here.
		handler.setReadWriteDS(utility.getDataSource());

		// mock the UserCredentials
		UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
		// addOrder checks only the worker role.
		Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		
		Order mockOrder = buildMockOrder();

		// test
		int expected = 5;
		// addOrder returns the key generated for the new Orders row, not the Order's own id, which
		// buildMockOrder never sets.
		int actual = handler.addOrder(userCredentialsMock, mockOrder);
		Assert.assertEquals(expected, actual);
		
		// check updates in database
		try {
			ITable actualTable = utility.getTableFromDatabase("Orders");
			ITable expectedTable = utility.getTableFromFile(Order_ADD_FILE,"Orders");
			// Order_Item rows written by addOrder are not compared here.
			Assertion.assertEquals(expectedTable, actualTable);
		} catch (Exception e1) {
			Assert.fail(e1.getLocalizedMessage());
		}

	}

	/**
	 * Integration test for updateOrder
	 * @throws Exception
	 */
	@Test(timeout=1000)
	public void testUpdateOrder() throws Exception {

		// setup
		OrderDAO handler = new OrderDAOImpl();
		handler.setReadWriteDS(utility.getDataSource());
		// updateOrder first looks the order up through findOrderById, which reads from the
		// read-only data source.
		handler.setReadOnlyDS(utility.getDataSource());

		// mock the UserCredentials
		UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
		Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// updateOrder needs manager, but its lookup through findOrderById needs worker, so both
		// roles must be granted.
		Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

		// get an Order that can be updated
		Order mockOrder2 = handler.findOrderById(userCredentialsMock, 2);
		
		mockOrder2.setTotalAmount(1097.40);
		List<OrderItem> mockOrder2Items = mockOrder2.getOrderItems();
		OrderItem mockOrderItem = new OrderItem();
		mockOrderItem.setOrderId(2);
		mockOrderItem.setProductId(17);
		mockOrderItem.setUnitPrice(39.00);
		mockOrderItem.setQuantity(1);
		mockOrder2Items.add(mockOrderItem);

		// updateOrder deletes order 2's stored items and inserts each item in getOrderItems, in
		// one transaction with the Orders update.
		handler.updateOrder(userCredentialsMock, mockOrder2);
		
		// check updates in database
		try {
			ITable actualTable = utility.getTableFromDatabase("Orders");
			ITable expectedTable = utility.getTableFromFile(Order_UPDATE_FILE,"Orders");
			Assertion.assertEquals(expectedTable, actualTable);
		} catch (Exception e1) {
			Assert.fail(e1.getLocalizedMessage());
		}
	}
	
	/**
	 * Integration test for deleteOrder
	 * @throws Exception
	 */
	@Test(timeout=3000)
	public void testDeleteOrder() throws Exception {

		// setup
		OrderDAO handler = new OrderDAOImpl();
		handler.setReadWriteDS(utility.getDataSource());
		handler.setReadOnlyDS(utility.getDataSource());


		// mock the UserCredentials
		UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
		// Both delete paths check only the manager role.
		Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

		// test
		
		Order mockOrder = buildMockOrder();
		// deleteEntity uses only the id. It deletes order 3's Order_Item rows before its Orders
		// row, and the other fields set by buildMockOrder are ignored.
		mockOrder.setId(3);

		// The CustomerEntity overload rejects null and non-Order values, then delegates to the id
		// overload.
		handler.deleteEntity(userCredentialsMock, mockOrder);
		
		// check updates in database
		try {
			ITable actualTable = utility.getTableFromDatabase("Orders");
			ITable expectedTable = utility.getTableFromFile(Order_DELETE_FILE,"Orders");
			Assertion.assertEquals(expectedTable, actualTable);
		} catch (Exception e1) {
			Assert.fail(e1.getLocalizedMessage());
		}


	}
	
	/**
	 * An item that fails to insert (its price is too large for UNIT_PRICE) leaves the Orders and
	 * Order_Item rows as they were, in addOrder and in updateOrder.
	 * @throws Exception
	 */
	@Test(timeout=3000)
	public void testFailedItemWritesNothing() throws Exception {

		// setup
		OrderDAO handler = new OrderDAOImpl();
		handler.setReadWriteDS(utility.getDataSource());
		handler.setReadOnlyDS(utility.getDataSource());
		UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
		Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

		Order mockOrder = buildMockOrder();
		// Index 2 is the third item (product 762), so the Orders row and two items are inserted
		// before the failure.
		mockOrder.getOrderItems().get(2).setUnitPrice(1.0E10);
		// addOrder rolls back the uncommitted Orders row and earlier items, then rethrows the
		// SQLException wrapped in IllegalArgumentException.
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.addOrder(userCredentialsMock, mockOrder));

		Order order2 = handler.findOrderById(userCredentialsMock, 2);
		// The first insert fails after the Orders update and the item delete, and both are rolled
		// back.
		order2.getOrderItems().get(0).setUnitPrice(1.0E10);
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.updateOrder(userCredentialsMock, order2));

		// ID columns are left out of the comparison, so only the other column values must match
		// the baseline.
		for (String table : new String[] { "Orders", "Order_Item" }) {
			Assertion.assertEqualsIgnoreCols(utility.getTableFromFile(DATA_FILE, table),
					utility.getTableFromDatabase(table), new String[] { "ID" });
		}
	}

	/* 
	 * builds a mock Order
	 */
	private Order buildMockOrder() {
		// setup mock Order
		Order mockOrder = new Order();
		
		// No id is set; addOrder ignores it and testDeleteOrder sets its own.
		mockOrder.setOrderDate(LocalDate.of(2020,2,17));
		mockOrder.setCustomerId(12);
		mockOrder.setTotalAmount(266.00);
		mockOrder.setOrderNumber("632901");
		List<OrderItem> mockOrderItems = buildOrderItems();
		mockOrder.setOrderItems(mockOrderItems);
					
		return mockOrder;
	}
	
	/*
	 * builds List of OrderItems 		
	 */
	private List<OrderItem> buildOrderItems(){
		List<OrderItem> data = new ArrayList<OrderItem>();
		
		OrderItem mockOrderItem1 = new OrderItem();
		// addOrder ignores this orderId and uses the generated key instead; 5 only matches that
		// key.
		mockOrderItem1.setOrderId(5);
		mockOrderItem1.setProductId(3);
		mockOrderItem1.setUnitPrice(10.00);
		mockOrderItem1.setQuantity(2);
		data.add(mockOrderItem1);	
		
		OrderItem mockOrderItem2 = new OrderItem();
		// The same orderId as the first item; it is also ignored by addOrder.
		mockOrderItem2.setOrderId(5);
		mockOrderItem2.setProductId(52);
		mockOrderItem2.setUnitPrice(7.00);
		mockOrderItem2.setQuantity(12);
		data.add(mockOrderItem2);	
		
		OrderItem mockOrderItem3 = new OrderItem();
		mockOrderItem3.setOrderId(5);
		mockOrderItem3.setProductId(762);
		mockOrderItem3.setUnitPrice(18.00);
		mockOrderItem3.setQuantity(9);
		data.add(mockOrderItem3);	
		
		return data;
	}
	
}
