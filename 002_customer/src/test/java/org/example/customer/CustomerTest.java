package org.example.customer;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.example.customer.utility.Location;
import org.example.customer.utility.Phone;
import org.example.websecurity.XssSanitizer;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentMatchers;
import org.mockito.Mockito;

/**
 * Customer Class Tests.
 * 
 */
public class CustomerTest {

	private Customer testCustomer = null;
	private XssSanitizer sanitizerMock = null;

	@BeforeClass
	public static void setup() {
		// Raising the Customer logger to WARN hides its lower-level messages in test output; it
		// runs once before any test.
		Configurator.setLevel(LogManager.getLogger(Customer.class).getName(),
				Level.WARN);
	}

	@Before
	public void setUp() throws Exception {
		// A new mock per test keeps the exact-input stubs of the sanitizing tests from leaking
		// into others.
		sanitizerMock = Mockito.mock(XssSanitizer.class);
		// by default the mock sanitizer only trims its input
		Mockito.when(sanitizerMock.sanitizeInput(ArgumentMatchers.anyString()))
				.thenAnswer(i -> ((String) i.getArguments()[0]).trim());

		// Every name this customer receives goes through sanitizerMock.sanitizeInput before being
		// checked.
		testCustomer = new Customer(sanitizerMock);
	}

	@Test
	public void testCustomerDefaultConstructor() {

		Customer defaultCustomer = new Customer();

		Assert.assertNotNull(defaultCustomer);
	}

	@Test
	public void testDefaultFirstName() {

		String expected = "John";
		String actual = testCustomer.getFirstName();

		Assert.assertEquals(expected, actual);
	}

	@Test(expected = IllegalArgumentException.class)
	public void testNullFirstName() {
		testCustomer.setFirstName(null);
	}

	@Test(expected = IllegalArgumentException.class)
	public void testEmptyFirstName() {
		// The mock trims "  " to "", so the setter must reject an empty value after sanitizing.
		testCustomer.setFirstName("  ");
	}

	@Test(expected = IllegalArgumentException.class)
	public void testTooLongFirstName() {
		// 41 letters is one past the length these tests accept.
		String bad = RandomStringUtils.randomAlphabetic(41);
		testCustomer.setFirstName(bad);
	}

	@Test
	public void testValidFirstName() {
		String[] names = { "Barney", "Fred", "betty", "WILMA" };
		// The test passes only if no call throws; mixed and single case are all accepted.
		for (String name : names)
			testCustomer.setFirstName(name);
	}

	@Test
	public void testSanitizedFirstName() {
		String xssInput = "<script>alert('You have been Hacked!');</script>Jonathan";
		String xssSanitized = "Jonathan";
		// This exact-match stub takes precedence over the anyString default for this input, so the
		// getter shows the sanitizer's output was stored, not the raw input.
		Mockito.when(sanitizerMock.sanitizeInput(xssInput))
				.thenReturn(xssSanitized);
		testCustomer.setFirstName(xssInput);

		String expected = "Jonathan";
		String actual = testCustomer.getFirstName();

		Assert.assertEquals(expected, actual);
	}

	@Test
	public void testDefaultLastName() {

		String expected = "Smith";
		String actual = testCustomer.getLastName();

		Assert.assertEquals(expected, actual);
	}

	@Test(expected = IllegalArgumentException.class)
	public void testNullLastName() {
		testCustomer.setLastName(null);
	}

	@Test(expected = IllegalArgumentException.class)
	public void testEmptyLastName() {
		testCustomer.setLastName("  ");
	}

	@Test(expected = IllegalArgumentException.class)
	public void testTooLongLastName() {
		String bad = RandomStringUtils.randomAlphabetic(41);
		testCustomer.setLastName(bad);
	}

	@Test(expected = IllegalArgumentException.class)
	public void testTooShortLastName() {
		// A single letter fails here, so last names have a lower length bound.
		String bad = RandomStringUtils.randomAlphabetic(1);
		testCustomer.setLastName(bad);
	}

	@Test
	public void testValidLastName() {
		String[] names = { "Rubble", "Flintstone" };
		for (String name : names)
			testCustomer.setLastName(name);
	}

	@Test
	public void testSanitizedLastName() {
		String xssInput = "<script>alert('You have been Hacked!');</script>Earl";
		String xssSanitized = "Earl";
		Mockito.when(sanitizerMock.sanitizeInput(xssInput))
				.thenReturn(xssSanitized);
		testCustomer.setLastName(xssInput);

		String expected = "Earl";
		String actual = testCustomer.getLastName();

		Assert.assertEquals(expected, actual);
	}

	@Test
	public void testDefaultLocation() {

		Location expected = new Location();
		Location actual = testCustomer.getLocation();

		Assert.assertEquals(expected, actual);
	}

	@Test(expected = IllegalArgumentException.class)
	public void testNullLocation() {
		testCustomer.setLocation(null);
	}

	@Test
	public void testValidLocation() {
		Location home = new Location();
		home.setCity("Vancouver");
		home.setCountry("Canada");
		testCustomer.setLocation(home);
	}

	@Test
	public void testDefaultPhone() {

		Phone expected = new Phone();
		Phone actual = testCustomer.getPhone();

		Assert.assertEquals(expected, actual);
	}

	@Test
	public void testNullPhone() {
		// No exception is expected, so a null phone is accepted.
		testCustomer.setPhone(null);
	}

	@Test
	public void testValidPhone() {
		Phone phone = new Phone();
		phone.setNumber("001 42-234-1234");
		testCustomer.setPhone(phone);
		Assert.assertNotNull(testCustomer.getPhone());
	}

	@Test
	public void testToString() {

		// Built from the defaults: Id 1, John Smith, New York City in the United States of
		// America.
		String expected = "Customer [Id=1, FirstName=John, LastName=Smith, "
				+ "City=New York City, Country=United States of America, Phone=null]";

		String actual = testCustomer.toString();

		Assert.assertEquals(expected, actual);
	}

	@Test
	public void testHashCode() {
		// Passes only if both customers hash alike, since their field values match even though
		// sample uses the real sanitizer.
		Customer sample = new Customer();
		int expected = sample.hashCode();
		int actual = testCustomer.hashCode();

		Assert.assertEquals(expected, actual);
	}

	@Test
	public void testEquals() {
		Customer sample = new Customer();
		Assert.assertTrue(testCustomer.equals(sample));
	}

	@Test
	public void testNotEquals() {
		Customer sample = new Customer();
		// Changing only the last name is enough to break equality.
		sample.setLastName("Jones");
		Assert.assertFalse(testCustomer.equals(sample));

		Object junk = new Object();
		// equals must return false for an object that is not a Customer, not throw.
		Assert.assertFalse(testCustomer.equals(junk));
	}

}
