/*
 * Integration test that checks ContinentDAOImpl.mergeContinent writes a detached, edited Continent
 * back to the database. Each test gets a database rebuilt from the schema and full data files in
 * the World-Test persistence unit, so the write cannot leak into other tests. The test reads the
 * EU continent, detaches it, changes its highest elevation and merges it. It then compares the
 * whole CONTINENT table against an expected DBUnit file.
 */
package org.example.worlddao;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.dbunit.Assertion;
import org.dbunit.dataset.ITable;
import org.example.dao.testUtils.jpa.DBUnitJPAUtility;
import org.example.websecurity.UserCredentials;
import org.example.world.Continent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

public class ContinentDAOSlowTests {

	// ==============================
    // = Attributes                 =
    // ==============================

	private static String persistenceUnit = "World-Test";
    /**
     * These paths are relative, so the test must run with the module root, the folder holding src,
     * as its working directory.
     */
    private static String configDir = "src" + File.separator + "test" + File.separator + "resources" + File.separator + "data";
    private static final String SCHEMA_FILE = configDir + File.separator + "World.sql";
    private static final String DATA_FILE = configDir + File.separator + "fullDB.xml";
    private static final String CONTINENT_MERGE_FILE = configDir + File.separator + "mergeContinent.xml";
    
    /**
     * Static, yet rebuilt in setup before each test and shut down after it.
     */
    private static DBUnitJPAUtility utility = null;

    @BeforeEach
    public void setup() {
    	// Raises the Continent logger threshold to WARN to quiet test output.
    	Configurator.setLevel(LogManager.getLogger(Continent.class).getName(), Level.WARN);
        try {
            utility = new DBUnitJPAUtility(persistenceUnit,SCHEMA_FILE,DATA_FILE);
            utility.clean();
        }
        catch (Exception e) {
            fail(e.getLocalizedMessage());
        }
    }
    
    @AfterEach
    public void shutdown() {
        utility.shutdown();
    }
	
    @Timeout(value = 3, unit = TimeUnit.SECONDS)
	@Test
	public void testMergeContinent() throws Exception {
		// Given an instantiation of ContinentDAOImpl
		// and mocked credentials with the right roles
		ContinentDAO handler = new ContinentDAOImpl();
		handler.setEntityManager(utility.getEntityManager());
		UserCredentials userCredentialsMock = mock(UserCredentials.class);
		when(userCredentialsMock.hasRole("worker")).thenReturn(true);
		when(userCredentialsMock.hasRole("manager")).thenReturn(true);
		// Retrieve a Continent with the desired code
		Continent continent = handler.findContinentByCode(userCredentialsMock, Continent.CODE.EU);
		// Detach the Continent, and change its face value
		utility.getEntityManager().detach(continent);
		// Because the entity is detached, this change stays in memory and the stored row keeps its
		// old value until the merge.
		continent.setHighestElevation(6642);
		// Double-check the changes
		Continent continent2 = handler.findContinentByCode(userCredentialsMock, Continent.CODE.EU);
		// The fresh lookup reflects the stored, unedited row, so it must not equal the edited
		// copy.
		assertFalse(continent.equals(continent2));
		// Then attempt to merge the Continent
		handler.mergeContinent(userCredentialsMock, continent);
		// Then confirm the expected change in highestElevation in the database
		try {
			ITable actualTable = utility.getTableFromDatabase("CONTINENT");
			ITable expectedTable = utility.getTableFromFile(CONTINENT_MERGE_FILE, "CONTINENT");
			// DBUnit throws on any row or column difference, and the catch turns that into a test
			// failure.
			Assertion.assertEquals(expectedTable, actualTable);
		}
		catch(Exception e) {
			fail(e.getLocalizedMessage());
		}
	}
}
