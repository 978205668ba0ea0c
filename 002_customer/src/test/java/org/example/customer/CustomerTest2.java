package org.example.customer;

import org.example.customer.utility.Location;
import org.example.websecurity.XssSanitizerImpl;
import org.jsoup.safety.Safelist;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * Uses JUnit Jupiter, unlike CustomerTest, so the class and its test methods can be
 * package-private.
 */
class CustomerTest2 {

	@Test
	void testHashCode() {
		
	}

	@Test
	void testEqualsObject() {
		// Customers that differ only in their phone are not equal.
		Customer other = new Customer();
		other.setPhone(null);
		Assertions.assertNotEquals(new Customer(), other);
	}

	@Test
	void testToString() {
		Customer customer = new Customer();
		customer.setPhone(null);
		Assertions.assertTrue(customer.toString().endsWith("Phone=null]"));
	}

	@Test
	void testCustomer() {
		// The default constructor sanitizes with XssSanitizerImpl, which removes markup.
		Customer customer = new Customer();
		customer.setFirstName("<b>Ann</b>");
		Assertions.assertEquals("Ann", customer.getFirstName());
	}

	@Test
	void testCustomerXssSanitizer() {
		// The given sanitizer is the one used: these rules keep <b>.
		XssSanitizerImpl sanitizer = new XssSanitizerImpl();
		sanitizer.setRules(Safelist.basic());
		Customer customer = new Customer(sanitizer);
		customer.setFirstName("<b>Ann</b>");
		Assertions.assertEquals("<b>Ann</b>", customer.getFirstName());
	}

	@Test
	void testCompareTo() {
		// Last name first, then first name, ignoring case.
		Customer adams = new Customer();
		adams.setLastName("adams");
		Assertions.assertTrue(adams.compareTo(new Customer()) < 0);
		Customer jane = new Customer();
		jane.setFirstName("Jane");
		Assertions.assertTrue(jane.compareTo(new Customer()) < 0);
	}

	@Test
	void testGetFirstName() {
		Customer customer = new Customer();
		customer.setFirstName("  Ann  ");
		Assertions.assertEquals("Ann", customer.getFirstName());
	}

	@Test
	void testSetFirstName() {
		// Unlike a last name, a first name may be a single letter.
		Customer customer = new Customer();
		customer.setFirstName("J");
		Assertions.assertEquals("J", customer.getFirstName());
	}

	@Test
	void testGetLastName() {
		// A last name that is all markup is empty once sanitized.
		Customer customer = new Customer();
		Assertions.assertThrows(IllegalArgumentException.class,
				() -> customer.setLastName("<script>alert('x');</script>"));
		Assertions.assertEquals("Smith", customer.getLastName());
	}

	@Test
	void testSetLastName() {
		String longest = "A".repeat(40);
		Customer customer = new Customer();
		customer.setLastName(longest);
		Assertions.assertEquals(longest, customer.getLastName());
	}

	@Test
	void testGetLocation() {
		// The customer's own Location is handed out, so a change to it changes the customer.
		Customer customer = new Customer();
		customer.getLocation().setCity("Barcelona");
		Assertions.assertEquals("Barcelona", customer.getLocation().getCity());
	}

	@Test
	void testSetLocation() {
		Location home = new Location();
		home.setCountry("Canada");
		Customer customer = new Customer();
		customer.setLocation(home);
		Assertions.assertNotEquals(new Customer(), customer);
	}

	@Test
	void testGetPhone() {
		Assertions.assertNull(new Customer().getPhone().getNumber());
	}

	@Test
	void testSetPhone() {
		Customer customer = new Customer();
		customer.setPhone(null);
		Assertions.assertNull(customer.getPhone());
	}

}
