package org.example.customer;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class SupplierTest {

	@Test
	void testToString() {
		// setPhone accepts null, and toString still prints the supplier.
		Supplier supplier = new Supplier();
		supplier.setPhone(null);
		Assertions.assertTrue(supplier.toString().endsWith("Phone=null]"));
	}
}
