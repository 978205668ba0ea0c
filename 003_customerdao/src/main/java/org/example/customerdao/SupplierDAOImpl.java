/*
 * Reads and writes Supplier rows over JDBC. Lookups and the deleteability count use the read-only
 * DataSource, while insert, update and delete use the read-write one, so each source must be set
 * before the methods that draw on it run. Each public operation first checks the caller's role,
 * "worker" for reads and "manager" for writes, and turns a refusal or any SQLException into an
 * IllegalArgumentException. Every call opens its own connection and statement and closes them in a
 * finally block. setColumns maps a Supplier onto the column order shared by the insert and update
 * statements, and buildSupplier maps a result row back to a Supplier.
 */
package org.example.customerdao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.customer.Supplier;
import org.example.customer.utility.CustomerEntity;
import org.example.customer.utility.Location;
import org.example.customer.utility.Phone;
import org.example.customerdao.utility.ErrorFormatter;
import org.example.customerdao.utility.NonDeleteableRecordException;
import org.example.websecurity.UserCredentials;

/**
 * The Data Access Object for Suppliers, implemented
 * as a DataSource backed database resource.
 *
 */
public class SupplierDAOImpl implements SupplierDAO {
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
     * Select * works here because buildSupplier reads every column by name, so the result must
     * contain ID, COMPANY_NAME, CONTACT_NAME, CITY, COUNTRY, PHONE and FAX.
     */
    private final static String FIND_BY_ID_SQL = 
        "Select * from Supplier where ID = ?";
    /**
     * The column order here is the order setColumns binds, parameters 1 to 6. ID is not listed, so
     * the key comes from the database and addSupplier reads it back through getGeneratedKeys.
     */
    private final static String ADD_SQL = 
        "Insert into Supplier(COMPANY_NAME,CONTACT_NAME,CITY,COUNTRY,PHONE,FAX) "
        +"VALUES(?,?,?,?,?,?)";
    /**
     * The SET list repeats the insert's column order, so setColumns can bind parameters 1 to 6,
     * and parameter 7 is left for the WHERE id.
     */
    private final static String UPDATE_SQL = 
        "Update Supplier "
            +"set COMPANY_NAME = ?, CONTACT_NAME = ?, CITY = ?, COUNTRY = ?, PHONE = ?, FAX = ? WHERE ID = ?";
    /**
     * A supplier is deleteable exactly when no product has its SUPPLIER_ID.
     */
    private static final String IS_DELETEABLE_SUPPLIER_SQL = 
            "Select COUNT(*) "
            + "from Product where SUPPLIER_ID = ?";
    /**
     * Reached only from deleteEntity by id, after isDeleteable has found no Product naming this
     * supplier.
     */
    private final static String DELETE_SQL = 
        "Delete from Supplier " 
            + "where id = ?";

