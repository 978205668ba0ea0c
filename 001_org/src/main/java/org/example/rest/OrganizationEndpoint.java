/*
 * Exposes create, read, update and delete operations on organizations as JSON under the
 * "organization" path. Setup wires the shared EntityManager into the DAO and stores the caller's
 * credentials, which every operation passes on. The read methods return the DAO result directly.
 * The write methods wrap their call and turn an IllegalArgumentException into 400 Bad Request.
 * Delete and update first look up the organization by code through this class's own finder and
 * then write.
 */
package org.example.rest;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;
import javax.persistence.EntityManager;
import javax.servlet.ServletContext;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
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
import org.example.world.Organization;
import org.example.worlddao.OrganizationDAO;

@Path("organization")
public class OrganizationEndpoint {

        private UserCredentials creds = null;
        private static final Logger LOG = LogManager.getLogger(); 

        @Inject
        @Named("OrganizationService") 
        private OrganizationDAO supplier;

        @Inject
        @Named("CredentialsManager")
        private CredentialsManager credentialsManager;

        @Inject
        @Named("ResourceManager")
        private ResourceManager resourceManager;

        @Context
        ServletContext context;
        
        /**
         * Runs once after injection; the DAO needs its EntityManager before any finder or write
         * call below can use it.
         */
        @PostConstruct
        private void setup() {
            LOG.debug("setup");
            EntityManager em = resourceManager.getEntityManager();
            supplier.setEntityManager(em); 
            creds = credentialsManager.getCredentials(); 
        }

        /**
         * Returns the entity list directly; under JAX-RS a null return becomes 204, and a non-null
         * one becomes 200 with the JSON body.
         */
        @GET
        @Produces(MediaType.APPLICATION_JSON)
        @Path("findAll")
        public List<Organization> findAll() { 
            LOG.debug("findAll");
            return supplier.findAllOrganizations(creds); 
        }
        
        /**
         * Also called internally by delete and update, so they share its credentials and its path
         * into the DAO.
         */
        @GET
        @Produces(MediaType.APPLICATION_JSON) 
        @Path("findOrganizationByCode/{code}")
        public Organization findOrganizationByCode(@PathParam("code") String code) { 
            LOG.debug("findOrganizationByCode"); 
            return supplier.findOrganizationByCode(creds, code); 
        }
 
        @GET
        @Produces(MediaType.APPLICATION_JSON) 
        @Path("findOrganizationByName/{name}")
        public List<Organization> findOrganizationByName(@PathParam("name") String name) {
            LOG.debug("findOrganizationByName"); 
            return supplier.findOrganizationByName(creds, name); 
        }
       
        @POST
        @Consumes(MediaType.APPLICATION_JSON) 
        @Produces(MediaType.APPLICATION_JSON) 
        @Path("create") 
        public Response create(Organization clientOrganization) {
            LOG.debug("create");
            try {

                // Only IllegalArgumentException is mapped to 400; any other exception from the DAO
                // propagates out of this method.
                supplier.addOrganization(creds, clientOrganization);
                return Response.ok().build(); 
            } catch(IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build(); 
            } 
        }

        @DELETE
        @Consumes(MediaType.APPLICATION_JSON)
        @Produces(MediaType.APPLICATION_JSON)
        @Path("delete/{code}")
        public Response delete(@PathParam("code") String code) {
            LOG.debug("delete");
            try {

                // The DAO deletes by entity, so the code from the path is first resolved to an
                // Organization through this class's finder.
                Organization organization = findOrganizationByCode(code);
                supplier.deleteOrganization(creds, organization); 
                return Response.ok().build();
            } catch(IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }

        }

        @PUT
        @Consumes(MediaType.APPLICATION_JSON)
        @Produces(MediaType.APPLICATION_JSON)
        @Path("update")
        public Response update(Organization organization) {

            LOG.debug("update");
            try {
                // The code inside the request body identifies the record to update; the path
                // carries no code.
                String code = organization.getCode();
                // An unknown code ends the request with 404 before any merge is attempted.
                if(findOrganizationByCode(code) == null) return Response.status(Response.Status.NOT_FOUND).build();
                // Reached only after the existence check, so this endpoint only merges codes that
                // already exist.
                supplier.mergeOrganization(creds, organization);
                return Response.ok().build();
            } catch(IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }
       
      
    
  
}
