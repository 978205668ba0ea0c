/*
 * Runs StreamPlayer's main with System.out captured and compares its exact text; %n matches the
 * platform line separator.
 */
package org.example.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class StreamPlayerTest {

    @Test
    public void testFirstThreeCountriesStartingWithT() throws Exception {
        // Reads ISOCountryCodes.txt of the part's folder, the working directory of the tests.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Encoding and decoding both use UTF-8, so the default charset cannot change the text.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            StreamPlayer.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals(String.format("3%n[tai, taj, tan]%n"), printed.toString("UTF-8"));
    }
}
