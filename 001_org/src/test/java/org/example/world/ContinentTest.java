package org.example.world;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.example.websecurity.XssSanitizer;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Unit Tests for the Continent class (using JUnit 5/Jupiter).
 */
public class ContinentTest {
  
  /* Test Object */
  private Continent testContinent;
  
  /**
   * Reassigned in setUp before every test, so stubbings and the invocation counts checked by
   * verify never carry over from one test to the next.
   */
  private XssSanitizer sanitizerMock = null;
  
  /**
   * Sets the log4j2 logging level of the Continent logger to WARN and above.
   */
  @BeforeAll
  public static void setup() {
    
    // Set the Continent logger's logging level to "WARN"
    Configurator.setLevel(LogManager.getLogger(Continent.class).getName(), Level.WARN);
    
  }
  
  /**
   * Initializes the test object for each unit test.
   * 
   * @throws Exception On error
   */
  @BeforeEach
  public void setUp() throws Exception {
    
    // Mock behavior of the SanitizeInput method to return the trimmed string from any call
    sanitizerMock = mock(XssSanitizer.class);
    // Default stub: any non-null string comes back trimmed, which is why the "  " inputs in the
    // empty-value tests reach the setters as empty strings. Without the trim, the blank-input
    // tests would depend on the setter doing its own trimming.
    when(sanitizerMock.sanitizeInput(anyString())).thenAnswer(i -> ((String) i.getArguments()[0]).trim());
    
    // Only this instance gets the mock. The equals and hashCode tests build objects with the
    // no-arg constructor, so their setter calls never reach sanitizerMock and never count toward
    // the verify checks.
    testContinent = new Continent(sanitizerMock);
    
  }
  
  /**
   * Tests the initial code of the test object.
   */
  @Test
  public void testInitialCode() {
    
    // Setup
    Continent.CODE expected = Continent.CODE.AS;
    
    // Run the test
    Continent.CODE actual = testContinent.getCode();
    
    // Verify the results
    Assertions.assertEquals(expected, actual);
    
  }
  
