package org.example.customer;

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
		Assertions.fail("Not yet implemented");
	}

	@Test
	void testToString() {
		Assertions.fail("Not yet implemented");
	}

	@Test
	void testCustomer() {
		Assertions.fail("Not yet implemented");
	}

	@Test
	void testCustomerXssSanitizer() {
		Assertions.fail("Not yet implemented");
	}

	@Test
	void testCompareTo() {
		Assertions.fail("Not yet implemented");
	}

	@Test
	void testGetFirstName() {
		Assertions.fail("Not yet implemented");
	}

	@Test
	void testSetFirstName() {
		Assertions.fail("Not yet implemented");
	}

	@Test
	void testGetLastName() {
		Assertions.fail("Not yet implemented");
	}

	@Test
	void testSetLastName() {
		Assertions.fail("Not yet implemented");
	}

	@Test
	void testGetLocation() {
		Assertions.fail("Not yet implemented");
	}

	@Test
	void testSetLocation() {
		Assertions.fail("Not yet implemented");
	}

	@Test
	void testGetPhone() {
		Assertions.fail("Not yet implemented");
	}

	@Test
	void testSetPhone() {
		Assertions.fail("Not yet implemented");
	}

}
