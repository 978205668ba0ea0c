/*
 * Unit tests for OrganizationSummary. They cover its constructor defaults, the validating setters
 * for organization code, organization name and country name, toString, equals and hashCode. setUp
 * builds a fresh Mockito sanitizer before each test, and its stub trims its argument, so
 * whitespace-only inputs reach the class as empty strings. The sanitization tests add a stub for
 * one exact input to imitate stripped markup and check that the raw value was passed to the
 * sanitizer. The equality and hash tests use the no-argument constructor, so they run with
 * whatever sanitizer that constructor supplies rather than the mock.
 */
package org.example.world.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.example.websecurity.XssSanitizer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class OrganizationSummaryTest {

    private OrganizationSummary testOrganizationSummary;
    private XssSanitizer sanitizerMock = null;
    
    @BeforeAll
    public static void setup() {
        // Raises this class's logger to WARN once for the whole test class, so debug lines from
        // the getters and setters stay out of the test output.
        Configurator.setLevel(LogManager.getLogger(OrganizationSummary.class).getName(), Level.WARN);
    }

    @BeforeEach
    public void setUp() throws Exception {

        sanitizerMock = mock(XssSanitizer.class);
        // The answer takes the first argument and trims it, which imitates cleaning without
        // removing markup. anyString does not match null, so this stub does not cover null
        // arguments.
        when(sanitizerMock.sanitizeInput(anyString())).thenAnswer(i -> ((String) i.getArguments()[0]).trim());

        // The tests expect this constructor to set the defaults "UN", "United Nations" and
        // "Japan".
        testOrganizationSummary = new OrganizationSummary(sanitizerMock);
    }

    @Test
    public void testInitialOrganizationCode() {
        final String expected = "UN";
        final String actual = testOrganizationSummary.getOrganizationCode();
        assertEquals(expected, actual);
    }

    @Test
    public void testInitialOrganizationName() {
        final String expected = "United Nations";
        final String actual = testOrganizationSummary.getOrganizationName();
        assertEquals(expected, actual);
    }

    @Test
    public void testInitialCountryName() {
        final String expected = "Japan";
        final String actual = testOrganizationSummary.getCountryName();
        assertEquals(expected, actual);
    }

    @Test
    public void testNullOrganizationName() {
        assertThrows(IllegalArgumentException.class, () -> {
            testOrganizationSummary.setOrganizationName(null);
        });
    }

    @Test
    public void testEmptyOrganizationName() {
        assertThrows(IllegalArgumentException.class, () -> {
            // The mock trims "  " to "", so this checks that an empty sanitized value is rejected.
            testOrganizationSummary.setOrganizationName("  ");
        });
    }

    @Test
    public void testSanitizedOrganizationName() {
        final String xssInput = "<script>alert('You have been Hacked!');</script>United Nations";
        final String xssSanitized = "United Nations";
        // A stub for this exact string is added after the anyString stub and takes precedence for
        // this argument only. The setter therefore sees "United Nations".
        when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
        testOrganizationSummary.setOrganizationName(xssInput);
        final String expected = "United Nations";
        final String actual = testOrganizationSummary.getOrganizationName();
        assertEquals(expected, actual);
        // times(1) checks that the setter called the sanitizer once, with the raw input rather
        // than a value already processed.
        verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
    }

    @Test
    public void testOrganizationName() {
        final String good = "Commonwealth of Nations";
        // There is no assertion here; the test passes as long as the setter throws nothing.
        testOrganizationSummary.setOrganizationName(good);
    }

    @Test
    public void testNullOrganizationCode() {
        assertThrows(IllegalArgumentException.class, () -> {
            testOrganizationSummary.setOrganizationCode(null);
        });
    }

    @Test
    public void testEmptyOrganizationCode() {
        assertThrows(IllegalArgumentException.class, () -> {
            testOrganizationSummary.setOrganizationCode("  ");
        });
    }

    @Test
    public void testSanitizedOrganizationCode() {
        final String xssInput = "<script>alert('You have been Hacked!');</script>CON";
        final String xssSanitized = "CON";
        // As with the name, this exact-string stub overrides the trimming answer, so the code that
        // reaches validation is "CON".
        when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
        testOrganizationSummary.setOrganizationCode(xssInput);
        final String expected = "CON";
        final String actual = testOrganizationSummary.getOrganizationCode();
        assertEquals(expected, actual);
        verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
    }

    @Test
    public void testOrganizationCode() {
        final String good = "CON";
        testOrganizationSummary.setOrganizationCode(good);
    }

    @Test
    public void testNullCountryName() {
        assertThrows(IllegalArgumentException.class, () -> {
            testOrganizationSummary.setCountryName(null);
        });
    }

    @Test
    public void testEmptyCountryName() {
        assertThrows(IllegalArgumentException.class, () -> {
            testOrganizationSummary.setCountryName("  ");
        });
    }

    @Test
    public void testSanitizedCountryName() {
        final String xssInput = "<script>alert('You have been Hacked!');</script>Canada";
        final String xssSanitized = "Canada";
        when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
        // The specific stub replaces the trimming answer for this one string, so the stored
        // country is "Canada".
        testOrganizationSummary.setCountryName(xssInput);
        final String expected = "Canada";
        final String actual = testOrganizationSummary.getCountryName();
        assertEquals(expected, actual);
        verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
    }

    @Test
    public void testCountryName() {
        final String good = "Canada";
        testOrganizationSummary.setCountryName(good);
    }

    @Test
    public void testToString() {
        // This fixes the field order in toString: organization code, then country name, then
        // organization name. All three values are the constructor defaults.
        final String expected = "OrganizationSummary [OrganizationCode=UN, CountryName=Japan, OrganizationName=United Nations]";
        final String actual = testOrganizationSummary.toString();
        assertEquals(expected, actual);
    }

    @Test
    public void testEquals() {
        // The no-argument constructor is used here instead of the mock, so these setters run
        // through the sanitizer that constructor provides.
        OrganizationSummary testOrganizationSummary1 = new OrganizationSummary();
        testOrganizationSummary1.setOrganizationCode("UN");
        testOrganizationSummary1.setCountryName("Brazil");
        testOrganizationSummary1.setOrganizationName("United Nations");

        OrganizationSummary testOrganizationSummary2 = new OrganizationSummary();
        testOrganizationSummary2.setOrganizationCode("UN");
        testOrganizationSummary2.setCountryName("Brazil");
        testOrganizationSummary2.setOrganizationName("United Nations");

        assertTrue(testOrganizationSummary1.equals(testOrganizationSummary2));
    }

    @Test
    public void testNotEquals() {
        OrganizationSummary testOrganizationSummary1 = new OrganizationSummary();
        testOrganizationSummary1.setOrganizationCode("UN");
        testOrganizationSummary1.setCountryName("Brazil");
        testOrganizationSummary1.setOrganizationName("United Nations");

        OrganizationSummary testOrganizationSummary2 = new OrganizationSummary();
        // Both the code and the name differ from the first object, so the test expects inequality.
        testOrganizationSummary2.setOrganizationCode("NATO");
        testOrganizationSummary2.setCountryName("Brazil");
        testOrganizationSummary2.setOrganizationName("Uunited Nations");

        assertFalse(testOrganizationSummary1.equals(testOrganizationSummary2));
    }

    @Test
    public void testDifferentObjectEquals() {
        OrganizationSummary testOrganizationSummary1 = new OrganizationSummary();
        testOrganizationSummary1.setOrganizationCode("UN");
        testOrganizationSummary1.setCountryName("Brazil");
        testOrganizationSummary1.setOrganizationName("United Nations");

        // An object of another type must compare unequal rather than throw.
        String testString = new String("Test");

        assertFalse(testOrganizationSummary1.equals(testString));
    }

    @Test
    public void testHashCode() {
        OrganizationSummary testOrganizationSummary1 = new OrganizationSummary();
        testOrganizationSummary1.setOrganizationCode("UN");
        testOrganizationSummary1.setCountryName("Brazil");
        testOrganizationSummary1.setOrganizationName("United Nations");

        OrganizationSummary testOrganizationSummary2 = new OrganizationSummary();
        testOrganizationSummary2.setOrganizationCode("UN");
        testOrganizationSummary2.setCountryName("Brazil");
        testOrganizationSummary2.setOrganizationName("United Nations");

        // Two summaries that compare equal in testEquals must also give the same hash code.
        assertTrue(testOrganizationSummary1.hashCode() == testOrganizationSummary2.hashCode());
    }

}
