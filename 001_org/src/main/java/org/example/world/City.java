package org.example.world;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.websecurity.XssSanitizer;
import org.example.websecurity.XssSanitizerImpl;

/**
* This class holds one row from the City table.
*/
@Entity
@NamedQueries({
    // These JPQL queries name the entity fields (myCountryCode, myName). Renaming those fields
    // means updating the queries too.
    @NamedQuery(name="City.findAll"
              , query="SELECT c FROM City c")
  , @NamedQuery(name="City.findByCountry"
              , query="SELECT c FROM City c WHERE c.myCountryCode = :code")
  , @NamedQuery(name="City.findByName"  
              , query="SELECT c FROM City c WHERE c.myName = :name")
})
public final class City implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = LogManager.getLogger();

	/**
	* The City Id should never be updated directly; therefore, we insure that it is valid.
	* The City Id is also the primary key for the City Table/Class.
	*/
    @Id
    @Column(name = "ID")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int myId;

	/**
	* The name of a city should be stored as provided by the user.
	*/
	@Column(name = "NAME", columnDefinition = "CHAR(35)")
	private String myName;

	/**
	* The CountryCode must be a 3 character String.
	* All entered letters should be upper cases.
	*/
	@Column(name = "COUNTRY_CODE", columnDefinition = "CHAR(3)")
	private String myCountryCode;

	/**
	* The name of the district should be stored as provided by the user.
	*/
	@Column(name = "DISTRICT", columnDefinition = "CHAR(30)")
	private String myDistrict;

	/**
	* The City's population must be a positive number.
	*/
	@Column(name = "POPULATION")
	private int myPopulation;

	/**
	* The member needed for working with XssSanitizer and especially the method sanitizeInput
	*/
	@Transient
	private XssSanitizer mySanitizer;

	/**
	* The default constructor is required by JPA; therefore, no parameter works.
	*/
	public City() {
		// JPA creates loaded rows through this constructor, so each one gets its own sanitizer.
		// The sanitizer is @Transient and is never read from the row. The Kabul defaults are set
		// first, and then replaced by the row's column values.
		this(new XssSanitizerImpl());
		LOG.debug("Finishing the default Constructor");
	} // end default constructor

	/**
	* The constructor used for testing, will be called by the default contructor too
	* @param sanitizerObject The mySanitizer member
	*/
	public City(XssSanitizer sanitizerObject) {
		LOG.debug("Starting the overloaded Constructor");
		
		// These defaults pass every setter's checks, so a new City is always in a valid state.
		// CityTest asserts each of these values.
		final int initialId = 1;
		final String initialName = "Kabul";
		final String initialCountryCode = "AFG";
		final String initialDistrict = "Kabol";
		final int initialPopulation = 1780000;

		// Must be assigned before the setters below, because setName, setCountryCode and
		// setDistrict all call mySanitizer.sanitizeInput.
		this.mySanitizer = sanitizerObject;
		this.setId(initialId);
		this.setName(initialName);
		this.setCountryCode(initialCountryCode);
		this.setDistrict(initialDistrict);
		this.setPopulation(initialPopulation);
	} // end method constructor

	/**
	* Getter for the myId member
	* @return The City table/class unique identifier
	*/
	public int getId() {
		LOG.debug("returning the Id: " + myId);
		return myId;
	} // end method getId

	/**
	* Setter for the myId member
	* @param id The City table/class unique identifier that must be more then 0
	*/
	public void setId(int id) {
		LOG.debug("setting the Id: " + id);
		// Inclusive lower bound: 1 is accepted, while 0 and negative ids throw.
		final int min = 1;

		if (id < min) {
			LOG.error("Id must be greater then zero");
			throw new IllegalArgumentException("Id must be greater then zero");
		} // end if

		myId = id;
	}  // end method setId

	/**
	* Getter for the Name member
	* @return Name of the city
	*/
	public String getName() {
		LOG.debug("returning the Name: " + myName);
		return myName;
	} // end method getName

	/**
	* We don't know how others are going to use this object so the Name
	* must not be NULL. 
	* 
	* The Name must also be inserted into the database without any leading or trailing spaces.
	* If can become empty if someone used all spaces as the String. That would be an error.
	*
	* The Name must also be inserted into the database without any malicious code of any leading and trailing spaces.
	* If can become empty if someone entered malicious code with no other characters and 
	* the InputSanitizer would have sanitized it.  That would be an error.
	*
	* The Name column is defined in the database as 35 characters.
	* Therefore, the Names must be 35 or less.
	*
	* @param name String with the value
	*/
	public void setName(String name) {
		LOG.debug("setting the Name");
		// Matches the CHAR(35) NAME column.
		final int max = 35;

		if (name == null) {
			LOG.error("Name must not be null");
			throw new IllegalArgumentException("Name must not be null");
		} // end if

		// The empty and length checks below run on the sanitized text, not the raw input. A raw
		// value longer than 35 passes if sanitizing brings it down to 35 or fewer.
		String safeName = mySanitizer.sanitizeInput(name);

		if ( safeName.isEmpty() ) {
			LOG.error("Name must not be empty");
			throw new IllegalArgumentException("Name must not be empty");
		} // end if

		if ( safeName.length() > max ) {
			LOG.error("Name must be up to " + max + " chars in length");
			throw new IllegalArgumentException("Name must be up to " + max + " chars in length");
		} // end if

     	LOG.debug("setting the Name to: " + safeName);
		myName = safeName;			
	} // end method setName

	/**
	* Getter for the CountryCode; stored in upper case letters.
	* @return String with the city's countryCode.
	*/
	public String getCountryCode() {
		LOG.debug("returning the CountryCode: " + myCountryCode);
		return myCountryCode;
	} // end method getCountryCode

	/**
	* We don't know how others are going to use this object so the CountryCode
	* must not be NULL. 
	* 
	* The sanitized CountryCode must always have 3 characters in it; it is stored in upper case.
	*
	* @param countryCode The country code must be 3 characters in length
	*/
	public void setCountryCode(String countryCode) {
		// Exactly 3, no more and no less. For example, "" and "XXXX" both throw with the same
		// message.
		final int length = 3;

		LOG.debug("setting the CountryCode");

		if (countryCode == null) {
			LOG.error("CountryCode must not be null");
			throw new IllegalArgumentException("CountryCode must not be null");
		} // end if

		String safeCountryCode = mySanitizer.sanitizeInput(countryCode);

		// CityTest compares this message text exactly, so rewording it breaks
		// testWrongSizeCountryCode.
		if ( safeCountryCode.length() != length ) {
			LOG.error("CountryCode must " + length + " chars in length");
			throw new IllegalArgumentException("CountryCode must " + length + " chars in length");
		} // end if

     	LOG.debug("setting the CountryCode to: " + safeCountryCode);
		// Upper-casing happens after the length check, so "usa" is stored as "USA". The debug line
		// above logs the value before upper-casing.
		myCountryCode = safeCountryCode.toUpperCase();			
	} // end method setCountryCode

	/**
	* Getter for the District member
	* @return Name of the district that the city belongs to.
	*/
	public String getDistrict() {
		LOG.debug("returning the District: " + myDistrict);
		return myDistrict;
	} // end method getDistrict

	/**
	* The District is optional: a NULL value, or one that becomes empty after
	* the InputSanitizer has sanitized it, is stored as NULL.
	*
	* The District must be 30 chars or less after sanitizing.
	*
	* @param district String with the value
	*/
	public void setDistrict(String district) {
		LOG.debug("setting the District");
		// Checked against the sanitized text. 30 characters pass and 31 throw.
		final int max = 30;

		// Unlike Name, a null District is not an error. It is stored as null.
		if (district == null) {
			myDistrict = null;
			return;
		} // end if

		String safeDistrict = mySanitizer.sanitizeInput(district);

		// A value that sanitizes to empty is also stored as null, never as "". Empty and absent
		// therefore compare equal.
		if ( safeDistrict.isEmpty() ) {
			myDistrict = null;
			return;
		} // end if

		if ( safeDistrict.length() > max ) {
			LOG.error("District must be up to " + max + " chars in length");
			throw new IllegalArgumentException("District must be up to " + max + " chars in length");
		} // end if

     	LOG.debug("setting the District to: " + safeDistrict);
		myDistrict = safeDistrict;			
	} // end method setDistrict

	/**
	* Getter for the myPopulation member
	* @return The City Populataion
	*/
	public int getPopulation() {
		LOG.debug("returning the Population: " + myPopulation);
		return myPopulation;
	} // end method getPopulation

	/**
	* Setter for the myPopulation member
	* @param population The Population; there is a minumum of 1.
	*/
	public void setPopulation(int population) {
		// Inclusive lower bound of 1. There is no upper bound beyond the int range.
		final int min = 1;

		if (population < min) {
			LOG.error("Population must be greater then zero");
			throw new IllegalArgumentException("Population must be greater then zero");
		} // end if

     	LOG.debug("setting the Population to: " + population);
		myPopulation = population;

	} // end method setPopulation

	/**
	* Generates and then returns a hash(ish) code for this object.
	* It is overridden because the equals method is also overridden.
	* @return Hashcode
	*/
	@Override
	public int hashCode() {
		// Every field, including the id, goes into the hash. A City used as a key in a hash-based
		// collection must not be changed through a setter while it is stored there.
		return Objects.hash(myCountryCode, myDistrict, myId, myName, myPopulation);
	} // end method hashCode

	/**
	* Returns whether "this" instance equals the passed in "other" instance.
	* It is overridden because the hashCode method is also overridden.
	* Every single property of the object will be used to determin whether
	* "this" equalss "obj".
	* @return Whether "this" equals the passed in "obj"
	*/
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} // end if
		
		// The class is final, so instanceof and an exact class check give the same result here.
		if (! (obj instanceof City)) {
			return false;
		} // end if
		City other = (City) obj;

		// Objects.equals is used for the String fields because myDistrict may be null.
		if (Objects.equals(myCountryCode, other.myCountryCode)
		 && Objects.equals(myDistrict, other.myDistrict)
		 && myId == other.myId
		 && Objects.equals(myName, other.myName)
		 && myPopulation == other.myPopulation) {
			return true;
		} // end if
		return false;
	} // end method equals

	/**
	* Overrides the toString method to provide a human readable representation.
	*/
	@Override
	public String toString() {
		LOG.debug("building String");
		// An absent District prints as "district=null".
		return "City [id=" + myId + ", name=" + myName + ", countryCode=" + myCountryCode
				+ ", district=" + myDistrict + ", population=" + myPopulation + "]";
	} // end method toString()

} // end class City
