/*
 * Integration tests that run CustomerDAOImpl against a real database which DBUnitJDBCUtility
 * rebuilds before every test from a schema script and a full dataset, and shuts down afterwards.
 * Each test points the DAO at the utility's data source and mocks UserCredentials so that only the
 * stubbed roles report true. It then runs add, update or delete and compares the whole CUSTOMER
 * table with an expected XML dataset.
 */
package org.example.customerdao;

import java.io.File;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.dbunit.Assertion;
import org.dbunit.dataset.ITable;
import org.example.customer.Customer;
import org.example.customer.utility.Location;
import org.example.customer.utility.Phone;
import org.example.customerdao.testcategories.SmokeTest;
import org.example.dao.testUtils.jdbc.DBUnitJDBCUtility;
import org.example.websecurity.UserCredentials;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.mockito.Mockito;

public class CustomerDAOSlowTests {

	/**
	 * The path is relative, so it resolves against the working directory and the tests must run
	 * from the module root.
	 */
	private static String configDir = "src" + File.separator + "test" + File.separator + "resources" + File.separator + "data";

	private static final String SCHEMA_FILE = configDir + File.separator + "Customer.sql";
	private static final String DATA_FILE = configDir + File.separator + "fullDB.xml";

	private static final String CUSTOMER_ADD_FILE = configDir + File.separator + "addCustomer.xml";
	private static final String CUSTOMER_UPDATE_FILE = configDir + File.separator + "updateCustomer.xml";
	private static final String CUSTOMER_DELETE_FILE = configDir + File.separator + "deleteCustomer.xml";

	/**
	 * Static, but reassigned in every setup, so each test gets a freshly loaded database.
	 */
	private static DBUnitJDBCUtility utility = null;

	@Before
	public void setup() {

		// Raises the Customer logger's threshold to WARN, so its info and debug output stays out
		// of the test log.
		Configurator.setLevel(LogManager.getLogger(Customer.class).getName(), Level.WARN);


		try {

			utility = new DBUnitJDBCUtility(SCHEMA_FILE,DATA_FILE);

		}
		catch(Exception e) {
			// A database that fails to load fails the test at once, instead of failing later with
			// a null utility.
			Assert.fail(e.getLocalizedMessage());
		}

	}

	@After
	public void shutdown() {
		if(utility != null) {
			// The null check keeps teardown from throwing if the utility was never created.
			utility.shutdown();
		}
	}

	@Category(SmokeTest.class)
	@Test(timeout=3000)
	public void testAddCustomer() throws Exception {

		CustomerDAO handler = new CustomerDAOImpl();
		handler.setReadWriteDS(utility.getDataSource());
		UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
		// Only "manager" is stubbed; hasRole for any other role returns false, Mockito's default
		// for booleans.
		Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

		Customer mockCustomer = this.buildMockCustomer();

		int expected = 6;
		int actual = handler.addCustomer(userCredentialsMock, mockCustomer);

		Assert.assertEquals(expected, actual);

		try {

			ITable actualTable = utility.getTableFromDatabase("CUSTOMER");
			ITable expectedTable = utility.getTableFromFile(CUSTOMER_ADD_FILE, "CUSTOMER");
			// DBUnit compares the tables' column values row by row and reports the first
			// difference.
			Assertion.assertEquals(expectedTable,actualTable);

		}
		catch(Exception e1) {
			Assert.fail(e1.getLocalizedMessage());
		}

	}

	@Test(timeout=1000)
	public void testUpdateCustomer() throws Exception {

		CustomerDAO handler = new CustomerDAOImpl();
		handler.setReadWriteDS(utility.getDataSource());
		// Both data sources are the same object, so each findCustomerById reads the rows written
		// by the updates before it.
		handler.setReadOnlyDS(utility.getDataSource());
		UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
		Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

		Customer mockCustomer1 = handler.findCustomerById(userCredentialsMock, 1);
		mockCustomer1.setFirstName("Penny");
		mockCustomer1.setLastName("Miller");
		// The three updates change different parts of a record: names, the nested location, and a
		// nulled phone. updateUpdate's expected file must reflect all three.
		handler.updateCustomer(userCredentialsMock, mockCustomer1);


		Customer mockCustomer2 = handler.findCustomerById(userCredentialsMock, 2);
		// Mutates the Location held by the fetched customer in place; the update then writes it
		// back.
		mockCustomer2.getLocation().setCity("Barcelona");
		handler.updateCustomer(userCredentialsMock, mockCustomer2);

		Customer mockCustomer3 = handler.findCustomerById(userCredentialsMock, 3);
		// Sets the phone to null so the update has to store a customer with no phone.
		mockCustomer3.setPhone(null);
		handler.updateCustomer(userCredentialsMock, mockCustomer3);


		try {

			ITable actualTable = utility.getTableFromDatabase("CUSTOMER");
			ITable expectedTable = utility.getTableFromFile(CUSTOMER_UPDATE_FILE, "CUSTOMER");
			Assertion.assertEquals(expectedTable,actualTable);

		}
		
		catch(Exception e1) {
			Assert.fail(e1.getLocalizedMessage());
		}

	}

	@Test(timeout=1000)
	public void testDeleteCustomer() throws Exception {

		CustomerDAO handler = new CustomerDAOImpl();
		handler.setReadWriteDS(utility.getDataSource());
		handler.setReadOnlyDS(utility.getDataSource());
		UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
		Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

		Customer mockCustomer = this.buildMockCustomer();
		// Customer 5 must have no orders in the fixture, or NonDeleteableRecordException is
		// thrown. Only the id matters to the delete.
		mockCustomer.setId(5);
		
		handler.deleteEntity(userCredentialsMock, mockCustomer);

		try {

			ITable actualTable = utility.getTableFromDatabase("CUSTOMER");
			ITable expectedTable = utility.getTableFromFile(CUSTOMER_DELETE_FILE, "CUSTOMER");
	
			Assertion.assertEquals(expectedTable,actualTable);


		}
		catch(Exception e1) {
			Assert.fail(e1.getLocalizedMessage());
		}

	}

	/**
	 * Builds a customer that has no id, filled with location and phone. The add test inserts it,
	 * and the delete test sets an id first.
	 */
	private Customer buildMockCustomer() {
		
		Customer mockCustomer = new Customer();
		mockCustomer.setFirstName("Robert");
		mockCustomer.setLastName("Service");

		Location mockLocation = new Location();
		mockLocation.setCity("Dawson City");
		mockLocation.setCountry("Canada");
		mockCustomer.setLocation(mockLocation);

		Phone mockPhone = new Phone();
		mockPhone.setNumber("(867)993-5566");
		mockCustomer.setPhone(mockPhone);
		
		return(mockCustomer);
	}

}
