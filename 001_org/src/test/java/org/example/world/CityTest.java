package org.example.world;

import org.apache.commons.lang3.RandomStringUtils;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * This class is used to test the City Class
 *
 * Methods tested: getId, setId, getName, setName, getCountryCode, setCountryCode, 
 *				getDistrict, setDistrict, getPopulation, setPopulation 
 *				hashCode, equals, toString
 */
public class CityTest {
	/**
	 * Recreated before every test by setUp, so changes made in one test never reach another.
	 */
	private City testCityObject;
	
	@BeforeEach
	public void setUp() throws Exception {
		// The default constructor builds a real XssSanitizerImpl, so these tests also exercise
		// that sanitizer.
		testCityObject = new City();
	} // end method

	/**
	 * Test valid constuctor parameter
	 */
	@Test
	public void testInitialId() {
		final int expected = 1;
		final int actual = testCityObject.getId();
		Assertions.assertEquals(expected, actual);
	} // end method

	/**
	 * Test valid id values
	 */
	@Test
	public void testValidId() {
		// Passes as long as no value throws. All of these are at or above the minimum of 1.
		final int[] good = { 1, 23, 432, 3, 8, 29292 };
	
		for (final int current : good) {
			testCityObject.setId(current);
		} // end for
	} // end method

	/**
	 * Test invalid zero id - too small
	 */
	@Test
	public void testZeroId() {
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			// 0 is the first value below the inclusive minimum of 1.
			testCityObject.setId(0);
		});
	} // end method

	/**
	 * Test invalid negative id - too small
	 */
	@Test
	public void testNegativeId() {
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			testCityObject.setId(-1);
		});
	} // end method

	/**
	 * Test valid constuctor setting of name
	 */
	@Test
	public void testInitialName() {
		final String expected = "Kabul";
		final String actual = testCityObject.getName();
		Assertions.assertEquals(expected, actual);
	} // end method

	/**
	 * Test invalid null setting of name
	 */
	@Test
	public void testNullName() {
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			testCityObject.setName(null);
		});
	} // end method

	/**
	 * Test invalid empty setting of name
	 */
	@Test
	public void testEmptyName() {
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			// Rejection here depends on sanitizeInput turning an all-space string into an empty
			// one.
			testCityObject.setName("  ");
		});
	} // end method

	/**
	 * Test invalid name that is too long
	 */
	@Test
	public void testTooLongName() {
		// 36 is one more than the 35-character limit. Alphanumeric characters give the sanitizer
		// nothing markup-like to strip.
		final String bad = RandomStringUtils.randomAlphanumeric(36);
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			testCityObject.setName(bad);
		});
	} // end method

	/**
	 * Test valid name 
	 */
	@Test
	public void testName() {
		final String good = "Boston";
		testCityObject.setName(good);
	} // end method

	/**
	 * Test valid constuctor setting of country code
	 */
	@Test
	public void testInitialCountryCode() {
		final String expected = "AFG";
		final String actual = testCityObject.getCountryCode();
		Assertions.assertEquals(expected, actual);
	} // end method

	/**
	 * Test invalid null setting of country code
	 */
	@Test
	public void testNullCountryCode() {
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			testCityObject.setCountryCode(null);
		});
	} // end method

	/**
	 * Test invalid wrong sized setting of country code
	 */
	@Test
	public void testWrongSizeCountryCode() {
		// Covers lengths 0, 1, 2, 4 and 5 around the required 3.
		final String[] bad = {"", "X", "XX", "XXXX", "XXXXX" };
		for (int i = 0; i < bad.length; i++) { 
			// A try/fail inside the loop checks every value in turn, plus its message. A single
			// assertThrows could only check one call.
			try {
				testCityObject.setCountryCode(bad[i]);
				Assertions.fail("Setting CountryCode to " + bad[i] + " did not fail as planned");
			}
			catch (IllegalArgumentException oops) {
				// Must match the message built in setCountryCode character for character.
				final String expected = "CountryCode must 3 chars in length";
				final String actual = oops.getMessage();
				Assertions.assertEquals(expected, actual);
			} // end catch	
		} // end for
	} // end method

	/**
	 * Test valid country code 
	 */
	@Test
	public void testCountryCode() {
		final String good = "USA";
		testCityObject.setCountryCode(good);
		Assertions.assertEquals(good, testCityObject.getCountryCode());
	} // end method

	/**
	 * Test valid constuctor setting of District
	 */
	@Test
	public void testInitialDistrict() {
		final String expected = "Kabol";
		final String actual = testCityObject.getDistrict();
		Assertions.assertEquals(expected, actual);
	} // end method

	/**
	 * Test null setting of district
	 */
	@Test
	public void testNullDistrict() {
		// Null is allowed for District. Only the absence of an exception is checked here.
		testCityObject.setDistrict(null);
	} // end method

	/**
	 * Test empty setting of district
	 */
	@Test
	public void testEmptyDistrict() {
		// A blank District is stored as null, not rejected. Only the absence of an exception is
		// checked here.
		testCityObject.setDistrict("  ");
	} // end method

	/**
	 * Test invalid district that is too long
	 */
	@Test
	public void testTooLongDistrict() {
		// 31 is one more than the 30-character District limit.
		final String bad = RandomStringUtils.randomAlphanumeric(31);
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			testCityObject.setDistrict(bad);
		});
	} // end method

	/**
	 * Test valid district 
	 */
	@Test
	public void testDistrict() {
		final String good = "West Coast";
		testCityObject.setDistrict(good);
	} // end method

	/**
	 * Test valid constuctor parameter
	 */
	@Test
	public void testInitialPopulation() {
		final int expected = 1780000;
		final int actual = testCityObject.getPopulation();
		Assertions.assertEquals(expected, actual);
	} // end method

	/**
	 * Test valid population values
	 */
	@Test
	public void testValidPopulation() {
		// Any positive int is accepted. 312921300 is well within the int range.
		int[] good = { 312921300, 213213, 10, 3218 };
	
		for (int current : good) {
			testCityObject.setPopulation(current);
		} // end for

	} // end method

	/**
	 * Test invalid zero population - too small
	 */
	@Test
	public void testZeroPopulation() {
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			testCityObject.setPopulation(0);
		});
	} // end method

	/**
	 * Test invalid negative population - too small
	 */
	@Test
	public void testNegativePopulation() {
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			testCityObject.setPopulation(-1);
		});
	} // end method

	/**
	 * Test the String versin the object
	 */
	@Test
	public void testToString() {
		// Built from the constructor defaults and the toString layout. Changing either breaks this
		// test.
		final String expected = "City [id=1, name=Kabul, countryCode=AFG, district=Kabol, population=1780000]";
		final String actual = testCityObject.toString();
		Assertions.assertEquals(expected, actual);
	} // end method

	/**
	 * Test the equals method with an object instance that always equals.
	 */
	@Test
	public void testEquals() {
		// District is not set, so both cities keep the default "Kabol" and it takes part in the
		// comparison.
		City testCity1 = new City();
		final int testCity1Id = 21;
		final String testCity1Name = "Denver";
		final String testCity1CountryCode = "USA";
		final int testCity1Population = 2345600;

		testCity1.setId(testCity1Id);
		testCity1.setName(testCity1Name);
		testCity1.setCountryCode(testCity1CountryCode);
		testCity1.setPopulation(testCity1Population);

		City testCity2 = new City();
		final int testCity2Id = 21;
		final String testCity2Name = "Denver";
		final String testCity2CountryCode = "USA";
		final int testCity2Population = 2345600;

		testCity2.setId(testCity2Id);
		testCity2.setName(testCity2Name);
		testCity2.setCountryCode(testCity2CountryCode);
		testCity2.setPopulation(testCity2Population);

		Assertions.assertTrue(testCity1.equals(testCity2));

	} //end method

	/**
	 * Test the equals method with an object instance that's never equal because the ids are different
	 */
	@Test
	public void testNotEquals() {
		City testCity1 = new City();
		// Only the id differs (22 against 21), which on its own is enough to make equals false.
		final int testCity1Id = 22;
		final String testCity1Name = "Denver";
		final String testCity1CountryCode = "USA";
		final int testCity1Population = 2345600;

		testCity1.setId(testCity1Id);
		testCity1.setName(testCity1Name);
		testCity1.setCountryCode(testCity1CountryCode);
		testCity1.setPopulation(testCity1Population);

		City testCity2 = new City();
		final int testCity2Id = 21;
		final String testCity2Name = "Denver";
		final String testCity2CountryCode = "USA";
		final int testCity2Population = 2345600;

		testCity2.setId(testCity2Id);
		testCity2.setName(testCity2Name);
		testCity2.setCountryCode(testCity2CountryCode);
		testCity2.setPopulation(testCity2Population);

		Assertions.assertFalse(testCity1.equals(testCity2));

	} //end method

	/**
	 * Test the equals method with an object of a different class, which is never equal
	 */
	@Test
	public void testDifferentObjectEquals() {
		City testCity1 = new City();
		final int testCity1Id = 22;
		final String testCity1Name = "Denver";
		final String testCity1CountryCode = "USA";
		final int testCity1Population = 2345600;

		testCity1.setId(testCity1Id);
		testCity1.setName(testCity1Name);
		testCity1.setCountryCode(testCity1CountryCode);
		testCity1.setPopulation(testCity1Population);

		String testString = new String("Test");

		// The instanceof check returns false for any non-City object.
		Assertions.assertFalse(testCity1.equals(testString));

	} //end method

	/**
	 * Test the hashCode method with an object instance that always equals.
	 */
	@Test
	public void testHashCode() {
		City testCity1 = new City();
		final int testCity1Id = 21;
		final String testCity1Name = "Denver";
		final String testCity1CountryCode = "USA";
		final int testCity1Population = 2345600;

		testCity1.setId(testCity1Id);
		testCity1.setName(testCity1Name);
		testCity1.setCountryCode(testCity1CountryCode);
		testCity1.setPopulation(testCity1Population);

		City testCity2 = new City();
		final int testCity2Id = 21;
		final String testCity2Name = "Denver";
		final String testCity2CountryCode = "USA";
		final int testCity2Population = 2345600;

		testCity2.setId(testCity2Id);
		testCity2.setName(testCity2Name);
		testCity2.setCountryCode(testCity2CountryCode);
		testCity2.setPopulation(testCity2Population);

		// Equal objects must produce equal hash codes.
		Assertions.assertTrue(testCity1.hashCode() == testCity2.hashCode());

	} //end method

} // end class
