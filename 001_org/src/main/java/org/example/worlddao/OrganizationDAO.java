package org.example.worlddao;

import java.util.List;

import javax.persistence.EntityManager;

import org.example.websecurity.UserCredentials;
import org.example.world.Organization;
import org.example.worlddao.utility.NonDeleteableRecordException;

/**
 * DAO for Organization related database operations.  Relies on a caller
 * to set a valid EntityManager to manage database transactions
 * 
 * Requires credentials for all operations in order to authorize user
 *
 */
public interface OrganizationDAO {

	/**
	 * Set the entity manager used for the default persistence unit for the life of
	 * the instance of this class
	 * 
	 * @param em
	 */
	void setEntityManager(EntityManager em);
	
	/**
	 * Find all organizations persisted in the database...
	 * 
	 * @return list of organizations
	 */
	List<Organization> findAllOrganizations(UserCredentials credentials);

	/**
	 * Find Organization by code...
	 * 
	 * @return organization
	 */
	Organization findOrganizationByCode(UserCredentials credentials, String code);

	/**
	 * Returns a list, unlike findOrganizationByCode, so more than one organization can come back
	 * for a name.
	 */
	List<Organization> findOrganizationByName(UserCredentials credentials, String name);
	
	void addOrganization(UserCredentials credentials, Organization organization);
	
	void mergeOrganization(UserCredentials credentials, Organization organization);
	
	/**
	 * Takes the same arguments as deleteOrganization, so a caller can check a record before trying
	 * to delete it.
	 */
	boolean isDeleteable(UserCredentials credentials, Organization organization);
	
	/**
	 * NonDeleteableRecordException is declared in the signature, so callers must be ready to
	 * handle it.
	 */
	void deleteOrganization(UserCredentials credentials, Organization organization) throws NonDeleteableRecordException;
}
