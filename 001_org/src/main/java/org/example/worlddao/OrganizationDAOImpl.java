package org.example.worlddao;

import java.util.List;

import javax.enterprise.inject.Model;
import javax.inject.Named;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.websecurity.UserCredentials;
import org.example.world.Organization;
import org.example.worlddao.utility.NonDeleteableRecordException;

/**
 * This class implements the OrganizationDAO interface. It allows the users to
 * retrieve, add, edit, and delete information about organizations to the database.
 * 
 *
 */
@Named("OrganizationService")
@Model
public class OrganizationDAOImpl implements OrganizationDAO
{
	private static final Logger LOG = LogManager.getLogger();
	
	/**
	 * Must be set through setEntityManager before any other method is called.
	 */
	private EntityManager em;
	  
    /**
     * Sets the Entity Manager
     * @param entityManager EntityManager to use in accessing the database.
     */
    @Override
    public void setEntityManager(EntityManager entityManager) {
        this.em = entityManager;
    }

    /**
     * Returns all Organizations in the database.
     * Requires the user to have the role worker.
     * @param credentials UserCredentials of the user attempting to access the 
     *          organizations.
     * @return {@code List<Organization>}
     */
    @Override
    public List<Organization> findAllOrganizations(UserCredentials credentials)
    {   
    	// The null test comes first so a missing caller is refused rather than dereferenced. Both
    	// cases throw the same exception.
    	if (credentials != null && credentials.hasRole("worker")) {
    		TypedQuery<Organization> q = em.createNamedQuery("Organization.findAll", Organization.class);
    		List<Organization> results = q.getResultList();
            return results;
    	} else {                    // inappropriate access 
    		LOG.error("Unauthorized access");
    		throw new IllegalArgumentException("Permission refused for this operation");
    	}
    }

    /**
     * Returns an Organizations that matches the supplied code. This will only 
     * return an Organization based on a valid code match. Requires the user to
     * have the role worker.
     * @param credentials UserCredentials of the user attempting to access the 
     *          organizations.
     * @param code Code of Organization to be found.
     * @return Organization
     */
    @Override
    public Organization findOrganizationByCode(UserCredentials credentials, String code)
    {
    	if (credentials != null && credentials.hasRole("worker")) {
    		// Returns null when no organization has this code, rather than throwing.
    		return em.find(Organization.class, code);
    	} else {                    // inappropriate access 
    		LOG.error("Unauthorized access");
    		throw new IllegalArgumentException("Permission refused for this operation");
    	}   
    }

    /**
     * This attempts to find organizations matching the supplied Name. If no
     * organization is found matching the supplied name an empty list will be
     * returned. Requires the user to have the role of worker.
     * @param credentials UserCredentials of the user attempting to access the 
     *          organizations.
     * @param name Name of the Organization to be found.
     * @return {@code List<Organization>}
     */
    @Override
    public List<Organization> findOrganizationByName(UserCredentials credentials, String name)
    {
    	if (credentials != null && credentials.hasRole("worker")) {
			// Checked only after the role, so unauthorized callers always get the permission
			// error.
			if (name == null) {                 // no name provided
				LOG.error("Null Name");
				throw new IllegalArgumentException("A Name must be provided");
    	    }
    		TypedQuery<Organization> q = em.createNamedQuery("Organization.findByName", Organization.class);
    		q.setParameter("name", name);
    		List<Organization> results = q.getResultList();
            return results;
    	} else {                    // inappropriate access 
    		LOG.error("Unauthorized access");
    		throw new IllegalArgumentException("Permission refused for this operation");
    	}   
    }

    /**
     * Adds a new Organization. The Organization must be non-null.
     * Requires the user to have the role of manager.
  	 * @param credentials UserCredentials of the user attempting to access the 
	 *          organizations.
     * @param organization Organization being added
     */
    @Override
    public void addOrganization(UserCredentials credentials, Organization organization)
    {
    	if (credentials != null && credentials.hasRole("manager")) {
			if (organization == null) {           // nothing provided 
				LOG.error("Null Organization");
				throw new IllegalArgumentException("A Organization must be provided");
    	    }
			// Uses the EntityManager's own transaction, so the new row is committed before this
			// method returns.
			em.getTransaction().begin();
			try {
				em.persist(organization);
				em.getTransaction().commit();
			} finally {
				// a write that failed is rolled back, so the next begin on this EntityManager works
				if (em.getTransaction().isActive()) {
					em.getTransaction().rollback();
				}
			}
		} else {                    // inappropriate access 
    		LOG.error("Unauthorized access");
        	throw new IllegalArgumentException("Permission refused for this operation");
    	}   

    }
    