  /**
   * Tests null code.
   */
  @Test
  public void testNullCode() {
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setCode(null);
    
    });
    
  }
  
  /**
   * Tests the initial name of the test object.
   */
  @Test
  public void testInitialName() {
    
    // Setup
    String expected = "Asia";
    
    // Run the test
    String actual = testContinent.getName();
    
    // Verify the results
    Assertions.assertEquals(expected, actual);
    
  }
  
  /**
   * Tests null name.
   */
  @Test
  public void testNullName() {
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setName(null);
    
    });
    
  }
  
  /**
   * Tests empty name.
   */
  @Test
  public void testEmptyName() {
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setName("  ");
    
    });
    
  }
  
  /**
   * Tests long name.
   */
  @Test
  public void testTooLongName() {
    
    // Setup
    String bad = RandomStringUtils.randomAlphanumeric(16);
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setName(bad);
    
    });
    
  }
  
  /**
   * Tests sanitized name.
   */
  @Test
  public void testSanitizedName() {
    
    // Setup
    String xssInput = "<script>alert('You have been Hacked!');</script>Africa";
    // Stubbed for this exact argument after the anyString stub. Mockito uses the most recent
    // matching stubbing, so this value replaces the trimmed-input default for this call only.
    String xssSanitized = "Africa";
    
    // XssSanitizer should return sanitized input
    when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
    
    // Run test
    testContinent.setName(xssInput);
    
    // The expected value is the sanitizer's output, not the raw input. This shows the setter
    // stores what sanitizeInput returns instead of its own argument.
    String expected = "Africa";
    // Reads back the stored value. A setter that validated the sanitized string but kept the raw
    // one would fail here.
    String actual = testContinent.getName();
    
    // Verify the results
    Assertions.assertEquals(expected, actual);
    
    // Verify mock interactions
    verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
    
  }
  
  /**
   * Tests good name.
   */
  @Test
  public void testName() {
    
    // Setup
    String good = "Europe";
    
    // Run the test
    testContinent.setName(good);
    
  }
  
  /**
   * Tests invalid name.
   */
  @Test
  public void testInvalidName() {
    
    // Setup
    String bad = "Pangea";
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setName(bad);
    
    });
    
  }
  
  /**
   * Tests the initial highestPoint of the test object.
   */
  @Test
  public void testInitialHighestPoint() {
    
    // Setup
    String expected = "Mount Everest";
    
    // Run the test
    String actual = testContinent.getHighestPoint();
    
    // Verify the results
    Assertions.assertEquals(expected, actual);
    
  }
  
  /**
   * Tests null highestPoint.
   */
  @Test
  public void testNullHighestPoint() {
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setHighestPoint(null);
    
    });
    
  }
  
  /**
   * Tests empty highestPoint.
   */
  @Test
  public void testEmptyHighestPoint() {
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setHighestPoint("  ");
    
    });
    
  }
  
  /**
   * Tests long highestPoint.
   */
  @Test
  public void testTooLongHighestPoint() {
    
    // Setup
    String bad = RandomStringUtils.randomAlphanumeric(21);
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setHighestPoint(bad);
    
    });
    
  }
  
  /**
   * Tests sanitized highestPoint.
   */
  @Test
  public void testSanitizedHighestPoint() {
    
    // Setup
    String xssInput = "<script>alert('You have been Hacked!');</script>Mount Everest";
    // Overrides the trimming default for this exact input, as in the name test.
    String xssSanitized = "Mount Everest";
    
    // XssSanitizer should return sanitized input
    when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
    
    // Run test
    testContinent.setHighestPoint(xssInput);
    
    // Must match the sanitizer's return value, which shows the stored value is the sanitized one.
    String expected = "Mount Everest";
    String actual = testContinent.getHighestPoint();
    
    // Verify the results
    Assertions.assertEquals(expected, actual);
    
    // Verify mock interactions
    verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
    
  }
  
  /**
   * Tests good highestPoint.
   */
  @Test
  public void testHighestPoint() {
    
    // Setup
    String good = "Mount Everest";
    
    // Run the test
    testContinent.setHighestPoint(good);
    
  }
  
  /**
   * Tests the initial highestElevation of the test object.
   */
  @Test
  public void testInitialHighestElevation() {
    
    // Setup
    int expected = 8480;
    
    // Run the test
    int actual = testContinent.getHighestElevation();
    
    // Verify the results
    Assertions.assertEquals(expected, actual);
    
  }
  
  /**
   * Tests small highestElevation.
   */
  @Test
  public void testTooSmallHighestElevation() {
    
    // Setup
    int bad = 3999;
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setHighestElevation(bad);
    
    });
    
  }
  
  /**
   * Tests large highestElevation.
   */
  @Test
  public void testTooLargeHighestElevation() {
    
    // Setup
    int bad = 10001;
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setHighestElevation(bad);
    
    });
    
  }
  
  /**
   * Tests good highestElevation.
   */
  @Test
  public void testHighestElevation() {
    
    // Setup
    int good = 8480;
    
    // Run the test
    testContinent.setHighestElevation(good);
    
  }
  
  /**
   * Tests the initial lowestPoint of the test object.
   */
  @Test
  public void testInitialLowestPoint() {
    
    // Setup
    String expected = "Dead Sea";
    
    // Run the test
    String actual = testContinent.getLowestPoint();
    
    // Verify the results
    Assertions.assertEquals(expected, actual);
    
  }
  
  /**
   * Tests null lowestPoint.
   */
  @Test
  public void testNullLowestPoint() {
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setLowestPoint(null);
    
    });
    
  }
  
  /**
   * Tests empty lowestPoint.
   */
  @Test
  public void testEmptyLowestPoint() {
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setLowestPoint("  ");
    
    });
    
  }
  
  /**
   * Tests long lowestPoint.
   */
  @Test
  public void testTooLongLowestPoint() {
    
    // Setup
    String bad = RandomStringUtils.randomAlphanumeric(21);
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setLowestPoint(bad);
    
    });
    
  }
  
  /**
   * Tests sanitized lowestPoint.
   */
  @Test
  public void testSanitizedLowestPoint() {
    
    // Setup
    String xssInput = "<script>alert('You have been Hacked!');</script>Dead Sea";
    // Overrides the trimming default for this exact input, as in the name test.
    String xssSanitized = "Dead Sea";
    
    // XssSanitizer should return sanitized input
    when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
    
    // Run test
    testContinent.setLowestPoint(xssInput);
    
    // Must match the sanitizer's return value, which shows the stored value is the sanitized one.
    String expected = "Dead Sea";
    String actual = testContinent.getLowestPoint();
    
    // Verify the results
    Assertions.assertEquals(expected, actual);
    
    // Verify mock interactions
    verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
    
  }
  
  /**
   * Tests good lowestPoint.
   */
  @Test
  public void testLowestPoint() {
    
    // Setup
    String good = "Dead Sea";
    
    // Run the test
    testContinent.setLowestPoint(good);
    
  }
  
  /**
   * Tests the initial lowestElevation of the test object.
   */
  @Test
  public void testInitialLowestElevation() {
    
    // Setup
    int expected = -427;
    
    // Run the test
    int actual = testContinent.getLowestElevation();
    
    // Verify the results
    Assertions.assertEquals(expected, actual);
    
  }
  
  /**
   * Tests small lowestElevation.
   */
  @Test
  public void testTooSmallLowestElevation() {
    
    // Setup
    int bad = -1001;
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setLowestElevation(bad);
    
    });
    
  }
  
  /**
   * Tests large lowestElevation.
   */
  @Test
  public void testTooLargeLowestElevation() {
    
    // Setup
    int bad = 1;
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setLowestElevation(bad);
    
    });
    
  }
  
  /**
   * Tests good lowestElevation.
   */
  @Test
  public void testLowestElevation() {
    
    // Setup
    int good = -427;
    
    // Run the test
    testContinent.setLowestElevation(good);
    
  }
  
  /**
   * Tests the initial surfaceArea of the test object.
   */
  @Test
  public void testInitialSurfaceArea() {
    
    // Setup
    int expected = 44579000;
    
    // Run the test
    int actual = testContinent.getSurfaceArea();
    
    // Verify the results
    Assertions.assertEquals(expected, actual);
    
  }
  
  /**
   * Tests small surfaceArea.
   */
  @Test
  public void testTooSmallSurfaceArea() {
    
    // Setup
    int bad = 7000000;
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setSurfaceArea(bad);
    
    });
    
  }
  
  /**
   * Tests large surfaceArea.
   */
  @Test
  public void testTooLargeSurfaceArea() {
    
    // Setup
    int bad = 45000000;
    
    // Assert the exception thrown
    Assertions.assertThrows(IllegalArgumentException.class, () -> {
      
      // Run the test
      testContinent.setSurfaceArea(bad);
    
    });
    
  }
  
  /**
   * Tests good surfaceArea.
   */
  @Test
  public void testSurfaceArea() {
    
    // Setup
    int good = 44579000;
    
    // Run the test
    testContinent.setSurfaceArea(good);
    
  }
  
  /**
   * Tests the toString method of the test object.
   */
  @Test
  public void testToString() {
    
    // Setup
    String expected =
        "Continent [Code=AS, Name=Asia, HighestPoint=Mount Everest, HighestElevation=8480, "
            + "LowestPoint=Dead Sea, LowestElevation=-427, SurfaceArea=44579000]";
    
    // Run the test
    String actual = testContinent.toString();
    
    // Verify the results
    Assertions.assertEquals(expected, actual);
    
  }
  
  /**
   * Tests the equals method of the test object, to the same object.
   */
  @Test
  public void testEqualsSameObject() {
    
    // Setup
    Continent testContinent1 = new Continent();
    // Every value lies inside the ranges the other tests enforce. The name is at most 15
    // characters (16 is rejected), the points are at most 20 (21 is rejected), the highest
    // elevation is between 3999 and 10001, the lowest is between -1001 and 1, and the area is
    // between 7000000 and 45000000. Any setter throwing here would fail the test before equals
    // runs.
    testContinent1.setCode(Continent.CODE.AF);
    testContinent1.setName("Africa");
    testContinent1.setHighestPoint("Mount Kilimanjaro");
    testContinent1.setHighestElevation(5895);
    testContinent1.setLowestPoint("Lake Assal");
    testContinent1.setLowestElevation(-155);
    testContinent1.setSurfaceArea(30065000);
    
    // Same reference, not a copy: this checks the reflexive case, where an object must equal
    // itself.
    Continent testContinent2 = testContinent1;
    
    // Run the test
    boolean actual = testContinent1.equals(testContinent2);
    
    // Verify the results
    Assertions.assertTrue(actual);
    
  }
  
  /**
   * Tests the equals method of the test object, to an equal object.
   */
  @Test
  public void testEquals() {
    
    // Setup
    Continent testContinent1 = new Continent();
    // Same valid values as the other equals tests, so any difference in outcome comes only from
    // how the second object is built.
    testContinent1.setCode(Continent.CODE.AF);
    testContinent1.setName("Africa");
    testContinent1.setHighestPoint("Mount Kilimanjaro");
    testContinent1.setHighestElevation(5895);
    testContinent1.setLowestPoint("Lake Assal");
    testContinent1.setLowestElevation(-155);
    testContinent1.setSurfaceArea(30065000);
    
    // Built separately with identical values, so equality must come from field contents, not
    // object identity.
    Continent testContinent2 = new Continent();
    testContinent2.setCode(Continent.CODE.AF);
    testContinent2.setName("Africa");
    testContinent2.setHighestPoint("Mount Kilimanjaro");
    testContinent2.setHighestElevation(5895);
    testContinent2.setLowestPoint("Lake Assal");
    testContinent2.setLowestElevation(-155);
    testContinent2.setSurfaceArea(30065000);
    
    // Run the test
    boolean actual = testContinent1.equals(testContinent2);
    
    // Verify the results
    Assertions.assertTrue(actual);
    
  }
  
  /**
   * Tests the equals method of the test object, to an unequal object.
   */
  @Test
  public void testNotEquals() {
    
    // Setup
    Continent testContinent1 = new Continent();
    // Baseline object. Its values match the second object in every field except the lowest
    // elevation.
    testContinent1.setCode(Continent.CODE.AF);
    testContinent1.setName("Africa");
    testContinent1.setHighestPoint("Mount Kilimanjaro");
    testContinent1.setHighestElevation(5895);
    testContinent1.setLowestPoint("Lake Assal");
    testContinent1.setLowestElevation(-155);
    testContinent1.setSurfaceArea(30065000);
    
    // Differs from the first object only in lowest elevation.
    Continent testContinent2 = new Continent();
    testContinent2.setCode(Continent.CODE.AF);
    testContinent2.setName("Africa");
    testContinent2.setHighestPoint("Mount Kilimanjaro");
    testContinent2.setHighestElevation(5895);
    testContinent2.setLowestPoint("Lake Assal");
    // -156 against -155 is the only difference. equals must compare lowestElevation, and a
    // one-metre change is enough to make the objects unequal.
    testContinent2.setLowestElevation(-156);
    testContinent2.setSurfaceArea(30065000);
    
    // Run the test
    boolean actual = testContinent1.equals(testContinent2);
    
    // Verify the results
    Assertions.assertFalse(actual);
    
  }
  
  /**
   * Tests the equals method of the test object, to an object of a different type.
   */
  @Test
  public void testDifferentObjectEquals() {
    
    // Setup
    Continent testContinent1 = new Continent();
    // Valid values, so the only thing under test is comparison against a different type.
    testContinent1.setCode(Continent.CODE.AF);
    testContinent1.setName("Africa");
    testContinent1.setHighestPoint("Mount Kilimanjaro");
    testContinent1.setHighestElevation(5895);
    testContinent1.setLowestPoint("Lake Assal");
    testContinent1.setLowestElevation(-155);
    testContinent1.setSurfaceArea(30065000);
    
    // A non-Continent argument: equals must return false here rather than throw, for example a
    // ClassCastException from an unchecked cast.
    String testString = new String("Test");
    
    // Run the test
    boolean actual = testContinent1.equals(testString);
    
    // Verify the results
    Assertions.assertFalse(actual);
    
  }
  
  /**
   * Tests the hashCode method of the test object.
   */
  @Test
  public void testHashCode() {
    
    // Setup
    Continent testContinent1 = new Continent();
    // Two independently built objects with identical fields, the same pair that testEquals shows
    // to be equal.
    testContinent1.setCode(Continent.CODE.AF);
    testContinent1.setName("Africa");
    testContinent1.setHighestPoint("Mount Kilimanjaro");
    testContinent1.setHighestElevation(5895);
    testContinent1.setLowestPoint("Lake Assal");
    testContinent1.setLowestElevation(-155);
    testContinent1.setSurfaceArea(30065000);
    
    // The objects are equal by equals, so the Object contract requires their hash codes to match.
    // A field used in equals but hashed differently would break this.
    Continent testContinent2 = new Continent();
    testContinent2.setCode(Continent.CODE.AF);
    testContinent2.setName("Africa");
    testContinent2.setHighestPoint("Mount Kilimanjaro");
    testContinent2.setHighestElevation(5895);
    testContinent2.setLowestPoint("Lake Assal");
    testContinent2.setLowestElevation(-155);
    testContinent2.setSurfaceArea(30065000);
    
    // Run the test
    boolean actual = testContinent1.hashCode() == testContinent2.hashCode();
    
    // Verify the results
    Assertions.assertTrue(actual);
    
  }
  
}
