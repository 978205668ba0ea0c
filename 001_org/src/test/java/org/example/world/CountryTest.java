/*
 * Unit tests for Country's default values, setter validation, input sanitizing, toString, equals
 * and hashCode. Before each test, a fresh Country is built around a mocked XssSanitizer whose
 * default answer returns its argument trimmed. Sanitizing tests stub one exact input and then
 * verify that the sanitizer saw it exactly once. The equality tests instead use the no-arg Country
 * constructor.
 */
package org.example.world;

import static org.apache.commons.lang3.RandomStringUtils.randomAlphanumeric;
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.example.websecurity.XssSanitizer;
import org.example.world.utility.LanguageKey;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentMatchers;
import org.mockito.Mockito;

public class CountryTest 
{
	// =======================
	// === Private Members ===
	// =======================

	private Country testCountry;
	/**
	 * Rebuilt in setUp before each test, so stubs and recorded calls never carry over from one
	 * test to the next.
	 */
	private XssSanitizer sanitizerMock = null;

	// ======================
	// === Test Lifecycle ===
	// ======================

	@BeforeAll
	public static void setup() 
	{
		// Runs once for the class, so JUnit requires it to be static. It raises Country's logger
		// to WARN, which keeps the debug lines out of the test output.
		Configurator.setLevel(LogManager.getLogger(Country.class).getName(), Level.WARN);
	}

	@BeforeEach
	public void setUp() throws Exception 
	{
		// The mock sanitizer just trims its input by default
		sanitizerMock = mock(XssSanitizer.class);
		// The answer reads the first call argument and trims it, so "  AFG " comes back as "AFG"
		// and a single space comes back as an empty string.
		Mockito.when(sanitizerMock.sanitizeInput(ArgumentMatchers.anyString()))
		.thenAnswer(i -> 
		(
			(String) i.getArguments()[0]
		).trim());
		
		// We're using dependency injection to set the sanitizer
		// aka we aren't creating the sanitizer object within our
		// country object or our test code
		// 
		// We're injecting the object using the country object's
		// constructor. Our Test code is calling that constructor 
		// and injecting the object
		testCountry = new Country(sanitizerMock);
	}

	// ===============
	// === Members ===
	// ===============

	// Code
	@Test
	public void testInitialCode()
	{
		// The expected defaults come from the Country constructor called in setUp.
		String expected = "AFG";
		String actual = testCountry.getCode();
		assertEquals(expected, actual);
	}

	@Test
	public void testNullCode()
	{
		assertThrows(IllegalArgumentException.class, () -> testCountry.setCode(null));
	}

	@Test
	public void testEmptyCode()
	{
		// A single space goes to setCode; under the default answer, the mock returns an empty
		// string for it.
		assertThrows(IllegalArgumentException.class, () -> testCountry.setCode(" "));
	}

	@Test
	public void testWrongSizeCode()
	{
		// assertAll runs every lambda even after one fails, so each wrong length is reported.
		// Lengths 1, 2, 4 and 5 are checked around the accepted length of 3.
		assertAll
		(
			"testWrongSizeCode",
			() -> assertThrows(IllegalArgumentException.class, () -> testCountry.setCode("A")),
			() -> assertThrows(IllegalArgumentException.class, () -> testCountry.setCode("AB")),
			() -> assertThrows(IllegalArgumentException.class, () -> testCountry.setCode("ABCD")),
			() -> assertThrows(IllegalArgumentException.class, () -> testCountry.setCode("ABCDE")) 
		);
	}

	@Test
	public void testUpperCaseCode()
	{
		// Lowercase input is expected to be stored in uppercase.
		String lower = "bra";
		testCountry.setCode(lower);
		String expected = "BRA";
		String actual = testCountry.getCode();
		assertEquals(expected, actual);
	}

	@Test
	public void testSanitizedCode()
	{		
		// Arrange
		String xssInput = "<script>alert('You have been Hacked!');</script>AFG";
		String xssSanitized = "AFG";
		// This exact-argument stub is newer than the anyString answer, so Mockito uses it for this
		// input instead of trimming.
		when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
		
		// Act
		testCountry.setCode(xssInput);
		
		// Assert
		String expected = "AFG";
		String actual = testCountry.getCode();
		assertEquals(expected, actual);
		
		// Validate the mock
		verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
	}

	@Test
	public void testSetCode()
	{
		String good = "AFG";
		// This test passes as long as no exception is thrown.
		testCountry.setCode(good);
	}

