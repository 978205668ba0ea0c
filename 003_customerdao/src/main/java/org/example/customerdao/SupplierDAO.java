package org.example.customerdao;

import javax.sql.DataSource;

import org.example.customer.Supplier;
import org.example.customerdao.utility.Deleteable;
import org.example.websecurity.UserCredentials;

/**
 * The Data Access Object for Suppliers. A Supplier is deleteable when it has no Products.
 */
public interface SupplierDAO extends Deleteable {
    void setReadOnlyDS(DataSource readOnlyDS);
    void setReadWriteDS(DataSource readWriteDS);
    Supplier findSupplierById(UserCredentials credentials, int id);
    int addSupplier(UserCredentials credentials, Supplier supplier);
    void updateSupplier(UserCredentials credentials, Supplier supplier);
}
