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

/**
 * Each test builds the summary with a mock sanitizer that only trims, so results do not depend on
 * the real sanitizer's rules. The exception is where the default constructor is used.
 */
public class LanguageSummaryTest {

    private LanguageSummary testLanguageSummary;
    private XssSanitizer sanitizerMock = null;

    @BeforeAll
    public static void setup() {
        // Raising this logger to WARN hides the debug output that every getter and setter writes.
        // The error lines from expected exceptions still appear.
        Configurator
        .setLevel(LogManager.getLogger(LanguageSummary.class).getName(),
                Level.WARN);
    }

    @BeforeEach
    public void setUp() throws Exception {
        sanitizerMock = mock(XssSanitizer.class);
        // Trimming lets blank input reach the empty-name check: "  " becomes "" and is rejected.
        when(sanitizerMock.sanitizeInput(anyString()))
        .thenAnswer(i -> ((String) i.getArguments()[0]).trim());
        // The constructor sets its defaults through the mock, so they must survive trimming
        // unchanged for the initial-value tests to hold.
        testLanguageSummary = new LanguageSummary(sanitizerMock);
    }

    /**
     * Test that the initial Name is correct.
     */
    @Test
    public void testInitialName() {
        final String expected = "Spanish";
        final String actual = testLanguageSummary.getName();
        assertEquals(expected, actual);
    }

    /**
     * Test Create Language Summary to fail while setting Name to null.
     */
    @Test
    public void testNullName() {
        assertThrows(IllegalArgumentException.class,
                () -> testLanguageSummary.setName(null));
    }

    /**
     * Test Creating a Language Summary to fail while setting Name empty.
     */
    @Test
    public void testEmptyName() {
        assertThrows(IllegalArgumentException.class,
                () -> testLanguageSummary.setName("  "));
    }

    /**
     * Demonstrate that an unsafe Name string is passed
     * through the sanitizer and stored in its sanitized form.
     */
    @Test
    public void testSanitizedName() {
        final String xssInput = "<script>alert('You have been Hacked!');</script>Spanish";
        // The later exact-argument stub overrides the trimming answer for xssInput only, so for
        // that input the mock returns this value.
        final String xssSanitized = "Spanish";
        // the mock behaves like the sanitizer except it will
        // do nothing but trim spaces off the ends of strings
        when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
        // set the Name
        testLanguageSummary.setName(xssInput);
        // verify that the Name contains
        // the sanitized string
        final String expected = "Spanish";
        final String actual = testLanguageSummary.getName();
        assertEquals(expected, actual);
        // Exactly one call with this argument is expected. The constructor's earlier calls used
        // other strings and are not counted.
        verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
    }

     /**
     * Test that Name is set correctly.
     */
    @Test
    public void testName() {
        final String good = "German";
        // Passes as long as no exception is thrown; the stored value is not read back.
        testLanguageSummary.setName(good);
    }

    /**
     * Test that the initial TotalCount is correct.
     */
    @Test
    public void testInitialTotalCount() {
        final int expected = 28;
        final int actual = testLanguageSummary.getTotalCount();
        assertEquals(expected, actual);
    }

    /**
     * Test Create Language Summary to fail while setting TotalCount too small.
     */
    @Test
    public void testTooSmallTotalCount() {
        // -1 is the largest rejected value below the lower bound of 0.
        assertThrows(IllegalArgumentException.class,
                () -> testLanguageSummary.setTotalCount(-1));

    }

    /**
     * Test Create Language Summary to fail while setting TotalCount too large.
     */
    @Test
    public void testTooLargeTotalCount() {
        // 300 is the smallest rejected value because the upper bound is exclusive.
        assertThrows(IllegalArgumentException.class,
                () -> testLanguageSummary.setTotalCount(300));
    }

    /**
     * Test that TotalCount is set correctly.
     */
    @Test
    public void testSetTotalCount() {
        // 212 lies inside [0, 300); the test only checks that no exception is thrown.
        testLanguageSummary.setTotalCount(212);
    }

    /**
     * Test that the initial OfficialCount is correct.
     */
    @Test
    public void testInitialOfficialCount() {
        final int expected = 20;
        final int actual = testLanguageSummary.getOfficialCount();
        assertEquals(expected, actual);
    }

    /**
     * Test Create Language Summary to fail while setting OfficialCount too small.
     */
    @Test
    public void testTooSmallOfficialCount() {
        assertThrows(IllegalArgumentException.class,
                () -> testLanguageSummary.setOfficialCount(-1));
    }

    /**
     * Test Create Language Summary to fail while setting OfficialCount too large.
     */
    @Test
    public void testTooLargeOfficialCount() {
        assertThrows(IllegalArgumentException.class,
                () -> testLanguageSummary.setOfficialCount(300));
    }

