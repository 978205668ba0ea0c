package org.example.websecurity;

import java.io.Serializable;
import java.security.Principal;
import java.util.Arrays;
import java.util.Iterator;

import javax.security.auth.Subject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An implementation of {@link UserCredentials} that uses JAAS.
 */
public final class UserCredentialsImpl implements Serializable, UserCredentials
{
    private static final long serialVersionUID = 1L;

    private static final Logger LOG = LogManager.getLogger();

    /** A JAAS Subject can hold a set of Role (Principal) for a single user. 
     */
    private Subject subject;

    /**
     * Constructor that starts with an empty Subject (no roles)
     */
    public UserCredentialsImpl()
    {
        LOG.debug( "Constructing a UserCredentials object." );
        this.subject = new Subject();
    }

    /**
     * @param name Adds the User Role name in the 'name' String 
     */
    @Override
    public void addRole( final String name )
    {
        LOG.debug( "Adding a role: " + name );
        this.subject.getPrincipals().add( new PrincipalComponent( name ) );
    }

    /**
     * @return Array with all the roles (String names) for this instance 
     */
    @Override
    public String[] getRoles()
    {
        LOG.debug( "Returning the Roles" );
        // The typed array only works because addRole is the only way principals enter this
        // Subject; any other Principal type in the set would throw ArrayStoreException.
        final PrincipalComponent[] principals = this.subject.getPrincipals().toArray( new PrincipalComponent[ 0 ] );
        final String[] roles = new String[ principals.length ];
        for ( int i = 0; i < roles.length; i++ )
        {
            roles[ i ] = principals[ i ].getName();
        }

        // With no roles this is an empty array, never null.
        return roles;
    }

    /**
     * @param role the String with the Role name
     * @return true if the subject (user) has the roles),
     * otherwise false
     */
    @Override
    public boolean hasRole( final String role )
    {
        LOG.debug( "Checking if the role exists" );
        return Arrays.asList( getRoles() ).contains( role );
    }

    /**
     * @param role Remove the roles, in the form of String, for the subject (user)
     * if the role is not found, throw IllegalArgumentException
     */
    @Override
    public void removeRole( final String role )
    {
        LOG.debug( "Removing the role: " + role );
        // Checked first so that an unknown role throws instead of silently leaving the set
        // unchanged.
        // A null role is never found, because names are never null, so null also throws here.
        if ( !hasRole( role ) )
        {
            LOG.error( "Role is not found" );
            throw new IllegalArgumentException( "Role is not found" );
        }

        final Iterator<Principal> iterator = this.subject.getPrincipals().iterator();
        while ( iterator.hasNext() )
        {
            if ( iterator.next().getName().equals( role ) )
            {
                // Removal goes through the iterator so the set is not changed outside the loop
                // while it is being walked.
                // Every matching principal is removed, so a name added twice is gone too.
                iterator.remove();
            }
        }
    }

    /**
     * Without equals or hashCode, two principals with the same name are distinct set entries.
     */
    private class PrincipalComponent implements Serializable, Principal
    {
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
         * Creates a principal with the given name.
         * @param nameValue the name of the principal, must not be null
         */
        PrincipalComponent( final String nameValue )
        {
            LOG.debug( "Constructing the Principal" );
            // Only null is rejected here. An empty role name is accepted.
            // This makes addRole(null) throw IllegalArgumentException.
            if ( nameValue == null )
            {
                LOG.error( "Name is required" );
                throw new IllegalArgumentException( "Name must be provided" );
            }
            this.name = nameValue;
        }

        /**
         * Returns the name
         * @return the name
         */
        @Override
        public String getName()
        {
            LOG.debug( "Returning the Principal name: " + this.name );
            return this.name;
        }
    }
}
