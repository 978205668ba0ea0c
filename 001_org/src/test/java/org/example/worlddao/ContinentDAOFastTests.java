/*
 * Checks ContinentDAOImpl's role checks, argument checks and lookups against one database loaded
 * once for the whole class from the World schema and the full data set. Sharing that database
 * works because no test here commits a change: the three mergeContinent tests each fail on
 * credentials or on a null continent before a transaction begins. Each test builds its own handler
 * on the shared utility's entity manager, plus a Mockito credential mock whose hasRole answers
 * false for any role not stubbed true. Refusals and bad arguments are all expected as
 * IllegalArgumentException.
 */
package org.example.worlddao;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.example.dao.testUtils.jpa.DBUnitJPAUtility;
import org.example.websecurity.UserCredentials;
import org.example.world.Continent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;

public class ContinentDAOFastTests {

    private static String persistenceUnit = "World-Test";
    private static String configDir = "src"+ File.separator +"test"+File.separator+"resources"+File.separator+"data";

    private static final String SCHEMA_FILE=configDir+ File.separator +"World.sql";
    private static final String DATA_FILE=configDir+ File.separator +"fullDB.xml";

    private static DBUnitJPAUtility utility = null;


    @BeforeAll
    public static void setup() {

        // Change the log level of the groups of classes related to the JUnit test.
        Configurator.setLevel(LogManager.getLogger(Continent.class).getName(), Level.WARN);

        //
        // Prepare database
        //
        try {
            utility = new DBUnitJPAUtility(persistenceUnit, SCHEMA_FILE, DATA_FILE);
            utility.clean();   // Empty Database

        } catch(Exception e) {
            Assertions.fail(e.getLocalizedMessage());
        };
    }

    @AfterAll
    public static void shutdown() {
        // Runs once, after the last test in the class.
        utility.shutdown();
    }

    @Test
    public void testNullCredentialsFindAllContinents() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        // Without Mock-- it will mean no credentials requested by user
        Assertions.assertThrows(IllegalArgumentException.class, () -> {
            // With null credentials the && short-circuits, so hasRole is never called and the
            // permission error is thrown.
            handler.findAllContinents(null);
        });

    }

    @Test
    public void testUnauthorizedFindAllContinents() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // Stubbing false matches Mockito's default for a boolean method, but writing it out shows
        // which role is being denied.
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(false);  // FORCES "false" return value
        Assertions.assertThrows(IllegalArgumentException.class, () -> {
            handler.findAllContinents(userCredentialsMock);
        });

    }


    @Test
    public void testFindAllContinents() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());


        // Just want to return smart "true"
        // But all other functions will return default values
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);  // FORCES "true" return value

        List<Continent> records = handler.findAllContinents(userCredentialsMock);

        Assertions.assertNotNull(records);

        // Seven continent rows are expected from the loaded data set; a change to fullDB.xml must
        // keep this count in step.
        int expected=7;
        int actual=records.size();
        Assertions.assertEquals(expected, actual);
    }


    @Test
    public void testNullCredentialsFindContinentByCode() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        Assertions.assertThrows(IllegalArgumentException.class, () -> {
            // The code is valid, so only the missing credentials can cause the exception.
            handler.findContinentByCode(null, Continent.CODE.AS);
        });

    }

    @Test
    public void testUnauthorizedFindContinentByCode() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(false);  // User does NOT have sufficient credentials.

        Assertions.assertThrows(IllegalArgumentException.class, () -> {
            handler.findContinentByCode(userCredentialsMock, Continent.CODE.AS);
        });

    }

    @Test
    public void testNullCodeFindContinentByCode() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // The role must be granted because the DAO checks it before the code; otherwise the
        // permission check would throw the same exception type and the null-code branch would
        // never run.
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true); // Assuming authorized

        Assertions.assertThrows(IllegalArgumentException.class, () -> {
            handler.findContinentByCode(userCredentialsMock, null);
        });

    }


    @Test
    public void testFindContinentByValidCode() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());


        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);  // FORCES "true" return value

        // AS is passed to em.find as the primary key.
        Continent record = handler.findContinentByCode(userCredentialsMock, Continent.CODE.AS);

        Assertions.assertNotNull(record);

        String expected="Asia";
        String actual=record.getName().trim();  // Fixed length CHAR field

        Assertions.assertEquals(expected, actual);

    }

    @Test
    public void testNullCredentialsFindContinentByName() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        String code = "Asia";
        Assertions.assertThrows(IllegalArgumentException.class, () -> {
            handler.findContinentByName(null, code);
        });

    }

    @Test
    public void testUnauthorizedFindContinentByName() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(false);

        String name = "Asia";
        Assertions.assertThrows(IllegalArgumentException.class, () -> {
            handler.findContinentByName(userCredentialsMock, name);
        });

    }
    @Test
    public void testNullNameFindContinentByName() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // Granted for the same reason as in the null-code test: without it the role check would
        // throw first.
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        String name = null;
        Assertions.assertThrows(IllegalArgumentException.class, () -> {
            handler.findContinentByName(userCredentialsMock, name);
        });

    }

    @Test
    public void testFindContinentByName() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        String name = "Asia";
        Continent continent =  handler.findContinentByName(userCredentialsMock, name);

        // assertAll runs all three checks and reports every failure, not just the first; if
        // continent were null, the two later checks would also fail with NullPointerException
        // inside their lambdas.
        Assertions.assertAll("testFindContinentByName",
                () -> Assertions.assertNotNull(continent),
                () -> Assertions.assertEquals(continent.getCode(), Continent.CODE.AS),
                () -> Assertions.assertEquals(continent.getName(), name)
        );
    }

    @Test
    public void testFindContinentByInvalidName() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        String name = "Pangea";
        // No continent named Pangea is loaded, so getSingleResult throws NoResultException and the
        // DAO turns it into null.
        Continent continent =  handler.findContinentByName(userCredentialsMock, name);

        Assertions.assertNull(continent);
    }


    @Test
    public void testNullCredentialsMergeContinent() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        // An empty Continent is enough, because the call is refused before the entity is used.
        Continent continent = new Continent();
        Assertions.assertThrows(IllegalArgumentException.class, () -> {
            handler.mergeContinent(null, continent);
        });

    }

    @Test
    public void testUnauthorizedMergeContinent() throws Exception{
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // mergeContinent checks manager, not worker, so manager is the role denied here.
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(false);

        Continent continent = new Continent();
        Assertions.assertThrows(IllegalArgumentException.class, () -> {
            handler.mergeContinent(userCredentialsMock, continent);
        });

    }

    @Test
    public  void testNullContinentMergeContinent() throws Exception {
        ContinentDAO handler= new ContinentDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // manager is granted so that the null-continent check, and not the role check, is what
        // throws.
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        Continent continent = null;
        Assertions.assertThrows(IllegalArgumentException.class, () -> {
            handler.mergeContinent(userCredentialsMock, continent);
        });



    }


}
