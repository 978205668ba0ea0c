/*
 * Implements the customer operations over JDBC, taking a fresh connection from the injected
 * DataSource on each call. Each method first checks roles (reads need "worker", writes need
 * "manager") and rejects null arguments, then prepares a fixed SQL string, binds parameters and
 * maps rows through buildCustomer. SQLExceptions, and in deletes the not-found case, reach callers
 * as IllegalArgumentException, and resources are closed quietly in finally blocks so a close
 * failure cannot hide the original error.
 */
package org.example.dbtesting;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.example.entity.Customer;
import org.example.websecurity.UserCredentials;

public final class CustomerDAOImpl implements CustomerDAO {
    private static final String FIND_ALL_SQL = "Select * from Customer";
    private static final String FIND_BY_ID_SQL = "Select * from Customer where ID = ?";
    /**
     * NAME holds the full name in one column, so a name lookup binds first and last name joined
     * into a single value.
     */
    private static final String FIND_BY_NAME_SQL = "Select * from Customer where NAME = ?";
    private static final String ADD_SQL = "Insert into Customer(ID,NAME,STREET,CITY,STATE) VALUES(?,?,?,?,?)";
    private static final String UPDATE_SQL = "Update Customer set NAME = ?, STREET = ?, CITY = ?, STATE = ? WHERE ID = ?";
    private static final String DELETE_SQL = "Delete from Customer where id = ?";
    /**
     * Supplies one connection per operation; a null DataSource is not rejected here and surfaces
     * as a NullPointerException on the first call.
     */
    private DataSource ds;

    public CustomerDAOImpl(DataSource ds) {
        this.ds = ds;
    }

    @Override
    public List<Customer> findAllCustomers(UserCredentials credentials) {
        // Null credentials and callers without the worker role are refused before any connection
        // is opened.
        if (credentials == null || !credentials.hasRole("worker")) {
            throw new IllegalArgumentException("Permission refused for this operation");
        }
        PreparedStatement findAll = null;
        Connection conn = null;
        ResultSet results = null;
        // Starts empty, so a table with no rows yields an empty list rather than null.
        List<Customer> data = new ArrayList<>();
        try {
            conn = ds.getConnection();
            findAll = conn.prepareStatement(FIND_ALL_SQL);
            results = findAll.executeQuery();
            while (results.next()) {
                data.add(buildCustomer(results));
            }
        } catch (SQLException sqle) {
            throw new IllegalArgumentException(sqle);
        } finally {
            // closeQuietly closes the result set, statement and connection, ignoring close
            // failures and any that are still null because an earlier step threw.
            DbUtils.closeQuietly(conn, findAll, results);
        }
        return data;
    }

    @Override
    public Customer findCustomerById(UserCredentials credentials,
                                     int id) {
        if (credentials == null || !credentials.hasRole("worker")) {
            throw new IllegalArgumentException("Permission refused for this operation");
        }
        PreparedStatement findById = null;
        Connection conn = null;
        ResultSet results = null;
        // Stays null when no row matches, so callers must handle a null return.
        Customer customer = null;
        try {
            conn = ds.getConnection();
            findById = conn.prepareStatement(FIND_BY_ID_SQL);
            findById.setInt(1, id);
            results = findById.executeQuery();
            // Only the first matching row is read; any further rows are ignored.
            if (results.next()) {
                customer = buildCustomer(results);
            }
        } catch (SQLException sqle) {
            throw new IllegalArgumentException(sqle);
        } finally {
            DbUtils.closeQuietly(conn, findById, results);
        }
        return customer;
    }

    @Override
    public List<Customer> findCustomersByName(UserCredentials credentials, String firstName, String lastName) {
        if (credentials == null || !credentials.hasRole("worker")) {
            throw new IllegalArgumentException("Permission refused for this operation");
        }
        if(firstName == null || lastName == null) {
            throw new IllegalArgumentException("A first name and a last name are required");
        }
        PreparedStatement findByName = null;
        Connection conn = null;
        ResultSet results = null;
        List<Customer> data = new ArrayList<>();
        try {
            conn = ds.getConnection();
            findByName = conn.prepareStatement(FIND_BY_NAME_SQL);
            // Example: "John" and "Smith" bind "John Smith", compared against the whole stored
            // NAME value.
            findByName.setString(1, firstName + " " + lastName);
            results = findByName.executeQuery();
            while (results.next()) {
                data.add(buildCustomer(results));
            }
        } catch (SQLException sqle) {
            throw new IllegalArgumentException(sqle);
        } finally {
            DbUtils.closeQuietly(conn, findByName, results);
        }
        return data;
    }

