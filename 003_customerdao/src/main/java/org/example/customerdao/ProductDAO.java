/*
 * Declares the product store's operations: read-only and read-write DataSource setters, and
 * lookups of all products, of active products only, of one product by id and of the products of a
 * supplier. It also declares add, which returns an int, and update. Every operation takes the
 * caller's UserCredentials, and deletion comes from Deleteable.
 */
package org.example.customerdao;

import java.util.List;

import javax.sql.DataSource;

import org.example.customer.Product;
import org.example.customer.Supplier;
import org.example.customerdao.utility.Deleteable;
import org.example.websecurity.UserCredentials;

/**
 * The Data Access Object for Products. A Product is deleteable when no OrderItem names it.
 */
public interface ProductDAO extends Deleteable {
    void setReadOnlyDS(DataSource readOnlyDS);
    void setReadWriteDS(DataSource readWriteDS);
    List<Product> findAllProducts(UserCredentials credentials);
    List<Product> findAllActiveProducts(UserCredentials credentials);
    Product findProductById(UserCredentials credentials, int id);
    List<Product> findProductsBySupplier(UserCredentials credentials, Supplier supplier);
    int addProduct(UserCredentials credentials, Product product);
    void updateProduct(UserCredentials credentials, Product product);
}
