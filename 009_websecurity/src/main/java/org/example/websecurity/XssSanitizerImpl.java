package org.example.websecurity;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;

/**
 * An implementation of {@link XssSanitizer} that uses jsoup: whatever the rules do not allow,
 * markup and scripts with their content, is removed, and the rest comes back trimmed.
 */
public final class XssSanitizerImpl implements XssSanitizer
{
    private static final Logger LOG = LogManager.getLogger();

    /** Text is kept on one line as it was given, not pretty printed. */
    private static final Document.OutputSettings OUTPUT = new Document.OutputSettings().prettyPrint( false );

    private Safelist rules;

    /**
     * Starts with rules that allow no markup at all.
     */
    public XssSanitizerImpl()
    {
        LOG.debug( "Constructing an XssSanitizer object." );
        this.rules = Safelist.none();
    }

    @Override
    public String sanitizeInput( final String originalInput )
    {
        LOG.debug( "Sanitizing input" );
        return clean( originalInput );
    }

    @Override
    public String sanitizeOutput( final String originalOutput )
    {
        LOG.debug( "Sanitizing output" );
        return clean( originalOutput );
    }

    @Override
    public Safelist getRules()
    {
        return this.rules;
    }

    @Override
    public void setRules( final Safelist rules )
    {
        LOG.debug( "Setting the rules" );
        this.rules = rules;
    }

    /**
     * A null text stays null, since the callers decide what null means.
     */
    private String clean( final String text )
    {
        if ( text == null )
        {
            return null;
        }
        return Jsoup.clean( text, "", this.rules, OUTPUT ).trim();
    }
}
