/*
 * Gives views and callers role-checked read and write access to stored City rows through one JPA
 * EntityManager supplied by setEntityManager, which must run before any method reaches the
 * database. Every public method tests the credentials first: reads and isDeleteable need the
 * worker role, and add, merge and delete need manager. A null or refused credential is logged and
 * ends in IllegalArgumentException before the entity manager is touched. Each write runs in its
 * own resource-local transaction, which the finally block rolls back if commit did not complete.
 * deleteCity calls isDeleteable first, so it needs both roles and refuses any city that a country
 * holds as its capital.
 */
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
import org.example.world.City;
import org.example.world.Country;
import org.example.worlddao.utility.NonDeleteableRecordException;

/*
 * Data Access Object implementation for City entity
 *
 */
@Named("CityService")   // name can be usd in WEB-INF/views (JSP, JSF, ...) templates
@Model      // Define a model with functions available to the views
public class CityDAOImpl implements CityDAO {
    /**
     * Every refused or invalid call is logged here at error level just before its
     * IllegalArgumentException is thrown.
     */
    private static final Logger LOG = LogManager.getLogger();
    /**
     * Null until setEntityManager runs; all queries and all transactions go through this one
     * instance, and getTransaction() is only allowed on a resource-local entity manager.
     */
    private EntityManager em;

    public CityDAOImpl() {
    }


    @Override
    public void setEntityManager(EntityManager entityManager) {
        // Replaces any earlier entity manager; every later call on this object uses the new one.
        em = entityManager;
    }

    @Override
    public List<City> findAllCities(UserCredentials credentials){
        //Security Check
        if ((credentials != null) &&(credentials.hasRole("worker"))){
            // Returns every row the named query selects, or an empty list if there are none.
            TypedQuery<City> q = em.createNamedQuery("City.findAll", City.class );

            List<City> results = q.getResultList();
            return results;
        }
        LOG.error("Unauthorized access");
        throw new IllegalArgumentException("Permission refused for this operation");
    }

    @Override
    public City findCityById(UserCredentials credentials, int id) {
        //Security Check
        if ((credentials != null) &&(credentials.hasRole("worker"))){
            // em.find looks the city up by primary key and returns null, not an exception, when no
            // row has that id.
            return  em.find(City.class, id );
        }
        LOG.error("Unauthorized access");
        throw new IllegalArgumentException("Permission refused for this operation");
    }

    @Override
    public List<City> findCityByName(UserCredentials credentials, String name) {
        //Security Check
        if ((credentials != null) &&(credentials.hasRole("worker"))){
            // The name is checked only after the role, so an unauthorized caller with a null name
            // gets the permission error instead; both are IllegalArgumentException.
            if (name==null) {
                LOG.error("Null Name");
                throw new IllegalArgumentException("A Name must be provided");
            }

            // The name is bound as given, so the result may hold several cities sharing that name,
            // or be empty.
            TypedQuery<City> q = em.createNamedQuery("City.findByName", City.class );
            q.setParameter("name",  name);

            List<City> results = q.getResultList();
            return results;
        }
        LOG.error("Unauthorized access");
        throw new IllegalArgumentException("Permission refused for this operation");
    }

    @Override
    public List<City> findCitiesByCountry(UserCredentials credentials, String countryCode) {
        //Security Check
        if ((credentials != null) &&(credentials.hasRole("worker"))){
            if (countryCode==null) {
                LOG.error("Null Country Code");
                throw new IllegalArgumentException("A Country Code must be provided");
            }

            // An unknown code gives an empty list, not an exception.
            TypedQuery<City> q = em.createNamedQuery("City.findByCountry", City.class);
            q.setParameter("code",  countryCode);

            List<City> results = q.getResultList();
            return results;
        }
        LOG.error("Unauthorized access");
        throw new IllegalArgumentException("Permission refused for this operation");
    }

