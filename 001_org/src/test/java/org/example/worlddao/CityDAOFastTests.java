package org.example.worlddao;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.example.dao.testUtils.jpa.DBUnitJPAUtility;
import org.example.websecurity.UserCredentials;
import org.example.world.City;
import org.example.world.Country;
import org.example.worlddao.utility.NonDeleteableRecordException;
import org.junit.Assert;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;

/**
 * City entity DAO tests.
 */
public class CityDAOFastTests {

    /**
     * The persistence unit to use for testing.
     */
    private static String persistenceUnit = "World-Test";

    /**
     * This path is relative to the working directory, so the tests must be run from the project
     * root. File.separator keeps it valid on both Windows and Unix.
     */
    private static String configDir = "src" + File.separator + "test" + File.separator + "resources" + File.separator + "data";

    /**
     * The database creation script for the tests.
     */
    private static final String SCHEMA_FILE = configDir + File.separator + "World.sql";

    /**
     * The dataset inserted into the database before running these tests.
     */
    private static final String DATA_FILE = configDir + File.separator + "fullDB.xml";

    /**
     * The utility class we will use to prepare the test database and entity
     * manager that we will use to work with entities. The utility class contains
     * utility methods for lifecycle phases of the tests.
     */
    private static DBUnitJPAUtility utility = null;

    /**
     * Setup to execute before all tests. Used to initialize state that will be
     * used as a basis for testing.
     */
    @BeforeAll
    public static void setup() {

        // This quiets City's logger below WARN so the thousands of rows loaded by the queries do
        // not flood the test output.
        Configurator.setLevel(LogManager.getLogger(City.class).getName(), Level.WARN);

        try {
            // The schema and dataset are loaded once for the whole class. No test here expects a
            // write to succeed, so the shared data stays intact and the fixed counts below hold in
            // any test order. A test that really adds, merges or deletes would need its own reset.
            utility = new DBUnitJPAUtility(persistenceUnit, SCHEMA_FILE, DATA_FILE);
            utility.clean();
        } catch (Exception e) {
            // fail throws from a @BeforeAll method, so a broken database setup stops every test in
            // the class instead of letting them run against partial data.
            fail(e.getLocalizedMessage());
        }
    }

    /**
     * A shutdown method to run after all tests.
     */
    @AfterAll
    public static void shutdown() {
        utility.shutdown();
    }

    /**
     * A test for handling null user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testNullCredentialsFindAllCities() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        // The null check happens before any database access, so no role stub is needed.
        assertThrows(IllegalArgumentException.class, () -> handler.findAllCities(null));
    }

    /**
     * A test for handling a set of unauthorized user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testUnauthorizedFindAllCities() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // A Mockito mock already returns false for any unstubbed boolean call, so this stub only
        // makes the denied role explicit. A caller without the role gets IllegalArgumentException,
        // the same exception used for a null argument.
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(false);

        assertThrows(IllegalArgumentException.class, () -> handler.findAllCities(userCredentialsMock));
    }

    /**
     * A test for findAllCities.
     *
     * @throws Exception
     */
    @Test
    public void testFindAllCities() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        List<City> records = handler.findAllCities(userCredentialsMock);

        assertNotNull(records);

        // This is the number of city rows in DATA_FILE and must be updated whenever that dataset
        // changes.
        int expected = 23;
        int actual = records.size();