    /**
     * Counts the country links for one organization code, bound to positional parameter 1. The
     * inner join counts only links whose country row exists.
     */
    private static String nativeSQLCountCountriesByOrganization =
            "SELECT COUNT(*) FROM COUNTRY CTY INNER JOIN COUNTRY_ORGANIZATION ORG ON CTY.CODE = ORG.COUNTRY_CODE WHERE ORG.ORGANIZATION_CODE = ?";

    /**
     * Checks to see whether this organization may be deleted, i.e. no country
     * references it.
     * @param credentials UserCredentials of the user attempting to check the organization.
     * @param organization The organization to check
     * @return boolean
     */
    @Override
    public boolean isDeleteable(UserCredentials credentials, Organization organization) {
    	if (credentials != null && credentials.hasRole("worker")) {
    	    if (organization == null) {
                LOG.error("Null Organization");
                throw new IllegalArgumentException("A Organization must be provided");
            }
    		Query query = em.createNativeQuery(nativeSQLCountCountriesByOrganization);
    		query.setParameter(1, organization.getCode());
    		Integer count = (Integer)query.getSingleResult();
    		// Zero links means no country references the organization, so it may be deleted.
    		if (count == 0) {
    			return true;
    		} else {
    			return false;
    		}
    	} else {                    // inappropriate access 
    		LOG.error("Unauthorized access");
    		throw new IllegalArgumentException("Permission refused for this operation");
    	}   
    }

    /**
     * Merges an organization with the database. The organization provided must
     * be non-null. Requires the user to have the role of manager.
     * @param credentials UserCredentials of the user attempting to merge the organization.
     * @param organization The organization being merged.
     */
    @Override
    public void mergeOrganization(UserCredentials credentials, Organization organization)
    {
    	if (credentials != null && credentials.hasRole("manager")) {
			if (organization == null) {           // nothing provided 
				LOG.error("Null Organization");
				throw new IllegalArgumentException("A Organization must be provided");
    	    }
			em.getTransaction().begin();
			try {
				// The managed copy that merge returns is not kept; callers keep working with their own
				// instance.
				em.merge(organization);
				em.getTransaction().commit();
			} finally {
				// a write that failed is rolled back, so the next begin on this EntityManager works
				if (em.getTransaction().isActive()) {
					em.getTransaction().rollback();
				}
			}
		} else {                    // inappropriate access 
    		LOG.error("Unauthorized access");
        	throw new IllegalArgumentException("Permission refused for this operation");
    	}   		
    }
   
    /**
     * This removes the organization provided from the database. This will fail with 
     * an exception if the organization is not deleteable (i.e. is referenced
     * in country_organization). Requires the user to have the role of manager.
     * @param credentials UserCredentials of the user attempting to delete the organization.
     * @param organization The organization being deleted.
     * @throws org.example.worlddao.utility.NonDeleteableRecordException
     */
    @Override
    public void deleteOrganization(UserCredentials credentials, Organization organization) throws NonDeleteableRecordException
    {
    	if (credentials != null && credentials.hasRole("manager")) {
            if (organization == null) {     // nothing provided 
                LOG.error("Null Organization");
                throw new IllegalArgumentException("A Organization must be provided");
            }
            // isDeleteable checks credentials again and requires worker, so a manager without
            // worker is refused here.
            if (this.isDeleteable(credentials, organization) == true) {
	            em.getTransaction().begin();
	            try {
					// remove accepts only an instance managed by this EntityManager, such as one
					// returned by its finders; a detached one is merged first.
					em.remove(em.contains(organization) ? organization : em.merge(organization));
		            em.getTransaction().commit();
	            } finally {
	            	// a write that failed is rolled back, so the next begin on this EntityManager works
	            	if (em.getTransaction().isActive()) {
	            		em.getTransaction().rollback();
	            	}
	            }
            } else {
            	// Thrown before any transaction is opened, so nothing is left to roll back.
            	throw new NonDeleteableRecordException();
            }
    	} else {                    // inappropriate access 
    		LOG.error("Unauthorized access");
    		throw new IllegalArgumentException("Permission refused for this operation");
    	}   		
    }
}
