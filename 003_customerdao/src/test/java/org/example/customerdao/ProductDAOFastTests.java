/*
 * Exercises ProductDAOImpl against a database built from Customer.sql and filled from fullDB.xml
 * once for the class, with both DataSources on one source. Mock credentials answer hasRole with
 * true only for the roles listed. The tests cover the full and active-only product lists, lookup
 * by supplier and by id, and the rule that a product named on an OrderItem cannot be deleted. They
 * also cover each refusal, which surfaces as IllegalArgumentException.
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
 * Reads and refusals of ProductDAOImpl on fullDB.xml, loaded once: no test here changes a row.
 */
public class ProductDAOFastTests {
    /**
     * The path is relative to the working directory, so the tests must run from the module
     * directory.
     */
    private static String configDir = "src" + File.separator + "test" + File.separator
            + "resources" + File.separator + "data";
    private final static String SCHEMA_FILE = configDir + File.separator + "Customer.sql";
    private final static String DATA_FILE = configDir + File.separator + "fullDB.xml";

    private static DBUnitJDBCUtility utility = null;
    private static ProductDAO handler = null;

    @BeforeClass
    public static void setup() throws Exception {
        // The database is built once and shared by every test, which is why the tests here only
        // read.
        utility = new DBUnitJDBCUtility(SCHEMA_FILE, DATA_FILE);
        handler = new ProductDAOImpl();
        handler.setReadOnlyDS(utility.getDataSource());
        handler.setReadWriteDS(utility.getDataSource());
    }

    @AfterClass
    public static void shutdown() {
        if (utility != null) {
            utility.shutdown();
        }
    }

    private static UserCredentials credentials(final String... roles) {
        // A mock built with no roles listed answers false for every hasRole call.
        final UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        for (final String role : roles) {
            Mockito.when(userCredentialsMock.hasRole(role)).thenReturn(true);
        }
        return userCredentialsMock;
    }

    @Category(SmokeTest.class)
    @Test
    public void testFindProducts() {
        final UserCredentials worker = credentials("worker");

        // fullDB.xml holds six products in all.
        Assert.assertEquals(6, handler.findAllProducts(worker).size());
        // Miso Paste (5) is discontinued.
        Assert.assertEquals(5, handler.findAllActiveProducts(worker).size());

        final Supplier supplier = new Supplier();
        // Only the id is set, and that is enough for the lookup to return supplier 4's two
        // products.
        supplier.setId(4);
        Assert.assertEquals(2, handler.findProductsBySupplier(worker, supplier).size());

        final Product product = handler.findProductById(worker, 3);
        Assert.assertEquals("Maple Syrup", product.getProductName());
        // The price is compared within 0.001 because it is a floating-point value.
        Assert.assertEquals(15.00, product.getUnitPrice(), 0.001);
        Assert.assertEquals("250 ml bottle", product.getPackaging());
        // A missing id gives null rather than an exception.
        Assert.assertNull(handler.findProductById(worker, 99));
    }

    @Test
    public void testOrderedProductIsNotDeleteable() {
        final UserCredentials both = credentials("worker", "manager");

        // On this data set product 1 appears on an OrderItem and product 6 on none.
        Assert.assertFalse(handler.isDeleteable(both, 1));
        Assert.assertTrue(handler.isDeleteable(both, 6));
        // The refusal is the checked NonDeleteableRecordException, not the
        // IllegalArgumentException used for missing roles.
        Assert.assertThrows(NonDeleteableRecordException.class, () -> handler.deleteEntity(both, 1));
    }

    @Test
    public void testRefusals() {
        final UserCredentials worker = credentials("worker");
        final UserCredentials manager = credentials("manager");

        // Null credentials are refused before any query runs.
        Assert.assertThrows(IllegalArgumentException.class, () -> handler.findAllProducts(null));
        // "manager" alone cannot read, not even the active list.
        Assert.assertThrows(IllegalArgumentException.class, () -> handler.findAllActiveProducts(manager));
        // A null supplier is refused even for a "worker".
        Assert.assertThrows(IllegalArgumentException.class, () -> handler.findProductsBySupplier(worker, null));
        // Adding needs "manager", so a caller holding only "worker" is refused.
        Assert.assertThrows(IllegalArgumentException.class, () -> handler.addProduct(worker, new Product()));
        // The caller holds "manager", so the null Product is what gets refused.
        Assert.assertThrows(IllegalArgumentException.class, () -> handler.updateProduct(manager, null));
        // Deleting needs "worker" as well, for the isDeleteable check.
        Assert.assertThrows(IllegalArgumentException.class, () -> handler.deleteEntity(manager, 6));
        // A Supplier is not the entity type this handler deletes.
        Assert.assertThrows(IllegalArgumentException.class, () -> handler.deleteEntity(manager, new Supplier()));
    }
}
