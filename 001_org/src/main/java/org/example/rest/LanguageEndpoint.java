/*
 * Serves read-only language queries as JSON under the "language" path. After injection, setup
 * gives the shared EntityManager to the DAO and captures the caller's credentials. Each request
 * method then passes those credentials to one DAO query. Each method maps a null DAO result to 204
 * No Content and any other result, including an empty list, to 200 with that value as the body.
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
import org.example.world.Language;
import org.example.world.dto.LanguageSummary;
import org.example.worlddao.LanguageDAO;

@Path("language")
public class LanguageEndpoint {

    /**
     * Filled by setup and then reused, unchanged, for every query this instance runs.
     */
    private UserCredentials creds = null;
    private static final Logger LOG = LogManager.getLogger();

    @Inject
    @Named("LanguageService")
    private LanguageDAO supplier;

    @Inject
    @Named("CredentialsManager")
    private CredentialsManager credentialsManager;

    @Inject
    @Named("ResourceManager")
    private ResourceManager resourceManager;

    @Context
    ServletContext context;

    /**
     * Runs once after field injection, so the three injected services are available here; the DAO
     * must hold its EntityManager before any request method queries it.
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
        // Only null triggers 204; an empty list still yields 200 with "[]" as the body.
        List<Language>results = supplier.findAllLanguages(creds);
        if(results == null) return Response.noContent().build();
        else return Response.ok(results).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("findAllNames")
    public Response findAllNames() {
        LOG.debug("findAllNames");
        // The names come back as bare strings, so the JSON body is an array of names rather than
        // of language objects.
        List<String> results = supplier.findAllLanguageNames(creds);
        if(results == null) return Response.noContent().build();
        else return Response.ok(results).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("findAllLanguageSummary")
    public Response findAllLanguageSummary() {
        LOG.debug("findAllLanguageSummary");
        List<LanguageSummary> results = supplier.findAllLanguageSummaries(creds);
        if(results == null) return Response.noContent().build();
        else return Response.ok(results).build();
    }

    /**
     * The name is taken straight from the URL path segment and passed to the DAO unchanged.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("findLanguagesByName/{name}")
    public Response findLanguagesByName(@PathParam("name") String name) {
        LOG.debug("findLanguagesByName");
        List<Language>results  = supplier.findLanguagesByName(creds,name);
        if(results == null) return Response.noContent().build();
        else return Response.ok(results).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("findLanguageSummaryByName/{name}")
    public Response findLanguageSummaryByName(@PathParam("name") String name) {
        LOG.debug("findLangeSummaryByName");
        // Returns one summary rather than a list; when the DAO returns null, the response is 204
        // with an empty body.
        LanguageSummary results = supplier.findLanguageSummaryByName(creds,name);
        if(results == null) return Response.noContent().build();
        else return Response.ok(results).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("findOfficialLanguagesByName/{name}")
    public Response findOfficialLanguagesByName(@PathParam("name") String name) {
        LOG.debug("findOfficialLanguagesByName");
        List<Language>results = supplier.findOfficialLanguagesByName(creds, name);
        if(results == null) return Response.noContent().build();
        else return Response.ok(results).build();
    }

}
