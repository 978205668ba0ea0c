/*
 * Declares the order store's operations: read-only and read-write DataSource setters, and lookups
 * of all orders, one order by id, the orders of a customer and the items of an order. It also
 * declares add, which returns an int, and update. Every operation takes the caller's
 * UserCredentials, and deletion comes from Deleteable.
 */
package org.example.customerdao;

import java.util.List;

import javax.sql.DataSource;

import org.example.customer.Customer;
import org.example.customer.Order;
import org.example.customer.OrderItem;
import org.example.customerdao.utility.Deleteable;
import org.example.websecurity.UserCredentials;

/**
 * The Data Access Object for Orders and their OrderItems.
 */
public interface OrderDAO extends Deleteable {
    void setReadOnlyDS(DataSource readOnlyDS);
    void setReadWriteDS(DataSource readWriteDS);
    List<Order> findAllOrders(UserCredentials credentials);
    List<OrderItem> findAllOrderItems(UserCredentials credentials, Order order);
    Order findOrderById(UserCredentials credentials, int id);
    List<Order> findOrdersByCustomer(UserCredentials credentials, Customer customer);
    int addOrder(UserCredentials credentials, Order order);
    void updateOrder(UserCredentials credentials, Order order);
}
