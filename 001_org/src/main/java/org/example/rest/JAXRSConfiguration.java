/*
 * Registers the JAX-RS application and serves every resource under the "api" path.
 */
package org.example.rest;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationPath("api")
public class JAXRSConfiguration extends Application {

}