	// Name
	@Test
	public void testInitialName()
	{
		String expected = "Afghanistan";
		String actual = testCountry.getName();
		assertEquals(expected, actual);
	}

	@Test
	public void testNullName()
	{
		assertThrows(IllegalArgumentException.class, () -> testCountry.setName(null));
	}

	@Test
	public void testEmptyName()
	{
		assertThrows(IllegalArgumentException.class, () -> testCountry.setName(" "));
	}

	@Test
	public void testTooLongName()
	{		
		// A random 53-character alphanumeric name is expected to be rejected.
		String bad = randomAlphanumeric(53);
		assertThrows(IllegalArgumentException.class, () -> testCountry.setName(bad));
	}
		
	@Test
	public void testSanitizedName()
	{		
		// Arrange
		String xssInput = "<script>alert('You have been Hacked!');</script>Canada";
		String xssSanitized = "Canada";
		when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
		
		// Act
		testCountry.setName(xssInput);
		
		// Assert
		String expected = "Canada";
		String actual = testCountry.getName();
		assertEquals(expected, actual);
		
		// Validate the mock
		verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
	}	

	@Test
	public void testSetName()
	{
		String good = "Japan";
		testCountry.setName(good);
	}

	// Continent
	@Test
	public void testInitialContinent()
	{
		// The default continent is expected to equal a newly constructed Continent.
		Continent expected = new Continent();
		Continent actual = testCountry.getContinent();
		assertEquals(expected, actual);
	}

	@Test
	public void testNullContinent()
	{
		assertThrows(IllegalArgumentException.class, () -> testCountry.setContinent(null));
	}

	@Test
	public void testSetContinent()
	{
		Continent asia = new Continent();
		asia.setCode(Continent.CODE.AS);
		asia.setName("Asia");
		testCountry.setContinent(asia);
	}

	// Region
	@Test
	public void testInitialRegion()
	{
		String expected = "Southern and Central Asia";
		String actual = testCountry.getRegion();
		assertEquals(expected, actual);
	}

	@Test
	public void testNullRegion()
	{
		assertThrows(IllegalArgumentException.class, () -> testCountry.setRegion(null));
	}

	@Test
	public void testEmptyRegion()
	{
		assertThrows(IllegalArgumentException.class, () -> testCountry.setRegion(" "));
	}

	@Test
	public void testTooLongRegion()
	{		
		// A random 27-character region is expected to be rejected.
		String bad = randomAlphanumeric(27);
		assertThrows(IllegalArgumentException.class, () -> testCountry.setRegion(bad));
	}
		

	@Test
	public void testSanitizedRegion()
	{		
		// Arrange
		String xssInput = "<script>alert('You have been Hacked!');</script>Central Asia";
		String xssSanitized = "Central Asia";
		when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
		
		// Act
		testCountry.setRegion(xssInput);
		
		// Assert
		String expected = "Central Asia";
		String actual = testCountry.getRegion();
		assertEquals(expected, actual);
		
		// Validate the mock
		verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
	}	

	@Test
	public void testSetRegion()
	{
		String good = "Central Asia";
		testCountry.setRegion(good);
	}

	// Surface Area
	@Test
	public void testInitialSurfaceArea()
	{
		double expected = 652090;
		double actual = testCountry.getSurfaceArea();
		// A delta of 0.01 is used because double values may not compare exactly.
		double precision = .01;
		assertEquals(expected, actual, precision);
	}

	@Test
	public void testTooSmallSurfaceArea()
	{
		// Zero is expected to be rejected as a surface area.
		assertThrows(IllegalArgumentException.class, () -> testCountry.setSurfaceArea(0));
	}

	@Test
	public void testSetSurfaceArea()
	{
		double good = 12345.23;
		testCountry.setSurfaceArea(good);
	}

	// Independence Year
	@Test
	public void testInitialIndepYear()
	{
		int expected = 1919;
		int actual = testCountry.getIndepYear();
		assertEquals(expected, actual);
	}

	@Test
	public void testFutureIndepYear()
	{
		// The year is taken from the clock, so the value is always one year in the future whenever
		// the test runs.
		int nextYear = LocalDate.now().getYear() + 1;
		assertThrows(IllegalArgumentException.class, () -> testCountry.setIndepYear(nextYear));
	}

	@Test
	public void testSetIndepYear()
	{
		// Last year is expected to be accepted, again computed from the current date.
		int lastYear = LocalDate.now().getYear() - 1;
		testCountry.setIndepYear(lastYear);
	}