        assertEquals(expected, actual);
    }

    /**
     * A test for handling null user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testNullCredentialsFindCityById() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        int id = 1;
        // Any id works here, since the null credentials must be rejected before the lookup runs.
        assertThrows(IllegalArgumentException.class, () -> handler.findCityById(null, id));
    }

    /**
     * A test for handling a set of unauthorized user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testUnauthorizedFindCityById() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(false);
        int id = 1;
        assertThrows(IllegalArgumentException.class, () -> handler.findCityById(userCredentialsMock, id));
    }

    /**
     * A test for findCityById.
     *
     * @throws Exception
     */
    @Test
    public void testFindCityByValidId() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        int id = 1;

        // Id 1 must exist in DATA_FILE, which is why the test checks for null before reading the
        // name.
        City record = handler.findCityById(userCredentialsMock, id);

        assertNotNull(record);

        String expected = "Kabul";
        // The name is trimmed so that trailing whitespace in the stored value does not break the
        // comparison.
        String actual = record.getName().trim();
        assertEquals(expected, actual);
    }

    /**
     * A test for handling null user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testNullCredentialsFindCitiesByCountry() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        // A valid code is passed so that the null credentials are the only bad input and the
        // exception can only come from them.
        String countryCode = "GBR";

        assertThrows(IllegalArgumentException.class, () -> handler.findCitiesByCountry(null, countryCode));
    }

    /**
     * A test for handling a set of unauthorized user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testUnauthorizedFindCitiesByCountry() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(false);
        String countryCode = "GBR";
        assertThrows(IllegalArgumentException.class, () -> handler.findCitiesByCountry(userCredentialsMock, countryCode));
    }

    /**
     * A test for handling null country code.
     *
     * @throws Exception
     */
    @Test
    public void testNullCountryCodeFindCitiesByCountry() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        String countryCode = null;

        // With the role granted, a null code must still be rejected up front rather than passed
        // into a query.
        assertThrows(IllegalArgumentException.class, () -> handler.findCitiesByCountry(userCredentialsMock, countryCode));
    }

    /**
     * A test for findCitiesByCountry using a valid country code.
     *
     * @throws Exception
     */
    @Test
    public void testFindCitiesByCountry() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        String countryCode = "GBR";

        List<City> records = handler.findCitiesByCountry(userCredentialsMock, countryCode);

        // assertAll reports every failed check together, not just the first. 2 is the number of
        // rows for this code in DATA_FILE.
        assertAll("findCitiesByCountry",
                () -> assertNotNull(records),
                () -> assertTrue(records.size() == 2),
                () -> assertTrue(records.stream().anyMatch((item) -> "London".equals(item.getName().trim())))
        );
    }

    /**
     * A test for findCitiesByCountry using an invalid country code.
     *
     * @throws Exception
     */
    @Test
    public void testFindCitiesByInvalidCountry() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        // The code is absent from the dataset. The lookup must return an empty list, not null and
        // not an exception.
        String countryCode = "GWW";

        List<City> records = handler.findCitiesByCountry(userCredentialsMock, countryCode);

        assertAll("findCitiesByInvalidCountry",
                () -> assertNotNull(records),
                () -> assertTrue(records.size() == 0)
        );
    }

    /**
     * A test for handling null user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testNullCredentialsFindCitiesByCountryObject() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        Country country = new Country();
        assertThrows(IllegalArgumentException.class, () -> handler.findCitiesByCountry(null, country));
    }

    /**
     * A test for handling a set of unauthorized user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testUnauthorizedFindCitiesByCountryObject() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(false);
        Country country = new Country();
        assertThrows(IllegalArgumentException.class, () -> handler.findCitiesByCountry(userCredentialsMock, country));
    }

    /**
     * A test for handling a null country object.
     *
     * @throws Exception
     */
    @Test
    public void testNullCountryFindCitiesByCountryObject() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        Country country = null;

        assertThrows(IllegalArgumentException.class, () -> handler.findCitiesByCountry(userCredentialsMock, country));
    }

    /**
     * A test for findCitiesByCountry using a valid country object.
     *
     * @throws Exception
     */
    @Test
    public void testFindCitiesByCountryObject() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        Country country = new Country();
        // Only the code is set, so the Country overload must find cities by the code alone,
        // without the entity's other fields.
        country.setCode("BRA");

        List<City> records = handler.findCitiesByCountry(userCredentialsMock, country);

        assertAll("findCitiesByCountry",
                () -> assertNotNull(records),
                () -> assertTrue(records.size() == 2),
                () -> assertTrue(records.stream().anyMatch((item) -> "Rio de Janeiro".equals(item.getName().trim())))
        );
    }

    /**
     * A test for findCitiesByCountry using an invalid country object.
     *
     * @throws Exception
     */
    @Test
    public void testFindCitiesByInvalidCountryObject() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        Country country = new Country();
        // The code is absent from the dataset. The result is an empty list, as with the String
        // overload.
        country.setCode("BRX");

        List<City> records = handler.findCitiesByCountry(userCredentialsMock, country);

        assertAll("findCitiesByInvalidCountry",
                () -> assertNotNull(records),
                () -> assertTrue(records.size() == 0)
        );
    }

    /**
     * A test for handling null user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testNullCredentialsAddCity() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        City city = new City();

        assertThrows(IllegalArgumentException.class, () -> handler.addCity(null, city));
    }

    /**
     * A test for handling a set of unauthorized user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testUnauthorizedAddCity() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // Writes (add, merge, delete) are tested against the "manager" role, while reads and
        // isDeleteable use "worker".
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(false);

        City city = new City();

        assertThrows(IllegalArgumentException.class, () -> handler.addCity(userCredentialsMock, city));
    }

    /**
     * A test for handling a null City.
     *
     * @throws Exception
     */
    @Test
    public void testNullCityAddCity() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // The role is granted so that the exception here can only come from the null city.
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        City city = null;

        assertThrows(IllegalArgumentException.class, () -> handler.addCity(userCredentialsMock, city));
    }

    /**
     * A test for handling null user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testNullCredentialsIsDeleteable() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        City city = new City();

        assertThrows(IllegalArgumentException.class, () -> handler.isDeleteable(null, city));
    }

    /**
     * A test for handling a set of unauthorized user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testUnauthorizedIsDeleteable() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(false);

        City city = new City();

        assertThrows(IllegalArgumentException.class, () -> handler.isDeleteable(userCredentialsMock, city));
    }

    /**
     * A test for handling a null City.
     *
     * @throws Exception
     */
    @Test
    public void testNullCityIsDeleteable() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // isDeleteable is gated by "worker", like the read methods, not by "manager".
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        City city = null;

        assertThrows(IllegalArgumentException.class, () -> handler.isDeleteable(userCredentialsMock, city));
    }


    /**
     * A test for checking that a city is deletable.
     *
     * @throws Exception
     */
    @Test
    public void testsIsDeleteable() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        String name = "Miami";

        // get(0) assumes DATA_FILE holds at least one row with this name. If it does not, the test
        // fails with IndexOutOfBoundsException rather than an assertion message.
        List<City> records = handler.findCityByName(userCredentialsMock, name);

        City testCity = records.get(0);

        // Whether a city counts as deletable depends on the rows in DATA_FILE, so changing the
        // dataset can flip this result and the one for London below.
        assertTrue(handler.isDeleteable(userCredentialsMock, testCity));
    }

    /**
     * A test for checking that a city is <em>not</em> deletable.
     *
     * @throws Exception
     */
    @Test
    public void testsNotIsDeleteable() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        String name = "London";

        List<City> records = handler.findCityByName(userCredentialsMock, name);

        City testCity = records.get(0);

        Assert.assertFalse(handler.isDeleteable(userCredentialsMock, testCity));
    }

    /**
     * A test for handling null user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testNullCredentialsFindCityByName() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        String name = "Chicago";

        // A valid name is passed so that only the missing credentials can cause the exception.
        assertThrows(IllegalArgumentException.class, () -> handler.findCityByName(null, name));
    }

    /**
     * A test for handling a set of unauthorized user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testUnauthorizedFindCityByName() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(false);

        String name = "Chicago";

        assertThrows(IllegalArgumentException.class, () -> handler.findCityByName(userCredentialsMock, name));
    }

    /**
     * A test for handling null city name.
     *
     * @throws Exception
     */
    @Test
    public void testNullNameFindCityByName() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        String name = null;

        // With the role granted, a null name must be rejected rather than turned into a query.
        assertThrows(IllegalArgumentException.class, () -> handler.findCityByName(userCredentialsMock, name));
    }

    /**
     * A test for findCityByName using a valid city name.
     *
     * @throws Exception
     */
    @Test
    public void testFindCityByValidName() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        String name = "Chicago";

        List<City> records = handler.findCityByName(userCredentialsMock, name);

        // Only the first match is checked; the dataset may hold more than one city with this name.
        City target = records.get(0);

        assertNotNull(target);

        String expected = "Chicago";
        String actual = target.getName().trim();

        assertEquals(expected, actual);
    }

    /**
     * A test for findCityByName using an invalid city name.
     *
     * @throws Exception
     */
    @Test
    public void testFindCityByInvalidName() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        // The name is absent from the dataset. The lookup must return an empty list, not null.
        String name = "Birnin Zana";

        List<City> records = handler.findCityByName(userCredentialsMock, name);

        assertNotNull(records);

        int expected = 0;
        int actual = records.size();

        assertEquals(expected, actual);
    }

    /**
     * A test for handling null user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testNullCredentialsMergeCity() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        City city = new City();

        // An empty City is enough here, because the credentials must be rejected before the entity
        // is used.
        assertThrows(IllegalArgumentException.class, () -> handler.mergeCity(null, city));
    }

    /**
     * A test for handling a set of unauthorized user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testUnauthorizedMergeCity() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(false);

        City city = new City();

        assertThrows(IllegalArgumentException.class, () -> handler.mergeCity(userCredentialsMock, city));
    }

    /**
     * A test for handling a null City.
     *
     * @throws Exception
     */
    @Test
    public void testNullCityMergeCity() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        City city = null;

        // With "manager" granted, only the null city can cause the exception.
        assertThrows(IllegalArgumentException.class, () -> handler.mergeCity(userCredentialsMock, city));
    }

    /**
     * A test for handling null user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testNullCredentialsDeleteCity() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());

        City city = new City();

        assertThrows(IllegalArgumentException.class, () -> handler.deleteCity(null, city));
    }

    /**
     * A test for handling a set of unauthorized user credentials.
     *
     * @throws Exception
     */
    @Test
    public void testUnauthorizedDeleteCity() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(false);

        City city = new City();

        assertThrows(IllegalArgumentException.class, () -> handler.deleteCity(userCredentialsMock, city));
    }

    /**
     * A test for handling a null City.
     *
     * @throws Exception
     */
    @Test
    public void testNullCityDeleteCity() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        City city = null;

        assertThrows(IllegalArgumentException.class, () -> handler.deleteCity(userCredentialsMock, city));
    }

    /**
     * A test for checking that a city is not deletable.
     *
     * @throws Exception
     */
    @Test
    public void testInvalidDeleteCity() throws Exception {
        CityDAO handler = new CityDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // Both roles are stubbed because this test first reads with findCityByName ("worker") and
        // then attempts deleteCity ("manager").
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        // The dataset must keep a row with this name that cannot be deleted. Otherwise deleteCity
        // would remove it and change the counts the other tests rely on.
        String name = "Lima";

        List<City> records = handler.findCityByName(userCredentialsMock, name);

        City city = records.get(0);

        // A refused delete must throw NonDeleteableRecordException and leave the row in place.
        assertThrows(NonDeleteableRecordException.class, () -> handler.deleteCity(userCredentialsMock, city));
    }
}
