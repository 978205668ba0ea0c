package org.example.world;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.websecurity.XssSanitizer;
import org.example.websecurity.XssSanitizerImpl;

/**
* This class holds one row from the Continent table.
* There are legal codes for all continents:
* Asia ('AS'), 
* Europe ('EU'), 
* North America ('NA'), 
* Africa ('AF'), 
* Oceania ('OC'), 
* Antarctica ('AN'), 
* South America ('SA')
*/
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { "NAME" }))
@NamedQueries({
	// These JPQL queries name the entity field myName. Renaming that field means updating the
	// queries too.
	@NamedQuery(name = "Continent.findAll"
		,query = "SELECT c FROM Continent c")
	,@NamedQuery(name = "Continent.findByName"
		,query = "SELECT c FROM Continent c WHERE c.myName = :name")
})
public class Continent implements Serializable {

	private static final long serialVersionUID = 1L;

	// Stored by name (EnumType.STRING) in a CHAR(2) column. Reordering the constants is harmless,
	// but renaming one changes the stored value, and each name has to stay at two characters.
	public enum CODE { AS, EU, NA, AF, OC, AN, SA  
	}

	private static final Logger LOG = LogManager.getLogger();

	/**
	* The Continent Code is the primary key for the Continent Table/Class.
	*/
	@Id
	@Enumerated(EnumType.STRING)
	@Column(name = "CODE", columnDefinition = "CHAR(2)")
	private CODE myCode;

	/**
	* The name of continent names should be stored exactly as they are in the database, as a string.
	* Each name has a maximum of 15 letters.
	* The following are the only allowed strings: Asia, Europe, North America, Africa, Oceania, Antarctica, South America.
	* The name column can not be null.
	*/
	@Column(name = "NAME", unique = true)
	private String myName;

	/**
	* The name of a highest point of a continent should be stored as provided by the user as a string.
	* Each name can beup to 20 characters.
	*/
	@Column(name = "HIGHEST_POINT")
	private String myHighestPoint;

	/**
	* The HighestElevation must be in number of meters from 4000 to 10,000.
	*/
	@Column(name = "HIGHEST_ELEVATION")
	private int myHighestElevation;

	/**
	* The name of a lowest point of a continent should be stored as provided by the user as a string.
	* Each name can be up to 20 characters.
	*/
	@Column(name = "LOWEST_POINT")
	private String myLowestPoint;

	/**
	* The Lowest Elevation must be an integer number of meters from -1000 to 0.
	*/
	@Column(name = "LOWEST_ELEVATION")
	private int myLowestElevation;

	/**
	* The SurfaceArea must be greater than 7 million and less then 45 million.
	*/
	@Column(name = "SURFACE_AREA")
	private int mySurfaceArea;

	/**
	* The member needed for working with XssSanitizer and especially the method sanitizeInput
	*/
	@Transient
	private XssSanitizer mySanitizer;

	/**
	* The default constructor is required by JPA; therefore, no parameter works.
	*/
	public Continent() {
		// JPA creates loaded rows through this constructor, so each one gets its own sanitizer.
		// The Asia defaults are then replaced by the row's column values.
		this(new XssSanitizerImpl());
		LOG.debug("Finishing the default Constructor");
	} // end default constructor

	/**
	* The constructor used for testing, will be called by the default contructor too
	* @param sanitizerObject The mySanitizer member
	*/
	public Continent(XssSanitizer sanitizerObject) {
		LOG.debug("Starting the overloaded Constructor");
		
		// These defaults sit inside every setter's range. 8480 falls in 4000..10000, -427 in
		// -1000..0, and 44579000 is just under the 45000000 ceiling.
		final CODE initialCode = CODE.AS;
		final String initialName = "Asia";
		final String initialHighestPoint = "Mount Everest";
		final int initialHighestElevation = 8480;
		final String initialLowestPoint = "Dead Sea";
		final int initialLowestElevation = -427;
		final int initialSurfaceArea = 44579000;

		// Must be assigned before setName, setHighestPoint and setLowestPoint, because each of
		// them calls sanitizeInput.
		this.mySanitizer = sanitizerObject;
		// Code and Name are set independently. No check ties "Asia" to AS, so a Continent can hold
		// code AS with the name "Europe".
		this.setCode(initialCode);
		this.setName(initialName);
		this.setHighestPoint(initialHighestPoint);
		this.setHighestElevation(initialHighestElevation);
		this.setLowestPoint(initialLowestPoint);
		this.setLowestElevation(initialLowestElevation);
		this.setSurfaceArea(initialSurfaceArea);

	} // end method constructor

