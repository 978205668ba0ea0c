/*
 * Declares the customer store's operations. A read-only and a read-write DataSource are injected
 * through setters, and every lookup or write takes the caller's UserCredentials first. addCustomer
 * returns an int, and deletion comes from Deleteable.
 */
package org.example.customerdao;

import java.util.List;

import javax.sql.DataSource;

import org.example.customer.Customer;
import org.example.customerdao.utility.Deleteable;
import org.example.websecurity.UserCredentials;

/**
 * The Data Access Object for Customers. A Customer is deleteable when it has no Orders.
 */
public interface CustomerDAO extends Deleteable {
    void setReadOnlyDS(DataSource readOnlyDS);
    void setReadWriteDS(DataSource readWriteDS);
    List<Customer> findAllCustomers(UserCredentials credentials);
    Customer findCustomerById(UserCredentials credentials, int id);
    List<Customer> findCustomersByName(UserCredentials credentials, String firstName, String lastName);
    int addCustomer(UserCredentials credentials, Customer customer);
    void updateCustomer(UserCredentials credentials, Customer customer);
}
