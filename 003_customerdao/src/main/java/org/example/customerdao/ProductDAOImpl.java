/*
 * Gives JDBC access to the Product table, guarded by a role check on the caller's credentials.
 * Lookups and the deleteability check run on the read-only DataSource, while inserts, updates and
 * deletes use the read/write DataSource, so each must be set before the methods that use it. Every
 * public method checks the role first, then opens its own connection and runs one of the fixed SQL
 * constants. It maps any rows through buildProduct and closes everything in a finally block.
 * Deletion first counts Order_Item rows for the product and refuses when any exist, and every
 * SQLException is rethrown as IllegalArgumentException.
 */
package org.example.customerdao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.customer.Product;
import org.example.customer.Supplier;
import org.example.customer.utility.CustomerEntity;
import org.example.customerdao.utility.ErrorFormatter;
import org.example.customerdao.utility.NonDeleteableRecordException;
import org.example.websecurity.UserCredentials;

/**
 * The Data Access Object for Products, implemented
 * as a DataSource backed database resource.
 *
 */
public class ProductDAOImpl implements ProductDAO {
    /**
     * This logging component traces application behavior.
     */
    private final static Logger LOG = LogManager.getLogger ();

    /**
     * This DataSource for application database - read only.
     */
    private DataSource myReadOnlyDS = null;

    /**
     * This DataSource for application database - read/write.
     */
    private DataSource myReadWriteDS = null;

    /**
     * Select * is mapped by column name in buildProduct, so the table must expose ID,
     * PRODUCT_NAME, SUPPLIER_ID, UNIT_PRICE, PACKAGE and IS_DISCONTINUED.
     */
    private final static String FIND_ALL_SQL = 
        "Select * from Product";
    /**
     * Keeps only rows whose IS_DISCONTINUED is false; used by findAllActiveProducts.
     */
    private final static String FIND_ALL_ACTIVE_SQL = 
        "Select * from Product where IS_DISCONTINUED = false ";
    private final static String FIND_BY_ID_SQL = 
        "Select * from Product where ID = ?";
    private final static String FIND_BY_SUPPLIER_SQL = 
        "Select * from Product where SUPPLIER_ID = ?";
    /**
     * ID is left out so the database assigns it, and addProduct reads it back through generated
     * keys. Placeholders 1 to 5 must stay in the order of the setX calls in addProduct.
     */
    private final static String ADD_SQL = 
        "Insert into Product(PRODUCT_NAME,SUPPLIER_ID,UNIT_PRICE,PACKAGE,IS_DISCONTINUED) "
        +"VALUES(?,?,?,?,?)";
    /**
     * ID is the sixth and last placeholder, bound after the five SET values.
     */
    private final static String UPDATE_SQL = 
        "Update Product "
            +"set PRODUCT_NAME = ?, SUPPLIER_ID = ?, UNIT_PRICE = ?, PACKAGE = ?, IS_DISCONTINUED = ? WHERE ID = ?";
    /**
     * Counts Order_Item rows that point at the product; only a count of zero lets a product be
     * deleted.
     */
    private static final String IS_DELETEABLE_PRODUCT_SQL = 
            "Select COUNT(*) "
            + "from Order_Item where PRODUCT_ID = ?";
    /**
     * Run only from deleteEntity(credentials, id), after isDeleteable has reported zero order
     * items.
     */
    private final static String DELETE_SQL = 
        "Delete from Product " 
            + "where id = ?";
    
