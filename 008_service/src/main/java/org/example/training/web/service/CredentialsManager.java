package org.example.training.web.service;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

import org.example.websecurity.UserCredentials;
import org.example.websecurity.UserCredentialsImpl;

/**
 * Hands the endpoints the credentials their DAO calls are checked against: "worker" for the
 * reads, "manager" for create, update and delete.
 */
@Named("CredentialsManager")
@ApplicationScoped
public class CredentialsManager {

    public UserCredentials getCredentials() {
        UserCredentials credentials = new UserCredentialsImpl();
        credentials.addRole("worker");
        credentials.addRole("manager");
        return credentials;
    }
}