	// Population
	@Test
	public void testInitialPopulation()
	{
		int expected = 22720000;
		int actual = testCountry.getPopulation();
		assertEquals(expected, actual);
	}

	@Test
	public void testValidPopulation()
	{
		// Values from 10 up to 312921300 are each expected to be accepted. The loop fails on the
		// first value that throws.
		int[] good = { 312921300, 213213, 10, 3218 };
		for (int current : good)
		{
			testCountry.setPopulation(current);
		}
	}

	@Test
	public void testZeroPopulation()
	{
		// Zero and -1 in the next test both mark the lower edge that is expected to be rejected.
		assertThrows(IllegalArgumentException.class, () -> testCountry.setPopulation(0));
	}

	@Test
	public void testNegativePopulation()
	{
		assertThrows(IllegalArgumentException.class, () -> testCountry.setPopulation(-1));
	}

	// Life Expectancy
	@Test
	public void testInitialLifeExpectancy()
	{
		double expected = 45.9;
		double actual = testCountry.getLifeExpectancy();
		double precision = .01;
		assertEquals(expected, actual, precision);
	}

	@Test
	public void testTooSmallLifeExpectancy()
	{
		// Zero is expected to be rejected as a life expectancy.
		assertThrows(IllegalArgumentException.class, () -> testCountry.setLifeExpectancy(0));
	}

	@Test
	public void testSetLifeExpectancy()
	{
		double good = 67.92;
		testCountry.setLifeExpectancy(good);
	}

	// GNP
	@Test
	public void testInitialGnp()
	{
		double expected = 5976;
		double actual = testCountry.getGnp();
		double precision = .01;
		assertEquals(expected, actual, precision);
	}

	@Test
	public void testTooSmallGnp()
	{
		// Zero is expected to be rejected as a GNP.
		assertThrows(IllegalArgumentException.class, () -> testCountry.setGnp(0));
	}

	@Test
	public void testSetGnp()
	{
		double good = 2434.91;
		testCountry.setGnp(good);
	}

	// Local Name
	@Test
	public void testInitialLocalName()
	{
		String expected = "Afganistan/Afqanestan";
		String actual = testCountry.getLocalName();
		assertEquals(expected, actual);
	}

	@Test
	public void testNullLocalName()
	{
		// Unlike setName, setLocalName is expected to accept null without throwing.
		testCountry.setLocalName(null);
	}

	@Test
	public void testEmptyLocalName()
	{
		assertThrows(IllegalArgumentException.class, () -> testCountry.setLocalName(" "));
	}

	@Test
	public void testTooLongLocalName()
	{		
		// A random 46-character local name is expected to be rejected.
		String bad = randomAlphanumeric(46);
		assertThrows(IllegalArgumentException.class, () -> testCountry.setLocalName(bad));
	}
		
	@Test
	public void testSanitizedLocalName()
	{		
		// Arrange
		String xssInput = "<script>alert('You have been Hacked!');</script>Refeeq";
		String xssSanitized = "Refeeq";
		when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
		
		// Act
		testCountry.setLocalName(xssInput);
		
		// Assert
		String expected = "Refeeq";
		String actual = testCountry.getLocalName();
		assertEquals(expected, actual);
		
		// Validate the mock
		verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
	}	

	@Test
	public void testSetLocalName()
	{
		String good = "Refeeq";
		testCountry.setLocalName(good);
	}

	// Government Form
	@Test
	public void testInitialGovtForm()
	{
		String expected = "Islamic Emirate";
		String actual = testCountry.getGovtForm();
		assertEquals(expected, actual);
	}

	@Test
	public void testNullGovtForm()
	{
		// setGovtForm is expected to accept null, like setLocalName.
		testCountry.setGovtForm(null);
	}

	@Test
	public void testEmptyGovtForm()
	{
		assertThrows(IllegalArgumentException.class, () -> testCountry.setGovtForm(" "));
	}

	@Test
	public void testTooLongGovtForm()
	{		
		// A random 46-character government form is expected to be rejected.
		String bad = randomAlphanumeric(46);
		assertThrows(IllegalArgumentException.class, () -> testCountry.setGovtForm(bad));
	}
		
	@Test
	public void testSanitizedGovtForm()
	{		
		// Arrange
		String xssInput = "<script>alert('You have been Hacked!');</script>Mob Rule";
		String xssSanitized = "Mob Rule";
		when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
		
		// Act
		testCountry.setGovtForm(xssInput);
		
		// Assert
		String expected = "Mob Rule";
		String actual = testCountry.getGovtForm();
		assertEquals(expected, actual);
		
		// Validate the mock
		verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
	}

