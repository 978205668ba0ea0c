package org.example.worlddao;

import java.util.List;

import javax.enterprise.inject.Model;
import javax.inject.Named;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.websecurity.UserCredentials;
import org.example.world.Continent;
import org.example.world.Country;
import org.example.world.Language;
import org.example.world.Organization;

/**
 * Data access for countries, published to CDI under the name "CountryService". Every method checks
 * the role before it touches the EntityManager: reads need "worker" and writes need "manager".
 * Null credentials or a missing role are logged and reported as IllegalArgumentException, the same
 * exception type used for a missing argument.
 */
@Named("CountryService")
@Model
public class CountryDAOImpl implements CountryDAO {

    private static final Logger LOG = LogManager.getLogger();

    /**
     * Only setEntityManager assigns this field. Calling any query method before it has been set
     * ends in a NullPointerException.
     */
    private EntityManager em;

    /**
     * Native SQL mapped onto Country, so C.* must return every column the Country entity maps.
     * Positional parameter 1 is the organization code. A country is returned once for each
     * matching COUNTRY_ORGANIZATION row.
     */
    private static String nativeSQLFindByOrganization = "SELECT C.* FROM COUNTRY C " +
            "INNER JOIN COUNTRY_ORGANIZATION CO " +
            " ON C.CODE = CO.COUNTRY_CODE " +
            "INNER JOIN ORGANIZATION O " +
            " ON CO.ORGANIZATION_CODE = O.CODE " +
            "WHERE O.CODE = ?";

    /**
     * Positional parameter 1 is compared exactly against the stored language name. No trimming or
     * case folding is applied.
     */
    private static String nativeSQLFindByLanguage = "SELECT C.* FROM COUNTRY C " +
            "INNER JOIN COUNTRY_LANGUAGE CL " +
            " ON C.CODE = CL.COUNTRY_CODE " +
            "WHERE CL.LANGUAGE_NAME = ?";

    /**
     * This method allows the EntityManager field to be set, e.g. for testing
     * with DBUnit and JUnit5.
     */
    @Override
    public void setEntityManager(EntityManager entityManager) {
        this.em = entityManager;
    }