    @Override
    public int addCustomer(UserCredentials credentials, Customer customer) {
        // Writes require the manager role; a caller holding only worker is refused.
        if (credentials == null || !credentials.hasRole("manager")) {
            throw new IllegalArgumentException("Permission refused for this operation");
        }
        if(customer == null) {
            throw new IllegalArgumentException("A Customer must be provided");
        }
        PreparedStatement addCustomer = null;
        Connection conn = null;
        ResultSet results = null;
        // Stays 0 if the driver reports no generated-key row, so 0 means no key came back, not
        // necessarily that the insert failed.
        int generatedId = 0;
        try {
            conn = ds.getConnection();
            // RETURN_GENERATED_KEYS makes the driver expose the insert's generated keys through
            // getGeneratedKeys below; the returned id comes from there, not from customer.getId().
            addCustomer = conn.prepareStatement(ADD_SQL, Statement.RETURN_GENERATED_KEYS);
            int id = customer.getId();
            String name = customer.getName();
            String street = customer.getStreet();
            String city = customer.getCity();
            String state = customer.getState();
            addCustomer.setInt(1, id);
            addCustomer.setString(2, name);
            addCustomer.setString(3, street);
            addCustomer.setString(4, city);
            addCustomer.setString(5, state);
            addCustomer.executeUpdate();
            results = addCustomer.getGeneratedKeys();
            if (results.next()) {
                generatedId = results.getInt(1);
            }
        } catch (SQLException sqle) {
            throw new IllegalArgumentException(sqle);
        } finally {
            DbUtils.closeQuietly(conn, addCustomer, results);
        }
        return generatedId;
    }

    @Override
    public void updateCustomer(UserCredentials credentials, Customer customer) {
        if (credentials == null || !credentials.hasRole("manager")) {
            throw new IllegalArgumentException("Permission refused for this operation");
        }
        if(customer == null) {
            throw new IllegalArgumentException("A Customer must be provided");
        }
        PreparedStatement updateCustomer = null;
        Connection conn = null;
        try {
            conn = ds.getConnection();
            updateCustomer = conn.prepareStatement(UPDATE_SQL);
            int id = customer.getId();
            String name = customer.getName();
            String street = customer.getStreet();
            String city = customer.getCity();
            String state = customer.getState();
            // Binding follows UPDATE_SQL's order, so the id goes last into the WHERE clause; the
            // update count is ignored, so an unknown id changes nothing and raises no error.
            updateCustomer.setString(1, name);
            updateCustomer.setString(2, street);
            updateCustomer.setString(3, city);
            updateCustomer.setString(4, state);
            updateCustomer.setInt(5, id);
            updateCustomer.executeUpdate();
        } catch (SQLException sqle) {
            throw new IllegalArgumentException(sqle);
        } finally {
            // Closed one at a time, statement before connection, each ignoring its own close
            // failure.
            DbUtils.closeQuietly(updateCustomer);
            DbUtils.closeQuietly(conn);
        }
    }

    @Override
    public void deleteCustomer(UserCredentials credentials, Customer customer) {
        if (credentials == null || !credentials.hasRole("manager")) {
            throw new IllegalArgumentException("Permission refused for this operation");
        }
        if(customer == null) {
            throw new IllegalArgumentException("This Customer is null");
        }
        PreparedStatement deleteCustomer = null;
        Connection conn = null;
        try {
            conn = ds.getConnection();
            deleteCustomer = conn.prepareStatement(DELETE_SQL);
            int id = customer.getId();
            deleteCustomer.setInt(1, id);
            int rows_effected = deleteCustomer.executeUpdate();
            // Zero rows (unknown id) or more than one both count as not found; the
            // RuntimeException is caught by the handler below and rewrapped.
            if(rows_effected != 1) {
                throw new RuntimeException("Customer Not Found");
            }
        } catch (SQLException sqle) {
            throw new IllegalArgumentException(sqle);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(e);
        } finally {
            DbUtils.closeQuietly(deleteCustomer);
            DbUtils.closeQuietly(conn);
        }
    }

    /**
     * Maps the current row of the result set to a Customer.
     */
    private Customer buildCustomer(ResultSet results) throws SQLException {
        Customer current = new Customer();
        current.setId(results.getInt("ID"));
        // trim strips padding from the text columns; a NULL in any of them makes getString return
        // null and trim throw NullPointerException.
        current.setName(results.getString("NAME").trim());
        current.setStreet(results.getString("STREET").trim());
        current.setCity(results.getString("CITY").trim());
        current.setState(results.getString("STATE").trim());
        return current;
    }
}
