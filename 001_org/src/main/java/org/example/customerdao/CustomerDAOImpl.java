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
import org.example.customer.Customer;
import org.example.customer.utility.CustomerEntity;
import org.example.customer.utility.Location;
import org.example.customer.utility.Phone;
import org.example.customerdao.utility.ErrorFormatter;
import org.example.customerdao.utility.NonDeleteableRecordException;
import org.example.websecurity.UserCredentials;

/**
 * Reads go through the read-only source and writes through the read-write one, so both setters
 * must be called before the matching methods are used. Every public operation checks a role first.
 * Role, input and SQL failures all reach the caller as IllegalArgumentException.
 */
public final class CustomerDAOImpl implements CustomerDAO{

	private static final Logger LOG = LogManager.getLogger();
	private DataSource myReadOnlyDS = null;
	private DataSource myReadWriteDS = null;


	private static final String FIND_ALL_SQL = "Select * from Customer";
	private static final String FIND_BY_ID_SQL = "Select * from Customer where ID = ?";
	private static final String FIND_BY_NAME_SQL = "Select * from Customer where FIRST_NAME = ? AND LAST_NAME = ?";
	private static final String ADD_SQL = "Insert into Customer(FIRST_NAME,LAST_NAME,CITY,COUNTRY,PHONE) VALUES(?,?,?,?,?)";
	private static final String UPDATE_SQL = "Update Customer set FIRST_NAME = ?, LAST_NAME = ?, CITY = ?, COUNTRY = ?, PHONE = ? WHERE ID = ?";
	private static final String IS_DELETEABLE_CUSTOMER_SQL = "Select COUNT(*) from Orders where CUSTOMER_ID = ?";
	private static final String DELETE_SQL = "Delete from Customer where id = ?";

	@Override
	public void setReadOnlyDS(DataSource readOnlyDS) {
		LOG.debug("Setting the ReadOnly DataSource");
		myReadOnlyDS = readOnlyDS;
	}

	@Override
	public void setReadWriteDS(DataSource readWriteDS) {
		LOG.debug("Setting the ReadWrite DataSource");
		myReadWriteDS = readWriteDS;
	}

	@Override
	public List<Customer> findAllCustomers(UserCredentials credentials) {
		LOG.debug("findAllCustomers");

		// Null credentials are refused the same way as a missing "worker" role.
		if(credentials != null && credentials.hasRole("worker")) {

			PreparedStatement findAll = null;
			Connection conn = null;
			ResultSet results = null;

			List<Customer> data = new ArrayList<>();

			try {

				conn = myReadOnlyDS.getConnection();
				findAll = conn.prepareStatement(FIND_ALL_SQL);
				results = findAll.executeQuery();

				while(results.next()) {
					data.add(buildCustomer(results));
				}

			}
			catch(SQLException sqle) {
				LOG.error("Error finding all Customers");
				LOG.error(ErrorFormatter.extractError(sqle));
				// The checked SQLException is wrapped in an unchecked exception, so callers see it
				// as IllegalArgumentException like any other refusal.
				throw new IllegalArgumentException(sqle);
			}
			finally {
				// Closes the result set, statement and connection, skipping nulls, so this also
				// runs when a step above failed early.
				DbUtils.closeQuietly(conn,findAll,results);
			}

			return(data);

		}

		LOG.error("findAllCustomers - Permission refused");
		throw new IllegalArgumentException("Permission refused for this operation");


	}

	@Override
	public Customer findCustomerById(UserCredentials credentials, int id) {
		LOG.debug("findCustomerById");

		if(credentials != null && credentials.hasRole("worker")) {

			PreparedStatement findById = null;
			Connection conn = null;
			ResultSet results = null;

			Customer customer = null;

			try {

				conn = myReadOnlyDS.getConnection();
				findById = conn.prepareStatement(FIND_BY_ID_SQL);

				findById.setInt(1, id);

				results = findById.executeQuery();

				// Only the first matching row is read; the method returns null when no customer
				// has this id.
				if(results.next()) {
					customer = buildCustomer(results);
				}

			}
			catch(SQLException sqle) {
				LOG.error("Error finding Customer by id");
				LOG.error(ErrorFormatter.extractError(sqle));
				throw new IllegalArgumentException(sqle);
			}
			finally {
				DbUtils.closeQuietly(conn,findById,results);
			}

			return(customer);

		}

		LOG.error("findCustomerById - Permission refused");
		throw new IllegalArgumentException("Permission refused for this operation");

	}

