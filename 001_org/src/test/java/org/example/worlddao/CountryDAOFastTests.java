package org.example.worlddao;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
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
import org.example.world.Continent;
import org.example.world.Country;
import org.example.world.Language;
import org.example.world.Organization;
import org.example.world.utility.LanguageKey;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * All tests share one utility and one entity manager for the whole class, so no test here may
 * leave data changed. Every add, merge or delete call is expected to throw.
 */
public class CountryDAOFastTests {

	// ==============================
    // = Attributes                 =
    // ==============================

	private static String persistenceUnit = "World-Test";
    /**
     * The path is relative to the working directory, so the tests must run from the directory that
     * contains src.
     */
    private static String configDir = "src" + File.separator + "test" + File.separator + "resources" + File.separator + "data";
    private static final String SCHEMA_FILE = configDir + File.separator + "World.sql";
    private static final String DATA_FILE = configDir + File.separator + "fullDB.xml";
    
    private static DBUnitJPAUtility utility = null;

    @BeforeAll
    public static void setup() {
    	Configurator.setLevel(LogManager.getLogger(Country.class).getName(), Level.WARN);
        try {
            utility = new DBUnitJPAUtility(persistenceUnit,SCHEMA_FILE,DATA_FILE);
            utility.clean();
        }
        catch (Exception e) {
            // Turns a setup exception into a reported failure that carries the exception's
            // message.
            fail(e.getLocalizedMessage());
        }
    }
    
    @AfterAll
    public static void shutdown() {
        utility.shutdown();
    }
	
