/*
 * Reads and updates Continent rows through an EntityManager set by setEntityManager, checking the
 * caller's role before anything else: lookups need worker and mergeContinent needs manager. A null
 * or refused credential, and a null code, name or continent, is logged and raised as
 * IllegalArgumentException. A name with no match comes back as null rather than as an exception.
 * The merge commits in its own transaction, which the finally block rolls back if the commit did
 * not finish.
 */
package org.example.worlddao;

import java.util.List;

import javax.enterprise.inject.Model;
import javax.inject.Named;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.websecurity.UserCredentials;
import org.example.world.Continent;

@Named("ContinentService")
@Model
public class ContinentDAOImpl implements ContinentDAO{
    private static final Logger LOG= LogManager.getLogger();

    private EntityManager em;

    public ContinentDAOImpl() {
    }

    @Override
    public void setEntityManager(EntityManager entityManager) {

        em = entityManager;
    }

    @Override
    public List<Continent> findAllContinents(UserCredentials credentials) {
        //Security Check
        if ((credentials != null) &&(credentials.hasRole("worker"))){
            TypedQuery<Continent> q = em.createNamedQuery("Continent.findAll", Continent.class );

            List<Continent> results = q.getResultList();

            return results;
        }
        LOG.error("Unauthorized access");
        throw new IllegalArgumentException("Permission refused for this operation");
    }

    @Override
    public Continent findContinentByCode(UserCredentials credentials, Continent.CODE code) {
        //Security Check
        if ((credentials != null) &&(credentials.hasRole("worker"))){

            if(code==null){
                LOG.error("Code required");
                throw new IllegalArgumentException("Code required");
            }

            // The enum code is the primary key, so em.find returns null for a code that has no
            // row.
            return em.find(Continent.class, code);
        }
        LOG.error("Unauthorized access");
        throw new IllegalArgumentException("Permission refused for this operation");
    }

    @Override
    public Continent findContinentByName(UserCredentials credentials, String name) {
        //Security Check
        if ((credentials != null) &&(credentials.hasRole("worker"))){
            if(name==null){
                LOG.error("Name required");
                throw new IllegalArgumentException("Name required");
            }

            // getSingleResult throws NoResultException when nothing matches, which is turned into
            // null below; more than one match raises NonUniqueResultException, which is not caught
            // here.
            try {
                TypedQuery<Continent> q = em.createNamedQuery("Continent.findByName", Continent.class);
                q.setParameter("name", name);

                return q.getSingleResult();
            }catch (NoResultException e){
                return null;
            }
        }
        LOG.error("Unauthorized access");
        throw new IllegalArgumentException("Permission refused for this operation");
    }

    @Override
    public void mergeContinent(UserCredentials credentials, Continent continent) {
        //Security Check
        if ((credentials != null) &&(credentials.hasRole("manager"))){
            if (continent==null) {
                LOG.error("Continent required");
                throw new IllegalArgumentException("Continent required");
            }
            // If merge or commit fails, the finally block rolls back and the exception propagates.
            em.getTransaction().begin();
            try {
                em.merge(continent);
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
}
