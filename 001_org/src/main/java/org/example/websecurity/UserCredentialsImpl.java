package org.example.websecurity;

import java.io.Serializable;
import java.security.Principal;
import java.util.Arrays;
import java.util.Iterator;

import javax.security.auth.Subject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class with have the actually storage of the User's roles ina JAAS Subject.
 *
 * @See UserCredentials
 */
public final class UserCredentialsImpl implements Serializable, UserCredentials {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = LogManager.getLogger();

    /** A JAAS Subject can hold a set of Role (Principal) for a single user. 
     */
    private Subject subject;

    /**
     * Inner class with no equals or hashCode, so the Subject's principal set compares entries by
     * identity. Adding the same role name twice stores two entries.
     */
    private class PrincipalComponent implements Serializable, Principal {
        /** The Roles for the Subject require a "getName()" method 
         *  This component will provide a Serializable way of wrapping the 
         *  String that holds the Role name into a Component and it 
         *  include the required "getName()" method
         * 
         *  This inner class will only be used with this "subject" field
         */

        private static final long serialVersionUID = 1L;

        /** The Roles will be stored in a String, set up in the constructor PrincipalComponent
         * with a Serializable way of wrapping the Role name into a Component 
         * and includes the required "getName()" method 
         */
        private String name;

        /**
         * Constructor for PrincipalComponent that takes a String and wraps it in a component 
         * and includes the required "getName()" method 
         * The "nameValue" cannot be null
         * @param nameValue The Role name as a String
         */
        PrincipalComponent(String nameValue) {
            LOG.debug("Constructing the Principal");
            // Only null is rejected here. An empty role name is accepted.
            if (nameValue == null) {
                LOG.error("Name is required");
                throw new IllegalArgumentException("Name must be provided");
            }
            name = nameValue;
            
        } // end constructor

        /**
         * @return the String holding the Role name with a required Principal "getName()" method 
         */
        @Override
        public String getName() {
            LOG.debug("Returning the Principal name: " + name);
            return name;
        } // end method getName

    } // end inner class PrincipalComponent

    /**
     * Constructor that starts with an empty Subject (no roles)
     */
    public UserCredentialsImpl() {
        LOG.debug("Constructing a UserCredentials object.");
        subject = new javax.security.auth.Subject();

    } // end constructor

    /**
     * @param name Adds the User Role name in the 'name' String 
     */
    @Override
    public void addRole(String name) {
        LOG.debug("Adding a role: " + name);
        // Every role is wrapped in a PrincipalComponent. The typed toArray in getRoles relies on
        // that.
        subject.getPrincipals().add(new PrincipalComponent(name));

    } // end method addRole

    @Override
    /**
     * @return Array with all the roles (String names) for this instance 
     */
    public String[] getRoles() {
        LOG.debug("Returning the Roles");
        // This works only while every principal is a PrincipalComponent. Only addRole adds to this
        // set.
        PrincipalComponent[] principals 
            = subject.getPrincipals().toArray(new PrincipalComponent[0]);
        String[] roles = new String[principals.length];
        for (int i = 0; i < roles.length; i++) {
            roles[i] = principals[i].getName();
        } // end for

        return roles;
    } // end getRoles

    /**
     * @param role the String with the Role name
     * @return true if the subject (user) has the roles),
     * otherwise false
     */
    @Override
    public boolean hasRole(String role) {
        LOG.debug("Checking if the role exists");
        // Role names are never null, so hasRole(null) returns false and removeRole(null) throws.
        return Arrays.asList(getRoles()).contains(role);

    } // end method hasRole

    /**
     * @param role Remove the roles, in the form of String, for the subject (user)
     * if the role is not found, throw lllegalArgumentException
     */
    @Override
    public void removeRole(String role) {
        LOG.debug("Removing the role: " + role);
        // Checked first so that an unknown role throws instead of silently leaving the set
        // unchanged.
        if (!hasRole(role)) {
            LOG.error("Role is not found");
            throw new IllegalArgumentException("Role is not found");            
        }

        Iterator<Principal> iterator = subject.getPrincipals().iterator();

        while (iterator.hasNext()) {
            if (iterator.next().getName().equals(role)) {
                // Removal goes through the iterator so the set is not changed outside the loop
                // while it is being walked.
                iterator.remove();
                // Stops after the first match. If a role was added twice, one copy stays and
                // hasRole still returns true.
                break;
            } // end if

        } // end while

    } // end method removeRole

} // end class UserCredentialsImpl