	@Override
	public List<Customer> findCustomersByName(UserCredentials credentials, String firstName, String lastName) {
		LOG.debug("findCustomersByName");

		if(credentials != null && credentials.hasRole("worker")) {

			// Both names must be non-null, but empty strings pass through to the query.
			if(firstName != null && lastName != null) {

				PreparedStatement findByName = null;
				Connection conn = null;
				ResultSet results = null;

			List<Customer> data = new ArrayList<>();

			try	{

				conn = myReadOnlyDS.getConnection();
				findByName = conn.prepareStatement(FIND_BY_NAME_SQL);

				findByName.setString(1, firstName);
				findByName.setString(2, lastName);

				results = findByName.executeQuery();

				while(results.next()) {
					data.add(buildCustomer(results));
				}

			}
			catch(SQLException sqle) {
				LOG.error("Error finding Customer by name");
				LOG.error(ErrorFormatter.extractError(sqle));
				throw new IllegalArgumentException(sqle);
			}
			finally {
				DbUtils.closeQuietly(conn,findByName,results);
			}

			return(data);

		}

			LOG.error("findCustomersByName - names are required");
			throw new IllegalArgumentException("A first name and a last name are required");

	}
		LOG.error("findCustomersByName - Permission refused");
		throw new IllegalArgumentException("Permission refused for this operation");

	}

	@Override
	public int addCustomer(UserCredentials credentials, Customer customer) {
		LOG.debug("addCustomer");

		// Writes need the "manager" role, not "worker".
		if(credentials != null && credentials.hasRole("manager")) {


			if(customer == null) {
				LOG.error("addCustomer - null Customer was provided");
				throw new IllegalArgumentException("A Customer must be provided");
			}

			PreparedStatement addCustomer = null;
			Connection conn = null;
			ResultSet results = null;

			int generatedId = 0;

			try {

				conn = myReadWriteDS.getConnection();
				// RETURN_GENERATED_KEYS is needed so the database-assigned ID can be read back
				// below.
				addCustomer = conn.prepareStatement(ADD_SQL,Statement.RETURN_GENERATED_KEYS);

				String firstName = customer.getFirstName();
				String lastName = customer.getLastName();

				// Location and phone must be set here: a null one raises a NullPointerException,
				// which this method does not wrap.
				Location location = customer.getLocation();
				String city = location.getCity();
				String country = location.getCountry();

				Phone phone = customer.getPhone();
				String number = phone.getNumber();

				addCustomer.setString(1, firstName);
				addCustomer.setString(2, lastName);
				addCustomer.setString(3, city);
				addCustomer.setString(4, country);
				addCustomer.setString(5, number);

				addCustomer.executeUpdate();

				results = addCustomer.getGeneratedKeys();

				// If the driver returns no key, the method returns 0.
				if(results.next()) {
					generatedId = results.getInt(1);
				}

			}
			catch(SQLException sqle) {
				LOG.error("Error adding Customer");
				LOG.error(ErrorFormatter.extractError(sqle));
				throw new IllegalArgumentException(sqle);
			}
			finally {

				DbUtils.closeQuietly(conn,addCustomer,results);
			}

			return(generatedId);

		}

		LOG.error("addCustomer - Permission refused");
		throw new IllegalArgumentException("Permission refused for this operation");


	}

	@Override
	public void updateCustomer(UserCredentials credentials, Customer customer) {
		LOG.debug("updateCustomer");

		if(credentials != null && credentials.hasRole("manager")) {


		if(customer == null) {
			LOG.error("updateCustomer - null Customer was provided");
			throw new IllegalArgumentException("A Customer must be provided");
		}

		PreparedStatement updateCustomer = null;
		Connection conn = null;

		try {

			conn = myReadWriteDS.getConnection();
			updateCustomer = conn.prepareStatement(UPDATE_SQL);

			int id = customer.getId();
			String firstName = customer.getFirstName();
			String lastName = customer.getLastName();

			Location location = customer.getLocation();
			String city = location.getCity();
			String country = location.getCountry();

			String number = null;

			Phone phone = customer.getPhone();
			// A missing phone is stored as NULL in the PHONE column; buildCustomer accepts that
			// when reading it back.
			if(phone != null) {
				number = phone.getNumber();
			}

				updateCustomer.setString(1, firstName);
				updateCustomer.setString(2, lastName);
				updateCustomer.setString(3, city);
				updateCustomer.setString(4, country);
				updateCustomer.setString(5, number);

				// The id binds the WHERE clause; if no row has this id, nothing is updated and no
				// error is raised.
				updateCustomer.setInt(6, id);

				updateCustomer.executeUpdate();

			}
			catch(SQLException sqle) {
				LOG.error("Error updating Customer");
				LOG.error(ErrorFormatter.extractError(sqle));
				throw new IllegalArgumentException(sqle);
			}
			finally {

				// There is no result set to close on this path.
				DbUtils.closeQuietly(updateCustomer);
				DbUtils.closeQuietly(conn);
			}

			return;

		}

		LOG.error("updateCustomer - Permission refused");
		throw new IllegalArgumentException("Permission refused for this operation");

	}



