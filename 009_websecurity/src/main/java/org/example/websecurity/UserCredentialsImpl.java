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

    private Subject subject;

    public UserCredentialsImpl()
    {
        LOG.debug( "Constructing a UserCredentials object." );
        this.subject = new Subject();
    }

    @Override
    public void addRole( final String name )
    {
        LOG.debug( "Adding a role: " + name );
        this.subject.getPrincipals().add( new PrincipalComponent( name ) );
    }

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

    @Override
    public boolean hasRole( final String role )
    {
        LOG.debug( "Checking if the role exists" );
        return Arrays.asList( getRoles() ).contains( role );
    }

    @Override
    public void removeRole( final String role )
    {
        LOG.debug( "Removing the role: " + role );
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
                iterator.remove();
                // Only the first matching principal is removed. A name added twice stays present
                // after one removal.
                break;
            }
        }
    }

    /**
     * Without equals or hashCode, two principals with the same name are distinct set entries.
     */
    private class PrincipalComponent implements Serializable, Principal
    {
        private static final long serialVersionUID = 1L;

        private String name;

        /**
         * Creates a principal with the given name.
         * @param nameValue the name of the principal, must not be null
         */
        PrincipalComponent( final String nameValue )
        {
            LOG.debug( "Constructing the Principal" );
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
