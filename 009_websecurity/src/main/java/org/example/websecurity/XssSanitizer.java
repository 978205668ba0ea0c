package org.example.websecurity;

import org.jsoup.safety.Safelist;

/**
 * An interface that can be used for sanitizing input and output.
 */
public interface XssSanitizer
{
    /**
     * Sanitizes the input.
     * @param originalInput the tainted input
     * @return a sanitized variant of the input
     */
    String sanitizeInput( String originalInput );

    /**
     * Sanitizes the output.
     * @param originalOutput the tainted output
     * @return A sanitized variant of the output
     */
    String sanitizeOutput( String originalOutput );

    /**
     * Returns the set of rules for sanitizing input.
     * @return the rules
     */
    Safelist getRules();

    /**
     * Sets the rules for input sanitization.
     * @param rules the rules to use.
     */
    void setRules( Safelist rules );
}
