/*
 * Unit tests for OrganizationDAOImpl, run against one database that DBUnitJPAUtility sets up once
 * per class from the World-Test persistence unit, a schema script and an XML dataset. Each test
 * builds a fresh DAO, hands it the utility's EntityManager and uses a Mockito mock of
 * UserCredentials whose hasRole answers decide which branch runs. Readers need the worker role and
 * writers need the manager role; null or refused credentials must raise IllegalArgumentException.
 * Every write call here throws before a transaction begins, so the loaded data never changes and
 * fixed expectations such as seven organizations hold whatever order the tests run in.
 */
package org.example.worlddao;

import static org.junit.Assert.assertFalse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.example.dao.testUtils.jpa.DBUnitJPAUtility;
import org.example.websecurity.UserCredentials;
import org.example.world.Organization;
import org.example.worlddao.utility.NonDeleteableRecordException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Unit tests for the OrganizationDAOImpl. 
 *
 */
public class OrganizationDAOFastTests {

    /**
     * Name of the JPA persistence unit handed to DBUnitJPAUtility.
     */
    private static String persistenceUnit = "World-Test"; 
    
    /**
     * Relative path built with File.separator, so it resolves against the working directory the
     * tests are run from, on any platform.
     */
    private static String configDir = "src"+File.separator+"test"+File.separator+"resources"+File.separator+"data";
    private static final String SCHEMA_FILE = configDir+File.separator+"World.sql";
    private static final String DATA_FILE = configDir+File.separator+"fullDB.xml";
    
    /**
     * Shared by every test and by shutdown; it is set only in setup, so tests depend on setup
     * succeeding first.
     */
    private static DBUnitJPAUtility utility = null;
    
    // shift to warnings only
    @BeforeAll
    public static void setup()
    {
        // Sets the logger named after the Organization class to WARN.
        Configurator.setLevel(LogManager.getLogger(Organization.class).getName(),Level.WARN);
        try
        {
            // Builds the utility from the unit, schema script and dataset, then calls clean before
            // any test runs.
            utility = new DBUnitJPAUtility(persistenceUnit,SCHEMA_FILE,DATA_FILE);
            utility.clean();
        }
        catch (Exception e)
        {
            // Turns a setup failure into a test failure with the exception's message, instead of
            // letting the exception escape the hook.
            fail(e.getLocalizedMessage());
        }
    }
    
    @AfterAll
    public static void shutdown()
    {
        // Runs once after all tests to release what the utility holds.
        utility.shutdown();
    }
    
    @Test
    public void testNullCredentialsFindAllOrganizations() throws Exception
    {
        // Every test repeats this pattern: a new DAO wired to the utility's EntityManager before
        // any DAO method is called, since the DAO has no other way to get one.
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        // The DAO tests credentials != null before calling hasRole, so a null argument reaches the
        // refusal branch without a NullPointerException.
        assertThrows(IllegalArgumentException.class,
                ()->{handler.findAllOrganizations(null);});
    }
    
