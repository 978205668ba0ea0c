package org.example.websecurity;

/**
 * An interface for a set of credentials associated with a user.  An object of this type
 * encapsulates one or more roles.
 */
public interface UserCredentials
{

    /**
     * Adds a new role.
     * @param role the role to add
     */
    void addRole( String role );

    /**
     * Removes a role.
     *
     * @param role the role to remove
     * @throws IllegalArgumentException if the role cannot be found in the user's roles.
     */
    void removeRole( String role );

    /**
     * Returns the roles for this user.
     * @return the roles
     */
    String[] getRoles();

    /**
     * Checks if user has a role.
     *
     * @param role the role to look for
     * @return true if the user has the role
     */
    boolean hasRole( String role );

}
