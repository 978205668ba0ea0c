/*
 * Opens a JPA EntityManager for the "World" persistence unit when the web application starts and
 * stores it in the injected ResourceManager, then closes that manager and its factory on shutdown;
 * shutdown finds them only through what startup stored.
 */
package org.example.training.web.service;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

@WebListener
public class StartupListener implements  ServletContextListener{

    @Inject
    private ResourceManager resourceManager;
    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // The EntityManager and its factory that startup built are closed with the application.
        EntityManager em = resourceManager.getEntityManager();
        // Null when startup never stored a manager, so there is nothing to close.
        if (em != null) {
            // The factory is read before closing, since a closed EntityManager throws on this
            // call.
            EntityManagerFactory emf = em.getEntityManagerFactory();
            em.close();
            emf.close();
        }
    }

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        EntityManagerFactory emf = null;
        EntityManager em=null;
        try {
            emf = Persistence.createEntityManagerFactory("World");
            em=emf.createEntityManager();

        } catch (Exception e) {
            // Manager creation failed after the factory opened, so the factory is released before
            // failing startup.
            if (emf != null) {
                emf.close();
            }
            // Prefers the wrapped cause's message, which usually names the real persistence error.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new RuntimeException(cause.getMessage());
        }

        if (em == null) {
            throw new RuntimeException("Data source not found!");
        }

        resourceManager.setEntityManager(em);


    }
}