    /**
     * Test that OfficialCount is set correctly.
     */
    @Test
    public void testSetOfficialCount() {
        testLanguageSummary.setOfficialCount(212);
    }

    /**
     * Test that the initial NonOfficialCount is correct.
     */
    @Test
    public void testInitialNonOfficialCount() {
        final int expected = 8;
        final int actual = testLanguageSummary.getNonOfficialCount();
        assertEquals(expected, actual);
    }

    /**
     * Test Create Language Summary to fail while setting
     * NonOfficialCount too small.
     */
    @Test
    public void testTooSmallNonOfficialCount() {
        assertThrows(IllegalArgumentException.class,
                () -> testLanguageSummary.setNonOfficialCount(-1));
    }

    /**
     * Test Create Language Summary to fail while setting
     * NonOfficialCount too large.
     */
    @Test
    public void testTooLargeNonOfficialCount() {
        assertThrows(IllegalArgumentException.class,
                () -> testLanguageSummary.setNonOfficialCount(300));
    }

    /**
     * Test that NonOfficialCount is set correctly.
     */
    @Test
    public void testSetNonOfficialCount() {
        testLanguageSummary.setNonOfficialCount(212);
    }

    /**
     * Tests that toString for this class produces
     * the correct string.
     */
    @Test
    public void testToString() {
        // Must match LanguageSummary.toString character for character, using the constructor
        // defaults.
        final String expected =
                "LanguageSummary [Name=Spanish, TotalCount=28, OfficialCount=20, NonOfficialCount=8]";
        final String actual = testLanguageSummary.toString();
        assertEquals(expected, actual);
    }

    /**
     * Test that equals works.
     */
    @Test
    public void testEquals() {
        // The default constructor uses the real sanitizer, so this test relies on it returning
        // "German" the same way for both objects.
        final LanguageSummary testLanguageSummary1 = new LanguageSummary();
        testLanguageSummary1.setName("German");
        testLanguageSummary1.setTotalCount(21);
        testLanguageSummary1.setOfficialCount(19);
        testLanguageSummary1.setNonOfficialCount(2);

        final LanguageSummary testLanguageSummary2 = new LanguageSummary();
        testLanguageSummary2.setName("German");
        testLanguageSummary2.setTotalCount(21);
        testLanguageSummary2.setOfficialCount(19);
        testLanguageSummary2.setNonOfficialCount(2);

        assertTrue(testLanguageSummary1.equals(testLanguageSummary2));
    }

    /**
     * Test that the equals method distinguishes languageSummarys.
     */
    @Test
    public void testNotEquals() {
        final LanguageSummary testLanguageSummary1 = new LanguageSummary();
        testLanguageSummary1.setName("German");
        testLanguageSummary1.setTotalCount(21);
        testLanguageSummary1.setOfficialCount(19);
        testLanguageSummary1.setNonOfficialCount(2);

        final LanguageSummary testLanguageSummary2 = new LanguageSummary();
        // TotalCount and NonOfficialCount both differ here; either difference alone would make
        // equals return false.
        testLanguageSummary2.setName("German");
        testLanguageSummary2.setTotalCount(20);
        testLanguageSummary2.setOfficialCount(19);
        testLanguageSummary2.setNonOfficialCount(1);

        assertFalse(testLanguageSummary1.equals(testLanguageSummary2));
    }

    /**
     * Test that the equals method distinguishes a languageSummary
     * object from another different object.
     */
    @Test
    public void testDifferentObjectEquals() {
        final LanguageSummary testLanguageSummary1 = new LanguageSummary();
        testLanguageSummary1.setName("German");
        testLanguageSummary1.setTotalCount(21);
        testLanguageSummary1.setOfficialCount(19);
        testLanguageSummary1.setNonOfficialCount(2);

        final String testString = new String("Test");

        // A String fails the instanceof check, so equals returns false before any field is
        // compared.
        assertFalse(testLanguageSummary1.equals(testString));
    }

    /**
     * Test that hashCode works.
     */
    @Test
    public void testHashCode() {
        final LanguageSummary testLanguageSummary1 = new LanguageSummary();
        testLanguageSummary1.setName("German");
        testLanguageSummary1.setTotalCount(21);
        testLanguageSummary1.setOfficialCount(19);
        testLanguageSummary1.setNonOfficialCount(2);

        final LanguageSummary testLanguageSummary2 = new LanguageSummary();
        testLanguageSummary2.setName("German");
        testLanguageSummary2.setTotalCount(21);
        testLanguageSummary2.setOfficialCount(19);
        testLanguageSummary2.setNonOfficialCount(2);

        // Equal objects must produce equal hash codes; unequal hashes are not tested.
        assertTrue(testLanguageSummary1.hashCode() ==
                testLanguageSummary2.hashCode());
    }

}
