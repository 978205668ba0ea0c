/*
 * Runs CityDAOImpl's write paths against a database built from the World schema and the full data
 * set, then compares the whole CITY table with an expected DBUnit data set for each case. A new
 * DBUnitJPAUtility is built before every test and shut down after it, and each test wires a fresh
 * handler to that utility's entity manager. Credentials are Mockito mocks whose hasRole returns
 * true only for the roles stubbed, so each test grants exactly the roles checked by the DAO
 * methods it calls. Each test is limited to three seconds.
 */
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
import org.example.world.City;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.mockito.Mockito;

public class CityDAOSlowTests {

    private static String persistenceUnit = "World-Test";
    /**
     * Built with File.separator and resolved against the working directory the tests run from.
     */
    private static String configDir = "src"+ File.separator +"test"+File.separator+"resources"+File.separator+"data";

    private static final String SCHEMA_FILE=configDir+ File.separator +"World.sql";
    private static final String DATA_FILE=configDir+ File.separator +"fullDB.xml";
    private static final String CITY_ADD_FILE=configDir+ File.separator +"addCity.xml";
    private static final String CITY_MERGE_FILE=configDir+ File.separator +"mergeCity.xml";
    private static final String CITY_DELETE_FILE=configDir+ File.separator +"deleteCity.xml";

    private static DBUnitJPAUtility utility = null;


    @BeforeEach
    public void setup() {

        // Change the log level of the groups of classes related to the JUnit test.
        Configurator.setLevel(LogManager.getLogger(City.class).getName(), Level.WARN);

        //
        // Prepare database
        //
        try {
            utility = new DBUnitJPAUtility(persistenceUnit, SCHEMA_FILE, DATA_FILE);
            utility.clean();   // Empty Database

        } catch(Exception e) {
            // A setup failure fails the test outright rather than letting it run against a
            // database that was not prepared.
            Assertions.fail(e.getLocalizedMessage());
        };
    }

    @AfterEach
    public void shutdown() {
        utility.shutdown();
    }

    @Timeout(3)
    @Test
    public void testAddCity() throws Exception {
        CityDAO handler= new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        // Use Mock of User Credentials
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // addCity checks only manager, so worker is left at Mockito's default of false.
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        final City city= buildTestCity();

        handler.addCity(userCredentialsMock, city);

        // Verify DB content
        try {
            ITable actualTable= utility.getTableFromDatabase("CITY");
            ITable expectedTable= utility.getTableFromFile(CITY_ADD_FILE, "CITY");
            // The whole table is compared, so any extra or missing row, not only the new city,
            // makes the test fail.
            Assertion.assertEquals(expectedTable, actualTable);
        } catch (Exception e1) {
            Assertions.fail(e1.getLocalizedMessage());
        }

    }

    @Timeout(value=3, unit= TimeUnit.SECONDS)
    @Test
    public void testMergeCity() throws Exception {
        CityDAO handler= new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        // Use Mock of User Credentials
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // worker is needed for the two findCityByName reads and manager for mergeCity.
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        final String name ="Detroit";
        List<City> records=handler.findCityByName(userCredentialsMock, name);
        // get(0) expects the data set to hold at least one Detroit; an empty list would throw
        // IndexOutOfBoundsException.
        City city= records.get(0);  // Attached copy

        utility.getEntityManager().detach(city);  // Now just a POJO, which we change.
        city.setPopulation(1000000);  // Modify

        // The second lookup is expected to show the population still stored in the database,
        // because the modified city is detached.
        List<City> records2=handler.findCityByName(userCredentialsMock, name);
        City city2= records2.get(0);  // Original attached copy

        Assertions.assertFalse(city.equals(city2));   // Different objects -> different population.

        // Only this merge writes the population of 1000000; mergeCity.xml holds the table expected
        // afterwards.
        handler.mergeCity(userCredentialsMock, city);  // Now merged

        // Verify DB content
        try {
            ITable actualTable= utility.getTableFromDatabase("CITY");
            ITable expectedTable= utility.getTableFromFile(CITY_MERGE_FILE, "CITY");
            Assertion.assertEquals(expectedTable, actualTable);
        } catch (Exception e1) {
            Assertions.fail(e1.getLocalizedMessage());
        }

    }

    @Timeout(value=3, unit= TimeUnit.SECONDS)
    @Test
    public void testDeleteCity() throws Exception {
        CityDAO handler= new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        // Use Mock of User Credentials
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // deleteCity checks manager itself and worker through isDeleteable, so both roles are
        // stubbed.
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        final String name ="Boulder";
        List<City> records=handler.findCityByName(userCredentialsMock, name);
        City city= records.get(0);  // Attached copy

        // The city is still managed here, so deleteCity removes it directly without merging.
        handler.deleteCity(userCredentialsMock, city);  // Delete

        // Verify DB content
        try {
            ITable actualTable= utility.getTableFromDatabase("CITY");
            ITable expectedTable= utility.getTableFromFile(CITY_DELETE_FILE, "CITY");
            Assertion.assertEquals(expectedTable, actualTable);
        } catch (Exception e1) {
            Assertions.fail(e1.getLocalizedMessage());
        }

    }

    @Timeout(3)
    @Test
    public void testDeleteDetachedCity() throws Exception {
        CityDAO handler= new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        // A city read in an earlier request is detached when it comes back to be deleted.
        City city= handler.findCityByName(userCredentialsMock, "Boulder").get(0);
        // Clearing detaches every managed entity, so deleteCity must merge before removing; the
        // expected table is the same deleteCity.xml as in the attached case.
        utility.getEntityManager().clear();
        handler.deleteCity(userCredentialsMock, city);

        Assertion.assertEquals(utility.getTableFromFile(CITY_DELETE_FILE, "CITY"), utility.getTableFromDatabase("CITY"));
    }

    // --------------------------------------------------

    private City buildTestCity(){
        // No id is set; the expected row in addCity.xml decides what the stored city must look
        // like.
        City current= new City();
        current.setName("Shinjuku");
        current.setCountryCode("JPN");
        current.setDistrict("Kantō");
        current.setPopulation(34235);

        return  current;
    }

}