    @Override
    public List<City> findCitiesByCountry(UserCredentials credentials, Country country) {
        //Security Check
        if ((credentials != null) &&(credentials.hasRole("worker"))){
            if (country==null) {
                LOG.error("Null Country");
                throw new IllegalArgumentException("A Country must be provided");
            }

            // If the country's code is null, the String overload below throws "A Country Code must
            // be provided".
            String code = country.getCode();

            // The delegated call repeats the worker check, which passes again with the same
            // credentials.
            return findCitiesByCountry(credentials,code);
        }
        LOG.error("Unauthorized access");
        throw new IllegalArgumentException("Permission refused for this operation");
    }

    @Override
    public void addCity(UserCredentials credentials, City city){
        //Security Check
        if ((credentials != null) &&(credentials.hasRole("manager"))){
            if (city==null) {
                LOG.error("Null City");
                throw new IllegalArgumentException("A City must be provided");
            }

            // If persist or commit throws, the finally block rolls back and the exception still
            // reaches the caller.
            em.getTransaction().begin();
            try {
                em.persist(city);
                em.getTransaction().commit();
            } finally {
                // a write that failed is rolled back, so the next begin on this EntityManager works
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
            }
            return;
        }
        LOG.error("Unauthorized access");
        throw new IllegalArgumentException("Permission refused for this operation");
    }

    @Override
    public boolean isDeleteable(UserCredentials credentials, City city){
        //Security Check
        if ((credentials != null) &&(credentials.hasRole("worker"))){
            if (city==null) {
                LOG.error("Null City");
                throw new IllegalArgumentException("A City must be provided");
            }

            // The whole entity is bound as the parameter, so countries are matched on their
            // myCapital reference to this city.
            String jpql = "Select Count(ctr) From Country ctr Where ctr.myCapital = :city";

            Query query = em.createQuery(jpql);
            query.setParameter("city",city);

            // JPQL COUNT yields a Long, which the cast unboxes. For example, a city that is the
            // capital of one country gives 1, so the method returns false.
            long count = (long)query.getSingleResult();
            // Only if no country has this city as its capital

            if (count == 0L) {   // Could be mapped to a boolean instead...
                return true;
            }
            else {
                return false;
            }
        }
        LOG.error("Unauthorized access");
        throw new IllegalArgumentException("Permission refused for this operation");
    }

    /**
     * Copies the state of a detached instance into the managed one
     * @param city
     */
    @Override
    public void mergeCity(UserCredentials credentials, City city){
        //Security Check
        if ((credentials != null) &&(credentials.hasRole("manager"))){
            if (city==null) {
                LOG.error("Null City");
                throw new IllegalArgumentException("A City must be provided");
            }

            // merge copies the detached city's state onto a managed instance; the argument itself
            // stays detached, so later changes to it are not saved without another merge.
            em.getTransaction().begin();
            try {
                em.merge(city);
                em.getTransaction().commit();
            } finally {
                // a write that failed is rolled back, so the next begin on this EntityManager works
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
            }
            return;
        }
        LOG.error("Unauthorized access");
        throw new IllegalArgumentException("Permission refused for this operation");
    }

    @Override
    public void deleteCity(UserCredentials credentials, City city) throws NonDeleteableRecordException {
        //Security Check
        if ((credentials != null) &&(credentials.hasRole("manager"))){
            if (city==null) {
                LOG.error("Null City");
                throw new IllegalArgumentException("A City must be provided");
            }

            // A city that some country still uses as its capital never starts a transaction;
            // NonDeleteableRecordException is thrown instead.
            if (isDeleteable(credentials, city)) {
                em.getTransaction().begin();
                try {
                    // remove accepts only a managed instance, so a detached city passed in here is
                    // merged first.
                    em.remove(em.contains(city) ? city : em.merge(city));
                    em.getTransaction().commit();
                } finally {
                    // a write that failed is rolled back, so the next begin on this EntityManager works
                    if (em.getTransaction().isActive()) {
                        em.getTransaction().rollback();
                    }
                }
            }
            else
                throw new NonDeleteableRecordException();

            return;
        }
        LOG.error("Unauthorized access");
        throw new IllegalArgumentException("Permission refused for this operation");
    }
}
