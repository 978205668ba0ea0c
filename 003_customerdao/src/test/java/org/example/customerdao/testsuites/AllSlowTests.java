/*
 * Groups the four database-backed slow DAO test classes so that JUnit 4's Suite runner runs them
 * together, one class after another in the listed order.
 */
package org.example.customerdao.testsuites;

import org.example.customerdao.CustomerDAOSlowTests;
import org.example.customerdao.OrderDAOSlowTests;
import org.example.customerdao.ProductDAOSlowTests;
import org.example.customerdao.SupplierDAOSlowTests;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(value = Suite.class) 
// JUnit runs all tests listed below
@Suite.SuiteClasses(
		{CustomerDAOSlowTests.class, 
		SupplierDAOSlowTests.class, 
		ProductDAOSlowTests.class, 
		OrderDAOSlowTests.class})
public class AllSlowTests {

}