	@Test
	public void testNullCredentialsFindAllCountries() throws Exception {
		// Given an instantiation of CountryDAOImpl and null credentials
		CountryDAO handler = new CountryDAOImpl();
		// Each test builds its own DAO, but all of them share the class-wide entity manager, so
		// entities loaded by earlier tests may already be managed.
		handler.setEntityManager(utility.getEntityManager());
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findAllCountries(null));
	}
	
	@Test
	public void testUnauthorizedFindAllCountries() throws Exception {
		// Given an instantiation of CountryDAOImpl, and mocked credentials lacking the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		// Mockito already returns false for unstubbed boolean methods, and the explicit stub only
		// states the intent.
		when(userCredentialsMock.hasRole("worker")).thenReturn(false);
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findAllCountries(userCredentialsMock));
	}
	
	@Test
	public void testFindAllCountries() throws Exception {
		// Given an instantiation of CountryDAOImpl and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		// Only "worker" is stubbed, and that is enough for a lookup to succeed.
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// When attempting the queries
		List<Country> records = handler.findAllCountries(userCredentialsMock);
		// Get a sample result, and test various getters
		assertNotNull(records);
		// This is the number of countries expected from the data set loaded in setup. Editing the
		// data file means updating this and the other counts below.
		int expected = 16;
		int actual = records.size();
		assertEquals(expected,actual);
		// Picks the fourth record by position, so these expectations hold only while
		// findAllCountries returns rows in a stable order.
		Country country = records.get(3);
		assertAll("testFindAllCountries",
			() -> assertEquals(country.getContinent().getName(), "North America"),
			() -> assertEquals(country.getCapital().getName().trim(), "The Valley"),
			() -> assertEquals(country.getOrganizationsForThisCountry().size(), 1),
			() -> assertEquals(country.getLanguagesForThisCountry().size(), 1)
			);
	}
	
	@Test
	public void testNullCredentialsFindCountryByCode() throws Exception {
		// Given an instantiation of CountryDAOImpl and null credentials
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		// A code that exists, as the lookup test below shows, so only the missing credentials can
		// cause the exception.
		String code = "AFG";
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByCode(null, code));
	}
	
	@Test
	public void testUnauthorizedFindCountryByCode() throws Exception {
		// Given an instantiation of CountryDAOImpl, and mocked credentials lacking the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(false);
		String code = "AFG";
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByCode(userCredentialsMock, code));
	}
	
	@Test
	public void testNullCodeFindCountryByCode() throws Exception {
		// Given an instantiation of CountryDAOImpl, and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByCode(userCredentialsMock, null));
	}
	
	@Test
	public void testFindCountryByCode() throws Exception {
		// Given an instantiation of CountryDAOImpl and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		String code = "AFG";
		// When attempting the query
		Country country = handler.findCountryByCode(userCredentialsMock, code);
		// Then expect a Country with the desired Continent, Capital name, etc.
		assertAll("testFindCountryByCode",
			() -> assertEquals("Asia", country.getContinent().getName()),
			() -> assertEquals("Kabul", country.getCapital().getName().trim()),
			() -> assertEquals(2, country.getOrganizationsForThisCountry().size()),
			() -> assertEquals(5, country.getLanguagesForThisCountry().size())
			);
	}
	
	@Test
	public void testInvalidCodeFindCountryByCode() throws Exception {
		// Given an instantiation of CountryDAOImpl and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// An unknown code yields null rather than an exception.
		String code = "XYZ";
		// When attempting the query
		Country country = handler.findCountryByCode(userCredentialsMock, code);
		// Then expect no Country
		assertNull(country);
	}
	
	@Test
	public void testNullCredentialsFindCountryByName() throws Exception {
		// Given an instantiation of CountryDAOImpl and null credentials
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		String name = "Canada";
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByName(null, name));
	}
	
	@Test
	public void testUnauthorizedFindCountryByName() throws Exception {
		// Given an instantiation of CountryDAOImpl, and mocked credentials lacking the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(false);
		String name = "Canada";
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByName(userCredentialsMock, name));
	}
	
	@Test
	public void testNullNameFindCountryByName() throws Exception {
		// Given an instantiation of CountryDAOImpl, and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByName(userCredentialsMock, null));
	}
	
	@Test
	public void testFindCountryByName() throws Exception {
		// Given an instantiation of CountryDAOImpl and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		String name = "Canada";
		// When attempting the query
		Country country = handler.findCountryByName(userCredentialsMock, name);
		// Then expect a Country with the desired Continent, Capital name, etc.
		assertAll("testFindCountryByName",
			() -> assertEquals("North America", country.getContinent().getName()),
			() -> assertEquals("Ottawa", country.getCapital().getName().trim()),
			() -> assertEquals(3, country.getOrganizationsForThisCountry().size()),
			() -> assertEquals(3, country.getLanguagesForThisCountry().size())
			);
	}
	
	@Test
	public void testInvalidNameFindCountryByName() throws Exception {
		// Given an instantiation of CountryDAOImpl and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// An unknown name likewise yields null rather than an exception.
		String name = "Wakanda";
		// When attempting the query
		Country country = handler.findCountryByName(userCredentialsMock, name);
		// Then expect no Country
		assertNull(country);
	}
	
	@Test
	public void testNullCredentialsFindCountryByContinent() throws Exception {
		// Given an instantiation of CountryDAOImpl, and null credentials
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		// The Continent is left at its defaults. It only has to be non-null, so that the
		// credential check is what fails.
		Continent asia = new Continent();
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByContinent(null, asia));
	}
	
	@Test
	public void testUnauthorizedFindCountryByContinent() throws Exception {
		// Given an instantiation of CountryDAOImpl, and mocked credentials lacking the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(false);
		Continent asia = new Continent();
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByContinent(userCredentialsMock, asia));
	}
	
	@Test
	public void testNullContinentFindCountryByContinent() throws Exception {
		// Given an instantiation of CountryDAOImpl, and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// When attempting the query
		List<Country> countries = handler.findCountryByContinent(userCredentialsMock, null);
		// Then expect no Countries (empty)
		assertAll("testNullNameFindCountryByContinent",
			() -> assertNotNull(countries),
			() -> assertEquals(0, countries.size())
		);
	}
	
	@Test
	public void testFindCountryByContinent() throws Exception {
		// Given an instantiation of CountryDAOImpl and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// Nothing is set on this Continent, so the expected 4 is what the DAO matches for a
		// default-constructed instance.
		Continent asia = new Continent();
		// When attempting the query
		List<Country> countries = handler.findCountryByContinent(userCredentialsMock, asia);
		// Then expect the expected number of Countries
		assertAll("testFindCountryByContinent",
			() -> assertNotNull(countries),
			() -> assertEquals(4, countries.size())
			);
	}
	
	@Test
	public void testInvalidContinentFindCountryByContinent() throws Exception {
		// Given an instantiation of CountryDAOImpl and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// This test never reaches the DAO, because Continent.setName itself rejects a name it does
		// not accept.
		Continent pangea = new Continent();
		// Expect an exception when setting an invalid Continent name
		assertThrows(
			IllegalArgumentException.class, 
			() -> pangea.setName("Pangea")
		);
	}
	
	@Test
	public void testNullCredentialsFindCountryByOrganization() throws Exception {
		// Given an instantiation of CountryDAOImpl, and null credentials
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		Organization un = new Organization();
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByOrganization(null, un));
	}
	
	@Test
	public void testUnauthorizedFindCountryByOrganization() throws Exception {
		// Given an instantiation of CountryDAOImpl, and mocked credentials lacking the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(false);
		Organization un = new Organization();
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByOrganization(userCredentialsMock, un));
	}
	
	@Test
	public void testNullOrganizationFindCountryByOrganization() throws Exception {
		// Given an instantiation of CountryDAOImpl, and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByOrganization(userCredentialsMock, null));
	}
	
	@Test
	public void testFindCountryByOrganization() throws Exception {
		// Given an instantiation of CountryDAOImpl and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// Also default-constructed, and 14 is the count the DAO returns for it against the loaded
		// data.
		Organization un = new Organization();
		// When attempting the query
		List<Country> countries = handler.findCountryByOrganization(userCredentialsMock, un);
		// Then expect the expected number of Countries
		assertAll("testFindCountryByOrganization",
			() -> assertNotNull(countries),
			() -> assertEquals(14, countries.size())
			);
	}
	
	@Test
	public void testNullCredentialsFindCountryByLanguage() throws Exception {
		// Given an instantiation of CountryDAOImpl, and null credentials
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		Language german = new Language();
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByLanguage(null, german));
	}
	
	@Test
	public void testUnauthorizedFindCountryByLanguage() throws Exception {
		// Given an instantiation of CountryDAOImpl, and mocked credentials lacking the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(false);
		Language german = new Language();
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByLanguage(userCredentialsMock, german));
	}
	
	@Test
	public void testNullLanguageFindCountryByLanguage() throws Exception {
		// Given an instantiation of CountryDAOImpl, and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.findCountryByLanguage(userCredentialsMock, null));
	}
	
	@Test
	public void testFindCountryByLanguage() throws Exception {
		// Given an instantiation of CountryDAOImpl and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// Default-constructed as well, and the DAO returns 2 countries for it.
		Language german = new Language();
		// When attempting the query
		List<Country> countries = handler.findCountryByLanguage(userCredentialsMock, german);
		// Then expect the expected number of Countries
		assertAll("testFindCountryByLanguage",
			() -> assertNotNull(countries),
			() -> assertEquals(2, countries.size())
			);
	}
	
	@Test
	public void testInvalidFindCountryByLanguage() throws Exception {
		// Given an instantiation of CountryDAOImpl, and mocked credentials with the right roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		// Only the key's name is set. An unknown language gives an empty list, not an exception or
		// null.
		Language esperanto = new Language();
		LanguageKey esperantoKey = new LanguageKey();
		esperantoKey.setName("Esperanto");
		esperanto.setKey(esperantoKey);
		// When attempting the query
		List<Country> countries = handler.findCountryByLanguage(userCredentialsMock, esperanto);
		// Then expect no Countries
		assertAll("testInvalidFindCountryByLanguage",
			() -> assertNotNull(countries),
			() -> assertEquals(0, countries.size())
			);
	}
	
	@Test
	public void testNullCredentialsAddMergeCountry() throws Exception {
		// Given an instantiation of CountryDAOImpl AND NULL CREDENTIALS
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		Country country = new Country();
		// ATTEMPTING TO ADD/MERGE THE Country ENTRY, EXPECT EXCEPTION
		assertThrows(IllegalArgumentException.class, () -> handler.addMergeCountry(null, country));
	}
	
	@Test
	public void testUnauthorizedAddMergeCountry() throws Exception {
		// Given an instantiation of CountryDAOImpl and mocked UNAUTHORIZED credentials
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		// Writes check "manager" instead of "worker", and leaving it false makes the call
		// unauthorized.
		when(userCredentialsMock.hasRole("manager")).thenReturn(false);
		Country country = new Country();
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.addMergeCountry(userCredentialsMock, country));
	}
	
	@Test
	public void testNullCountryAddMergeCountry() throws Exception {
		// Given an instantiation of CountryDAOImpl, AUTHORIZED credentials, and a NULL COUNTRY
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		// Only "manager" is stubbed, so "worker" stays false in the write tests.
		when(userCredentialsMock.hasRole("manager")).thenReturn(true);
		// Expect an exception when attempting the query
		assertThrows(IllegalArgumentException.class, () -> handler.addMergeCountry(userCredentialsMock,null));
	}
	
	@Test
	public void testNullCredentialsDeleteCountry() throws Exception {
		// Given an instantiation of CountryDAOImpl and null credentials
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		// A plain new Country is enough, because null credentials are expected to be rejected
		// whatever the entity holds.
		Country country = new Country();
		// Expect an exception when attempting the deletion
		assertThrows(IllegalArgumentException.class, () -> handler.deleteCountry(null, country));
	}
	
	@Test
	public void testUnauthorizedDeleteCountry() throws Exception {
		// Given an instantiation of CountryDAOImpl and mocked credentials lacking the proper roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("manager")).thenReturn(false);
		Country country = new Country();
		// Expect an exception when attempting the deletion
		assertThrows(IllegalArgumentException.class, () -> handler.deleteCountry(userCredentialsMock, country));
	}
	
	@Test
	public void testNullCountryDeleteCountry() throws Exception {
		// Given an instantiation of CountryDAOImpl and mocked credentials with the proper roles
		CountryDAO handler = new CountryDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("manager")).thenReturn(true);
		// Expect an exception when attempting the deletion
		assertThrows(IllegalArgumentException.class, () -> handler.deleteCountry(userCredentialsMock, null));
	}
}
