package org.example.customerdao.testcategories;

/**
 * Marker Interface that allows us to group a subset of Tests we use as Smoke
 * Tests
 */
public interface SmokeTest {

}
