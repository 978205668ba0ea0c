package org.example.worlddao;

import java.io.File;
import java.util.ArrayList;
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
import org.example.world.Continent;
import org.example.world.Country;
import org.example.world.Language;
import org.example.world.Organization;
import org.example.world.utility.LanguageKey;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.mockito.Mockito;

/**
 * This is the CountryDAO test class.  It is loaded with the entire 'World' database
 * before each test.
 * <p>
 * Note that User Credentials are stubbed for this testing.
 */
public class CountryDAOSlowTests {

    /**
     * Name of the persistence unit that DBUnitJPAUtility builds its EntityManager from.
     */
    private static String persistenceUnit = "World-Test";
    /**
     * This is a relative path, resolved against the working directory, so the tests must run from
     * the project root.
     */
    private static String configDir = "src" + File.separator + "test" + File.separator + "resources"
            + File.separator + "data";
    private static final String SCHEMA_FILE = configDir + File.separator + "World.sql";
    private static final String DATA_FILE = configDir + File.separator + "fullDB.xml";

    private static final String COUNTRY_ADD_FILE = configDir + File.separator + "addCountry.xml";
    private static final String COUNTRY_UPDATE_FILE = configDir + File.separator + "updateCountry.xml";
    private static final String COUNTRY_DELETE_FILE = configDir + File.separator + "deleteCountry.xml";

    /**
     * Static but replaced in every setup call. Tests in this class therefore share one slot and
     * must not run concurrently.
     */
    private static DBUnitJPAUtility utility = null;

    /**
     * Builds a new utility before every test, so each test starts from the same schema and data
     * files instead of changes left by another test.
     */
    @BeforeEach
    public void setup() {
        /**
         * Setup logging
         */
        Configurator.setLevel(LogManager.getLogger(Country.class).getName(), Level.WARN);

        /**
         * Load the database with the full 'World' data
         */
        try {
            utility = new DBUnitJPAUtility(persistenceUnit,
                    SCHEMA_FILE,
                    DATA_FILE);
            /**
             * Ensure database is cleared
             */
            utility.clean();
        } catch (Exception e) {
            // A setup failure is reported as a test failure carrying the exception message.
            Assertions.fail(e.getLocalizedMessage());
        }
    }

    @AfterEach
    public void shutdown() {
        utility.shutdown();
    }

    /**
     * Only "manager" is stubbed. An unstubbed Mockito boolean returns false, so this also shows
     * that addMergeCountry does not need "worker".
     */
    @Test
    @Timeout(value = 5, unit = TimeUnit.SECONDS)
    public void testAddCountry() throws Exception {
        // The UUT
        CountryDAO handler = new CountryDAOImpl();

        // Use our EntityManager for our handler
        handler.setEntityManager(utility.getEntityManager());

        // Stub User Credentials for addMergeCountry
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // The user is a manager
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        Country country = buildTestCountry();

        // Attempt to add new country
        handler.addMergeCountry(userCredentialsMock, country);

        /**
         * Verify that the new Country rows have been added.
         */
        try {
            // Verify the COUNTRY table
            ITable actualCountryTable =
                    utility.getTableFromDatabase("COUNTRY");
            // DBUnit compares whole tables, so this file must hold every COUNTRY row expected
            // after the insert, not only the new one.
            ITable expectedCountryTable =
                    utility.getTableFromFile(COUNTRY_ADD_FILE, "COUNTRY");
            Assertion.assertEquals(actualCountryTable, expectedCountryTable);

            /**
             * Verify the COUNTRY_LANGUAGE table
             */
            ITable actualLanguageTable =
                    utility.getTableFromDatabase("COUNTRY_LANGUAGE");
            ITable expectedLanguageTable =
                    utility.getTableFromFile(COUNTRY_ADD_FILE, "COUNTRY_LANGUAGE");
            Assertion.assertEquals(actualLanguageTable, expectedLanguageTable);

            /**
             * Verify the COUNTRY_ORGANIZATION table
             */
            ITable actualOrganizationTable =
                    utility.getTableFromDatabase("COUNTRY_ORGANIZATION");
            ITable expectedOrganizationTable =
                    utility.getTableFromFile(COUNTRY_ADD_FILE, "COUNTRY_ORGANIZATION");
            Assertion.assertEquals(actualOrganizationTable, expectedOrganizationTable);
        } catch (Exception e) {
            Assertions.fail(e.getLocalizedMessage());
        }
    }

