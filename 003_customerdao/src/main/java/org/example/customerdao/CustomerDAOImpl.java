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
 * Simple implementation of CustomerDAO that is backed by a datasource set by the
 * {@link #setReadOnlyDS(DataSource)} and {@link #setReadWriteDS(DataSource)} methods.</p>
 *
 * Reads go through the read-only source and writes through the read-write one, so both setters
 * must be called before the matching methods are used. Every public operation checks a role first.
 * Role, input and SQL failures all reach the caller as IllegalArgumentException.
 */
public final class CustomerDAOImpl implements CustomerDAO {
    private static final Logger LOG=LogManager.getLogger();
    /**
     * Stays null until setReadOnlyDS is called; every find method and isDeleteable need it set
     * first.
     */
    private DataSource myReadOnlyDS=null;
    /**
     * Stays null until setReadWriteDS is called; add, update and delete need it set first.
     */
    private DataSource myReadWriteDS=null;
    private static final String FIND_ALL_SQL="Select * from Customer";
    private static final String FIND_BY_ID_SQL="Select * from Customer where ID = ?";
    private static final String FIND_BY_NAME_SQL="Select * from Customer where FIRST_NAME = ? AND LAST_NAME = ?";
    private static final String ADD_SQL="Insert into Customer(FIRST_NAME,LAST_NAME,CITY,COUNTRY,PHONE) VALUES(?,?,?,?,?)";
    private static final String UPDATE_SQL="Update Customer set FIRST_NAME = ?, LAST_NAME = ?, CITY = ?, COUNTRY = ?, PHONE = ? WHERE ID = ?";
    private static final String IS_DELETEABLE_CUSTOMER_SQL="Select COUNT(*) from Orders where CUSTOMER_ID = ?";
    private static final String DELETE_SQL="Delete from Customer where id = ?";
    
    /**
     * Constructs a CustomerDAOImpl with datasources set through a subsequent call to 
     * {@link #setReadOnlyDS(DataSource)} and {@link #setReadWriteDS(DataSource)}
     */
    public CustomerDAOImpl(){
    }

    @Override
    public void setReadOnlyDS(DataSource readOnlyDS){
        LOG.debug("Setting the ReadOnly DataSource");
        this.myReadOnlyDS=readOnlyDS;
    }

    @Override
    public void setReadWriteDS(DataSource readWriteDS){
        LOG.debug("Setting the ReadWrite DataSource");
        this.myReadWriteDS=readWriteDS;
    }

    @Override
    public List<Customer> findAllCustomers(UserCredentials credentials){
        LOG.debug("findAllCustomers");
        // Null credentials are refused the same way as a missing "worker" role.
        // The null test must come first, so hasRole is never called on a null reference.
        if((credentials==null)||(!credentials.hasRole("worker"))){
            LOG.error("findAllCustomers - Permission refused");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
        PreparedStatement findAll=null;
        Connection conn=null;
        ResultSet results=null;
        List<Customer> data=new ArrayList<>();
        try{
            conn=myReadOnlyDS.getConnection();
            findAll=conn.prepareStatement(FIND_ALL_SQL);
            results=findAll.executeQuery();
            while(results.next()){
                data.add(this.buildCustomer(results));
            }
            return data;
        } catch(SQLException sqle){
            LOG.error("Error finding all Customers");
            LOG.error(ErrorFormatter.extractError(sqle));
            // Every SQLException is rethrown as an unchecked IllegalArgumentException. Permission
            // failures use the same type, so callers can only tell them apart by message or cause.
            throw new IllegalArgumentException(sqle);
        } finally{
            // Closes the result set, statement and connection, skipping nulls, so this also
            // runs when a step above failed early.
            // DbUtils closes the ResultSet first, then the statement, then the connection, and
            // swallows any close errors. It also runs after the return in the try block.
            DbUtils.closeQuietly(conn,findAll,results);
        }
    }

    @Override
    public Customer findCustomerById(UserCredentials credentials,int id){
        LOG.debug("findCustomerById");
        if((credentials==null)||(!credentials.hasRole("worker"))){
            LOG.error("findCustomerById - Permission refused");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
        PreparedStatement findById=null;
        Connection conn=null;
        ResultSet results=null;
        Customer customer=null;
        try{
            conn=myReadOnlyDS.getConnection();
            findById=conn.prepareStatement(FIND_BY_ID_SQL);
            findById.setInt(1,id);
            results=findById.executeQuery();
            // Only the first matching row is read; the method returns null when no customer
            // has this id.
            // If no row matches the id, customer stays null and null is returned instead of an
            // exception.
            if(results.next()){
                customer=this.buildCustomer(results);
            }
        } catch(SQLException sqle){
            LOG.error("Error finding Customer by id");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally{
            DbUtils.closeQuietly(conn,findById,results);
        }
        return customer;
    }

    @Override
    public List<Customer> findCustomersByName(UserCredentials credentials,String firstName,String lastName){
        LOG.debug("findCustomersByName");
        if((credentials==null)||(!credentials.hasRole("worker"))){
            LOG.error("findCustomersByName - Permission refused");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
        // Only null is rejected. Empty strings are passed to the query and match only rows whose
        // names equal them.
        if((firstName==null)||(lastName==null)){
            LOG.error("findCustomersByName - names are required");
            throw new IllegalArgumentException("A first name and a last name are required");
        }
        PreparedStatement findByName=null;
        Connection conn=null;
        ResultSet results=null;
        List<Customer> data=new ArrayList<>();
        try{
            conn=myReadOnlyDS.getConnection();
            findByName=conn.prepareStatement(FIND_BY_NAME_SQL);
            findByName.setString(1,firstName);
            findByName.setString(2,lastName);
            results=findByName.executeQuery();
            while(results.next()){
                data.add(this.buildCustomer(results));
            }
            return data;
        } catch(SQLException sqle){
            LOG.error("Error finding Customer by name");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally{
            DbUtils.closeQuietly(conn,findByName,results);
        }
    }

    @Override
    public int addCustomer(UserCredentials credentials,Customer customer){
        LOG.debug("addCustomer");
        // Writes need the "manager" role, not "worker".
        if((credentials==null)||(!credentials.hasRole("manager"))){
            LOG.error("addCustomer - Permission refused");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
        if(customer==null){
            LOG.error("addCustomer - null Customer was provided");
            throw new IllegalArgumentException("A Customer must be provided");
        }
        PreparedStatement addCustomer=null;
        Connection conn=null;
        ResultSet results=null;
        int generatedId=0;
        try{
            conn=myReadWriteDS.getConnection();
            // RETURN_GENERATED_KEYS is required, or getGeneratedKeys below cannot supply the new
            // ID.
            addCustomer=conn.prepareStatement(ADD_SQL,Statement.RETURN_GENERATED_KEYS);
            String firstName=customer.getFirstName();
            String lastName=customer.getLastName();
            // Location must be set here: a null one raises a NullPointerException, which this
            // method does not wrap. A missing Phone binds a null PHONE, as in updateCustomer.
            Location location=customer.getLocation();
            String city=location.getCity();
            String country=location.getCountry();
            Phone phone=customer.getPhone();
            String number=phone!=null?phone.getNumber():null;
            // Parameter indexes 1 to 5 follow the column order in ADD_SQL; if that statement is
            // edited, these must be changed with it.
            addCustomer.setString(1,firstName);
            addCustomer.setString(2,lastName);
            addCustomer.setString(3,city);
            addCustomer.setString(4,country);
            addCustomer.setString(5,number);
            addCustomer.executeUpdate();
            results=addCustomer.getGeneratedKeys();
            // If the driver returns no generated key, generatedId stays 0 and 0 is returned.
            if(results.next()){
                generatedId=results.getInt(1);
            }
        } catch(SQLException sqle){
            LOG.error("Error adding Customer");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally{
            DbUtils.closeQuietly(conn,addCustomer,results);
        }
        return generatedId;
    }

    @Override
    public void updateCustomer(UserCredentials credentials,Customer customer){
        LOG.debug("updateCustomer");
        if((credentials==null)||(!credentials.hasRole("manager"))){
            LOG.error("updateCustomer - Permission refused");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
        if(customer==null){
            LOG.error("updateCustomer - null Customer was provided");
            throw new IllegalArgumentException("A Customer must be provided");
        }
        PreparedStatement updateCustomer=null;
        Connection conn=null;
        try{
            conn=myReadWriteDS.getConnection();
            updateCustomer=conn.prepareStatement(UPDATE_SQL);
            int id=customer.getId();
            String firstName=customer.getFirstName();
            String lastName=customer.getLastName();
            Location location=customer.getLocation();
            String city=location.getCity();
            String country=location.getCountry();
            // A missing Phone leaves number null, and that null is bound to PHONE.
            String number=null;
            Phone phone=customer.getPhone();
            if(phone!=null){
                number=phone.getNumber();
            }
            updateCustomer.setString(1,firstName);
            updateCustomer.setString(2,lastName);
            updateCustomer.setString(3,city);
            updateCustomer.setString(4,country);
            updateCustomer.setString(5,number);
            // The id is bound last because it fills the WHERE ID = ? placeholder after the five
            // SET columns.
            updateCustomer.setInt(6,id);
            // The affected row count is not checked, so an id that matches no row returns
            // normally.
            updateCustomer.executeUpdate();
        } catch(SQLException sqle){
            LOG.error("Error updating Customer");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally{
            // This statement has no ResultSet, so the statement and the connection are closed one
            // at a time.
            DbUtils.closeQuietly(updateCustomer);
            DbUtils.closeQuietly(conn);
        }
    }

    /**
     * Checks if a Customer is deleteable, that is, there are no Orders for 
     * the Customer.</p>
     * 
     * <h3>Permission</h3>
     * 
     * This operation is restricted to users with the role of 'worker'.</p>
     * 
     * @param credentials user credentials to validate the request.
     * @param id identifier for the Customer.
     * @return <code>true</code> if the Customer can be deleted.
     * <code>false</code> otherwise.
     */
    @Override
    public boolean isDeleteable(UserCredentials credentials,int id){
        LOG.debug("isDeleteable");
        if((credentials==null)||(!credentials.hasRole("worker"))){
            LOG.error("isDeleteable - Permission refused");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
        PreparedStatement isDeleteable=null;
        Connection conn=null;
        ResultSet results=null;
        boolean isDeleteableResult=false;
        try{
            conn=myReadOnlyDS.getConnection();
            isDeleteable=conn.prepareStatement(IS_DELETEABLE_CUSTOMER_SQL);
            isDeleteable.setInt(1,id);
            results=isDeleteable.executeQuery();
            // COUNT(*) returns a single row, so this branch is normally taken. A count of 0 gives
            // true; a count of 3 gives false. If no row comes back at all, the default false is
            // returned.
            // COUNT(*) returns one row. A customer is deletable only when no Orders row
            // references it, so an id with no customer also gives true.
            if(results.next()){
                int count=results.getInt(1);
                if(count==0) isDeleteableResult=true;
            }
        } catch(SQLException sqle){
            LOG.error("Error finding Customer by Order");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally{
            DbUtils.closeQuietly(conn,isDeleteable,results);
        }
        return isDeleteableResult;
    }

    /**
     * Checks if a Customer is deleteable, that is, there are no Orders for 
     * the Customer.</p>
     * 
     * <h3>Permission</h3>
     * 
     * This operation is restricted to users with the role of 'worker'.</p>
     * 
     * @param credentials user credentials to validate the request.
     * @param entity a customer. <b>Customer</b> must not be null.
     * @return <code>true</code> if the Customer can be deleted.
     * <code>false</code> otherwise.
     */
    @Override
    public boolean isDeleteable(UserCredentials credentials,CustomerEntity entity){
        LOG.debug("isDeleteable");
        if((credentials==null)||(entity==null)){
            LOG.error("isDeleteable - null Customer was provided");
            throw new IllegalArgumentException("A Customer must be provided");
        }        
        // Other CustomerEntity implementations are refused even though only the id is used.
        if(!(entity instanceof Customer)){
            LOG.error("isDeleteable - invalid CustomerEntity was provided");
            throw new IllegalArgumentException("A Customer must be provided");
        }
        // Here credentials are only tested for null; the role check happens in the int overload.
        return this.isDeleteable(credentials,entity.getId());
    }

    /**
     * Deletes a Customer if it is considered deleteable.</p>
     * 
     * <h3>Permission</h3>
     * 
     * This operation is restricted to users with the role of 'manager'.</p>
     * 
     * @param credentials user credentials to validate the request.
     * @param entity a CustomerEntity to delete. <b>Customer</b> must not be null.
     * @throws org.example.customerdao.utility.NonDeleteableRecordException if the 
     * Customer is not deleteable, that is, there are Orders for 
     * the Customer.
     */
    @Override
    public void deleteEntity(UserCredentials credentials,CustomerEntity entity){
        LOG.debug("deleteCustomer");
        if(entity==null){
            LOG.error("deleteCustomer - null Customer was provided");
            throw new IllegalArgumentException("A Customer must be provided");
        }
        if(!(entity instanceof Customer)){
            LOG.error("deleteCustomer - invalid CustomerEntity was provided");
            throw new IllegalArgumentException("A Customer must be provided");
        }
        // This overload checks neither credentials nor role; both are checked by the int overload
        // it delegates to.
        this.deleteEntity(credentials,entity.getId());
    }
    
        /**
     * Deletes a Customer if it is considered deleteable.</p>
     * 
     * <h3>Permission</h3>
     * 
     * This operation is restricted to users with the role of 'manager'.</p>
     * 
     * @param credentials user credentials to validate the request.
     * @param id an identifier for the Customer to delete.
     * @throws org.example.customerdao.utility.NonDeleteableRecordException if the 
     * Customer is not deleteable, that is, there are Orders for 
     * the Customer.
     */
    @Override
    public void deleteEntity(UserCredentials credentials,int id){
        LOG.debug("deleteCustomer");
        if((credentials==null)||(!credentials.hasRole("manager"))){
            LOG.error("deleteCustomer - Permission refused");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
        // The deleteability check calls isDeleteable, which demands the "worker" role, so deleting
        // needs both "manager" and "worker"; a manager without "worker" gets an
        // IllegalArgumentException here, not a NonDeleteableRecordException. The check runs on a
        // read-only connection that is separate from the read-write one used for the delete below.
        if(!isDeleteable(credentials,id)){
            LOG.error("Customer not deleteable");
            throw new NonDeleteableRecordException("This Customer is not deletable");
        }
        PreparedStatement deleteCustomer=null;
        Connection conn=null;
        try{
            conn=myReadWriteDS.getConnection();
            deleteCustomer=conn.prepareStatement(DELETE_SQL);
            deleteCustomer.setInt(1,id);
            // The row count is ignored here too; an id with no row and no orders deletes nothing
            // and returns normally.
            deleteCustomer.executeUpdate();
        } catch(SQLException sqle){
            LOG.error("Error updating Customer");
            LOG.error(ErrorFormatter.extractError(sqle));
            throw new IllegalArgumentException(sqle);
        } finally{
            DbUtils.closeQuietly(deleteCustomer);
            DbUtils.closeQuietly(conn);
        }
    }
    
    /**
     * Constructs a Customer from the result of the provided ResultSet.</p>
     * Maps the current row to a Customer. Name, city and country are trimmed without a null check,
     * so a NULL in any of those columns raises a NullPointerException.
     * @param results results containing columns for all the Customer
     * table data. The caller is responsible for closing the ResultSet.
     * @return a Customer object corresponding to the current row of the provided
     * ResultSet. Never null.
     * @throws SQLException if there is an unexpected SQL error.
     */
    private Customer buildCustomer(ResultSet results) throws SQLException{
        Customer current=new Customer();
        current.setId(results.getInt("ID"));
        // Column values are trimmed, so a stored "Ann   " becomes "Ann".
        current.setFirstName(results.getString("FIRST_NAME").trim());
        current.setLastName(results.getString("LAST_NAME").trim());
        Location location=new Location();
        location.setCity(results.getString("CITY").trim());
        location.setCountry(results.getString("COUNTRY").trim());
        current.setLocation(location);
        // the phone column may be null, updateCustomer stores customers without a phone
        Phone phone=new Phone();
        // The label "Phone" matches the PHONE column because JDBC column labels are
        // case-insensitive.
        String number=results.getString("Phone");
        phone.setNumber(number!=null?number.trim():null);
        current.setPhone(phone);
        // Customer.toString and the string concatenation run on every row, whether or not this
        // message is logged.
        LOG.trace("Found Customer: "+current.toString());
        return current;
    }
}
