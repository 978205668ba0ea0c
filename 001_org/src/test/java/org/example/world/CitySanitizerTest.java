package org.example.world;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * Tests the real XssSanitizerImpl that the default constructor of City builds, through setName.
 */
public class CitySanitizerTest {

	/**
	 * A script and the spaces around a name are removed; a name that is only markup is refused.
	 */
	@Test
	public void testSanitizedName() {
		final City city = new City();
		city.setName("  <script>alert('You have been Hacked!');</script>Herat  ");
		Assertions.assertEquals("Herat", city.getName());

		final IllegalArgumentException e = Assertions.assertThrows(IllegalArgumentException.class, () -> {
			city.setName("<p><b></b></p>");
		});
		Assertions.assertEquals("Name must not be empty", e.getMessage());
	} // end method
}
