package org.example.training.web.service;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;
import javax.persistence.EntityManager;

/**
 * One for the application: holds the EntityManager that StartupListener builds from the
 * persistence unit "World", for the endpoints to hand to their DAOs.
 */
@Named("ResourceManager")
@ApplicationScoped
public class ResourceManager {

    private EntityManager entityManager;

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }
}
