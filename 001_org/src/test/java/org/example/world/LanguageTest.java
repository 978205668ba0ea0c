package org.example.world;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.example.world.utility.LanguageKey;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class LanguageTest {
	private Language testLanguage;

	@BeforeAll
	public static void setup() {
		// Raises only the Language logger to WARN so debug output stays quiet during tests while
		// warnings and errors still show.
		Configurator.setLevel(LogManager.getLogger(Language.class).getName(), Level.WARN);
	}

	@BeforeEach
	public void setUp() throws Exception {
		// A fresh Language per test keeps setter calls in one test from changing the defaults
		// another test asserts.
		testLanguage = new Language();
	}

	// Key
	@Test
	public void testInitialKey() {
		// The default Language is expected to carry the same key as a default LanguageKey, which
		// toString below shows as code AUT and name German.
		LanguageKey expected = new LanguageKey();
		LanguageKey actual = testLanguage.getKey();

		Assertions.assertEquals(expected, actual);
	}

	@Test
	public void testNullKey() {
		// A null key must be rejected with an IllegalArgumentException
		Assertions.assertThrows(IllegalArgumentException.class, () -> testLanguage.setKey(null));
	}

	// Official
	@Test
	public void testInitialOfficial() {
		Assertions.assertTrue(testLanguage.isOfficial());
	}

	@Test
	public void testOfficial() {
		testLanguage.setOfficial(false);
		Assertions.assertFalse(testLanguage.isOfficial());
	}

	// Percentage
	@Test
	public void testInitialPercentage() {
		double expected = 92.0;
		double actual = testLanguage.getPercentage();
		// Doubles are compared with a 0.01 tolerance rather than exact equality.
		double precision = 0.01;

		Assertions.assertEquals(expected, actual, precision);
	}

	@Test
	public void testInValidPercentage() {
		// Zero is expected to be rejected as a percentage.
		Assertions.assertThrows(IllegalArgumentException.class, () -> testLanguage.setPercentage(0));
	}

	// To String
	@Test
	public void testToString() {
		// This text fixes the field order and the format of the nested key, so changing either
		// toString breaks this test.
		String expected = "Language [key=LanguageKey [code=AUT, name=German], official=true, percentage=92.0]";
		String actual = testLanguage.toString();

		Assertions.assertEquals(expected, actual);
	}

	// Equals
	@Test
	public void testEquals() {
		// Create the first Language object
		Language testLanguage1 = new Language();
		LanguageKey key1 = new LanguageKey();
		key1.setCode("USA");
		key1.setName("Spanish");
		testLanguage1.setKey(key1);
		testLanguage1.setOfficial(false);
		testLanguage1.setPercentage(7.5);

		// Create the second Language object
		Language testLanguage2 = new Language();
		LanguageKey key2 = new LanguageKey();
		key2.setCode("USA");
		key2.setName("Spanish");
		testLanguage2.setKey(key2);
		testLanguage2.setOfficial(false);
		testLanguage2.setPercentage(7.5);

		// Check if they are equal
		Assertions.assertTrue(testLanguage1.equals(testLanguage2));
	}

	@Test
	public void testNotEquals() {
		// Create the first Language object
		Language testLanguage1 = new Language();
		LanguageKey key1 = new LanguageKey();
		key1.setCode("USA");
		key1.setName("Spanish");
		testLanguage1.setKey(key1);
		testLanguage1.setOfficial(false);
		testLanguage1.setPercentage(7.5);

		// Create the second Language object
		Language testLanguage2 = new Language();
		LanguageKey key2 = new LanguageKey();
		key2.setCode("USA");
		key2.setName("Spanish");
		testLanguage2.setKey(key2);
		// Only the official flag differs from the first object, so that field alone must make
		// equals return false.
		testLanguage2.setOfficial(true);
		testLanguage2.setPercentage(7.5);

		// Check if they are equal
		Assertions.assertFalse(testLanguage1.equals(testLanguage2));
	}

	@Test
	public void testDifferentObjectEquals() {
		// Create a Language
		Language testLanguage1 = new Language();
		LanguageKey key1 = new LanguageKey();
		key1.setCode("USA");
		key1.setName("Spanish");
		testLanguage1.setKey(key1);
		testLanguage1.setOfficial(false);
		testLanguage1.setPercentage(7.5);

		// Create the second object, just a string
		String testString = new String("Test");

		// Check if they are equal
		Assertions.assertFalse(testLanguage1.equals(testString));
	}

	/**
	 * A reference compared with itself must be equal.
	 */
	@Test
	public void testSameObjectEquals() {
		// Create a Language
		Language testLanguage1 = new Language();

		// Have a second variable point to the same Language
		Language testLanguage2 = testLanguage1;

		// Check that they are equal
		Assertions.assertTrue(testLanguage1.equals(testLanguage2));
	}

	/**
	 * Equal objects must give equal hash codes; this builds the same pair as testEquals.
	 */
	@Test
	public void testHashCode() {
		// Create the first Language object
		Language testLanguage1 = new Language();
		LanguageKey key1 = new LanguageKey();
		key1.setCode("USA");
		key1.setName("Spanish");
		testLanguage1.setKey(key1);
		testLanguage1.setOfficial(false);
		testLanguage1.setPercentage(7.5);

		// Create the second Language object
		Language testLanguage2 = new Language();
		LanguageKey key2 = new LanguageKey();
		key2.setCode("USA");
		key2.setName("Spanish");
		testLanguage2.setKey(key2);
		testLanguage2.setOfficial(false);
		testLanguage2.setPercentage(7.5);

		// Check if they are equal
		Assertions.assertTrue(testLanguage1.hashCode() == testLanguage2.hashCode());
	}
}
