/*
 * Unit tests for Organization that fix its starting values, the accept and reject cases of each
 * setter, its toString text and the equals/hashCode contract. Before each test a fresh Mockito
 * sanitizer is built that just trims its argument, and the organization under test is created
 * around it, so sanitizing behaviour is controlled per test. The equality tests instead use the
 * no-argument constructor, so their inputs go through XssSanitizerImpl rather than the mock.
 */
package org.example.world;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.example.websecurity.XssSanitizer;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentMatchers;
import org.mockito.Mockito;

public class OrganizationTest {
	private Organization testOrganization;
	private XssSanitizer sanitizerMock = null;

	@BeforeAll
	public static void setup() {
		// Raises the Organization logger to WARN so the debug messages from every getter and
		// setter are suppressed, while the error messages still print.
		Configurator.setLevel(LogManager.getLogger(Organization.class).getName(), Level.WARN);
	}

	@BeforeEach
	public void setUp() throws Exception {

		sanitizerMock = Mockito.mock(XssSanitizer.class);

		// The mock sanitizer only trims its input
		Mockito.when(sanitizerMock.sanitizeInput(ArgumentMatchers.anyString()))
				.thenAnswer(i -> ((String) i.getArguments()[0]).trim());

		// Constructing here already runs setCode, setName and setYearFounded with the defaults, so
		// the trimming stub must be in place first.
		testOrganization = new Organization(sanitizerMock);

	}

	// Initial UN test
	@Test
	public void testInitialCode() {
		String expected = "UN";
		String actual = testOrganization.getCode();

		Assertions.assertEquals(expected, actual);
	}

	@Test
	public void testValidCode() {
		// WEST-UX is exactly seven characters, the longest code accepted; the test has no
		// assertion and passes if no exception is thrown.
		String[] good = new String[] { "UN", "APAC", "WEST-UX" };

		for (String current : good) {
			testOrganization.setCode(current);
		}
	}

