package org.example.customerdao.utility;

import org.example.customer.utility.CustomerEntity;
import org.example.websecurity.UserCredentials;

public interface Deleteable {
    boolean isDeleteable(UserCredentials UC, int id);
    boolean isDeleteable(UserCredentials UC, CustomerEntity ce);
    /**
     * Unchecked exception: the throws clause only documents it, and callers need not catch it.
     */
    void deleteEntity(UserCredentials UC, CustomerEntity ce) throws NonDeleteableRecordException;
    void deleteEntity(UserCredentials UC, int id) throws NonDeleteableRecordException;
}