    @Test
    public void testUnauthorizedFindAllOrganizations() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        // Mockito already returns false for an unstubbed boolean method; the stub states that
        // explicitly.
        when(userCredentialsMock.hasRole("worker")).thenReturn(false);
        assertThrows(IllegalArgumentException.class,
                ()->{handler.findAllOrganizations(userCredentialsMock);});
    }
    
    @Test
    public void testFindAllOrganizations() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());       
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        
        List<Organization> records = handler.findAllOrganizations(userCredentialsMock);
        assertNotNull(records);
        // Expected row count of Organization.findAll over the loaded dataset; changing fullDB.xml
        // changes this number.
        int expected = 7;
        int actual = records.size();
        assertEquals(expected, actual);
    }
    
    @Test
    public void testNullCredentialsFindOrganizationByCode() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        // The code is the primary key passed to em.find.
        String code = "UN";
        assertThrows(IllegalArgumentException.class,
                ()->{handler.findOrganizationByCode(null,code);});
    }
    
    @Test
    public void testUnauthorizedFindOrganizationByCode() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("worker")).thenReturn(false);
        String code = "UN";
        assertThrows(IllegalArgumentException.class,
                ()->{handler.findOrganizationByCode(userCredentialsMock,code);});
    }
 
    @Test
    public void testFindOrganizationByValidCode() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        String code = "UN";
        Organization record = handler.findOrganizationByCode(userCredentialsMock,code);
        assertNotNull(record);
        String expected = "United Nations";
        // Trimming strips any padding around the stored name, so the check compares only the text.
        String actual = record.getName().trim();
        assertEquals(expected, actual);
    }
    
    @Test
    public void testNullCredentialsAddOrganization() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        // An empty Organization is enough here: the role check fails first, so persist is never
        // reached.
        Organization organization = new Organization();
        assertThrows(IllegalArgumentException.class,
                ()->{handler.addOrganization(null, organization);});
    }

    @Test
    public void testUnauthorizedAddOrganization() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("manager")).thenReturn(false);
        Organization organization = new Organization();
        assertThrows(IllegalArgumentException.class,
                ()->{handler.addOrganization(userCredentialsMock, organization);});
    }
    
    @Test
    public void testNullOrganizationAddOrganization() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("manager")).thenReturn(true);
        // With manager granted, a null organization fails the null check and throws before
        // getTransaction().begin() runs.
        Organization organization = null;
        assertThrows(IllegalArgumentException.class,
                ()->{handler.addOrganization(userCredentialsMock, organization);});
    }
    
    @Test
    public void testNullCredentialsIsDeleteable() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        Organization organization = new Organization();
        assertThrows(IllegalArgumentException.class,
                ()->{handler.isDeleteable(null, organization);});
    }
    
    @Test
    public void testUnauthorizedIsDeleteable() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        // isDeleteable checks the worker role rather than manager, so refusing worker is what
        // triggers the exception.
        when(userCredentialsMock.hasRole("worker")).thenReturn(false);
        Organization organization = new Organization();
        assertThrows(IllegalArgumentException.class,
                ()->{handler.isDeleteable(userCredentialsMock, organization);});
    }
    
    @Test
    public void testNullOrganizationIsDeleteable() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        Organization organization = null;
        assertThrows(IllegalArgumentException.class,
                ()->{handler.isDeleteable(userCredentialsMock, organization);});
    }
    
    @Test
    public void testsIsDeleteable() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        
        // Expected to have no COUNTRY_ORGANIZATION row in the dataset, so the native COUNT(*)
        // returns 0 and isDeleteable returns true.
        String name = "League of Nations";
        List<Organization> records = handler.findOrganizationByName(userCredentialsMock, name);
        // get(0) assumes the name query found at least one row; an empty result would end the test
        // with IndexOutOfBoundsException rather than an assertion failure.
        Organization testOrganization = records.get(0);
        assertTrue(handler.isDeleteable(userCredentialsMock, testOrganization));
    }

    @Test
    public void testsNotIsDeleteable() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        
        // Referenced by at least one country in the dataset, so the count is above zero and
        // isDeleteable returns false.
        String name = "United Nations";
        List<Organization> records = handler.findOrganizationByName(userCredentialsMock, name);
        Organization testOrganization = records.get(0);
        assertFalse(handler.isDeleteable(userCredentialsMock, testOrganization));
    }
    
    @Test
    public void testNullCredentialsFindOrganizationByName() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        String name = "United Nations";
        assertThrows(IllegalArgumentException.class,
                ()->{handler.findOrganizationByName(null,name);});
    }
    
    @Test
    public void testUnauthorizedFindOrganizationByName() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("worker")).thenReturn(false);
        String name = "United Nations";
        assertThrows(IllegalArgumentException.class,
                ()->{handler.findOrganizationByName(userCredentialsMock,name);});
    }

    @Test
    public void testNullNameFindOrganizationByName() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        // The name check runs only after the worker check passes, so worker is granted to reach
        // it.
        String name = null;
        assertThrows(IllegalArgumentException.class,
                ()->{handler.findOrganizationByName(userCredentialsMock,name);});
    } 
    
    @Test
    public void testFindOrganizationByValidName() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        String name = "United Nations";
        List<Organization> records = handler.findOrganizationByName(userCredentialsMock,name);
        Organization target = records.get(0);
        assertNotNull(target);
        String expected = "United Nations";
        String actual = target.getName().trim();
        assertEquals(expected, actual);
    }

    @Test
    public void testFindOrganizationByInvalidName() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        // A name absent from the dataset.
        String name = "International Criminal Court";
        List<Organization> records = handler.findOrganizationByName(userCredentialsMock,name);
        assertNotNull(records);
        int expected = 0;
        int actual = records.size();
        // A query with no match gives an empty list, not null, which is why assertNotNull passes
        // before the size check.
        assertEquals(expected, actual);
    }
    
    @Test
    public void testNullCredentialsMergeOrganization() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        Organization organization = new Organization();
        assertThrows(IllegalArgumentException.class,
                ()->{handler.mergeOrganization(null, organization);});
    }

    @Test
    public void testUnauthorizedMergeOrganization() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        // mergeOrganization needs manager, so refusing that role alone is enough to be refused.
        when(userCredentialsMock.hasRole("manager")).thenReturn(false);
        Organization organization = new Organization();
        assertThrows(IllegalArgumentException.class,
                ()->{handler.mergeOrganization(userCredentialsMock, organization);});
    }

    @Test
    public void testNullOrganizationMergeOrganization() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("manager")).thenReturn(true);
        Organization organization = null;
        assertThrows(IllegalArgumentException.class,
                ()->{handler.mergeOrganization(userCredentialsMock, organization);});
    }
    
    @Test
    public void testNullCredentialsDeleteOrganization() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        Organization organization = new Organization();
        assertThrows(IllegalArgumentException.class,
                ()->{handler.deleteOrganization(null, organization);});
    }

    @Test
    public void testUnauthorizedDeleteOrganization() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("manager")).thenReturn(false);
        // Refused at the first check, so isDeleteable and the transaction are never reached.
        Organization organization = new Organization();
        assertThrows(IllegalArgumentException.class,
                ()->{handler.deleteOrganization(userCredentialsMock, organization);});
    }

    @Test
    public void testNullOrganizationDeleteOrganization() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        when(userCredentialsMock.hasRole("manager")).thenReturn(true);
        Organization organization = null;
        assertThrows(IllegalArgumentException.class,
                ()->{handler.deleteOrganization(userCredentialsMock, organization);});
    }

    @Test
    public void testInvalidDeleteOrganization() throws Exception
    {
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = mock(UserCredentials.class);
        // Both roles are needed: findOrganizationByName and the isDeleteable call inside
        // deleteOrganization check worker with the same credentials, while deleteOrganization
        // itself checks manager. Without the worker stub the inner call would throw
        // IllegalArgumentException instead of the expected NonDeleteableRecordException.
        when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        when(userCredentialsMock.hasRole("manager")).thenReturn(true);
        String name = "United Nations";
        List<Organization> records = handler.findOrganizationByName(userCredentialsMock, name);
        Organization organization = records.get(0);
        // Because United Nations is still referenced, the exception comes before a transaction
        // begins, so nothing is removed and the shared dataset stays intact for the other tests.
        assertThrows(NonDeleteableRecordException.class,
                ()->{handler.deleteOrganization(userCredentialsMock, organization);});
    }
}
