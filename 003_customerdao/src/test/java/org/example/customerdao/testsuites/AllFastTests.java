/*
 * Groups the four fast DAO test classes so that JUnit 4's Suite runner runs them together, one
 * class after another in the listed order.
 */
package org.example.customerdao.testsuites;

import org.example.customerdao.CustomerDAOFastTests;
import org.example.customerdao.OrderDAOFastTests;
import org.example.customerdao.ProductDAOFastTests;
import org.example.customerdao.SupplierDAOFastTests;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(value = Suite.class) 
// JUnit runs all tests listed below
@Suite.SuiteClasses(
		{CustomerDAOFastTests.class, 
		SupplierDAOFastTests.class, 
		ProductDAOFastTests.class, 
		OrderDAOFastTests.class})
public class AllFastTests {

}
