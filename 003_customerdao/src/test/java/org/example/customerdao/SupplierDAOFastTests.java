/*
 * Builds the Derby database once for the whole class from the schema and data set, and points one
 * shared SupplierDAOImpl at it; shutdown drops it after the last test. Each test makes Mockito
 * credentials that grant only the roles it names, calls the shared handler with them and checks
 * either the rows it returns or the exception it throws. Because all tests share one database,
 * their order matters only if one of them writes.
 */
package org.example.customerdao;

import java.io.File;

import org.example.customer.Product;
import org.example.customer.Supplier;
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
 * Reads and refusals of SupplierDAOImpl on fullDB.xml, loaded once: no test here changes a row.
 */
public class SupplierDAOFastTests {

    /**
     * A relative path, resolved against the working directory, so the tests must run from the
     * module's own directory.
     */
    private static String configDir = "src" + File.separator + "test" + File.separator + "resources" + File.separator + "data";
    private final static String SCHEMA_FILE = configDir + File.separator + "Customer.sql";
    private final static String DATA_FILE = configDir + File.separator + "fullDB.xml";

    private static DBUnitJDBCUtility utility = null;
    private static SupplierDAO handler = null;

    @BeforeClass
    public static void setup() throws Exception {
        utility = new DBUnitJDBCUtility(SCHEMA_FILE, DATA_FILE);
        handler = new SupplierDAOImpl();
        // Both data sources are the same one, so a write through either would show in every later
        // read of the class.
        handler.setReadOnlyDS(utility.getDataSource());
        handler.setReadWriteDS(utility.getDataSource());
    }

    @AfterClass
    public static void shutdown() {
        if (utility != null) {
            // Null when the constructor in setup threw, and then there is no database to drop.
            utility.shutdown();
        }
    }

    /**
     * Mockito answers false for any role not stubbed here, so credentials() with no roles holds
     * none.
     */
    private static UserCredentials credentials(String... roles) {
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        for (String role : roles) {
            Mockito.when(userCredentialsMock.hasRole(role)).thenReturn(true);
        }
        return userCredentialsMock;
    }

    @Category(SmokeTest.class)
    @Test
    public void testFindSupplierById() {
        UserCredentials worker = credentials("worker");

        Supplier supplier = handler.findSupplierById(worker, 3);
        Assert.assertEquals("Green Leaf Tea", supplier.getCompanyName());
        Assert.assertEquals("Kolkata", supplier.getLocation().getCity());
        Assert.assertEquals("(033) 555 0110", supplier.getPhone().getNumber());
        // No fax is stored for supplier 3.
        Assert.assertNull(supplier.getFax().getNumber());

        // An id missing from fullDB.xml gives null, not an exception.
        Assert.assertNull(handler.findSupplierById(worker, 99));
    }

    @Test
    public void testSupplierWithProductsIsNotDeleteable() {
        UserCredentials both = credentials("worker", "manager");

        // Supplier 4 still has products in the data set; supplier 5 has none.
        Assert.assertFalse(handler.isDeleteable(both, 4));
        Assert.assertTrue(handler.isDeleteable(both, 5));
        // A record that cannot be deleted gets its own exception, not the IllegalArgumentException
        // used for refused credentials.
        Assert.assertThrows(NonDeleteableRecordException.class, () -> handler.deleteEntity(both, 4));
    }

    @Test
    public void testRefusals() {
        UserCredentials worker = credentials("worker");
        UserCredentials manager = credentials("manager");

        Assert.assertThrows(IllegalArgumentException.class, () -> handler.findSupplierById(null, 3));
        // Reading needs "worker"; "manager" alone is refused.
        Assert.assertThrows(IllegalArgumentException.class, () -> handler.findSupplierById(manager, 3));
        Assert.assertThrows(IllegalArgumentException.class, () -> handler.addSupplier(worker, new Supplier()));
        Assert.assertThrows(IllegalArgumentException.class, () -> handler.addSupplier(manager, null));
        Assert.assertThrows(IllegalArgumentException.class, () -> handler.updateSupplier(worker, new Supplier()));
        // Deleting needs "worker" as well, for the isDeleteable check.
        Assert.assertThrows(IllegalArgumentException.class, () -> handler.deleteEntity(manager, 5));
        // A Product is refused when given to the supplier DAO.
        Assert.assertThrows(IllegalArgumentException.class, () -> handler.deleteEntity(manager, new Product()));
    }
}
