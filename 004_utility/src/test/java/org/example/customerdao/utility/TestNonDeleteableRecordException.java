/*
 * JUnit 5 tests that check each of NonDeleteableRecordException's four constructors by the
 * message, localized message, cause and toString they produce.
 */
package org.example.customerdao.utility;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class TestNonDeleteableRecordException {

    @Test
    public void testDefaultConstructor() {
        NonDeleteableRecordException result = new NonDeleteableRecordException();
        Assertions.assertNotNull(result);
        Assertions.assertEquals(null, result.getCause());
        // Without a message the exception uses "Record is not deleteable"; toString follows
        // Throwable's form of class name, a colon and a space, then the message.
        Assertions.assertEquals("org.example.customerdao.utility.NonDeleteableRecordException: Record is not deleteable", result.toString());
        Assertions.assertEquals("Record is not deleteable", result.getMessage());
        // getLocalizedMessage is expected to return the same text as getMessage.
        Assertions.assertEquals("Record is not deleteable", result.getLocalizedMessage());

    }

    @Test
    public void testStringConstructor() {
        String message = "Dummy Message";
        NonDeleteableRecordException result = new NonDeleteableRecordException(message);
        Assertions.assertNotNull(result);
        // A message alone leaves the cause null.
        Assertions.assertEquals(null, result.getCause());
        Assertions.assertEquals("org.example.customerdao.utility.NonDeleteableRecordException: Dummy Message", result.toString());
        Assertions.assertEquals("Dummy Message", result.getMessage());
        Assertions.assertEquals("Dummy Message", result.getLocalizedMessage());
 
    }

    @Test
    public void testThrowableConstructor() {
        Throwable cause = new Throwable();
        // With only a cause, the message becomes the cause's toString, which for a bare Throwable
        // with no message is just "java.lang.Throwable".
        NonDeleteableRecordException result = new NonDeleteableRecordException(cause);
        Assertions.assertNotNull(result);
        Assertions.assertEquals("org.example.customerdao.utility.NonDeleteableRecordException: java.lang.Throwable", result.toString());
        Assertions.assertEquals("java.lang.Throwable", result.getMessage());
        Assertions.assertEquals("java.lang.Throwable", result.getLocalizedMessage());
     
    }

    @Test
    public void testStringThrowableConstructor() { 
        String message = "Dummy Message";
        Throwable cause = new Throwable();
        // When both are given, the explicit message takes the place of the cause's text.
        NonDeleteableRecordException result = new NonDeleteableRecordException(message, cause);
        Assertions.assertNotNull(result);
        Assertions.assertEquals("org.example.customerdao.utility.NonDeleteableRecordException: Dummy Message", result.toString());
        Assertions.assertEquals("Dummy Message", result.getMessage());
        Assertions.assertEquals("Dummy Message", result.getLocalizedMessage());
    }
}
