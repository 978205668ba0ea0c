/*
 * Unit tests for LanguageKey covering its defaults, code and name validation, sanitizer use,
 * toString, equals and hashCode. Each test gets a new mock sanitizer that trims its argument, so
 * whitespace-only input becomes empty before the setters check it. The sanitization tests stub one
 * exact input to imitate stripped markup. They then check the stored value and that the raw string
 * reached the sanitizer exactly once. The equality tests build keys with the default constructor,
 * which creates its own XssSanitizerImpl instead of using the mock.
 */
package org.example.world.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.example.websecurity.XssSanitizer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class LanguageKeyTest {

    private LanguageKey testLanguageKey;
    private XssSanitizer sanitizerMock = null;

    @BeforeAll
    public static void setup() {
        // Sets LanguageKey's logger to WARN once, so the debug logging in every getter and setter
        // is suppressed.
        Configurator.setLevel(LogManager.getLogger(LanguageKey.class).getName(), Level.WARN);
    }

    @BeforeEach
    public void setUp() throws Exception {

        sanitizerMock = mock(XssSanitizer.class);
        // The trimming answer is the only cleaning the mock does, so length checks see the trimmed
        // input.
        when(sanitizerMock.sanitizeInput(anyString())).thenAnswer(i -> ((String) i.getArguments()[0]).trim());

        // The constructor already calls setCode("AUT") and setName("German") through this mock, so
        // the defaults pass through the trimming stub.
        testLanguageKey = new LanguageKey(sanitizerMock);
    }

    @Test
    public void testInitialCode() {
        final String expected = "AUT";
        final String actual = testLanguageKey.getCode();
        assertEquals(expected, actual);
    }

    @Test
    public void testValidCode() {
        // Each value is exactly three characters after trimming, so no call throws.
        final String[] good = { "GBR", "USA", "BBW" };
        for (String current : good) {
            testLanguageKey.setCode(current);
        }
    }

    @Test
    public void testTooLongCode() {
        assertThrows(IllegalArgumentException.class, () -> {
            // "CANA" trims to length 4, which is not the required 3, so the setter throws.
            testLanguageKey.setCode("CANA");
        });
    }

    @Test
    public void testNullCode() {
        assertThrows(IllegalArgumentException.class, () -> {
            testLanguageKey.setCode(null);
        });
    }

    @Test
    public void testEmptyCode() {
        assertThrows(IllegalArgumentException.class, () -> {
            // " " trims to "", so this hits the empty check before the length check is reached.
            testLanguageKey.setCode(" ");
        });
    }

    @Test
    public void testSanitizedCode() {
        final String xssInput = "<script>alert('You have been Hacked!');</script>USA";
        final String xssSanitized = "USA";
        // This stub overrides the trimming answer for this string only, so setCode validates
        // "USA", which has length 3.
        when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
        testLanguageKey.setCode(xssInput);
        final String expected = "USA";
        final String actual = testLanguageKey.getCode();
        assertEquals(expected, actual);
        verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
    }

    @Test
    public void testInitialName() {
        final String expected = "German";
        final String actual = testLanguageKey.getName();
        assertEquals(expected, actual);
    }

    @Test
    public void testNullName() {
        assertThrows(IllegalArgumentException.class, () -> {
            testLanguageKey.setName(null);
        });
    }

    @Test
    public void testEmptyName() {
        assertThrows(IllegalArgumentException.class, () -> {
            testLanguageKey.setName("  ");
        });
    }

    @Test
    public void testTooLongName() {
        // A 31-character value is one over the limit of 30 and must throw. Alphanumeric characters
        // keep the mock's trim from shortening it.
        final String bad = RandomStringUtils.randomAlphanumeric(31);
        assertThrows(IllegalArgumentException.class, () -> {
            testLanguageKey.setName(bad);
        });
    }

    @Test
    public void testSanitizedName() {
        final String xssInput = "<script>alert('You have been Hacked!');</script>Spanish";
        final String xssSanitized = "Spanish";
        when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
        testLanguageKey.setName(xssInput);
        final String expected = "Spanish";
        final String actual = testLanguageKey.getName();
        assertEquals(expected, actual);
        // This counts only calls with the raw input, so the constructor's earlier calls with "AUT"
        // and "German" do not affect the count.
        verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
    }

    @Test
    public void testName() {
        final String good = "French";
        testLanguageKey.setName(good);
    }

    @Test
    public void testToString() {
        // Uses the constructor defaults, so it also checks the toString format of code first and
        // then name.
        final String expected = "LanguageKey [code=AUT, name=German]";
        final String actual = testLanguageKey.toString();
        assertEquals(expected, actual);
    }

    @Test
    public void testEquals() {
        // The default constructor is used here, so the setters run through XssSanitizerImpl rather
        // than the mock.
        LanguageKey testLanguageKey1 = new LanguageKey();
        testLanguageKey1.setCode("GBR");
        testLanguageKey1.setName("English");

        LanguageKey testLanguageKey2 = new LanguageKey();
        testLanguageKey2.setCode("GBR");
        testLanguageKey2.setName("English");

        assertTrue(testLanguageKey1.equals(testLanguageKey2));
    }

    @Test
    public void testNotEquals() {
        LanguageKey testLanguageKey1 = new LanguageKey();
        testLanguageKey1.setCode("GBR");
        testLanguageKey1.setName("English");

        LanguageKey testLanguageKey2 = new LanguageKey();
        testLanguageKey2.setCode("GBR");
        // Only the name differs, which shows the name is part of equality and not just the code.
        testLanguageKey2.setName("Spanish");

        assertFalse(testLanguageKey1.equals(testLanguageKey2));
    }

    @Test
    public void testDifferentObjectEquals() {
        LanguageKey testLanguageKey1 = new LanguageKey();
        testLanguageKey1.setCode("GBR");
        testLanguageKey1.setName("English");

        String testString = new String("Test");

        assertFalse(testLanguageKey1.equals(testString));
    }

    @Test
    public void testHashCode() {
        LanguageKey testLanguageKey1 = new LanguageKey();
        testLanguageKey1.setCode("GBR");
        testLanguageKey1.setName("English");

        LanguageKey testLanguageKey2 = new LanguageKey();
        testLanguageKey2.setCode("GBR");
        testLanguageKey2.setName("English");

        // Equal keys must share a hash code; LanguageKey builds both equals and hashCode from the
        // code and the name.
        assertTrue(testLanguageKey1.hashCode() == testLanguageKey2.hashCode());
    }

}
