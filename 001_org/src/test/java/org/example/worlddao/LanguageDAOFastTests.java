/*
 * Runs LanguageDAOImpl against a real database that DBUnitJPAUtility builds once for the whole
 * class from World.sql and fullDB.xml, and closes after the last test. Each test creates a fresh
 * DAO, gives it the utility's EntityManager, and passes either null or a Mockito UserCredentials
 * whose hasRole("worker") answer picks the path under test. A null credential or a false answer
 * must end in IllegalArgumentException. A true answer checks results against fixed counts in the
 * data file, so editing fullDB.xml means updating the expected numbers. The tests share one
 * database and never write to it, so their order does not matter.
 */
package org.example.worlddao;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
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
import org.example.world.Language;
import org.example.world.dto.LanguageSummary;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class LanguageDAOFastTests {

	/**
	 * This is the persistence unit name the utility opens, and it must match a unit defined in the
	 * test persistence configuration.
	 */
	private static String persistenceUnit = "World-Test";
	/**
	 * The path is relative and built with File.separator, so it resolves against the working
	 * directory on any platform, which means the tests must run from the module root.
	 */
	private static String configDir = "src" + File.separator + "test" + File.separator + "resources" + File.separator + "data";
	private static final String SCHEMA_FILE = configDir + File.separator + "World.sql";
	private static final String DATA_FILE = configDir + File.separator + "fullDB.xml";
	/**
	 * This single instance is shared by every test: setup creates it and shutdown releases it, so
	 * all tests see the same loaded data.
	 */
	private static DBUnitJPAUtility utility = null;
	
	/**
	 * The Language logger is lowered to WARN so routine logging from that class does not flood the
	 * test output.
	 */
	@BeforeAll
	public static void setup() {
		// Init
        Configurator.setLevel(
        		LogManager.getLogger(Language.class).getName(), Level.WARN);
		try {
			// The constructor takes the schema script and the data file; any exception here,
			// including a missing file, is caught just below.
			utility = new DBUnitJPAUtility(persistenceUnit, SCHEMA_FILE, DATA_FILE); 
			utility.clean();
		} catch (Exception e) {
			// Calling fail inside @BeforeAll turns a setup exception into an assertion failure
			// carrying its message, so no test in the class runs against a half-built database.
			fail( e.getLocalizedMessage() );
		}
	}
   
	@AfterAll 
	public static void shutdown() {
		// This runs once after every test has finished and releases the shared utility.
		utility.shutdown();
	}

	@Test
	public void testNullCredentialsFindAllLanguages() throws Exception {
		
		// The handler is typed as the interface, so the tests exercise only what LanguageDAO
		// declares, plus setEntityManager.
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		

		// A null argument meets the first clause of the DAO's check, so hasRole is never called.
		assertThrows(IllegalArgumentException.class, () -> {
			handler.findAllLanguages(null);
		});		
	}
	
	@Test
	public void testUnauthorizedFindAllLanguages() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		

		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		// An unstubbed Mockito boolean already returns false, and the explicit stub makes the
		// refused role visible to the reader.
		when(userCredentialsMock.hasRole("worker")).thenReturn(false);

		assertThrows(IllegalArgumentException.class, () -> {
			handler.findAllLanguages(userCredentialsMock);
		});			
	}
	
	@Test
	public void testFindAllLanguages() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		
		
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		// Only hasRole("worker") is stubbed true, which is the one call the DAO makes on the
		// credentials.
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		
		List<Language> records = handler.findAllLanguages(userCredentialsMock);
		
		// Assertions
		assertNotNull( records );
		// Language records in fullDB.xml. This is more than the 19 distinct names because one
		// name can appear in several records.
		int expected = 29;
		int actual = records.size();
		assertEquals(expected, actual);
	}
	
	@Test
	public void testNullCredentialsFindAllLanguageNames() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());	
		
		assertThrows(IllegalArgumentException.class, () -> {
			handler.findAllLanguageNames(null);
		});			
	}

	@Test
	public void testUnauthorizedFindAllLanguageNames() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		

		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(false);

		assertThrows(IllegalArgumentException.class, () -> {
			handler.findAllLanguageNames(userCredentialsMock);
		});			
	}
	
	@Test
	public void testFindAllLanguageNames() throws Exception {
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		
		
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		
		// This named query returns String values rather than entities, and the count below checks
		// that each name appears once.
		List<String> records = handler.findAllLanguageNames(userCredentialsMock);
		
		// Assertions
		assertNotNull( records );
		// Distinct language names. This matches the 19 summaries expected from
		// findAllLanguageSummaries, which groups by name.
		int expected = 19;
		int actual = records.size();
		assertEquals(expected, actual);
	}
	
	@Test
	public void testNullCredentialsFindLanguageByName() throws Exception {

		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		
	
		// Any name would do here, because null credentials are rejected before the name is looked
		// at.
		String name = "Spanish";
		
		assertThrows(IllegalArgumentException.class, () -> {
			handler.findLanguagesByName(null, name);
		});					
	}

	@Test
	public void testNullNameFindLanguageByName() throws Exception {
	
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		

		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);

		// With authorized credentials, the role check passes, so the exception can only come from
		// the null-name check.
		String name = null;

		assertThrows(IllegalArgumentException.class, () -> {
			handler.findLanguagesByName(userCredentialsMock, name);
		});					
	}	
	
	@Test
	public void testUnauthorizedFindLanguageByName() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		

		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(false);

		// A valid name with a refused role shows that the role check alone raises, with no
		// database query run.
		String name = "Spanish";

		assertThrows(IllegalArgumentException.class, () -> {
			handler.findLanguagesByName(userCredentialsMock, name);
		});						
	}
	
	@Test
	public void testFindLanguageByValidName() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		
		
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		
		// Spanish has 4 records in the data file, and one has key code ECU. The code is trimmed
		// before comparing so that padded values still match.
		String name = "Spanish";
		// The named query filters on the language name only, so the same name across several
		// countries gives several records.
		List<Language> records = handler.findLanguagesByName(userCredentialsMock, name);
		
		// Assertions
		assertAll("testFindLanguageByValidName", 
 				() -> assertNotNull( records ),
				() -> assertTrue(records.size() == 4),
				() -> assertTrue(
							records.stream().anyMatch(item -> "ECU".equals(item.getKey().getCode().trim()))
						)
		);	
	}

	@Test
	public void testFindLanguagesByInvalidName() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		
		
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		
		String name = "Esperanto";
		// A name with no rows yields an empty list from getResultList, so the method returns a
		// non-null list of size 0 rather than null.
		List<Language> records = handler.findLanguagesByName(userCredentialsMock, name);
		
		// Assertions
		assertAll("testFindLanguagesByInvalidName", 
 				() -> assertNotNull( records ),
				() -> assertTrue(records.size() == 0)
		);	
	}
	
	@Test
	public void testNullCredentialsFindOfficialLanguageByName() throws Exception {

		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		
	
		String name = "Spanish";
		
		assertThrows(IllegalArgumentException.class, () -> {
			handler.findOfficialLanguagesByName(null, name);
		});					
	}

	@Test
	public void testNullNameFindOfficialLanguageByName() throws Exception {
	
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		

		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);

		String name = null;

		assertThrows(IllegalArgumentException.class, () -> {
			handler.findOfficialLanguagesByName(userCredentialsMock, name);
		});					
	}	
	
	@Test
	public void testUnauthorizedFindOfficialLanguageByName() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		

		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(false);

		String name = "Spanish";

		assertThrows(IllegalArgumentException.class, () -> {
			handler.findOfficialLanguagesByName(userCredentialsMock, name);
		});						
	}
	
	@Test
	public void testFindOfficialLanguageByValidName() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		
		
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		
		// This is the official subset of the same name: 2 of the 4 Spanish records, with ECU
		// among them.
		String name = "Spanish";
		List<Language> records = handler.findOfficialLanguagesByName(userCredentialsMock, name);
		
		// Assertions
		assertAll("testFindLanguageByValidName", 
 				() -> assertNotNull( records ),
				() -> assertTrue(records.size() == 2),
				() -> assertTrue(
							records.stream().anyMatch(item -> "ECU".equals(item.getKey().getCode().trim()))
						)
		);	
	}

	@Test
	public void testFindOfficialLanguagesByInvalidName() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		
		
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		
		String name = "Esperanto";
		// The official-only query behaves like the unfiltered one on an absent name and returns an
		// empty, non-null list.
		List<Language> records = handler.findOfficialLanguagesByName(userCredentialsMock, name);
		
		// Assertions
		assertAll("testFindLanguagesByInvalidName", 
 				() -> assertNotNull( records ),
				() -> assertTrue(records.size() == 0)
		);	
	}
	
	@Test
	public void testNullCredentialsFindLanguageSummaryByName() throws Exception {

		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		
		// Any name would do here, because null credentials are rejected before the name is
		// checked.
		String name = "Turkish";
		
		assertThrows(IllegalArgumentException.class, () -> {
			handler.findLanguageSummaryByName(null, name);
		});					
	}

	@Test
	public void testNullNameFindLanguageSummaryByName() throws Exception {
	
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);

		// With the role granted, null reaches the name check, which throws before the native query
		// is created.
		assertThrows(IllegalArgumentException.class, () -> {
			handler.findLanguageSummaryByName(userCredentialsMock, null);
		});					
	}	
	
	@Test
	public void testUnauthorizedFindLanguageSummaryByName() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		

		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(false);

		String name = "Turkish";
		assertThrows(IllegalArgumentException.class, () -> {
			handler.findLanguageSummaryByName(userCredentialsMock, name);
		});						
	}
	
	@Test
	public void testFindLanguageSummaryByName() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		
		
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		
		// Turkish appears in 2 rows: 1 official plus 1 non-official, and 1 + 1 = 2, the total
		// count.
		String name = "Turkish";
		// This goes through the native SQL path, and the name comparison below uses equals, so the
		// LANGUAGE_NAME returned must match "Turkish" exactly.
		LanguageSummary record = handler.findLanguageSummaryByName(userCredentialsMock, name);
		
		// Assertions
		assertAll("testFindLanguageSummaryByName", 
 				() -> assertNotNull( record ),
				() -> assertTrue(record.getName().equals(name)),
				() -> assertTrue(record.getTotalCount() == 2),
				() -> assertTrue(record.getOfficialCount() == 1),
				() -> assertTrue(record.getNonOfficialCount() == 1)
		);	
	}

	@Test
	public void testInvalidNameFindLanguageSummaryByName() throws Exception {
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		
		
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		
		String name = "Esperanto";
		// With no rows for the name, getSingleResult throws NoResultException and the DAO returns
		// null. That differs from the list look-ups, which return an empty list for an unknown
		// name.
		LanguageSummary record = handler.findLanguageSummaryByName(userCredentialsMock, name);
		
		// Assertions
		assertNull(record);
	}
	
	@Test
	public void testNullCredentialsFindAllLanguageSummaries() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		

		assertThrows(IllegalArgumentException.class, () -> {
			// The summaries method guards its native query with the same credential check as the
			// entity look-ups.
			handler.findAllLanguageSummaries(null);
		});		
	}
	
	@Test
	public void testUnauthorizedFindAllLanguageSummaries() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		

		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(false);

		assertThrows(IllegalArgumentException.class, () -> {
			handler.findAllLanguageSummaries(userCredentialsMock);
		});			
	}
	
	/**
	 * Each summary stands for one language name, so 19 agrees with testFindAllLanguageNames.
	 */
	@Test
	public void testFindAllLanguageSummaries() throws Exception {
		
		LanguageDAO handler = new LanguageDAOImpl();
		handler.setEntityManager(utility.getEntityManager());		
		
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		
		// Each grouped row becomes one summary, and the anyMatch below trims the name so padded
		// column values still match "Turkish".
		List<LanguageSummary> records = handler.findAllLanguageSummaries(userCredentialsMock);
		
		// Assertions
		assertAll("testFindFindAllLanguageSummaries", 
 				() -> assertNotNull( records ),
				() -> assertTrue(records.size() == 19),
				() -> assertTrue(
								records.stream().anyMatch(item -> "Turkish".equals(item.getName().trim()))
						)
		);			
	}

}