	@Test
	public void testSetGovtForm()
	{
		String good = "Mob Rule";
		testCountry.setGovtForm(good);
	}

	// Capital City
	@Test
	public void testInitialCapital()
	{
		// The default capital is expected to equal a newly constructed City.
		City expected = new City();
		City actual = testCountry.getCapital();
		assertEquals(expected, actual);
	}

	@Test
	public void testNullCapital()
	{
		assertThrows(IllegalArgumentException.class, () -> testCountry.setCapital(null));
	}

	@Test
	public void testSetCapital()
	{
		City kabul = new City();
		kabul.setName("Kabul");
		testCountry.setCapital(kabul);
	}

	// Code 2
	@Test
	public void testInitialCode2()
	{
		String expected = "AF";
		String actual = testCountry.getCode2();
		assertEquals(expected, actual);
	}

	@Test
	public void testNullCode2()
	{
		// setCode2 is expected to accept null, unlike setCode.
		testCountry.setCode2(null);
	}

	@Test
	public void testEmptyCode2()
	{
		assertThrows(IllegalArgumentException.class, () -> testCountry.setCode2(" "));
	}

	@Test
	public void testWrongSizeCode2()
	{
		// Lengths 1, 3, 4 and 5 are checked around the accepted length of 2.
		assertAll
		(
			"testWrongSizeCode2",
			() -> assertThrows(IllegalArgumentException.class, () -> testCountry.setCode2("A")),
			() -> assertThrows(IllegalArgumentException.class, () -> testCountry.setCode2("ABC")),
			() -> assertThrows(IllegalArgumentException.class, () -> testCountry.setCode2("ABCD")),
			() -> assertThrows(IllegalArgumentException.class, () -> testCountry.setCode2("ABCDE")) 
		);
	}

	@Test
	public void testUpperCaseCode2()
	{
		// Lowercase two-letter input is expected to be stored in uppercase.
		String lower = "br";
		testCountry.setCode2(lower);
		String expected = "BR";
		String actual = testCountry.getCode2();
		assertEquals(expected, actual);
	}

	@Test
	public void testSanitizedCode2()
	{		
		// Arrange
		String xssInput = "<script>alert('You have been Hacked!');</script>AF";
		String xssSanitized = "AF";
		when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
		
		// Act
		testCountry.setCode2(xssInput);
		
		// Assert
		String expected = "AF";
		String actual = testCountry.getCode2();
		assertEquals(expected, actual);
		
		// Validate the mock
		verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
	}

	@Test
	public void testSetCode2()
	{
		String good = "AF";
		testCountry.setCode2(good);
	}

	// OrganizationsForThisCountry
	@Test
	public void testInitialOrganizationsForThisCountry()
	{
		// The initial organization list is expected to be non-null and empty, so callers can use
		// size() without a null check.
		assertAll
		(
			"testInitialOrganizationsForThisCountry",
			() -> assertNotNull(testCountry.getOrganizationsForThisCountry()),
			() -> assertTrue(testCountry.getOrganizationsForThisCountry().size() == 0)
		);
	}

	@Test
	public void testNullOrganizationsForThisCountry()
	{
		assertThrows(IllegalArgumentException.class, () -> testCountry.setOrganizationsForThisCountry(null));
	}

	@Test
	public void testSetOrganizationsForThisCountry()
	{
		List<Organization> orgs = new ArrayList<Organization>();
		
		Organization nato = new Organization();
		nato.setCode("NATO");
		nato.setName("North Atlantic Treaty Organization");
		nato.setYearFounded(1949);
		orgs.add(nato);

		Organization un = new Organization();
		un.setCode("NATO");
		un.setName("United Nations");
		un.setYearFounded(1945);
		orgs.add(un);
		
		// The assertions below check the list size and that the second element is still at index
		// 1, so insertion order must be kept.
		testCountry.setOrganizationsForThisCountry(orgs);

		assertAll
		(
			"testSetOrganizationsForThisCountry",
			() -> assertNotNull(testCountry.getOrganizationsForThisCountry()),
			() -> assertTrue(testCountry.getOrganizationsForThisCountry().size() == 2),
			() -> assertEquals(un, testCountry.getOrganizationsForThisCountry().get(1))
		);
	}