	/**
	* Getter for the myCode member
	* @return The Continent code
	*/
	public CODE getCode() {
		LOG.debug("returning the Code: " + myCode);
		return myCode;
	} // end method getCode

	/**
	 * Setter for the myCode member
	 * @param code The Continent table/class unique identifier where the Continetcode is one from the list
	 *        AS, EU, NA, AF, OC, AN, SA  
	 */
	public void setCode(CODE code) {
		LOG.debug("setting the Code");
		
		if (code == null) {
			LOG.error("Code must not be null");
			throw new IllegalArgumentException("Code must not be null");
		} // end if

		LOG.debug("setting the Code to: " + code);
		myCode = code;

	} // end method setCode

	/**
	* Getter for the myName member
	* @return The Continent name
	*/
	public String getName() {
		LOG.debug("returning the Name: " + myName);
		return myName;
	} // end method getName

	/**
	 * Setter for the myName member
	 * @param name The name of the continent as a string.
	 * The string must be one of: Asia, Europe, North America, Africa, Oceania, Antarctica, or South America.
	 */
	public void setName(String name) {
		final String[] names = { "Asia", "Europe", "North America", "Africa", "Oceania", "Antarctica", "South America"	}; 

		LOG.debug("setting the Name");
		// The longest allowed names, "North America" and "South America", have 13 characters. Any
		// longer input would also fail the list check below, just with a different message.
		final int max = 15;

		if (name == null) {
			LOG.error("Name must not be null");
			throw new IllegalArgumentException("Name must not be null");
		} // end if

		// The list and length checks below run on the sanitized text.
		final String safeName = mySanitizer.sanitizeInput(name);

		if ( safeName.isEmpty() ) {
			LOG.error("Name must not be empty");
			throw new IllegalArgumentException("Name must not be empty");
		} // end if

		if ( safeName.length() > max ) {
			LOG.error("Name must be up to " + max + " chars in length");
			throw new IllegalArgumentException("Name must be up to " + max + " chars in length");
		} // end if

		// An exact, case-sensitive match: "asia" or "ASIA" is rejected.
		if ( !Arrays.asList(names).contains(safeName) ) {
			LOG.error("Name must be in the exected list");
			throw new IllegalArgumentException("Name must be be in the exected list");
		} // end if


		LOG.debug("setting the Name to: " + safeName);
		myName = safeName;			
		
	} // end method setName

	/**
	 * Getter for the myHighestPoint member
	 * @return The name of the Continent's highest point
	 */
	public String getHighestPoint() {
		LOG.debug("returning the HighestPoint: " + myHighestPoint);
		return myHighestPoint;
	} // end method getHighestPoint

	/**
	 * We don't know how others are going to use this object so the MyHighestPoint
	 * must not be NULL. 
	 * 
	 * The HighestPoint must also be inserted into the database without any leading or trailing spaces.
	 * If can become empty if someone used all spaces as the String. That would be an error.
	 *
	 * The HighestPoint must also be inserted into the database without any malicious code of any leading and trailing spaces.
	 * If can become empty if someone entered malicious code with no other characters and 
	 * the InputSanitizer would have sanitized it.  That would be an error.
	 *
	 * @param highestPoint String with the value
	 */
	public void setHighestPoint(String highestPoint) {
		LOG.debug("setting the HighestPoint");
		// Measured after sanitizing. "Mount Everest" has 13 characters.
		final int max = 20;

		if (highestPoint == null) {
			LOG.error("HighestPoint must not be null");
			throw new IllegalArgumentException("HighestPoint must not be null");
		} // end if

		final String safeHighestPoint = mySanitizer.sanitizeInput(highestPoint);

		if ( safeHighestPoint.isEmpty() ) {
			LOG.error("HighestPoint must not be empty");
			throw new IllegalArgumentException("HighestPoint must not be empty");
		} // end if

		if ( safeHighestPoint.length() > max ) {
			LOG.error("HighestPoint must be up to " + max + " chars in length");
			throw new IllegalArgumentException("HighestPoint must be up to " + max + " chars in length");
		} // end if

		LOG.debug("setting the HighestPoint to: " + safeHighestPoint);
		myHighestPoint = safeHighestPoint;			
		
	} // end method setHighestPoint

