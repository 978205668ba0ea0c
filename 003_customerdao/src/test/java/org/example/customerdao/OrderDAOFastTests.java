/*
 * Exercises OrderDAOImpl against the same kind of database, built from Customer.sql and fullDB.xml
 * once for the class, with both DataSources on one source. Mock credentials answer hasRole with
 * true only for the roles listed. The tests check order lookups, including the items loaded with
 * each order, and the refusal paths. Among these, updating an order that does not exist fails with
 * the message "Order not found".
 */
package org.example.customerdao;

import java.io.File;
import java.util.List;

import org.example.customer.Customer;
import org.example.customer.Order;
import org.example.customerdao.testcategories.SmokeTest;
import org.example.dao.testUtils.jdbc.DBUnitJDBCUtility;
import org.example.websecurity.UserCredentials;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.mockito.Mockito;

/**
 * Reads and refusals of OrderDAOImpl on fullDB.xml, loaded once: no test here changes a row.
 */
public class OrderDAOFastTests {

	// Builds the location of the resources for this module
	private static String configDir = "src" + File.separator + "test" + File.separator + "resources" +
			File.separator + "data";
	/**
	 * Both tests read this one schema and this one data set.
	 */
	private static final String SCHEMA_FILE = configDir + File.separator + "Customer.sql";
	private static final String DATA_FILE = configDir + File.separator + "fullDB.xml";

	private static DBUnitJDBCUtility utility = null;
	private static OrderDAO handler = null;

	@BeforeClass
	public static void setup() throws Exception {
		// The database is built once and shared by both tests, which only read from it.
		utility = new DBUnitJDBCUtility(SCHEMA_FILE, DATA_FILE);
		handler = new OrderDAOImpl();
		handler.setReadOnlyDS(utility.getDataSource());
		handler.setReadWriteDS(utility.getDataSource());
	}

	@AfterClass
	public static void shutdown() {
		if (utility != null) {
			utility.shutdown();
		}
	}

	private static UserCredentials credentials(String... roles) {
		UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
		// Any role not stubbed here answers false, Mockito's default for a boolean method.
		for (String role : roles) {
			Mockito.when(userCredentialsMock.hasRole(role)).thenReturn(true);
		}
		return userCredentialsMock;
	}

	@Category(SmokeTest.class)
	@Test
	public void testFindOrders() {
		UserCredentials worker = credentials("worker");

		// fullDB.xml holds four orders.
		Assert.assertEquals(4, handler.findAllOrders(worker).size());

		// Each order comes with its items.
		Order order = handler.findOrderById(worker, 1);
		Assert.assertEquals("542378", order.getOrderNumber());
		// The total is compared within 0.001 because it is a floating-point value.
		Assert.assertEquals(46.00, order.getTotalAmount(), 0.001);
		Assert.assertEquals(2, order.getOrderItems().size());
		// A missing id gives null rather than an exception.
		Assert.assertNull(handler.findOrderById(worker, 99));

		Customer customer = new Customer();
		// Only the id is set, and that is enough for the lookup to find customer 1's orders.
		customer.setId(1);
		List<Order> orders = handler.findOrdersByCustomer(worker, customer);
		Assert.assertEquals(2, orders.size());
		// The second order returned carries one item, so this assertion depends on the order of
		// the list.
		Assert.assertEquals(1, orders.get(1).getOrderItems().size());
	}

	@Test
	public void testRefusals() {
		UserCredentials worker = credentials("worker");
		UserCredentials both = credentials("worker", "manager");

		// Null credentials are refused before any query runs.
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.findAllOrders(null));
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.findAllOrderItems(worker, null));
		// A null customer is refused even for a "worker".
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.findOrdersByCustomer(worker, null));
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.addOrder(credentials("manager"), new Order()));
		// A "worker" alone cannot update an order.
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.updateOrder(worker, new Order()));
		Order missing = new Order();
		missing.setId(99);
		// With both roles the call gets past the role check, and the message tells a missing
		// order, id 99, apart from a refusal.
		IllegalArgumentException notFound = Assert.assertThrows(IllegalArgumentException.class,
				() -> handler.updateOrder(both, missing));
		Assert.assertEquals("Order not found", notFound.getMessage());
		// A "worker" alone cannot delete.
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.deleteEntity(worker, 1));
		// A Customer is not the entity type this handler deletes.
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.deleteEntity(both, new Customer()));
	}
}
