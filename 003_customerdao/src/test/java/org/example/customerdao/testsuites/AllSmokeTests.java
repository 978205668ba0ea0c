/*
 * Runs only the tests marked with the SmokeTest category, drawn from all eight fast and slow DAO
 * test classes.
 */
package org.example.customerdao.testsuites;

import org.example.customerdao.CustomerDAOFastTests;
import org.example.customerdao.CustomerDAOSlowTests;
import org.example.customerdao.OrderDAOFastTests;
import org.example.customerdao.OrderDAOSlowTests;
import org.example.customerdao.ProductDAOFastTests;
import org.example.customerdao.ProductDAOSlowTests;
import org.example.customerdao.SupplierDAOFastTests;
import org.example.customerdao.SupplierDAOSlowTests;
import org.example.customerdao.testcategories.SmokeTest;
import org.junit.experimental.categories.Categories;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The Categories runner keeps a test only if the test or its class is annotated with SmokeTest or
 * a subtype of it, so from SupplierDAOSlowTests only testAddSupplier runs.
 */
@RunWith(value = Categories.class) 

@Categories.IncludeCategory(value=SmokeTest.class) 

@Suite.SuiteClasses(
		{CustomerDAOFastTests.class,
		CustomerDAOSlowTests.class,
		SupplierDAOFastTests.class,
		SupplierDAOSlowTests.class,
		ProductDAOFastTests.class,
		ProductDAOSlowTests.class,
		OrderDAOFastTests.class, 
		OrderDAOSlowTests.class})
public class AllSmokeTests {
 
}