    /**
     * Needs both roles: "worker" for the lookups and "manager" for the merge.
     */
    @Test
    @Timeout(value = 3, unit = TimeUnit.SECONDS)
    public void testUpdateCountry() throws Exception {
        // The UUT
        CountryDAO handler = new CountryDAOImpl();

        // Use our EntityManager for our handler
        handler.setEntityManager(utility.getEntityManager());

        // Stub User Credentials for findCountryByCode and addMergeCountry
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // The user is a manager and worker
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        // Retrieve the Canada record
        Country canada = handler.findCountryByCode(userCredentialsMock, "CAN");
        // These are references to canada's own collections. Edits to them are what the merge later
        // writes to the link tables.
        List<Language> langs = canada.getLanguagesForThisCountry();
        List<Organization> orgs = canada.getOrganizationsForThisCountry();

        /***
         * Drop the EntityManager's cache.  It must not have a duplicate record.
         */
        utility.getEntityManager().clear();

        /***
         * Modify some country values
         */
        canada.setPopulation(42345000);
        // The new values must match updateCountry.xml exactly.
        canada.setIndepYear(1976);
        canada.setGnp(628862.0);

        /***
         * Add a language
         */
        Language ru = new Language();
        LanguageKey ruKey = new LanguageKey();
        // The key's code ties the new language row to Canada.
        ruKey.setCode("CAN");
        ruKey.setName("Russian");
        ru.setKey(ruKey);
        ru.setOfficial(false);
        ru.setPercentage(0.3);
        langs.add(ru);

        /***
         * Modify a language percentage
         */
        for (Language current : langs) {
            // Trimmed so that trailing spaces in the stored name do not stop the match.
            if (current.getKey().getName().trim().equals("Spanish")) {
                current.setPercentage(3.1);
                break;
            }
        }

        /***
         * Delete an organization from the Country
         */
        for (Organization current : orgs) {
            if (current.getCode().equals("G20")) {
                // Leaving the loop straight after the remove avoids a
                // ConcurrentModificationException from continuing the for-each over a modified
                // list.
                orgs.remove(current);
                break;
            }
        }

        /***
         * The data structure is ready.  Add it to the database.  Will be an update.
         */
        Country canada2 = handler.findCountryByCode(userCredentialsMock, "CAN");
        // After clear(), this lookup loads a fresh managed copy holding the database values. It
        // must differ from the edited, detached canada, which shows nothing was written before the
        // merge.
        Assertions.assertFalse(canada.equals(canada2));

        // canada is detached, so merge copies its state onto the managed instance loaded just
        // above, and the save becomes an update.
        handler.addMergeCountry(userCredentialsMock, canada);

        /**
         * Verify that the new Country rows and updates to the child tables are correct.
         */
        try {
            // Verify the COUNTRY table
            ITable actualCountryTable =
                    utility.getTableFromDatabase("COUNTRY");
            ITable expectedCountryTable =
                    utility.getTableFromFile(COUNTRY_UPDATE_FILE, "COUNTRY");
            Assertion.assertEquals(actualCountryTable, expectedCountryTable);

            /**
             * Verify the COUNTRY_LANGUAGE table
             */
            ITable actualLanguageTable =
                    utility.getTableFromDatabase("COUNTRY_LANGUAGE");
            ITable expectedLanguageTable =
                    utility.getTableFromFile(COUNTRY_UPDATE_FILE, "COUNTRY_LANGUAGE");
            Assertion.assertEquals(actualLanguageTable, expectedLanguageTable);

            /**
             * Verify the COUNTRY_ORGANIZATION table
             */
            ITable actualOrganizationTable =
                    utility.getTableFromDatabase("COUNTRY_ORGANIZATION");
            ITable expectedOrganizationTable =
                    utility.getTableFromFile(COUNTRY_UPDATE_FILE, "COUNTRY_ORGANIZATION");
            Assertion.assertEquals(actualOrganizationTable, expectedOrganizationTable);
        } catch (Exception e) {
            Assertions.fail(e.getLocalizedMessage());
        }
    }

    @Timeout(3)
    @Test
    public void testFindCountryWithoutLifeExpectancyOrGnp() throws Exception {
        CountryDAO handler = new CountryDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);

        // Both columns are nullable; a row without them reads back as null.
        utility.getEntityManager().getTransaction().begin();
        utility.getEntityManager().createNativeQuery(
                "UPDATE COUNTRY SET LIFE_EXPECTANCY = NULL, GNP = NULL WHERE CODE = 'ABW'").executeUpdate();
        utility.getEntityManager().getTransaction().commit();
        utility.getEntityManager().clear();