	/**
	 * Getter for the myHighestElevation member
	 * @return The Continent's highest elevation in meters
	 */
	public int getHighestElevation() {
		LOG.debug("returning the HighestElevation: " + myHighestElevation);
		return myHighestElevation;
	} // end method getHighestElevation

	/**
	 * Setter for the HighestElevation member
	 * @param highestElevation The HighestElevation in meters, from 4000 to 10000
	 */
	public void setHighestElevation(int highestElevation) {
		LOG.debug("setting the HighestElevation");
		final int max = 10000;
		final int min = 4000;

		// Both bounds are inclusive, so 4000 and 10000 are accepted, while 3999 and 10001 throw.
		if (highestElevation > max) {
			LOG.error("HighestElevation must be less than " + (max) + " (meters)");
			throw new IllegalArgumentException("HighestElevation must be less than " + (max) + " (meters)");
		} // end if

		if (highestElevation < min) {
			LOG.error("HighestElevation must be greater than " + (min) + " (meters)");
			throw new IllegalArgumentException("HighestElevation must be greater than " + (min) + " (meters)");
		} // end if

		LOG.debug("setting the HighestElevation to: " + highestElevation);
		myHighestElevation = highestElevation;

	} // end method setHighestElevation

	/**
	 * Getter for the myLowestPoint member
	 * @return The name of the Continent's lowest point
	 */
	public String getLowestPoint() {
		LOG.debug("returning the LowestPoint: " + myLowestPoint);
		return myLowestPoint;
	} // end method getLowestPoint

	/**
	 * We don't know how others are going to use this object so the MyLowestPoint
	 * must not be NULL. 
	 * 
	 * The LowestPoint must also be inserted into the database without any leading or trailing spaces.
	 * If can become empty if someone used all spaces as the String. That would be an error.
	 *
	 * The LowestPoint must also be inserted into the database without any malicious code of any leading and trailing spaces.
	 * If can become empty if someone entered malicious code with no other characters and 
	 * the InputSanitizer would have sanitized it.  That would be an error.
	 *
	 * @param lowestPoint String with the value
	 */
	public void setLowestPoint(String lowestPoint) {
		LOG.debug("setting the LowestPoint");
		// Measured after sanitizing. "Dead Sea" has 8 characters.
		final int max = 20;

		if (lowestPoint == null) {
			LOG.error("LowestPoint must not be null");
			throw new IllegalArgumentException("LowestPoint must not be null");
		} // end if

		final String safeLowestPoint = mySanitizer.sanitizeInput(lowestPoint);

		if ( safeLowestPoint.isEmpty() ) {
			LOG.error("LowestPoint must not be empty");
			throw new IllegalArgumentException("LowestPoint must not be empty");
		} // end if

		if ( safeLowestPoint.length() > max ) {
			LOG.error("LowestPoint must be up to " + max + " chars in length");
			throw new IllegalArgumentException("LowestPoint must be up to " + max + " chars in length");
		} // end if

		LOG.debug("setting the LowestPoint to: " + safeLowestPoint);
		myLowestPoint = safeLowestPoint;			
		
	} // end method setLowestPoint

	/**
	 * Getter for the myLowestElevation member
	 * @return The Continent's lowest elevation in meters
	 */
	public int getLowestElevation() {
		LOG.debug("returning the LowestElevation: " + myLowestElevation);
		return myLowestElevation;
	} // end method getLowestElevation