    /* (non-Javadoc)
     * @see org.example.customerdao.ProductDAO#setReadOnlyDS(javax.sql.DataSource)
     */
    @Override
    public void setReadOnlyDS (final DataSource readOnlyDS) {
        LOG.debug("Setting the ReadOnly DataSource");
        // Must be set before any find or isDeleteable call, since those methods call getConnection
        // on it directly.
        myReadOnlyDS = readOnlyDS;
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.ProductDAO#setReadWriteDS(javax.sql.DataSource)
     */
    @Override
    public void setReadWriteDS (final DataSource readWriteDS) {
        LOG.debug("Setting the ReadWrite DataSource");
        // Must be set before addProduct, updateProduct or deleteEntity; deleteEntity by id also
        // needs the read-only source for its isDeleteable check.
        myReadWriteDS = readWriteDS;
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.ProductDAO#findAllProducts(org.example.websecurity.UserCredentials)
     */
    @Override
    public List<Product> findAllProducts (final UserCredentials credentials) {
        LOG.debug("findAllProducts");
        // Check credentials.
        if (credentials == null || !credentials.hasRole ("worker")) {
            // Reads need the worker role. A null credentials object is refused the same way as a
            // missing role, and both surface as IllegalArgumentException.
            LOG.error ("findAllProducts - Permission refused");
            throw new IllegalArgumentException ("Permission refused for this operation");
        }

        PreparedStatement findAll = null;
        Connection conn = null;
        ResultSet results = null;
        // Starts empty, so a table with no rows yields an empty list, never null.
        List<Product> data = new ArrayList<Product> ();
        try {
            conn = myReadOnlyDS.getConnection ();
            findAll = conn.prepareStatement (FIND_ALL_SQL);
            results = findAll.executeQuery();
            while (results.next()) {
                // Each row becomes a new Product through buildProduct, in whatever order the
                // database returns, as the query has no ORDER BY.
                data.add (buildProduct (results));
            }
        } catch (SQLException sqle) {
            LOG.error ("Error finding all Products");
            LOG.error(ErrorFormatter.extractError(sqle));
            // The SQLException is logged, then rethrown unchecked as the cause, so callers see
            // IllegalArgumentException for both permission and database errors.
            throw new IllegalArgumentException(sqle);
        } finally {
            // Runs on success and failure alike; closeQuietly skips the nulls left by an early
            // failure and swallows close errors, so the original exception is the one that
            // propagates.
            DbUtils.closeQuietly(conn, findAll, results);
        }

        return data;
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.ProductDAO#findAllActiveProducts(org.example.websecurity.UserCredentials)
     */
    @Override
    public List<Product> findAllActiveProducts (final UserCredentials credentials) {
        LOG.debug("findAllActiveProducts");
        // Check credentials.
        if (credentials == null || !credentials.hasRole ("worker")) {
            LOG.error ("findAllActiveProducts - Permission refused");
            throw new IllegalArgumentException ("Permission refused for this operation");
        }

        PreparedStatement findAll = null;
        Connection conn = null;
        ResultSet results = null;
        List<Product> data = new ArrayList<Product> ();
        try {
            conn = myReadOnlyDS.getConnection ();
            // Same flow as findAllProducts; only the query differs, leaving out discontinued rows.
            findAll = conn.prepareStatement (FIND_ALL_ACTIVE_SQL);
            results = findAll.executeQuery();
            while (results.next()) {
                data.add (buildProduct (results));
            }
        } catch (SQLException sqle) {
            LOG.error ("Error finding all active Products");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally {
            DbUtils.closeQuietly(conn, findAll, results);
        }

        return data;
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.ProductDAO#findProductById(org.example.websecurity.UserCredentials, int)
     */
    @Override
    public Product findProductById (final UserCredentials credentials, final int id) {
        LOG.debug("findProductById");
       // Check credentials.
        if (credentials == null || !credentials.hasRole ("worker")) {
            LOG.error ("findProductById - Permission refused");
            throw new IllegalArgumentException ("Permission refused for this operation");
        }

        PreparedStatement findById = null;
        Connection conn = null;
        ResultSet results = null;
        // Stays null when no row has the id, so callers must handle a null result for an unknown
        // id.
        Product product = null;
        try {
            conn = myReadOnlyDS.getConnection ();
            findById = conn.prepareStatement (FIND_BY_ID_SQL);
            findById.setInt (1, id);
            results = findById.executeQuery();
            // Only the first row is read; for an id with no matching row, next() is false and null
            // is returned.
            if (results.next()) {
                product = buildProduct (results);
            }
        } catch (SQLException sqle) {
            LOG.error ("Error finding Product by id");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally {
            DbUtils.closeQuietly(conn, findById, results);
        }

        return product;
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.ProductDAO#findProductsBySupplier(org.example.websecurity.UserCredentials, org.example.customer.Supplier)
     */
    @Override
    public List<Product> findProductsBySupplier (final UserCredentials credentials, final Supplier supplier ) {
        LOG.debug("findProductsBySupplier");
        // Check credentials.
        if (credentials == null || !credentials.hasRole ("worker")) {
            LOG.error ("findSuppliersByComapanyName - Permission refused");
            throw new IllegalArgumentException ("Permission refused for this operation");
        }

        // Checked after the role test, so an unauthorised caller with a null supplier gets the
        // permission error first.
        if (supplier == null) {
            LOG.error ("Supplier is required");
            throw new IllegalArgumentException ("Supplier is required");
        }
        
        PreparedStatement findBySupplier = null;
        Connection conn = null;
        ResultSet results = null;
        List<Product> data = new ArrayList<Product> ();
        try {
            conn = myReadOnlyDS.getConnection ();
            findBySupplier = conn.prepareStatement (FIND_BY_SUPPLIER_SQL);
            // Only the supplier's id is used: a Supplier with id 3 finds every product whose
            // SUPPLIER_ID is 3, or an empty list.
            findBySupplier.setInt (1, supplier.getId());
            results = findBySupplier.executeQuery();
            while (results.next()) {
                data.add (buildProduct(results));
            }
        } catch (SQLException sqle) {
            LOG.error ("Error finding Products by Supplier");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally {
            DbUtils.closeQuietly(conn, findBySupplier, results);
        }

        return data;
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.ProductDAO#addProduct(org.example.websecurity.UserCredentials, org.example.customer.Product)
     */
    @Override
    public int addProduct (final UserCredentials credentials, final Product product) {
        LOG.debug("addProduct");
        // Check credentials.
        if (credentials == null || !credentials.hasRole ("manager")) {
            // Writes require the manager role rather than worker, so a worker-only caller is
            // refused here.
            LOG.error ("addProduct - Permission refused");
            throw new IllegalArgumentException ("Permission refused for this operation");
        }

        if (product == null) {
            LOG.error ("addProduct - null Product was provided");
            throw new IllegalArgumentException ("A Product must be provided");
        }

        PreparedStatement addProduct = null;
        Connection conn = null;
        ResultSet results = null;
        // Returned unchanged if the driver yields no generated key, so 0 means no id was read
        // back.
        int generatedId = 0;
        try {
            conn = myReadWriteDS.getConnection ();
            // RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new ID; without
            // it the new id could not be read back.
            addProduct = conn.prepareStatement (ADD_SQL, Statement.RETURN_GENERATED_KEYS);
            // The Product's own id is not read here, because ID is not in the insert column list.
            final String name = product.getProductName();
            final int supplierId = product.getSupplierId();
            final double unitPrice = product.getUnitPrice();
            final String packaging = product.getPackaging();
            final boolean discontinued = product.isDiscontinued();
            addProduct.setString (1, name);
            addProduct.setInt (2, supplierId);
            addProduct.setDouble(3, unitPrice);
            addProduct.setString(4,packaging);
            addProduct.setBoolean(5, discontinued);
            addProduct.executeUpdate();

            results = addProduct.getGeneratedKeys();
            if (results.next()) {
                // Column 1 of the key set is the new ID; the add test expects 7 here for its
                // inserted row.
                generatedId = results.getInt (1);
             }
        } catch (SQLException sqle) {
            LOG.error ("Error adding Product");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally {
            DbUtils.closeQuietly(conn, addProduct, results);
        }

        return generatedId;
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.ProductDAO#updateProduct(org.example.websecurity.UserCredentials, org.example.customer.Product)
     */
    @Override
    public void updateProduct (final UserCredentials credentials, final Product product) {
        LOG.debug("updateProduct");
        // Check credentials.
        if (credentials == null || !credentials.hasRole ("manager")) {
            LOG.error ("updateProduct - Permission refused");
            throw new IllegalArgumentException ("Permission refused for this operation");
        }

        if (product == null) {
            LOG.error ("updateProduct - null Product was provided");
            throw new IllegalArgumentException ("A Product must be provided");
        }

        PreparedStatement updateProduct = null;
        Connection conn = null;
        try {
            conn = myReadWriteDS.getConnection ();
            updateProduct = conn.prepareStatement (UPDATE_SQL);
            // The id selects the row to change. If no row has it, executeUpdate changes nothing
            // and no error is raised, since its count is not checked.
            final int id = product.getId();
            final String name = product.getProductName();
            final int supplierId = product.getSupplierId();
            final double unitPrice = product.getUnitPrice();
            final String packaging = product.getPackaging();
            final boolean discontinued = product.isDiscontinued();
            updateProduct.setString (1, name);      /// SET
            updateProduct.setInt (2, supplierId);   /// SET
            updateProduct.setDouble(3, unitPrice);  /// SET
            updateProduct.setString(4,packaging); /// SET
            updateProduct.setBoolean(5, discontinued); /// SET
            updateProduct.setInt(6, id);            /// WHERE
            updateProduct.executeUpdate();
        } catch (SQLException sqle) {
            LOG.error ("Error updating Product");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally {
            // Closed one by one, statement before connection; an update has no ResultSet to
            // release.
            DbUtils.closeQuietly(updateProduct);
            DbUtils.closeQuietly(conn);
        }
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.ProductDAO#isDeleteable(org.example.websecurity.UserCredentials, org.example.customer.utility.CustomerEntity)
     */
    @Override
    public boolean isDeleteable (final UserCredentials credentials, final CustomerEntity entity) {
        LOG.debug ("isDeleteable");

        // Only nulls are checked here; the role check happens in the id overload this delegates
        // to.
        if (credentials == null || entity == null) {
            LOG.error ("isDeleteable - null Product was provided");
            throw new IllegalArgumentException ("A Product must be provided");
        }

        // Any CustomerEntity's id is accepted, not only a Product's, and it is looked up in
        // Order_Item as a product id.
        return isDeleteable (credentials, entity.getId());
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.ProductDAO#isDeleteable(org.example.websecurity.UserCredentials, int)
     */
    @Override
    public boolean isDeleteable (final UserCredentials credentials, final int id) {
        LOG.debug ("isDeleteable");

        // Checking deleteability needs only worker, so deleteEntity by id in effect needs both
        // manager and worker.
        if (credentials == null || !credentials.hasRole("worker")) {
            LOG.error ("isDeleteable - Permission refused");
            throw new IllegalArgumentException ("Permission refused for this operation");
        }

        PreparedStatement isDeleteable = null;
        Connection conn = null;
        ResultSet results = null;        
        boolean isDeleteableResult = false;
        try {
            conn = myReadOnlyDS.getConnection ();
            isDeleteable = conn.prepareStatement (IS_DELETEABLE_PRODUCT_SQL);
            isDeleteable.setInt (1, id);
            results = isDeleteable.executeQuery();
            // COUNT(*) gives a single row. A count of 0 yields true, while a product with, say, 2
            // order items yields false; if no row came back the result stays false.
            if (results.next()) {
                int count = results.getInt(1);
                if (count == 0) {
                    isDeleteableResult = true;
                }
            }
        } catch (SQLException sqle) {
            LOG.error ("Error finding Orders by Product");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally {
            DbUtils.closeQuietly(conn, isDeleteable, results);
        }

        return isDeleteableResult;
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.ProductDAO#deleteEntity(org.example.websecurity.UserCredentials, org.example.customer.utility.CustomerEntity)
     */
    @Override
    public void deleteEntity (final UserCredentials credentials, final CustomerEntity entity) throws NonDeleteableRecordException {
        LOG.debug("deleteProduct");

        if (entity == null) {
            LOG.error ("deleteProduct - null Product was provided");
            throw new IllegalArgumentException ("A Product must be provided");
        }

        // Unlike isDeleteable(CustomerEntity), this overload rejects entities that are not
        // Products before using the id.
        if (! (entity instanceof Product) ) {
            LOG.error ("deleteProduct - invalid CustomerEntity was provided");
            throw new IllegalArgumentException ("A Product must be provided");
        }
        // Credentials are passed through unchecked here; the id overload performs the role checks.
        deleteEntity(credentials, entity.getId());
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.ProductDAO#deleteEntity(org.example.websecurity.UserCredentials, int)
     */
    @Override
    public void deleteEntity (final UserCredentials credentials, final int id) throws NonDeleteableRecordException {
        LOG.debug("deleteProduct");

        // Check credentials.
        if (credentials == null || !credentials.hasRole ("manager")) {
            LOG.error ("deleteProduct - Permission refused");
            throw new IllegalArgumentException ("Permission refused for this operation");
        }

        // Runs the Order_Item count on the read-only source before the write connection is opened.
        // A product still referenced by any order item raises NonDeleteableRecordException, and
        // nothing is deleted.
        if (!isDeleteable (credentials, id)) {
            LOG.error ("Product not deleteable");
            throw new NonDeleteableRecordException ("This Product is not deletable");                
        }

        PreparedStatement deleteProduct = null;
        Connection conn = null;
        try {
            conn = myReadWriteDS.getConnection ();
            deleteProduct = conn.prepareStatement (DELETE_SQL);
            deleteProduct.setInt (1, id);            /// WHERE
            // If no row has the id, nothing is deleted and no error is raised, since the update
            // count is not checked.
            deleteProduct.executeUpdate();
        } catch (SQLException sqle) {
            LOG.error ("Error updating Product");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally {
            DbUtils.closeQuietly(deleteProduct);
            DbUtils.closeQuietly(conn);
        }
    }

    /**
     * Helper to wrap product data in a Bean.
     */
    private Product buildProduct (final ResultSet results) throws SQLException {
        // Called once per row by the find methods while the cursor sits on that row. It reads
        // columns by name, so column order in Select * does not matter.
        Product current = new Product ();
        current.setId (results.getInt ("ID"));
        // Surrounding whitespace is trimmed, so a stored 'Tofu   ' comes back as 'Tofu';
        // PRODUCT_NAME must be non-null for this call.
        current.setProductName (results.getString ("PRODUCT_NAME").trim());
        current.setSupplierId (results.getInt ("SUPPLIER_ID"));
        // JDBC getDouble reads a NULL price as 0.0, just as getBoolean below reads a NULL flag as
        // false.
        current.setUnitPrice (results.getDouble ("UNIT_PRICE"));
        current.setPackaging(results.getString("PACKAGE"));
        current.setDiscontinued (results.getBoolean ("IS_DISCONTINUED"));
        LOG.trace ("Found Product: " + current.toString());
        return current;
    }
}
