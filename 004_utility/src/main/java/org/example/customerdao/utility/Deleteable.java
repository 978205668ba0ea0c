/*
 * Contract for checking and performing deletion of a customer record, by id or by entity, under
 * user credentials.
 */
package org.example.customerdao.utility;

import org.example.customer.utility.CustomerEntity;
import org.example.websecurity.UserCredentials;

public interface Deleteable {
    boolean isDeleteable(UserCredentials credentials, int id);
    boolean isDeleteable(UserCredentials credentials, CustomerEntity entity);
    /**
     * The declared exception is unchecked, so callers are not forced to catch it.
     */
    void deleteEntity(UserCredentials credentials, CustomerEntity entity) throws NonDeleteableRecordException;
    void deleteEntity(UserCredentials credentials, int id) throws NonDeleteableRecordException;
}
