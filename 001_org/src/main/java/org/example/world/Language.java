/*
 * Maps one row of the COUNTRY_LANGUAGE table to a JPA entity keyed by an embedded LanguageKey. The
 * official flag is stored as a one-character column through BooleanToStringConverter, and the
 * percentage as DECIMAL(4,1). The named queries return all rows, the distinct names in sorted
 * order, or the rows for one name (optionally only official ones) in ascending percentage order.
 * Both constructors route through the setters, so the non-null key rule and the percentage floor
 * hold from construction on.
 */
package org.example.world;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.websecurity.XssSanitizer;
import org.example.websecurity.XssSanitizerImpl;
import org.example.world.utility.BooleanToStringConverter;
import org.example.world.utility.LanguageKey;

@Entity
@Table(name = "COUNTRY_LANGUAGE")
@NamedQueries
({
	// The findByName queries need the :name parameter bound before running.
	@NamedQuery(name = "Language.findAll", query = "SELECT lang FROM Language lang"),
	@NamedQuery(name = "Language.findNames", query = "SELECT DISTINCT(lang.myKey.myName) FROM Language lang ORDER BY lang.myKey.myName"),
	@NamedQuery(name = "Language.findByName", query = "SELECT lang FROM Language lang WHERE lang.myKey.myName = :name order by lang.myPercentage"),
	@NamedQuery(name = "Language.findByNameOfficial", query = "SELECT lang FROM Language lang WHERE lang.myKey.myName = :name and lang.myOfficial = true order by lang.myPercentage"),
})
public class Language implements Serializable
{
	// =======================
	// === Static Variable ===
	// =======================

	private static final long serialVersionUID = 1L;
	
	// ====================
	// === Static Logic ===
	// ====================
	
	private static final Logger LOG = LogManager.getLogger();

	// ========================
	// === Instance Members ===
	// ========================

	@EmbeddedId
	private LanguageKey myKey;

	// The converter turns the boolean into the one-character string held in the CHAR(1) column,
	// and turns that string back into a boolean on load.
	@Column(name = "IS_OFFICIAL", columnDefinition = "CHAR(1)")
	@Convert(converter = BooleanToStringConverter.class)
	private boolean myOfficial;

	// DECIMAL(4,1) keeps one decimal place and at most 999.9, but the setter enforces only the
	// lower bound.
	@Column(name = "PERCENTAGE", columnDefinition = "DECIMAL(4,1)")
	private double myPercentage;

	// ========================
	// === Instance Methods ===
	// ========================

	public Language()
	{
		// Delegates with a concrete sanitizer, so this debug line is logged only after the
		// overloaded constructor has finished.
		this(new XssSanitizerImpl());
		LOG.debug("Finishing the default Constructor");
	}
	
	public Language(XssSanitizer sanitizer)
	{
		LOG.debug("Starting the overloaded Constructor");
		
		// The defaults are a key built with the given sanitizer, official set to true and 92.0
		// percent.
		LanguageKey initialKey = new LanguageKey(sanitizer);
		boolean initialOfficial = true;
		double initialPercentage = 92.0;
		
		// Going through the setters rather than assigning the fields means the null-key check and
		// the 0.01 floor also guard the defaults.
		this.setKey(initialKey);
		this.setOfficial(initialOfficial);
		this.setPercentage(initialPercentage);
	}

	public LanguageKey getKey()
	{
		LOG.debug("returning the LanguageKey: " + this.myKey);
		return this.myKey;
	}

	public void setKey(LanguageKey key)
	{
		LOG.debug("setting the LanguageKey");
		if (key == null)
		{
			LOG.error("LanguageKey must not be null");
			throw new IllegalArgumentException("LanguageKey must not be null");
		}
		this.myKey = key;
	}

	public boolean isOfficial()
	{
		LOG.debug("returning the Offical value: " + this.myOfficial);
		return this.myOfficial;
	}

	public void setOfficial(boolean official)
	{
		LOG.debug("setting the Offical value: " + official);
		this.myOfficial = official;
	}

	public double getPercentage()
	{
		LOG.debug("returning the percentage: " + this.myPercentage);
		return this.myPercentage;
	}

	public void setPercentage(double percentage)
	{
		// The floor is 0.01, so 0, negative values and 0.005 throw, while 0.01 and 35.0 are
		// accepted.
		if (percentage < .01)
		{
			LOG.error("percentage must be must be 0.01 or greater");
			throw new IllegalArgumentException("percentage must be must be 0.01 or greater");
		}
		
		LOG.debug("setting the percentage to: " + percentage);
		this.myPercentage = percentage;
	}

	// ========================
	// === Override Methods ===
	// ========================

	@Override
	public int hashCode()
	{
		// Hashes the same three fields that equals compares, so equal objects get equal hashes.
		return Objects.hash(myKey, myOfficial, myPercentage);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		// instanceof is false for null, so equals(null) returns false here.
		if (obj instanceof Language == false)
		{
			return false;
		}

		Language other = (Language) obj;
		// doubleToLongBits makes NaN equal NaN and tells 0.0 from -0.0. This matches how the boxed
		// Double hashes inside Objects.hash.
		if (Objects.equals(myKey, other.myKey) 
				&& this.myOfficial == other.myOfficial
				&& Double.doubleToLongBits(this.myPercentage) == Double.doubleToLongBits(other.myPercentage)
				) 
		{
			return true;
		}
		return false;
	}

	@Override
	public String toString()
	{
		return "Language [key=" + myKey + ", official=" + myOfficial + ", percentage=" + myPercentage + "]";
	}
}