	/**
	 * Setter for the LowestElevation member
	 * @param lowestElevation The LowestElevation in meters, from -1000 to 0
	 */
	public void setLowestElevation(int lowestElevation) {
		LOG.debug("setting the LowestElevation");
		final int max = 0;
		final int min = -1000;

		// Both bounds are inclusive, so 0 and -1000 are accepted, while 1 and -1001 throw.
		if (lowestElevation > max) {
			LOG.error("LowestElevation must be less than " + (max) + " (meters)");
			throw new IllegalArgumentException("LowestElevation must be less than " + (max) + " (meters)");
		} // end if

		if (lowestElevation < min) {
			LOG.error("LowestElevation must be greater than " + (min) + " (meters)");
			throw new IllegalArgumentException("LowestElevation must be greater than " + (min) + " (meters)");
		} // end if

		LOG.debug("setting the LowestElevation to: " + lowestElevation);
		myLowestElevation = lowestElevation;

	} // end method setLowestElevation

	/**
	 * Getter for the mySurfaceArea member
	 * @return The Continent's surface area
	 */
	public int getSurfaceArea() {
		LOG.debug("returning the SurfaceArea: " + mySurfaceArea);
		return mySurfaceArea;
	} // end method getSurfaceArea

	/**
	 * Setter for the SurfaceArea member
	 * @param surfaceArea The SurfaceArea that must be more than 7 million
	 * 					and less than 45 million
	 */
	public void setSurfaceArea(int surfaceArea) {
		LOG.debug("setting the SurfaceArea");
		final int max = 45000000;
		final int min = 7000000;
		// Both bounds are exclusive, unlike the elevation setters. 45000000 and 7000000 throw,
		// while 44999999 and 7000001 are accepted.
		if (surfaceArea >= max) {
			LOG.error("SurfaceArea must be less than 45 million");
			throw new IllegalArgumentException("SurfaceArea must be less than 45 million");
		} // end if

		if (surfaceArea <= min) {
			LOG.error("SurfaceArea must be greater than 7 million)");
			throw new IllegalArgumentException("SurfaceArea must be greater than 7 million");
		} // end if

		LOG.debug("setting the SurfaceArea to: " + surfaceArea);
		mySurfaceArea = surfaceArea;
		
	} // end method setSurfaceArea

	/**
	* Generates and then returns a hash(ish) code for this object.
	* It is overridden because the equals method is also overridden.
	* @return Hashcode
	*/
	@Override
	public int hashCode() {
		// Every field goes into the hash. A Continent used as a key in a hash-based collection
		// must not be changed through a setter while it is stored there.
		return Objects.hash(myCode, myHighestElevation, myHighestPoint, myLowestElevation
			, myLowestPoint, myName, mySurfaceArea);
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

		if (! (obj instanceof Continent)) {
			return false;
		} // end if
		
		final Continent other = (Continent) obj;

		// == is used for myCode because each enum constant exists only once. Objects.equals is
		// used for the String fields.
		if (myCode == other.myCode
			&& myHighestElevation == other.myHighestElevation
		 	&& Objects.equals(myHighestPoint, other.myHighestPoint)
			&& myLowestElevation == other.myLowestElevation
		 	&& Objects.equals(myLowestPoint, other.myLowestPoint)
			&& Objects.equals(myName, other.myName)
		 	&& mySurfaceArea == other.mySurfaceArea) {
			return true;
		} // end if
		return false;
	} // end method equals

	/**
	* Overrides the toString method to provide a human readable representation.
	*/

	@Override
	public String toString() {
		return "Continent [Code=" + myCode + ", Name=" + myName 
				+ ", HighestPoint=" + myHighestPoint + ", HighestElevation="
				 + myHighestElevation + ", LowestPoint=" + myLowestPoint 
				 + ", LowestElevation=" + myLowestElevation 
				 + ", SurfaceArea=" + mySurfaceArea + "]";
	} // end method toString
	
} // end class Continent
