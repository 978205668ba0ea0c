/*
 * Unit tests for BooleanToStringConverter that check both directions of the mapping. Writing true
 * gives "T", and false or null gives "F". Reading "T" gives true, while "F", null or unrecognised
 * text all give false.
 */
package org.example.world.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class BooleanToStringConverterTest {

    private BooleanToStringConverter testBooleanToStringConverter;

    @BeforeEach
    public void setUp() throws Exception {

        // Creates a new converter per test; it holds no fields, so nothing carries over between
        // tests.
        testBooleanToStringConverter = new BooleanToStringConverter();
    }

    @Test
    public void testConvertToDatabaseColumn() {
        Boolean testFixture = true;
        String expected = "T";
        String actual = testBooleanToStringConverter.convertToDatabaseColumn(testFixture);
        assertEquals(expected, actual);

        testFixture = false;
        expected = "F";
        actual = testBooleanToStringConverter.convertToDatabaseColumn(testFixture);
        assertEquals(expected, actual);
    }

    @Test
    public void testNullInputConvertToDatabaseColumn() {
        // Null writes "F", the same as false, so a null attribute reads back as false rather than
        // null.
        Boolean testFixture = null;
        String expected = "F";
        String actual = testBooleanToStringConverter.convertToDatabaseColumn(testFixture);
        assertEquals(expected, actual);
    }
    @Test
    public void testConvertToEntityAttribute() {
        String testFixture = "F";
        Boolean expected = false;
        Boolean actual = testBooleanToStringConverter.convertToEntityAttribute(testFixture);
        assertEquals(expected, actual);

        testFixture = "T";
        expected = true;
        actual = testBooleanToStringConverter.convertToEntityAttribute(testFixture);
        assertEquals(expected, actual);
    }

    @Test
    public void testNullInputConvertToEntityAttribute() {
        // Null reads as false, not null, so the entity field is never left unset by this
        // converter.
        String testFixture = null;
        Boolean expected = false;
        Boolean actual = testBooleanToStringConverter.convertToEntityAttribute(testFixture);
        assertEquals(expected, actual);
    }

        @Test
    public void testJunkInputConvertToEntityAttribute() {
        // Any text other than "T" maps to false, including text that is neither "T" nor "F".
        String testFixture = "Junk";
        Boolean expected = false;
        Boolean actual = testBooleanToStringConverter.convertToEntityAttribute(testFixture);
        assertEquals(expected, actual);
    }
}
