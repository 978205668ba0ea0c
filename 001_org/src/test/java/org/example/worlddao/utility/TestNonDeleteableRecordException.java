/*
 * Checks that each of the four constructors of NonDeleteableRecordException sets the message,
 * cause and string form that Throwable derives from its arguments.
 */
package org.example.worlddao.utility;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * Unit tests for NonDeleteableRecordException
 */
public class TestNonDeleteableRecordException {

    /**
     * Test the constructor with no arguments
     */
    @Test
    public void testDefaultConstructor() {
        NonDeleteableRecordException result = new NonDeleteableRecordException();
        Assertions.assertNotNull(result);
        Assertions.assertEquals(null, result.getCause());
        // Throwable.toString joins the fully qualified class name and the message with ": ", so a
        // change to the package or the default text breaks this string.
        Assertions.assertEquals("org.example.worlddao.utility.NonDeleteableRecordException: Record is not deleteable", result.toString());
        Assertions.assertEquals("Record is not deleteable", result.getMessage());
        // The exception does not override getLocalizedMessage, so it returns the same text as
        // getMessage.
        Assertions.assertEquals("Record is not deleteable", result.getLocalizedMessage());
    }

    /**
     * Test the constructor with a string as the message
     */
    @Test
    public void testStringConstructor() {
        String message = "Dummy Message";
        NonDeleteableRecordException result = new NonDeleteableRecordException(message);
        Assertions.assertNotNull(result);
        // Only the message is passed, so no cause is recorded and getCause stays null.
        Assertions.assertEquals(null, result.getCause());
        Assertions.assertEquals("org.example.worlddao.utility.NonDeleteableRecordException: Dummy Message", result.toString());
        Assertions.assertEquals("Dummy Message", result.getMessage());
        Assertions.assertEquals("Dummy Message", result.getLocalizedMessage());
    }

    /**
     * Test the constructor with a Throwable
     */
    @Test
    public void testThrowableConstructor() {
        Throwable cause = new Throwable();
        NonDeleteableRecordException result = new NonDeleteableRecordException(cause);
        Assertions.assertNotNull(result);
        // With only a cause, Throwable uses cause.toString() as the message; a Throwable built
        // without a message prints just its class name, giving "java.lang.Throwable".
        Assertions.assertEquals("org.example.worlddao.utility.NonDeleteableRecordException: java.lang.Throwable", result.toString());
        Assertions.assertEquals("java.lang.Throwable", result.getMessage());
        Assertions.assertEquals("java.lang.Throwable", result.getLocalizedMessage());
    }

    /**
     * Test the constructor with a message and Throwable
     */
    @Test
    public void testStringThrowableConstructor() {
        String message = "Dummy Message";
        Throwable cause = new Throwable();
        NonDeleteableRecordException result = new NonDeleteableRecordException(message, cause);
        Assertions.assertNotNull(result);
        // An explicit message takes precedence over the cause, so the cause's class name does not
        // appear here.
        Assertions.assertEquals("org.example.worlddao.utility.NonDeleteableRecordException: Dummy Message", result.toString());
        Assertions.assertEquals("Dummy Message", result.getMessage());
        Assertions.assertEquals("Dummy Message", result.getLocalizedMessage());
    }
}
