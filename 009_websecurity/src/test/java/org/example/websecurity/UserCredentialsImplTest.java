package org.example.websecurity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Tests the roles that a {@link UserCredentialsImpl} holds, as the DAOs check them.
 */
public class UserCredentialsImplTest
{
    @Test
    public void testAddAndRemoveRoles()
    {
        final UserCredentials creds = new UserCredentialsImpl();
        creds.addRole( "worker" );
        creds.addRole( "manager" );
        assertTrue( creds.hasRole( "worker" ) );
        assertEquals( Set.of( "worker", "manager" ), Set.of( creds.getRoles() ) );

        creds.removeRole( "worker" );
        assertFalse( creds.hasRole( "worker" ) );
        assertArrayEquals( new String[] { "manager" }, creds.getRoles() );

        // A role the user does not hold cannot be removed.
        assertThrows( IllegalArgumentException.class, () -> creds.removeRole( "worker" ) );

        // A role added twice is revoked by one removal.
        creds.addRole( "manager" );
        creds.removeRole( "manager" );
        assertFalse( creds.hasRole( "manager" ) );
    }
}