    /**
     * Retrieve a list of all countries in the database.
     * Permissions Requirements:  User needs the 'worker' role
     *
     * @param credentials - User credentials with role requirements filled in.
     * @return a List of all countries
     */
    @Override
    public List<Country> findAllCountries(UserCredentials credentials) {
        // The null check comes first so that hasRole is never called on null credentials; && stops
        // evaluating once it fails.
        if (credentials != null && credentials.hasRole("worker")) {
            TypedQuery<Country> q = em.createNamedQuery("Country.findAll", Country.class);

            List<Country> results = q.getResultList();
            return results;

        } else {
            LOG.error("Unauthorized access");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
    }

    /**
     * Find a country by its primary key.  This method will return a null value if
     * the country cannot be found in the database.
     * Permissions Requirements:  User needs the 'worker' role
     *
     * @param credentials - User credentials with role requirements filled in.
     * @param code        - This is the String primary key for the countries table
     * @return the country for this code or null if the code cannot be found in the database.
     */
    @Override
    public Country findCountryByCode(UserCredentials credentials, String code) {
        if (credentials != null && credentials.hasRole("worker")) {
            if (code == null) {
                LOG.error("Code required");
                throw new IllegalArgumentException("Code required");
            } else {
                // find returns null when no row has this primary key, which gives the null result
                // the Javadoc describes.
                Country country = em.find(Country.class, code);
                return country;
            }
        } else {
            LOG.error("Unauthorized access");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
    }

    /**
     * Find a country using its full country name.
     * This method will return a null value if
     * the country cannot be found in the database.
     * Permissions Requirements:  User needs the 'worker' role
     *
     * @param credentials - User credentials with role requirements filled in.
     * @param name        - This is the full country name
     * @return the country for this name or null if the name cannot be found in the database.
     */
    @Override
    public Country findCountryByName(UserCredentials credentials, String name) {
        if (credentials != null && credentials.hasRole("worker")) {
            if (name == null) {
                LOG.error("Name required");
                throw new IllegalArgumentException("Name required");
            } else {
                try {
                    TypedQuery<Country> q = em.createNamedQuery("Country.findByName", Country.class);
                    q.setParameter("name", name);
                    // getSingleResult throws NoResultException when nothing matches, and that is
                    // turned into null below. If several rows share the name,
                    // NonUniqueResultException is not caught and reaches the caller.
                    return q.getSingleResult();
                } catch (NoResultException e) {
                    return null;

                }
            }
        } else {
            LOG.error("Unauthorized access");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
    }

    /**
     * Find all countries in a particular continent.
     * Permissions Requirements:  User needs the 'worker' role
     *
     * @param credentials - User credentials with role requirements filled in.
     * @param continent   - a continent object.
     * @return a List of the countries in this continent
     */
    @Override
    public List<Country> findCountryByContinent(UserCredentials credentials, Continent continent) {

        if (credentials != null && credentials.hasRole("worker")) {
            TypedQuery<Country> q = em.createNamedQuery("Country.findByContinent", Country.class);
            // The continent is not checked for null here, unlike the other lookups; it is bound
            // exactly as received.
            q.setParameter("continent", continent);
            List<Country> results = q.getResultList();
            return results;
        } else {
            LOG.error("Unauthorized access");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
    }

    /**
     * Find all countries that are currently associated with an organization.
     * Permissions Requirements:  User needs the 'worker' role
     *
     * @param credentials  - User credentials with role requirements filled in.
     * @param organization - an organization object.
     * @return a List of the countries in this organization
     */
    @Override
    public List<Country> findCountryByOrganization(UserCredentials credentials, Organization organization) {
        if (credentials != null && credentials.hasRole("worker")) {
            if (organization == null) {
                LOG.error("Organization required");
                throw new IllegalArgumentException("Organization required");
            } else {
                Query query = em.createNativeQuery(nativeSQLFindByOrganization, Country.class);
                // Only the organization's code is used, so an Organization with just its code set
                // is enough.
                query.setParameter(1, organization.getCode());
                List<Country> records = query.getResultList();
                return records;
            }
        } else {
            LOG.error("Unauthorized access");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
    }

    /**
     * Find all countries that use this language.
     * Permissions Requirements:  User needs the 'worker' role
     *
     * @param credentials - User credentials with role requirements filled in.
     * @param language    - a well-formed Language object.
     * @return a List of the countries that use this language
     */
    @Override
    public List<Country> findCountryByLanguage(UserCredentials credentials, Language language) {
        if (credentials != null && credentials.hasRole("worker")) {
            if (language == null) {
                LOG.error("Language required");
                throw new IllegalArgumentException("Language required");
            } else {
                Query query = em.createNativeQuery(nativeSQLFindByLanguage, Country.class);
                // The key must not be null. Only its name is bound, so the country code inside the
                // key plays no part in this search.
                query.setParameter(1, language.getKey().getName());
                List<Country> records = query.getResultList();
                return records;
            }
        } else {
            LOG.error("Unauthorized access");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
    }

    /**
     * Add a new country or merge an existing one.
     * Permissions Requirements:  User needs the 'manager' role
     *
     * @param credentials - User credentials with role requirements filled in.
     * @param country     - Country object.
     */
    @Override
    public void addMergeCountry(UserCredentials credentials, Country country) {

        if (credentials != null && credentials.hasRole("manager")) {
            if (country == null) {
                LOG.error("Country required");
                throw new IllegalArgumentException("Country required");
            } else {
                // The transaction is begun and committed on this EntityManager itself, so the
                // manager must be resource-local. merge inserts when the code is new and updates
                // otherwise. The managed copy it returns is discarded, so the passed object stays
                // detached.
                em.getTransaction().begin();
                try {
                    em.merge(country);
                    em.getTransaction().commit();
                } finally {
                    // a write that failed is rolled back, so the next begin on this EntityManager works
                    if (em.getTransaction().isActive()) {
                        em.getTransaction().rollback();
                    }
                }
            }
        } else {
            LOG.error("Unauthorized access");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
    }

    /**
     * Delete a country.
     * Permissions Requirements:  User needs the 'manager' role.
     *
     * @param credentials - User credentials with role requirements filled in.
     * @param country     - Country object to be deleted
     */
    @Override
    public void deleteCountry(UserCredentials credentials, Country country) {

        if (credentials != null && credentials.hasRole("manager")) {
            if (country == null) {
                LOG.error("Country required");
                throw new IllegalArgumentException("Country required");
            } else {
                em.getTransaction().begin();
                try {
                    // remove accepts only an instance managed by this EntityManager, so a detached
                    // Country is merged first.
                    em.remove(em.contains(country) ? country : em.merge(country));
                    em.getTransaction().commit();
                } finally {
                    // a write that failed is rolled back, so the next begin on this EntityManager works
                    if (em.getTransaction().isActive()) {
                        em.getTransaction().rollback();
                    }
                }
            }
        } else {
            LOG.error("Unauthorized access");
            throw new IllegalArgumentException("Permission refused for this operation");
        }
    }

}
