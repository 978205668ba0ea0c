/*
 * Declares customer lookup and change operations, each taking the requesting user's credentials
 * first so an implementation can check roles before touching data.
 */
package org.example.dbtesting;

import java.util.List;

import org.example.entity.Customer;
import org.example.websecurity.UserCredentials;

public interface CustomerDAO {
    public List<Customer> findAllCustomers(UserCredentials requestor);

    public Customer findCustomerById(UserCredentials requestor, int id);

    public List<Customer> findCustomersByName(UserCredentials requestor, String firstName, String lastName);

    public int addCustomer(UserCredentials requestor, Customer customer);

    public void updateCustomer(UserCredentials requestor, Customer customer);

    public void deleteCustomer(UserCredentials requestor, Customer customer);
}
