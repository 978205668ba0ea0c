package org.example.worlddao;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.dbunit.Assertion;
import org.dbunit.dataset.ITable;
import org.example.dao.testUtils.jpa.DBUnitJPAUtility;
import org.example.websecurity.UserCredentials;
import org.example.world.Organization;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.mockito.Mockito;

/**
 * Each test rebuilds the database from the schema and the full dataset, runs one DAO call, then
 * compares the whole ORGANIZATION table with an expected XML file. Each test must finish within
 * three seconds.
 */
public class OrganizationDAOSlowTests {
    //name of the persistence unit as defined in persistence.xml
    private static String persistenceUnit = "World-Test";

    //path to the schema file for the script
    private static String configDir = "src" + File.separator + "test" + File.separator + "resources" + File.separator + "data";
    /**
     * These paths are relative to the working directory, so the tests must be run from the project
     * root.
     */
    private static final String SCHEMA_FILE = configDir + File.separator + "World.sql";

    //path to the full database xml
    private static final String DATA_FILE = configDir + File.separator + "fullDB.xml";

    //paths to the files used in output testing
    private static final String ORGANIZATION_ADD_FILE = configDir + File.separator + "addOrganization.xml";
    /**
     * Each expected file must hold the entire ORGANIZATION table as fullDB.xml leaves it after
     * that one operation.
     */
    private static final String ORGANIZATION_MERGE_FILE = configDir + File.separator + "mergeOrganization.xml";
    private static final String ORGANIZATION_DELETE_FILE = configDir + File.separator + "deleteOrganization.xml";

    //database utility object
    private static DBUnitJPAUtility utility = null;

    /**
     * Method setup
     * <p>
     * Called before every test in this class. Creates the database utility from the SCHEMA_FILE and the
     * DATA_FILE and cleans the database.
     */
    @BeforeEach
    public void setup() {
        //setup logging
        Configurator.setLevel(LogManager.getLogger(Organization.class).getName(), Level.WARN);

        // Any setup failure ends the test with its message instead of letting the exception
        // propagate.
        try {
            //create the database utility
            utility = new DBUnitJPAUtility(persistenceUnit, SCHEMA_FILE, DATA_FILE);

            //setup the database
            utility.clean();
        } catch (Exception e) {
            Assertions.fail(e.getLocalizedMessage());
        }
    }

    /**
     * Method: shutdown
     * <p>
     * Shutdown the database utility after every test
     */
    @AfterEach
    public void shutdown() {
        utility.shutdown();
    }

    /**
     * Method: testAddOrganization
     * <p>
     * Run 1 test to see if adding works. Use mocking to set user credentials for the user.
     * Compare results to XML file in resource directory.
     *
     * @throws Exception if the DAO call fails
     */
    @Timeout(3)
    @Test
    public void testAddOrganization() throws Exception {
        //setup the DAO
        OrganizationDAO handler = new OrganizationDAOImpl();
        // The DAO uses the utility's entity manager, so its writes go to the same database that is
        // read back below.
        handler.setEntityManager(utility.getEntityManager());

        //setup user credentials
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // Only "manager" is stubbed. Mockito returns false for every other role.
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        //create test organization
        Organization organization = buildTestOrganization();

        //test the add
        handler.addOrganization(userCredentialsMock, organization);

        //compare the results
        try {
            // DBUnit compares every row, so the expected file lists all rows of the full dataset
            // plus the added one.
            ITable actualTable = utility.getTableFromDatabase("ORGANIZATION");
            ITable expectedTable = utility.getTableFromFile(ORGANIZATION_ADD_FILE, "ORGANIZATION");
            Assertion.assertEquals(expectedTable, actualTable);
        } catch (Exception e) {
            Assertions.fail(e.getLocalizedMessage());
        }
    }

    /**
     * Method: testMergeOrganization
     * <p>
     * Run 1 test to see if merging works. Use mocking to set user credentials for the user.
     * Compare results to XML file in resource directory.
     *
     * @throws Exception if the DAO call fails
     */
    @Timeout(value = 3, unit = TimeUnit.SECONDS)
    @Test
    public void testMergeOrganization() throws Exception {
        //setup the DAO
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        //setup user credentials
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // Both roles are granted so that the find and merge calls pass whichever role they check.
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        //retrieve one record
        List<Organization> records = null;
        // The full dataset must contain this name, or get(0) below throws
        // IndexOutOfBoundsException on the empty list.
        String name = "European Union";
        records = handler.findOrganizationByName(userCredentialsMock, name);
        Organization organization = records.get(0);

        //remove from the persistent context
        utility.getEntityManager().detach(organization);

        //update the record
        organization.setYearFounded(2010);
        // After the detach, this read loads the stored row, which does not see the change made to
        // the detached copy. The assertion below depends on that.
        List<Organization> records2 = handler.findOrganizationByName(userCredentialsMock, name);
        Organization organization2 = records2.get(0);

        //verify the updated record differs from the stored one
        Assertions.assertFalse(organization.equals(organization2));

        //test the merge
        handler.mergeOrganization(userCredentialsMock, organization);

        //compare the results
        try {

            // The expected file matches the full dataset except that European Union has year 2010.
            ITable actualTable = utility.getTableFromDatabase("ORGANIZATION");
            ITable expectedTable = utility.getTableFromFile(ORGANIZATION_MERGE_FILE, "ORGANIZATION");
            Assertion.assertEquals(expectedTable, actualTable);
        } catch (Exception e) {
            Assertions.fail(e.getLocalizedMessage());
        }
    }

    /**
     * Method: testDeleteOrganization
     * <p>
     * Run 1 test to see if deleting works. Use mocking to set user credentials for the user.
     * Compare results to XML file in resource directory.
     *
     * @throws Exception if the DAO call fails
     */
    @Timeout(value = 3, unit = TimeUnit.SECONDS)
    @Test
    public void testDeleteOrganization() throws Exception {
        //setup the DAO
        OrganizationDAO handler = new OrganizationDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        //setup user credentials
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        //retrieve one record
        String code = "LON";
        // The code "LON" must exist in the full dataset. The expected delete file is that dataset
        // without this row.
        Organization organization = handler.findOrganizationByCode(userCredentialsMock, code);

        //test the delete
        handler.deleteOrganization(userCredentialsMock, organization);

        //compare the results
        try {
            ITable actualTable = utility.getTableFromDatabase("ORGANIZATION");
            ITable expectedTable = utility.getTableFromFile(ORGANIZATION_DELETE_FILE, "ORGANIZATION");
            Assertion.assertEquals(expectedTable, actualTable);
        } catch (Exception e) {
            Assertions.fail(e.getLocalizedMessage());
        }
    }

    /**
     * Build an organization object to save to DB
     */
    private Organization buildTestOrganization() {
        // These values must match the added row in addOrganization.xml. Changing one means
        // updating that file.
        Organization current = new Organization();
        current.setCode("ICC");
        current.setName("International Criminal Court");
        current.setYearFounded(2002);
        return current;
    }
}
