/*
 * Database-backed JUnit 4 tests for adding, updating and deleting suppliers through
 * SupplierDAOImpl. Before each test a new DBUnitJDBCUtility is built from a schema script and a
 * full data set, and after each test it is shut down, so each test starts from the same rows. Each
 * test points the DAO at the utility's data source, grants roles through a mocked UserCredentials
 * and calls the DAO. It then compares the live SUPPLIER table with a DBUnit XML file.
 */
package org.example.customerdao;

import java.io.File;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.dbunit.Assertion;
import org.dbunit.dataset.ITable;
import org.example.customer.Supplier;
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

public class SupplierDAOSlowTests {
 

    /**
     * These paths are relative, so they resolve against the working directory, and the tests must
     * run from the module folder for the files to be found.
     */
    private static String configDir = "src" + File.separator + "test" + File.separator + "resources" + File.separator + "data";
    private final static String SCHEMA_FILE = configDir + File.separator + "Customer.sql";
    private final static String DATA_FILE = configDir + File.separator + "fullDB.xml";
    private final static String SUPPLIER_ADD_FILE = configDir + File.separator + "addSupplier.xml";
    private final static String SUPPLIER_UPDATE_FILE = configDir + File.separator + "updateSupplier.xml";
    private final static String SUPPLIER_DELETE_FILE = configDir + File.separator + "deleteSupplier.xml";


    /**
     * Static, yet rebuilt in setup before each test and shut down in shutdown after it.
     */
    private static DBUnitJDBCUtility utility = null;

    @Before
    public void setup() {
        // Raises the Supplier logger to WARN so its lower-level messages stay out of the test
        // output.
        Configurator.setLevel(LogManager.getLogger(Supplier.class).getName(), Level.WARN);
        try {
            utility = new DBUnitJDBCUtility(SCHEMA_FILE, DATA_FILE);
        } catch (Exception e) {
            // Any failure to build the database becomes a test failure carrying the exception's
            // message.
            Assert.fail(e.getLocalizedMessage());
        }

    }

    @After
    public void shutdown() {
        if (utility != null) {
            utility.shutdown();
        }
    }

    /**
     * Only this test carries the SmokeTest category, so it is the one AllSmokeTests takes from
     * this class; it fails if it runs longer than 3000 ms.
     */
    @Category(SmokeTest.class)
    @Test(timeout = 3000)
    public void testAddSupplier() throws Exception {
        SupplierDAO handler = new SupplierDAOImpl();
        handler.setReadWriteDS(utility.getDataSource());

        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // Mockito returns false from hasRole for any role not stubbed, so only "manager" is
        // granted here.
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        //Build a mock Supplier to add (no supplier id set)
        Supplier mockSupplier = buildMockSupplier();

        int expected = 6;
        // addSupplier must return 6, and afterwards the whole SUPPLIER table must equal the one in
        // addSupplier.xml, so that file must hold the row built by buildMockSupplier.
        int actual = handler.addSupplier(userCredentialsMock, mockSupplier);
        Assert.assertEquals(expected, actual);

        try {
            ITable actualTable = utility.getTableFromDatabase("SUPPLIER");
            ITable expectedTable = utility.getTableFromFile(SUPPLIER_ADD_FILE, "SUPPLIER");
            Assertion.assertEquals(expectedTable, actualTable);
        } catch (Exception e) {
            Assert.fail(e.getLocalizedMessage());
        }
    }

    @Test(timeout = 3000)
    public void testUpdateSupplier() throws Exception {
        SupplierDAO handler = new SupplierDAOImpl();
        handler.setReadWriteDS(utility.getDataSource());
        // This test reads suppliers back before changing them, so it sets both data sources, here
        // the same one, and grants both worker and manager.
        handler.setReadOnlyDS(utility.getDataSource());

        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        //Load existing Suppliers, change one field each and update them
        Supplier mockSupplier3 = handler.findSupplierById(userCredentialsMock, 3);
        // Each supplier is read, changed in one field and written back in turn; updateSupplier.xml
        // must show all three changes, since the table is compared only once at the end.
        mockSupplier3.getLocation().setCity("Detroit"); //Change city
        handler.updateSupplier(userCredentialsMock, mockSupplier3);

        Supplier mockSupplier5 = handler.findSupplierById(userCredentialsMock, 5);
        // getFax must return an object for supplier 5, or this line throws NullPointerException.
        mockSupplier5.getFax().setNumber("(0544) 60604");   // Add Fax Number
        handler.updateSupplier(userCredentialsMock, mockSupplier5);

        Supplier mockSupplier2 = handler.findSupplierById(userCredentialsMock, 2);
        mockSupplier2.setCompanyName("Ma Maison - Montréal"); //Change company name
        handler.updateSupplier(userCredentialsMock, mockSupplier2);

        try {
            ITable actualTable = utility.getTableFromDatabase("SUPPLIER");
            ITable expectedTable = utility.getTableFromFile(SUPPLIER_UPDATE_FILE, "SUPPLIER");
            Assertion.assertEquals(expectedTable, actualTable);
        } catch (Exception e) {
            Assert.fail(e.getLocalizedMessage());
        }

    }

    /**
     * This test has a 1000 ms timeout, shorter than the other two tests.
     */
    @Test(timeout = 1000)
    public void testDeleteSupplier() throws Exception {
        SupplierDAO handler = new SupplierDAOImpl();
        handler.setReadWriteDS(utility.getDataSource());
        handler.setReadOnlyDS(utility.getDataSource());

        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        //Build a mock Supplier to delete (only the id matters)
        Supplier mockSupplier = buildMockSupplier();
        // Supplier 5 must exist in DATA_FILE for deleteSupplier.xml to match.
        mockSupplier.setId(5);

        // Afterwards the table must match deleteSupplier.xml.
        handler.deleteEntity(userCredentialsMock, mockSupplier);

        try {
            ITable actualTable = utility.getTableFromDatabase("SUPPLIER");
            ITable expectedTable = utility.getTableFromFile(SUPPLIER_DELETE_FILE, "SUPPLIER");
            Assertion.assertEquals(expectedTable, actualTable);
        } catch (Exception e) {
            Assert.fail(e.getLocalizedMessage());
        }
    }

    /**
     * Builds an unsaved supplier with company, contact, a Memphis, USA location and a phone, but
     * no id and no fax.
     */
    private Supplier buildMockSupplier() {
        Supplier mockSupplier = new Supplier();

        mockSupplier.setCompanyName("Service Unlimited");
        mockSupplier.setContactName("George Robers Jr.");

        Location mockLocation = new Location();
        mockLocation.setCity("Memphis");
        mockLocation.setCountry("USA");
        mockSupplier.setLocation(mockLocation);

        Phone mockPhone = new Phone();
        mockPhone.setNumber("(389) 555-1212");
        mockSupplier.setPhone(mockPhone);

        return mockSupplier;
    }
}
