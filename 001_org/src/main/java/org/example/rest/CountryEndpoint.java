/*
 * Serves three read-only JSON lookups of countries over JAX-RS. After injection, setup gives the
 * DAO the EntityManager from the injected ResourceManager and reads the credentials once. Each GET
 * passes those cached credentials and any path value to the matching DAO query and wraps its
 * answer in a Response. The three injected services and the cached credentials are shared by all
 * requests this instance serves.
 */
package org.example.rest;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;
import javax.persistence.EntityManager;
import javax.servlet.ServletContext;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.training.web.service.CredentialsManager;
import org.example.training.web.service.ResourceManager;
import org.example.websecurity.UserCredentials;
import org.example.world.Country;
import org.example.worlddao.CountryDAO;

/**
 * Each GET maps a null DAO result to 204 No Content. Any other result becomes 200 with a JSON body.
 */
@Path("country")
public class CountryEndpoint {

    /**
     * Filled once in setup and reused by every request; it stays null until setup has run.
     */
    private UserCredentials creds = null;
    private static final Logger LOG = LogManager.getLogger();

    @Inject
    @Named("CountryService")
    private CountryDAO supplier;

    @Inject
    @Named("CredentialsManager")
    private CredentialsManager credentialsManager;

    @Inject
    @Named("ResourceManager")
    private ResourceManager resourceManager;

    @Context
    ServletContext context;

    /**
     * Runs after the fields are injected, and must run before any GET, because each query needs
     * the EntityManager set here.
     */
    @PostConstruct
    private void setup() {
        LOG.debug("setup");
        EntityManager em = resourceManager.getEntityManager();
        supplier.setEntityManager(em);
        creds = credentialsManager.getCredentials();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("findAll")
    public Response findAll() {
        LOG.debug("findAll");
        // An empty list is not null, so it still yields 200, with an empty list as the body.
        List<Country> results = supplier.findAllCountries(creds);
        if(results == null) return Response.noContent().build();
        else return Response.ok(results).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("findCountryByName/{name}")
    public Response findCountryByName(@PathParam("name") String name) {
        LOG.debug("findCountryByName");
        // The name is the raw URL path segment; how it is matched against stored names is up to
        // the DAO.
        Country results = supplier.findCountryByName(creds, name);
        if(results == null) return Response.noContent().build();
        else return Response.ok(results).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("findCountryByCode/{code}")
    public Response findCountryByCode(@PathParam("code") String code) {
        LOG.debug("findCountryByCode");
        Country results = supplier.findCountryByCode(creds, code);
        if(results == null) return Response.noContent().build();
        else return Response.ok(results).build();
    }

}
