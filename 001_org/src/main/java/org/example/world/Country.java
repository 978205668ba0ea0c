/*
 * Maps one row of a country table to a JPA entity and checks every value written through its
 * setters. String setters pass input through an injected sanitizer, then check its emptiness and
 * length against the column sizes. Code values are stored in upper case. The constructor fills all
 * fields with one sample country through those same setters, so the sanitizer must be assigned
 * before the first setter runs. Equality and hashing share five fields: continent, capital, code,
 * independence year and name.
 */
package org.example.world;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.websecurity.XssSanitizer;
import org.example.websecurity.XssSanitizerImpl;

@Entity
@NamedQueries({
	// Named JPQL queries: findByContinent compares against a Continent entity passed as
	// :continent, and findByName needs an exact match with the stored name.
	@NamedQuery(name = "Country.findAll", query = "SELECT c FROM Country c"),
	@NamedQuery(name = "Country.findByContinent", query = "SELECT c FROM Country c WHERE c.continentForthisCountry = :continent"),
	@NamedQuery(name = "Country.findByName", query = "SELECT c FROM Country c WHERE c.myName = :name")})
public class Country implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = LogManager.getLogger();
	// The primary key. Because the mapping annotations sit on fields, JPA uses field access and
	// writes loaded values straight into the fields, bypassing the setters' sanitizing and checks.
	@Column(name = "CODE",  columnDefinition = "CHAR(3)")
	@Id
	private String myCode;
	@Column(name = "NAME", columnDefinition = "CHAR(52)")
	private String myName;
	// Lazily loaded; the CONTINENT column holds the value of the continent's name column rather
	// than a numeric id.
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "CONTINENT", referencedColumnName = "name")
	private Continent continentForthisCountry;

	@Column(name = "REGION", columnDefinition = "CHAR(26)")
	private String myRegion;
	// Held as a double even though the column is DECIMAL(10,2), so values are rounded to two
	// places when stored.
	@Column(name = "SURFACE_AREA", columnDefinition = "DECIMAL(10,2)")
	private double mySurfaceArea;
	// Nullable in the column, but setIndepYear ignores null, so a year once set cannot be cleared
	// through the setter.
	@Column(name = "INDEP_YEAR", columnDefinition = "SMALLINT", nullable = true)
	private Integer myIndepYear;
	@Column(name = "POPULATION")
	private int myPopulation;
	@Column(name = "LIFE_EXPECTANCY", columnDefinition = "DECIMAL(3,1)")
	private Double myLifeExpectancy;
	@Column(name = "GNP", columnDefinition = "DECIMAL(10,1)")
	private Double myGnp;
	@Column(name = "LOCALNAME", columnDefinition = "CHAR(45)")
	private String myLocalName;
	@Column(name = "GOVERNMENT_FORM", columnDefinition = "CHAR(45)")
	private String myGovtForm;
	// Loaded eagerly with the country, joined through the CAPITAL column.
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="CAPITAL")
	private City myCapital;
	@Column(name = "CODE2", columnDefinition = "CHAR(2)")
	private String myCode2;
	// No cascade is declared, so persisting or removing a country leaves the organization rows
	// alone; only the join-table links follow this list.
	@ManyToMany
	@JoinTable(
			name = "COUNTRY_ORGANIZATION",
			joinColumns = @JoinColumn(name="COUNTRY_CODE"),
			inverseJoinColumns = @JoinColumn(name="ORGANIZATION_CODE")
			)
	private List<Organization> myOrganizationsForThisCountry;
	// Joined on COUNTRY_LANGUAGE.COUNTRY_CODE, the code in each language's key. CascadeType.ALL
	// passes persist, merge and remove on to the languages.
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "COUNTRY_CODE")
	private List<Language> myLanguagesForThisCountry;
	
	// Not persisted. JPA builds instances through the no-arg constructor, which installs a
	// sanitizer, so loaded countries can still use the setters.
	@Transient
	private XssSanitizer mySanitizer;
	
	// Delegates to the overloaded constructor with a new XssSanitizerImpl; the debug line is
	// logged only after every default has been set.
	public Country() {
		this(new XssSanitizerImpl());
		LOG.debug("Finishing the default Constructor");

	}
	
	// The given sanitizer is stored before any setter is called, because setCode and the other
	// string setters dereference it at once; moving the assignment below them would throw a
	// NullPointerException.
	public Country(XssSanitizer aSanitizer) {
		LOG.debug("Starting the overloaded Constructor");
		String initialCode = "AFG";
		String initialName = "Afghanistan";
		// Fresh empty objects satisfy the non-null rules of setContinent and setCapital.
		Continent initialContinent = new Continent();
		String initialRegion = "Southern and Central Asia";
		// Passed as an int and widened to double by setSurfaceArea; the year below is autoboxed to
		// Integer.
		int initialSurfaceArea = 652_090;
		int initialIndepYear = 1919;
		int initialPopulation = 22_720_000;
		double initialLifeExpectancy = 45.9;
		double initialGnp = 5976.00;
		String initialLocalName = "Afganistan/Afqanestan";
		String initialGovtForm = "Islamic Emirate";
		City initialCapital = new City();
		String initialCode2 = "AF";
		List<Organization> initialOrganizationsForThisCountry = new ArrayList<>();
		List<Language> initialLanguagesForThisCountry = new ArrayList<>();
		mySanitizer = aSanitizer;
		this.setCode(initialCode);
		this.setName(initialName);
		this.setContinent(initialContinent);
		this.setRegion(initialRegion);
		this.setSurfaceArea(initialSurfaceArea);
		this.setIndepYear(initialIndepYear);
		this.setPopulation(initialPopulation);
		this.setLifeExpectancy(initialLifeExpectancy);
		this.setGnp(initialGnp);
		this.setLocalName(initialLocalName);
		this.setGovtForm(initialGovtForm);
		this.setCapital(initialCapital);
		this.setCode2(initialCode2);
		this.setOrganizationsForThisCountry(initialOrganizationsForThisCountry);
		this.setLanguagesForThisCountry(initialLanguagesForThisCountry);
	}
	public String getCode() {
		LOG.debug("returning the Code: " + myCode);
		return myCode;
	}

	// Rejects null before sanitizing. The empty and length tests apply to the sanitized text, not
	// the raw input. For example, "afg" passes with length 3 and is stored as "AFG", while "ab"
	// throws.
	public void setCode(String aCode) {
		LOG.debug("setting the Code");
		final int LEN = 3;
		if (aCode == null) {
			LOG.error("Code must not be null");
			throw new IllegalArgumentException("Code must not be null");
		}
		String safeCode = mySanitizer.sanitizeInput(aCode);
		if (safeCode.isEmpty()) {
			LOG.error("Code must not be empty");
			throw new IllegalArgumentException("Code must not be empty");
		}
		if (safeCode.length() != LEN) {
			LOG.error("Code must be 3 chars in length");
			throw new IllegalArgumentException("Code must be 3 chars in length");
		}
		LOG.debug("setting the Code to: " + safeCode);
		// Uppercasing happens after validation; the debug line above logs the value before case
		// conversion.
		myCode = safeCode.toUpperCase();
	}

	public String getName() {
		LOG.debug("returning the Name: " + myName);
		return myName;
	}

	// Accepts 1 to 52 characters after sanitizing, matching CHAR(52).
	public void setName(String aName) {
		LOG.debug("setting the Name");
		final int MAX = 52;
		if (aName == null) {
			LOG.error("Name must not be null");
			throw new IllegalArgumentException("Name must not be null");
		}
		String safeName = mySanitizer.sanitizeInput(aName);
		if (safeName.isEmpty()) {
			LOG.error("Name must not be empty");
			throw new IllegalArgumentException("Name must not be empty");
		}
		if (safeName.length() > MAX) {
			LOG.error("Name must be 52 chars or less in length");
			throw new IllegalArgumentException("Name must be 52 chars or less in length");
		}
		LOG.debug("setting the Name to: " + safeName);
		myName = safeName;
	}
	public Continent getContinent() {
		LOG.debug("returning the Continent: " + continentForthisCountry);
		return continentForthisCountry;
	}

	public void setContinent(Continent aContinent) {
		LOG.debug("setting the continent");
		if (aContinent == null) {
			LOG.error("Continent must not be null");
			throw new IllegalArgumentException("Continent must not be null");
		}
		continentForthisCountry = aContinent;
	}

	public String getRegion() {
		LOG.debug("returning the Region: " + myRegion);
		return myRegion;
	}

	// Same rule as setName, with a 26-character limit for CHAR(26).
	public void setRegion(String aRegion) {
		LOG.debug("setting the Region");
		final int MAX = 26;
		if (aRegion == null) {
			LOG.error("Region must not be null");
			throw new IllegalArgumentException("Region must not be null");
		}
		String safeRegion = mySanitizer.sanitizeInput(aRegion);
		if (safeRegion.isEmpty()) {
			LOG.error("Region must not be empty");
			throw new IllegalArgumentException("Region must not be empty");
		}
		if (safeRegion.length() > MAX) {
			LOG.error("Region must be 26 chars or less in length");
			throw new IllegalArgumentException("Region must be 26 chars or less in length");
		}
		LOG.debug("setting the Region to: " + safeRegion);
		myRegion = safeRegion;
	}

	public double getSurfaceArea() {
		LOG.debug("returning the SurfaceArea: " + mySurfaceArea);
		return mySurfaceArea;
	}

	// Strictly positive: 0 and negative values throw, and so does NaN, because NaN > 0 is false.
	public void setSurfaceArea(double aSurfaceArea) {
		LOG.debug("setting the SurfaceArea");
		final int MIN = 0;
		if (aSurfaceArea > MIN) {
			mySurfaceArea = aSurfaceArea;
			return;
		}
		LOG.error("SurfaceArea must be greater than zero");
		throw new IllegalArgumentException("SurfaceArea must be greater than zero");
	}

	public Integer getIndepYear() {
		LOG.debug("returning the IndepYear: " + myIndepYear);
		return myIndepYear;
	}

	// The upper bound is read from the system clock on each call, so 1919 passes and next year's
	// value throws. There is no lower bound, and null returns early, leaving the current value
	// unchanged.
	public void setIndepYear(Integer aIndepYear) {
		LOG.debug("setting the IndepYear");
		final int currentYear = LocalDate.now().getYear();
		if(aIndepYear == null) { return; }
		if (aIndepYear <= currentYear) {
			myIndepYear = aIndepYear;
			return;
		}
		LOG.error("IndepYear must be current year or earlier");
		throw new IllegalArgumentException("IndepYear must be current year or earlier");
	}

	public int getPopulation() {
		LOG.debug("returning the Population: " + myPopulation);
		return myPopulation;
	}

	// Zero and negative values throw, so the smallest accepted population is 1.
	public void setPopulation(int aPopulation) {
		final int MIN = 1;
		if (aPopulation >= MIN) {
			LOG.debug("setting the Population to: " + aPopulation);
			myPopulation = aPopulation;
			return;
		}
		LOG.error("Population must be greater then zero");
		throw new IllegalArgumentException("Population must be greater then zero");
	}

	public Double getLifeExpectancy() {
		LOG.debug("returning the LifeExpectancy: " + myLifeExpectancy);
		return myLifeExpectancy;
	}

	// The primitive parameter cannot be null; the value is boxed into the Double field. A null can
	// reach the getter only through a loaded row.
	public void setLifeExpectancy(double aLifeExpectancy) {
		LOG.debug("setting the LifeExpectancy");
		final int MIN = 0;
		if (aLifeExpectancy > MIN) {
			myLifeExpectancy = aLifeExpectancy;
			return;
		}
		LOG.error("LifeExpectancy must be greater than zero");
		throw new IllegalArgumentException("LifeExpectancy must be greater than zero");
	}

	public Double getGnp() {
		LOG.debug("returning the Gnp: " + myGnp);
		return myGnp;
	}

	// Like setLifeExpectancy, this rejects 0, negative values and NaN before boxing into the
	// Double field.
	public void setGnp(double aGnp) {
		LOG.debug("setting the Gnp");
		final int MIN = 0;
		if (aGnp > MIN) {
			myGnp = aGnp;
			return;
		}
		LOG.error("Gnp must be greater than zero");
		throw new IllegalArgumentException("Gnp must be greater than zero");
	}

	public String getLocalName() {
		LOG.debug("returning the LocalName: " + myLocalName);
		return myLocalName;
	}

	// Null clears the field, but a value that is empty after sanitizing throws, so "" cannot be
	// used to clear it.
	public void setLocalName(String aLocalName) {
		LOG.debug("setting the LocalName");
		final int MAX = 45;
		if (aLocalName == null) {
			LOG.debug("Setting LocalName to null");
			myLocalName = null;
			return;
		}
		String safeLocalName = mySanitizer.sanitizeInput(aLocalName);
		if (safeLocalName.isEmpty()) {
			LOG.error("LocalName must not be empty");
			throw new IllegalArgumentException("LocalName must not be empty");
		}
		if (safeLocalName.length() > MAX) {
			LOG.error("LocalName must be 45 chars or less in length");
			throw new IllegalArgumentException("LocalName must be 45 chars or less in length");
		}
		LOG.debug("setting the LocalName to: " + safeLocalName);
		myLocalName = safeLocalName;
	}

	public String getGovtForm() {
		LOG.debug("returning the GovtForm: " + myGovtForm);
		return myGovtForm;
	}

	// Same null-clears, empty-throws rule as setLocalName, with the same 45-character limit.
	public void setGovtForm(String aGovtForm) {
		LOG.debug("setting the GovtForm");
		final int MAX = 45;
		if (aGovtForm == null) {
			LOG.debug("Setting GovtForm to null");
			myGovtForm = null;
			return;
		}
		String safeGovtForm = mySanitizer.sanitizeInput(aGovtForm);
		if (safeGovtForm.isEmpty()) {
			LOG.error("GovtForm must not be empty");
			throw new IllegalArgumentException("GovtForm must not be empty");
		}
		if (safeGovtForm.length() > MAX) {
			LOG.error("GovtForm must be 45 chars or less in length");
			throw new IllegalArgumentException("GovtForm must be 45 chars or less in length");
		}
		LOG.debug("setting the GovtForm to: " + safeGovtForm);
		myGovtForm = safeGovtForm;
	}

	public City getCapital() {
		LOG.debug("returning the Capital: " + myCapital);
		return myCapital;
	}

	// Unlike the optional string fields, the capital cannot be cleared; null throws.
	public void setCapital(City aCapital) {
		LOG.debug("setting the capital");
		if (aCapital == null) {
			LOG.error("Capital must not be null");
			throw new IllegalArgumentException("Capital must not be null");
		}
		myCapital = aCapital;
	}

	public String getCode2() {
		LOG.debug("returning the Code2: " + myCode2);
		return myCode2;
	}

	// Null clears the field. Otherwise the sanitized text must be exactly 2 characters, so "af" is
	// stored as "AF" and "afg" throws.
	public void setCode2(String aCode2) {
		LOG.debug("setting the Code2");
		final int LEN = 2;
		if (aCode2 == null) {
			LOG.debug("Setting code2 to null");
			myCode2 = null;
			return;
		}
		String safeCode2 = mySanitizer.sanitizeInput(aCode2);
		if (safeCode2.isEmpty()) {
			LOG.error("Code2 must not be empty");
			throw new IllegalArgumentException("Code2 must not be empty");
		}
		if (safeCode2.length() != LEN) {
			LOG.error("Code2 must be 2 chars in length");
			throw new IllegalArgumentException("Code2 must be 2 chars in length");
		}
		LOG.debug("setting the Code to: " + safeCode2);
		myCode2 = safeCode2.toUpperCase();
		}
	// Returns the field's own list, so a caller's additions or removals change the mapped
	// relationship directly.
	public List<Organization> getOrganizationsForThisCountry() {
		LOG.debug("returning the organizationsForThisCountry: " + myOrganizationsForThisCountry);
		return myOrganizationsForThisCountry;
	}

	// Keeps the caller's list reference itself, so later changes made through that reference show
	// up here too.
	public void setOrganizationsForThisCountry(List<Organization> aOrganizationsForThisCountry) {
		LOG.debug("setting the organizationsForThisCountry");
		if (aOrganizationsForThisCountry == null) {
			LOG.error("organizationsForThisCountry must not be null");
			throw new IllegalArgumentException("organizationsForThisCountry must not be null");
		}
		myOrganizationsForThisCountry = aOrganizationsForThisCountry;
	}

	public List<Language> getLanguagesForThisCountry() {
		LOG.debug("returning the languagesForThisCountry: " + myLanguagesForThisCountry);
		return myLanguagesForThisCountry;
	}

	// With CascadeType.ALL on the field, languages placed in this list are persisted, merged and
	// removed along with the country.
	public void setLanguagesForThisCountry(List<Language> aLanguagesForThisCountry) {
		LOG.debug("setting the languagesForThisCountry");
		if (aLanguagesForThisCountry == null) {
			LOG.error("languagesForThisCountry must not be null");
			throw new IllegalArgumentException("languagesForThisCountry must not be null");
		}
		myLanguagesForThisCountry = aLanguagesForThisCountry;
	}

	@Override
	public String toString() {
		// Uses only four plain fields, so printing a country does not touch the lazy continent or
		// the relationship lists.
		return "Country [Code=" + myCode + ", Name=" + myName + ", Region=" + myRegion + ", IndepYear=" + myIndepYear
				+ "]";
	}

	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, keeping the two consistent. Changing
		// any of them alters the hash, so a country should not be changed while it sits in a
		// hash-based collection.
		return Objects.hash(continentForthisCountry, myCapital, myCode, myIndepYear, myName);
	}

	@Override
	public boolean equals(Object obj) {
		// The instanceof test also accepts subclass instances, and returns false for null.
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Country)) {
			return false;
		}
		final Country other = (Country) obj;
		// Equal only when all five fields match, with Objects.equals treating two nulls as equal;
		// the remaining fields, such as population and region, do not count.
		if ((Objects.equals(continentForthisCountry, other.continentForthisCountry))
				&& (Objects.equals(myCapital, other.myCapital))
				&& (Objects.equals(myCode, other.myCode))
				&& (Objects.equals(myIndepYear, other.myIndepYear))
				&& (Objects.equals(myName, other.myName))) {
			return true;
		}
		return false;
	}

}