	@Override
	public boolean isDeleteable(UserCredentials credentials, int id) {
		LOG.debug("isDeleteable");

		// This check needs only the "worker" role and runs on the read-only source.
		if(credentials != null && credentials.hasRole("worker")) {

			PreparedStatement isDeleteable = null;
			Connection conn = null;
			ResultSet results = null;

			boolean isDeleteableResult = false;

			try {

				conn = myReadOnlyDS.getConnection();
				isDeleteable = conn.prepareStatement(IS_DELETEABLE_CUSTOMER_SQL);
				isDeleteable.setInt(1, id);


				results = isDeleteable.executeQuery();

				// COUNT(*) returns one row. A customer is deletable only when no Orders row
				// references it, so an id with no customer also gives true.
				if(results.next()) {
					int count = results.getInt(1);
					if(count == 0) {
						isDeleteableResult = true;
					}
				}

			}
			catch(SQLException sqle) {
				LOG.error("Error finding Customer by Order");
				LOG.error(ErrorFormatter.extractError(sqle));
				throw new IllegalArgumentException(sqle);
			}
			finally {
				DbUtils.closeQuietly(conn,isDeleteable,results);
			}

			return(isDeleteableResult);

		}

		LOG.error("isDeleteable - Permission refused");
		throw new IllegalArgumentException("Permission refused for this operation");

	}

	@Override
	public boolean isDeleteable(UserCredentials credentials, CustomerEntity customerEntity) {
		LOG.debug("isDeleteable");

		// Null credentials are rejected here with the customer message; the role check happens in
		// the int overload.
		if(!(credentials != null && customerEntity != null)) {
			LOG.error("isDeleteable - null Customer was provided");
			throw new IllegalArgumentException("A Customer must be provided");
		}
		// Only Customer instances are accepted, even though the parameter type is the wider
		// CustomerEntity.
		if(!(customerEntity instanceof Customer)) {
			LOG.error("isDeleteable - invalid CustomerEntity was provided");
			throw new IllegalArgumentException("A Customer must be provided");
		}

		return(isDeleteable(credentials,customerEntity.getId()));
	
	}


	@Override
	public void deleteEntity(UserCredentials credentials, CustomerEntity customerEntity) {
		LOG.debug("deleteCustomer");

		// No credential check here; deleteEntity(credentials, id) does it.
		if(customerEntity == null) {
			LOG.error("deleteCustomer - null Customer was provided");
			throw new IllegalArgumentException("A Customer must be provided");
		}

		if(!(customerEntity instanceof Customer)) {
			LOG.error("deleteCustomer - invalid CustomerEntity was provided");
			throw new IllegalArgumentException("A Customer must be provided");
		}
		deleteEntity(credentials,customerEntity.getId());
	}

	@Override
	public void deleteEntity(UserCredentials credentials, int id) {
		LOG.debug("deleteCustomer");

		// Needs "manager" here, and the isDeleteable call below also needs "worker", so the caller
		// must hold both roles.
		if(credentials != null && credentials.hasRole("manager")) {

		// The order check and the delete use separate connections from different data sources.
		if(!(this.isDeleteable(credentials, id))) {
			LOG.error("Customer not deleteable");
			throw new NonDeleteableRecordException("This Customer is not deletable");
		}

		PreparedStatement deleteCustomer = null;
		Connection conn = null;

		try {

			conn = myReadWriteDS.getConnection();
			deleteCustomer = conn.prepareStatement(DELETE_SQL);

			deleteCustomer.setInt(1, id);

			int rows_effected = deleteCustomer.executeUpdate();

			// Exactly one row must go; zero rows means the id did not exist.
			if(rows_effected != 1) {
				throw new RuntimeException("Customer Not Found");
			}

		}
		catch(SQLException sqle) {
			LOG.error("Error deleting Customer");
			LOG.error(ErrorFormatter.extractError(sqle));
			throw new IllegalArgumentException(sqle);
		}
		catch(RuntimeException e) {
			LOG.error("Error updatdeletinging Customer");
			LOG.error(e.getMessage());
			throw new IllegalArgumentException(e);
		}
		finally {

			DbUtils.closeQuietly(deleteCustomer);
			DbUtils.closeQuietly(conn);
		}

		return;
		}

		LOG.error("deleteCustomer - Permission refused");
		throw new IllegalArgumentException("Permission refused for this operation");

	}

	/**
	 * Maps the current row to a Customer. Name, city and country are trimmed without a null check,
	 * so a NULL in any of those columns raises a NullPointerException.
	 */
	private Customer buildCustomer(ResultSet results) throws SQLException {
		Customer current = new Customer();
		current.setId(results.getInt("ID"));
		current.setFirstName(results.getString("FIRST_NAME").trim());
		current.setLastName(results.getString("LAST_NAME").trim());

		Location location = new Location();
		location.setCity(results.getString("CITY").trim());
		location.setCountry(results.getString("COUNTRY").trim());
		current.setLocation(location);

		// the phone column may be null, updateCustomer stores customers without a phone
		Phone phone = new Phone();
		// JDBC matches column labels without regard to case, so "Phone" reads the PHONE column.
		String number = results.getString("Phone");
		phone.setNumber(number != null ? number.trim() : null);
		// A Phone object is always attached, so customers read back never have a null phone, only
		// a null number.
		current.setPhone(phone);

		LOG.trace("Found Customer: " + current.toString());

		return(current);
	}

	

}