	// LanguagesForThisCountry
	@Test
	public void testInitialLanguagesForThisCountry()
	{
		// The initial language list is expected to be non-null and empty.
		assertAll
		(
			"testInitialLanguagesForThisCountry",
			() -> assertNotNull(testCountry.getLanguagesForThisCountry()),
			() -> assertTrue(testCountry.getLanguagesForThisCountry().size() == 0)
		);
	}

	@Test
	public void testNullLanguagesForThisCountry()
	{
		assertThrows(IllegalArgumentException.class, () -> testCountry.setLanguagesForThisCountry(null));
	}

	@Test
	public void testSetLanguagesForThisCountry()
	{
		List<Language> langs = new ArrayList<Language>();
		
		// Language() builds a default key and 92.0 percent, and the setters below overwrite both.
		// The values 35.0 and 78.0 pass Language's 0.01 floor.
		Language pashto = new Language();
		LanguageKey pashtoKey = new LanguageKey();
		pashtoKey.setCode("AFG");
		pashtoKey.setName("Pashto");
		pashto.setKey(pashtoKey);
		pashto.setOfficial(true);
		pashto.setPercentage(35.0);
		langs.add(pashto);

		Language dari = new Language();
		LanguageKey dariKey = new LanguageKey();
		dariKey.setCode("AFG");
		dariKey.setName("Dari");
		dari.setKey(dariKey);
		dari.setOfficial(true);
		dari.setPercentage(78.0);
		langs.add(dari);
		
		testCountry.setLanguagesForThisCountry(langs);

		assertAll
		(
			"testSetLanguagesForThisCountry",
			() -> assertNotNull(testCountry.getLanguagesForThisCountry()),
			() -> assertTrue(testCountry.getLanguagesForThisCountry().size() == 2),
			() -> assertEquals(dari, testCountry.getLanguagesForThisCountry().get(1))
		);
	}

	// =================
	// == Master Test ==
	// =================

	@Test
	public void testToString()
	{
		// Only code, name, region and independence year are expected in toString.
		String expected = "Country [Code=AFG, Name=Afghanistan, Region=Southern and Central Asia, IndepYear=1919]";
		String actual = testCountry.toString();
		assertEquals(expected, actual);
	}

	// ========================
	// === Override Methods ===
	// ========================

	@Test
	public void testEquals()
	{
		// The no-arg Country constructor is used here instead of the mock. The two objects get the
		// same code, name and a negative year, which only has to be no later than the current
		// year.
		Country testCountry1 = new Country();
		testCountry1.setCode("JPN");
		testCountry1.setName("Japan");
		testCountry1.setIndepYear(-660);
		
		Country testCountry2 = new Country();
		testCountry2.setCode("JPN");
		testCountry2.setName("Japan");
		testCountry2.setIndepYear(-660);
		
		assertTrue(testCountry1.equals(testCountry2));
	}

	@Test
	public void testNotEquals()
	{
		Country testCountry1 = new Country();
		testCountry1.setCode("JPN");
		testCountry1.setName("Japan");
		testCountry1.setIndepYear(-660);
		
		Country testCountry2 = new Country();
		testCountry2.setCode("JPN");
		testCountry2.setName("Japan");
		// This object differs from the first only in independence year, -659 against -660.
		testCountry2.setIndepYear(-659);
		
		assertFalse(testCountry1.equals(testCountry2));
	}

	@Test
	public void testDifferentObjectEquals()
	{
		Country testCountry1 = new Country();
		testCountry1.setCode("JPN");
		testCountry1.setName("Japan");
		testCountry1.setIndepYear(-660);
		
		// A String is used to check that comparing with an unrelated type returns false.
		String testString = new String("Test");
		
		assertFalse(testCountry1.equals(testString));
	}

	@Test
	public void testSameObjectEquals()
	{
		Country testCountry1 = new Country();
		// Both variables point to the same object, so equals should hold by identity.
		Country testCountry2 = testCountry1;
		
		assertTrue(testCountry1.equals(testCountry2));
	}

	@Test
	public void testHashCode()
	{
		Country testCountry1 = new Country();
		testCountry1.setCode("JPN");
		testCountry1.setName("Japan");
		testCountry1.setIndepYear(-660);
		
		Country testCountry2 = new Country();
		testCountry2.setCode("JPN");
		testCountry2.setName("Japan");
		testCountry2.setIndepYear(-660);
		
		// Objects that are equal must return the same hashCode, so two identically set countries
		// are expected to match.
		assertTrue(testCountry1.hashCode() == testCountry2.hashCode());

	}
}