	@Test
	public void testTooLongCode() {
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			// Trimming leaves all 13 characters, which is over the limit of 7.
			testOrganization.setCode("Too Long Code");
		});
	}

	@Test
	public void testNullCode() {
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			testOrganization.setCode(null);
		});
	}

	@Test
	public void testEmptyCode() {
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			// The mock trims a single space to an empty string, which setCode rejects after
			// sanitizing.
			testOrganization.setCode(" ");
		});
	}

	@Test
	public void testSanitizedCode() {
		String xssInput = "<script>alert('You have been Hacked!');</script>EU";
		String xssSanitized = "EU";

		// Stubbed after the anyString answer, so for this exact input it takes precedence and
		// returns EU.
		Mockito.when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);

		testOrganization.setCode(xssInput);
		String expected = "EU";
		String actual = testOrganization.getCode();

		Assertions.assertEquals(expected, actual);

		// Confirms setCode calls the sanitizer once per value and stores its result rather than
		// the raw input.
		Mockito.verify(sanitizerMock, Mockito.times(1)).sanitizeInput(xssInput);
	}

	// Initial United Nations test
	@Test
	public void testInitialName() {
		String expected = "United Nations";
		String actual = testOrganization.getName();

		Assertions.assertEquals(expected, actual);
	}

	@Test
	public void testNullName() {
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			testOrganization.setName(null);
		});
	}

	@Test
	public void testEmptyName() {
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			testOrganization.setName("  ");
		});
	}

	@Test
	public void testTooLongName() {
		// 51 characters is one over the 50-character name limit, and alphanumerics contain no
		// spaces for the trim to remove.
		String bad = RandomStringUtils.randomAlphanumeric(51);
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			testOrganization.setName(bad);
		});
	}

	@Test
	public void testSanitizedName() {
		String xssInput = "<script>alert('You have been Hacked!');</script>European Union";
		String xssSanitized = "European Union";

		Mockito.when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);

		testOrganization.setName(xssInput);
		String expected = "European Union";
		String actual = testOrganization.getName();

		Assertions.assertEquals(expected, actual);

		Mockito.verify(sanitizerMock, Mockito.times(1)).sanitizeInput(xssInput);
	}

	@Test
	public void testName() {
		// Five characters is well within the 50 limit; the test passes if setName does not throw.
		String good = "APECT";
		testOrganization.setName(good);
	}

	// Initial Year Founded tests
	@Test
	public void testInitialYearFounded() {
		int expected = 1946;
		int actual = testOrganization.getYearFounded();

		Assertions.assertEquals(expected, actual);
	}

	@Test
	public void testValidYearFounded() {
		// 1901 is the lowest year accepted, and 1900 in the next test is the first one rejected.
		int[] good = new int[] { 1901, 2020, 1928 };

		for (int current : good) {
			testOrganization.setYearFounded(current);
		}
	}

	@Test
	public void testInvalidYearFounded() {
		Assertions.assertThrows(IllegalArgumentException.class, () -> {
			testOrganization.setYearFounded(1900);
		});
	}

	// To String
	@Test
	public void testToString() {
		// Matches the defaults set by the constructor, in the field order that toString writes
		// them.
		String expected = "Organization [code=UN, name=United Nations, yearFounded=1946]";
		String actual = testOrganization.toString();

		Assertions.assertEquals(expected, actual);
	}

	// equals
	@Test
	public void testEquals() {
		// Create the first Organization object
		Organization testOrganization1 = new Organization();
		testOrganization1.setCode("NATO");
		testOrganization1.setName("North Atlantic Treaty Organization");
		testOrganization1.setYearFounded(1949);

		// Create the second Organization object
		Organization testOrganization2 = new Organization();
		testOrganization2.setCode("NATO");
		testOrganization2.setName("North Atlantic Treaty Organization");
		testOrganization2.setYearFounded(1949);

		// Check if they are equal
		Assertions.assertTrue(testOrganization1.equals(testOrganization2));
	}

	@Test
	public void testNotEquals() {
		// Create the first Organization object
		Organization testOrganization1 = new Organization();
		testOrganization1.setCode("NATO");
		testOrganization1.setName("North Atlantic Treaty Organization");
		// Only the year differs, 1948 against 1949, so this isolates the year comparison in
		// equals.
		testOrganization1.setYearFounded(1948);

		// Create the second Organization object
		Organization testOrganization2 = new Organization();
		testOrganization2.setCode("NATO");
		testOrganization2.setName("North Atlantic Treaty Organization");
		testOrganization2.setYearFounded(1949);

		// Check if they are equal
		Assertions.assertFalse(testOrganization1.equals(testOrganization2));
	}

	@Test
	public void testDifferentObjectEquals() {
		// Create an Organization
		Organization testOrganization1 = new Organization();
		testOrganization1.setCode("NATO");
		testOrganization1.setName("North Atlantic Treaty Organization");
		testOrganization1.setYearFounded(1949);

		// Create the second object, just a string
		String testString = new String("Test");

		// Check if they are equal
		Assertions.assertFalse(testOrganization1.equals(testString));
	}

	@Test
	public void testSameObjectEquals() {
		// Create an Organization
		Organization testOrganization1 = new Organization();

		// Have a second variable point to the same Organization
		Organization testOrganization2 = testOrganization1;

		// Check that they are equal
		Assertions.assertTrue(testOrganization1.equals(testOrganization2));
	}

	/**
	 * Equal objects must return the same hash code, and hashCode draws on the same three fields
	 * that equals compares.
	 */
	@Test
	public void testHashCode() {
		// Create the first Organization object
		Organization testOrganization1 = new Organization();
		testOrganization1.setCode("NATO");
		testOrganization1.setName("North Atlantic Treaty Organization");
		testOrganization1.setYearFounded(1949);

		// Create the second Organization object
		Organization testOrganization2 = new Organization();
		testOrganization2.setCode("NATO");
		testOrganization2.setName("North Atlantic Treaty Organization");
		testOrganization2.setYearFounded(1949);

		// Check if they are equal
		Assertions.assertTrue(testOrganization1.hashCode() == testOrganization2.hashCode());

	}
}
