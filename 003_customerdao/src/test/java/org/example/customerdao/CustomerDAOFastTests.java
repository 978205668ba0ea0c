/*
 * Exercises CustomerDAOImpl against a database built from Customer.sql and filled from fullDB.xml
 * once for the whole class. Both DataSources point at the one source from DBUnitJDBCUtility.
 * Caller roles are faked with Mockito mocks whose hasRole answers true only for the roles listed.
 * The tests cover lookups, the rule that a customer with orders cannot be deleted, and each
 * refusal path, which surfaces as IllegalArgumentException.
 */
package org.example.customerdao;

import java.io.File;
import java.util.List;

import org.example.customer.Customer;
import org.example.customer.Order;
import org.example.customerdao.testcategories.SmokeTest;
import org.example.customerdao.utility.NonDeleteableRecordException;
import org.example.dao.testUtils.jdbc.DBUnitJDBCUtility;
import org.example.websecurity.UserCredentials;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.mockito.Mockito;

/**
 * Reads and refusals of CustomerDAOImpl on fullDB.xml, loaded once: no test here changes a row.
 */
public class CustomerDAOFastTests {

	/**
	 * The path is relative to the working directory, so the tests must run from the module
	 * directory.
	 */
	private static String configDir = "src" + File.separator + "test" + File.separator + "resources" + File.separator + "data";
	private static final String SCHEMA_FILE = configDir + File.separator + "Customer.sql";
	private static final String DATA_FILE = configDir + File.separator + "fullDB.xml";

	private static DBUnitJDBCUtility utility = null;
	private static CustomerDAO handler = null;

	@BeforeClass
	public static void setup() throws Exception {
		// The database is built once in @BeforeClass, so every test shares the same rows, and a
		// test that wrote would change what later tests see.
		utility = new DBUnitJDBCUtility(SCHEMA_FILE, DATA_FILE);
		handler = new CustomerDAOImpl();
		handler.setReadOnlyDS(utility.getDataSource());
		// Reads and writes share the one source, so both go to the same test database.
		handler.setReadWriteDS(utility.getDataSource());
	}

	@AfterClass
	public static void shutdown() {
		// This guards against a setup that failed before utility was assigned.
		if(utility != null) {
			utility.shutdown();
		}
	}

	private static UserCredentials credentials(String... roles) {
		// An unstubbed boolean method on a Mockito mock returns false, so hasRole refuses every
		// role not listed, and a call with no roles gives a mock that holds none.
		UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
		for(String role : roles) {
			Mockito.when(userCredentialsMock.hasRole(role)).thenReturn(true);
		}
		return userCredentialsMock;
	}

	@Category(SmokeTest.class)
	@Test
	public void testFindCustomers() {
		UserCredentials worker = credentials("worker");

		List<Customer> all = handler.findAllCustomers(worker);
		// fullDB.xml holds five customers. The check on index 3 relies on the order in which
		// findAllCustomers returns them.
		Assert.assertEquals(5, all.size());
		// Customer 4 has no phone: it is read back with a Phone that holds no number.
		Assert.assertNull(all.get(3).getPhone().getNumber());

		List<Customer> found = handler.findCustomersByName(worker, "Luis", "Ortega");
		Assert.assertEquals(1, found.size());
		Assert.assertEquals("Madrid", found.get(0).getLocation().getCity());

		Assert.assertEquals("Carter", handler.findCustomerById(worker, 1).getLastName());
		// An id with no row gives null rather than an exception.
		Assert.assertNull(handler.findCustomerById(worker, 99));
	}

	@Test
	public void testCustomerWithOrdersIsNotDeleteable() {
		UserCredentials both = credentials("worker", "manager");

		// On this data set customer 1 has orders and customer 3 has none.
		Assert.assertFalse(handler.isDeleteable(both, 1));
		Assert.assertTrue(handler.isDeleteable(both, 3));
		Assert.assertThrows(NonDeleteableRecordException.class, () -> handler.deleteEntity(both, 1));
	}

	@Test
	public void testRefusals() {
		UserCredentials worker = credentials("worker");
		UserCredentials manager = credentials("manager");

		Assert.assertThrows(IllegalArgumentException.class, () -> handler.findAllCustomers(null));
		// "manager" alone cannot read, because reads need "worker".
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.findCustomerById(manager, 1));
		// A null last name is refused even when the caller holds the reading role.
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.findCustomersByName(worker, "Luis", null));
		// Adding needs "manager", so a caller holding only "worker" is refused.
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.addCustomer(worker, new Customer()));
		// The caller holds "manager", so the null Customer is what gets refused.
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.updateCustomer(manager, null));
		// Deleting needs "worker" as well, for the isDeleteable check.
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.deleteEntity(manager, 3));
		// An Order is not the entity type this handler deletes.
		Assert.assertThrows(IllegalArgumentException.class, () -> handler.deleteEntity(manager, new Order()));
	}
}