        Country aruba = handler.findCountryByCode(userCredentialsMock, "ABW");
        Assertions.assertNull(aruba.getLifeExpectancy());
        Assertions.assertNull(aruba.getGnp());
    }

    @Timeout(3)
    @Test
    public void testDeleteDetachedCountry() throws Exception {
        CountryDAO handler = new CountryDAOImpl();
        handler.setEntityManager(utility.getEntityManager());
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        // A country read in an earlier request is detached when it comes back to be deleted.
        Country armenia = handler.findCountryByCode(userCredentialsMock, "ARM");
        utility.getEntityManager().clear();
        handler.deleteCountry(userCredentialsMock, armenia);

        Assertion.assertEquals(utility.getTableFromFile(COUNTRY_DELETE_FILE, "COUNTRY"), utility.getTableFromDatabase("COUNTRY"));
    }

    @Test
    @Timeout(value = 3, unit = TimeUnit.SECONDS)
    public void testDeleteCountry() throws Exception {
        // The UUT
        CountryDAO handler = new CountryDAOImpl();

        // Use our EntityManager for our handler
        handler.setEntityManager(utility.getEntityManager());

        // Stub User Credentials for findCountryByCode and deleteCountry
        UserCredentials userCredentialsMock = Mockito.mock(UserCredentials.class);
        // The user is a manager and worker
        Mockito.when(userCredentialsMock.hasRole("worker")).thenReturn(true);
        Mockito.when(userCredentialsMock.hasRole("manager")).thenReturn(true);

        // Retrieve the Armenia record
        Country armenia = handler.findCountryByCode(userCredentialsMock, "ARM");

        /***
         * The data structure is ready.  Delete it.
         */
        handler.deleteCountry(userCredentialsMock, armenia);

        /**
         * Verify that the tables match the expected data after the Armenia delete.
         */
        try {
            // Verify the COUNTRY table
            ITable actualCountryTable =
                    utility.getTableFromDatabase("COUNTRY");
            ITable expectedCountryTable =
                    utility.getTableFromFile(COUNTRY_DELETE_FILE, "COUNTRY");
            Assertion.assertEquals(actualCountryTable, expectedCountryTable);

            /**
             * Verify the COUNTRY_LANGUAGE table
             */
            ITable actualLanguageTable =
                    utility.getTableFromDatabase("COUNTRY_LANGUAGE");
            ITable expectedLanguageTable =
                    utility.getTableFromFile(COUNTRY_DELETE_FILE, "COUNTRY_LANGUAGE");
            Assertion.assertEquals(actualLanguageTable, expectedLanguageTable);

            /**
             * Verify the COUNTRY_ORGANIZATION table
             */
            ITable actualOrganizationTable =
                    utility.getTableFromDatabase("COUNTRY_ORGANIZATION");
            ITable expectedOrganizationTable =
                    utility.getTableFromFile(COUNTRY_DELETE_FILE, "COUNTRY_ORGANIZATION");
            Assertion.assertEquals(actualOrganizationTable, expectedOrganizationTable);
        } catch (Exception e) {
            Assertions.fail(e.getLocalizedMessage());
        }
    }

    /**
     * Build a simple Country object to use for a test.
     *
     * @return test Country
     */
    private Country buildTestCountry() {
        // Every value built here must match addCountry.xml, because the add test compares whole
        // tables.
        Continent na = new Continent();
        na.setCode(Continent.CODE.NA);
        na.setName("North America");
        na.setHighestPoint("Denali");
        na.setHighestElevation(6198);
        na.setLowestPoint("Death Valley");
        na.setLowestElevation(-86);
        na.setSurfaceArea(24256000);

        City austin = new City();
        austin.setId(3808);
        austin.setName("Austin");
        austin.setCountryCode("TEX");
        austin.setDistrict("Central");
        austin.setPopulation(656562);

        Organization un = new Organization();
        un.setCode("UN");
        un.setName("United Nations");
        un.setYearFounded(1945);
        Organization wto = new Organization();
        wto.setCode("WTO");
        wto.setName("World Trade Organization");
        wto.setYearFounded(1995);

        Language en = new Language();
        LanguageKey enKey = new LanguageKey();
        // Each language key carries the new country's code "TEX", so the language rows belong to
        // that country.
        enKey.setCode("TEX");
        enKey.setName("English");
        en.setKey(enKey);
        en.setOfficial(true);
        en.setPercentage(66.3);
        Language es = new Language();
        LanguageKey esKey = new LanguageKey();
        esKey.setCode("TEX");
        esKey.setName("Spanish");
        es.setKey(esKey);
        es.setOfficial(true);
        es.setPercentage(29.5);

        Country country = new Country();
        country.setCode("TEX");
        country.setName("Texas");
        country.setContinent(na);
        country.setRegion("Central North Americia");
        country.setSurfaceArea(268596.0);
        country.setIndepYear(2022);
        country.setPopulation(29145505);
        country.setLifeExpectancy(78.5);
        country.setGnp(2000.0);
        country.setLocalName("Tejas");
        country.setGovtForm("Representative Republic");
        country.setCapital(austin);
        country.setCode2("TX");


        // The COUNTRY_ORGANIZATION rows checked by the add test come from the codes in this list.
        List<Organization> orgs = new ArrayList<>();
        orgs.add(un);
        orgs.add(wto);
        country.setOrganizationsForThisCountry(orgs);

        List<Language> langs = new ArrayList<>();
        langs.add(en);
        langs.add(es);
        country.setLanguagesForThisCountry(langs);

        return country;
    }
}
