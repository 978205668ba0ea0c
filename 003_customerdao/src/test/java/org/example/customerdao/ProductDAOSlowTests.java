/*
 * Tests ProductDAOImpl against a real database that DBUnit loads from a schema script and a full
 * data set before each test. Each test wires the DAO to that database's DataSource and uses
 * Mockito credentials that grant only the roles the call needs. It then runs an add, update or
 * delete and compares the whole Product table with an expected XML data set. shutdown releases the
 * database after each test.
 */
package org.example.customerdao;

import java.io.File;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.dbunit.Assertion;
import org.dbunit.dataset.ITable;
import org.example.customer.Product;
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
 * Unit test for ProductDAO
 */
public class ProductDAOSlowTests {
    /** Local configuration directory. */
    private static String configDir = "src" + File.separator + "test" + File.separator
            + "resources" + File.separator + "data";
    /**
     * The schema script and full data set build a fresh database before each test, and each
     * expected-result XML file describes the whole Product table after one operation.
     */
    private final static String SCHEMA_FILE = configDir + File.separator + "Customer.sql";
    private final static String DATA_FILE = configDir + File.separator + "fullDB.xml";

    private final static String Product_ADD_FILE = configDir + File.separator + "addProduct.xml";
    private final static String Product_UPDATE_FILE = configDir + File.separator
            + "updateProduct.xml";
    private final static String Product_DELETE_FILE = configDir + File.separator
            + "deleteProduct.xml";
    /**
     * Static but reassigned in every setup, so each test works on its own freshly loaded database.
     */
    private static DBUnitJDBCUtility utility = null;

    @Before
    public void setup() {
        // Raises the logger named for Product to WARN, dropping its debug and trace output during
        // the tests.
        Configurator.setLevel(LogManager.getLogger(Product.class).getName(), Level.WARN);

        try {
            utility = new DBUnitJDBCUtility(SCHEMA_FILE, DATA_FILE);
        } catch (final Exception e) {
            // Turns a failed database load into a test failure carrying the loader's message.
            Assert.fail(e.getLocalizedMessage());
        }
    }

    @After
    public void shutdown() {
        if (utility != null) {
            // Null when setup failed, in which case shutdown is skipped rather than throwing a
            // second error.
            utility.shutdown();
        }
    }

    /**
     * Test adding a Product.
     * 
     * @throws Exception
     */
    @Category(SmokeTest.class)
    @Test(timeout = 3000)
    public void testAddProduct() throws Exception {
        final ProductDAO handler = new ProductDAOImpl();
        // Only the read/write source is set, because addProduct uses nothing else.
        handler.setReadWriteDS(utility.getDataSource());

        final UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // Unstubbed hasRole calls on a Mockito mock return false, so this credential holds only
        // the manager role.
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        final Product mockProduct = buildMockProduct();

        // 7 is the correct add value
        final int expected = 7;
        final int actual = handler.addProduct(userCredentialsMock, mockProduct);

        Assert.assertEquals(expected, actual);

        // Retrieve the data from the Product table and perform a comparison:
        try {
            final ITable actualTable = utility.getTableFromDatabase("Product");
            final ITable expectedTable = utility.getTableFromFile(Product_ADD_FILE,
                    "Product");
            // Compares every row and column of the table, so the result must match addProduct.xml,
            // including the new row's generated ID and the untouched existing rows.
            Assertion.assertEquals(expectedTable, actualTable);

        } catch (final Exception e1) {
            Assert.fail(e1.getLocalizedMessage());
        }
    }
    
    /**
     * Test updating a Product.
     * 
     * @throws Exception
     */
    @Test(timeout = 1000)
    public void testUpdateProduct() throws Exception {
        final ProductDAO handler = new ProductDAOImpl();
        handler.setReadWriteDS(utility.getDataSource());
        // findProductById reads through the read-only source and needs worker, while updateProduct
        // writes through the read/write source and needs manager; both point at the same database.
        handler.setReadOnlyDS(utility.getDataSource());

        final UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        // Each update starts from the stored row, so only one field differs per product. The
        // update file must reflect exactly these edits to ids 2, 3 and 4.
        final Product mockProduct2 = handler.findProductById(userCredentialsMock, 2);
        mockProduct2.setProductName("Firm Tofu");
        handler.updateProduct(userCredentialsMock, mockProduct2);
        
        final Product mockProduct3 = handler.findProductById(userCredentialsMock, 3);
        mockProduct3.setDiscontinued(true);
        handler.updateProduct(userCredentialsMock, mockProduct3);
        
        final Product mockProduct4 = handler.findProductById(userCredentialsMock, 4);
        mockProduct4.setUnitPrice(23.75);
        handler.updateProduct(userCredentialsMock, mockProduct4);   
        
        // Retrieve the data from the Product table and perform a comparison:
        try {
            final ITable actualTable = utility.getTableFromDatabase("Product");
            final ITable expectedTable = utility.getTableFromFile(Product_UPDATE_FILE,
                    "Product");
            Assertion.assertEquals(expectedTable, actualTable);

        } catch (final Exception e1) {
            Assert.fail(e1.getLocalizedMessage());
        }        
    }

    /**
     * Test deleting a Product.
     * 
     * @throws Exception
     */
    @Test(timeout = 1000)
    public void testDeleteProduct() throws Exception {
        final ProductDAO handler = new ProductDAOImpl();
        handler.setReadWriteDS(utility.getDataSource());
        handler.setReadOnlyDS(utility.getDataSource());

        final UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        // deleteEntity needs manager itself and worker through its isDeleteable check, as well as
        // both data sources.
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        final Product mockProduct = buildMockProduct();
        // Only the id matters for deletion, and the other mock fields are ignored. Product 6 must
        // have no Order_Item rows in the data set, or NonDeleteableRecordException is thrown.
        mockProduct.setId(6);
        handler.deleteEntity(userCredentialsMock, mockProduct);

        // Retrieve the data from the Product table and perform a comparison:
        try {
            final ITable actualTable = utility.getTableFromDatabase("Product");
            final ITable expectedTable = utility.getTableFromFile(Product_DELETE_FILE,
                    "Product");
            Assertion.assertEquals(expectedTable, actualTable);

        } catch (final Exception e1) {
            Assert.fail(e1.getLocalizedMessage());
        }
    }

    /**
     * The id is left unset because addProduct does not bind it, so the database assigns the key
     * that the add test expects.
     */
    private Product buildMockProduct() {
        final Product mockProduct = new Product();
        mockProduct.setProductName("Salted Peanuts");
        mockProduct.setSupplierId(7);
        mockProduct.setUnitPrice(.5);
        mockProduct.setPackaging("1 kg pkg");
        mockProduct.setDiscontinued(false);
        return mockProduct;
    }
}