    /* (non-Javadoc)
     * @see org.example.customerdao.SupplierDAO#setReadOnlyDS(javax.sql.DataSource)
     */
    @Override
    public void setReadOnlyDS (final DataSource readOnlyDS) {
        LOG.debug("Setting the ReadOnly DataSource");
        // findSupplierById and isDeleteable draw their connections from this source.
        myReadOnlyDS = readOnlyDS;
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.SupplierDAO#setReadWriteDS(javax.sql.DataSource)
     */
    @Override
    public void setReadWriteDS (final DataSource readWriteDS) {
        LOG.debug("Setting the ReadWrite DataSource");
        // addSupplier, updateSupplier and both deleteEntity paths draw their connections from this
        // source.
        myReadWriteDS = readWriteDS;
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.SupplierDAO#findSupplierById(org.example.websecurity.UserCredentials, int)
     */
    @Override
    public Supplier findSupplierById (final UserCredentials credentials, final int id) {
        LOG.debug("findSupplierById");
        // Check credentials.
        if (credentials == null || !credentials.hasRole ("worker")) {
            // The refusal happens before any connection is opened, so a denied caller never
            // reaches the database.
            LOG.error ("findSupplierById - Permission refused");
            throw new IllegalArgumentException ("Permission refused for this operation");
        }

        // These are declared outside the try so the finally block can close whichever were opened.
        // DbUtils.closeQuietly skips nulls and swallows errors raised while closing.
        PreparedStatement findById = null;
        Connection conn = null;
        ResultSet results = null;
        Supplier supplier = null;
        try {
            conn = myReadOnlyDS.getConnection ();
            findById = conn.prepareStatement (FIND_BY_ID_SQL);
            // JDBC parameter indexes start at 1; this binds the single ? of FIND_BY_ID_SQL.
            findById.setInt (1, id);
            results = findById.executeQuery();
            // An id with no row returns null rather than throwing.
            if (results.next()) {
                // Only the first row, if any, is read. For an id that matches no row, such as 99,
                // supplier stays null and null is returned.
                supplier = buildSupplier (results);
            }
        } catch (SQLException sqle) {
            LOG.error ("Error finding Supplier by id");
            LOG.error(ErrorFormatter.extractError(sqle));
            // The SQLException becomes the cause of an unchecked IllegalArgumentException, so
            // callers see one exception type for both refusals and database errors. The error text
            // has already been logged just above.
            throw new IllegalArgumentException(sqle);
        } finally {
            DbUtils.closeQuietly(conn, findById, results);
        }

        return supplier;
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.SupplierDAO#addSupplier(org.example.websecurity.UserCredentials, org.example.customer.Supplier)
     */
    @Override
    public int addSupplier (final UserCredentials credentials, final Supplier supplier) {
        LOG.debug("addSupplier");
        // Check credentials.
        if (credentials == null || !credentials.hasRole ("manager")) {
            // Writes need the "manager" role, so a caller holding only "worker" is refused here.
            LOG.error ("addSupplier - Permission refused");
            throw new IllegalArgumentException ("Permission refused for this operation");
        }

        // This check comes after the role check, so an unauthorised caller is refused first even
        // when it passes a null supplier.
        if (supplier == null) {
            LOG.error ("addSupplier - null Supplier was provided");
            throw new IllegalArgumentException ("A Supplier must be provided");
        }

        PreparedStatement addSupplier = null;
        Connection conn = null;
        ResultSet results = null;
        // This stays 0 if the driver returns no generated-key row, so a 0 result means no id was
        // read back.
        int generatedId = 0;
        try {
            conn = myReadWriteDS.getConnection ();
            // RETURN_GENERATED_KEYS makes the new row's key available through getGeneratedKeys
            // once executeUpdate has run.
            addSupplier = conn.prepareStatement (ADD_SQL, Statement.RETURN_GENERATED_KEYS);
            // This binds parameters 1 to 6 from the supplier; any id the supplier already holds
            // plays no part in the insert.
            setColumns (addSupplier, supplier);
            addSupplier.executeUpdate();

            results = addSupplier.getGeneratedKeys();
            if (results.next()) {
                // The first column of the generated-key row holds the new ID.
                generatedId = results.getInt (1);
            }
        } catch (SQLException sqle) {
            LOG.error ("Error adding Supplier");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally {
            DbUtils.closeQuietly(conn, addSupplier, results);
        }

        return generatedId;
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.SupplierDAO#updateSupplier(org.example.websecurity.UserCredentials, org.example.customer.Supplier)
     */
    @Override
    public void updateSupplier (final UserCredentials credentials, final Supplier supplier) {
        LOG.debug("updateSupplier");
        // Check credentials.
        if (credentials == null || !credentials.hasRole ("manager")) {
            LOG.error ("updateSupplier - Permission refused");
            throw new IllegalArgumentException ("Permission refused for this operation");
        }

        if (supplier == null) {
            LOG.error ("updateSupplier - null Supplier was provided");
            throw new IllegalArgumentException ("A Supplier must be provided");
        }

        PreparedStatement updateSupplier = null;
        Connection conn = null;
        try {
            conn = myReadWriteDS.getConnection ();
            updateSupplier = conn.prepareStatement (UPDATE_SQL);
            setColumns (updateSupplier, supplier);   /// SET
            // The WHERE id is parameter 7 because setColumns filled 1 to 6. The row count from
            // executeUpdate is not checked, so an id that matches no row changes nothing and the
            // method returns normally.
            updateSupplier.setInt(7, supplier.getId());  /// WHERE
            updateSupplier.executeUpdate();
        } catch (SQLException sqle) {
            LOG.error ("Error updating Supplier");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally {
            // An update opens no result set, so only the statement and the connection need
            // closing.
            DbUtils.closeQuietly(updateSupplier);
            DbUtils.closeQuietly(conn);
        }
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.utility.Deleteable#isDeleteable(org.example.websecurity.UserCredentials, org.example.customer.utility.CustomerEntity)
     */
    @Override
    public boolean isDeleteable (final UserCredentials credentials, final CustomerEntity entity) {
        LOG.debug ("isDeleteable");

        // Null credentials are rejected here as well, before the id form's role check could
        // receive them.
        if (credentials == null || entity == null) {
            LOG.error ("isDeleteable - null Supplier was provided");
            throw new IllegalArgumentException ("A Supplier must be provided");
        }

        // The id form does the role check and the count query.
        return isDeleteable (credentials, entity.getId());
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.utility.Deleteable#isDeleteable(org.example.websecurity.UserCredentials, int)
     */
    @Override
    public boolean isDeleteable (final UserCredentials credentials, final int id) {
        LOG.debug ("isDeleteable");

        if (credentials == null || !credentials.hasRole("worker")) {
            // Checking deleteability needs the "worker" role, the same role as a read.
            LOG.error ("isDeleteable - Permission refused");
            throw new IllegalArgumentException ("Permission refused for this operation");
        }

        PreparedStatement isDeleteable = null;
        Connection conn = null;
        ResultSet results = null;
        // This starts false, so only a count of zero turns the result true.
        boolean isDeleteableResult = false;
        try {
            // The read-only source is enough because the check only counts rows.
            conn = myReadOnlyDS.getConnection ();
            isDeleteable = conn.prepareStatement (IS_DELETEABLE_SUPPLIER_SQL);
            isDeleteable.setInt (1, id);
            results = isDeleteable.executeQuery();
            if (results.next()) {
                // COUNT(*) without GROUP BY yields exactly one row. A count of 0 means no Product
                // names this supplier and gives true, while a count such as 2 leaves the result
                // false.
                int count = results.getInt(1);
                if (count == 0) {
                    isDeleteableResult = true;
                }
            }
        } catch (SQLException sqle) {
            LOG.error ("Error finding Products by Supplier");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally {
            DbUtils.closeQuietly(conn, isDeleteable, results);
        }

        return isDeleteableResult;
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.utility.Deleteable#deleteEntity(org.example.websecurity.UserCredentials, org.example.customer.utility.CustomerEntity)
     */
    @Override
    public void deleteEntity (final UserCredentials credentials, final CustomerEntity entity) throws NonDeleteableRecordException {
        LOG.debug("deleteSupplier");

        if (entity == null) {
            LOG.error ("deleteSupplier - null Supplier was provided");
            throw new IllegalArgumentException ("A Supplier must be provided");
        }

        // Only a Supplier is accepted, so another CustomerEntity such as an Order is refused here
        // even though it carries an id.
        if (! (entity instanceof Supplier) ) {
            LOG.error ("deleteSupplier - invalid CustomerEntity was provided");
            throw new IllegalArgumentException ("A Supplier must be provided");
        }
        // The id form does the role check and the deleteability check before deleting.
        deleteEntity(credentials, entity.getId());
    }

    /* (non-Javadoc)
     * @see org.example.customerdao.utility.Deleteable#deleteEntity(org.example.websecurity.UserCredentials, int)
     */
    @Override
    public void deleteEntity (final UserCredentials credentials, final int id) throws NonDeleteableRecordException {
        LOG.debug("deleteSupplier");

        // Check credentials.
        if (credentials == null || !credentials.hasRole ("manager")) {
            // A caller without "manager" is refused here, before the deleteability query runs.
            LOG.error ("deleteSupplier - Permission refused");
            throw new IllegalArgumentException ("Permission refused for this operation");
        }

        // isDeleteable also needs the "worker" role.
        if (!isDeleteable (credentials, id)) {
            LOG.error ("Supplier not deleteable");
            // A supplier that a Product still names is refused with the checked
            // NonDeleteableRecordException, unlike the IllegalArgumentException used for the other
            // refusals.
            throw new NonDeleteableRecordException ("This Supplier is not deletable");
        }

        PreparedStatement deleteSupplier = null;
        Connection conn = null;
        try {
            // The deleteability check ran on its own read-only connection; the delete opens a
            // separate read-write connection.
            conn = myReadWriteDS.getConnection ();
            deleteSupplier = conn.prepareStatement (DELETE_SQL);
            deleteSupplier.setInt (1, id);            /// WHERE
            deleteSupplier.executeUpdate();
        } catch (SQLException sqle) {
            LOG.error ("Error deleting Supplier");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally {
            DbUtils.closeQuietly(deleteSupplier);
            DbUtils.closeQuietly(conn);
        }
    }

    /**
     * Helper to bind the six columns of ADD_SQL and of the SET list of UPDATE_SQL, which share
     * their order. A missing phone or fax is stored as NULL.
     */
    private void setColumns (final PreparedStatement statement, final Supplier supplier) throws SQLException {
        // Phone and fax are each fetched once, so the null check and the number read below use the
        // same object.
        final Phone phone = supplier.getPhone();
        final Phone fax = supplier.getFax();
        statement.setString (1, supplier.getCompanyName());
        statement.setString (2, supplier.getContactName());
        // The location is read without a null check, so the Supplier must carry a Location.
        statement.setString (3, supplier.getLocation().getCity());
        statement.setString (4, supplier.getLocation().getCountry());
        // A Phone that holds a null number is also bound as SQL NULL, the same as having no Phone
        // at all.
        statement.setString (5, phone == null ? null : phone.getNumber());
        statement.setString (6, fax == null ? null : fax.getNumber());
    }

    /**
     * Helper to wrap supplier data in a Bean. Phone and fax are always attached, holding a null
     * number where the column is NULL, as a new Supplier has them.
     */
    private Supplier buildSupplier (final ResultSet results) throws SQLException {
        Supplier current = new Supplier ();
        // getInt yields 0 for a NULL ID. Reading columns by name makes the column order of Select
        // * irrelevant.
        current.setId (results.getInt ("ID"));
        current.setCompanyName (results.getString ("COMPANY_NAME"));
        current.setContactName (results.getString ("CONTACT_NAME"));
        // A fresh Location starts with a default city and country, so both fields are overwritten
        // from the row, and a NULL column becomes a null field.
        Location location = new Location ();
        location.setCity (results.getString ("CITY"));
        location.setCountry (results.getString ("COUNTRY"));
        current.setLocation (location);
        // The Phone and Fax objects of the new Supplier are filled in place rather than replaced.
        current.getPhone ().setNumber (results.getString ("PHONE"));
        current.getFax ().setNumber (results.getString ("FAX"));
        LOG.trace ("Found Supplier: " + current.toString());
        return current;
    }
}
