/*
 * Unit tests for Product, run with JUnit 4 and Mockito. Before each test a Product is built around
 * a mocked sanitizer that by default returns its argument trimmed, so the length and blank checks
 * see trimmed text. The tests pin the defaults, the accepted and rejected values for name,
 * supplier id, unit price and packaging, the sanitizer's effect on name and packaging, the
 * toString layout, and equals and hashCode against a Product made with the no-argument
 * constructor.
 */
package org.example.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.example.customer.utility.CustomerEntity;
import org.example.websecurity.XssSanitizer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProductTest {
    private Product testProduct = null;
    private XssSanitizer sanitizerMock = null;


    /**
     * Runs once for the class and raises Product's logger threshold to WARN, which keeps setter
     * logging out of the test output.
     */
    @BeforeClass
    public static void setup() {

        // configure Log4j to shut up
        Configurator.setLevel(
                LogManager.getLogger(Product.class).getName(), Level.WARN);
    }

    @Before
    public void setUp() throws Exception {
        // A fresh mock for each test keeps exact-string stubs from one test from leaking into the
        // next.
        sanitizerMock = mock(XssSanitizer.class);
        when(
                sanitizerMock.sanitizeInput(anyString())
            ).
                thenAnswer(i -> i.getArguments()[0].toString().trim());
        testProduct = new Product(sanitizerMock);
    }

    @Test
    public void testProductDefaultConstructor() {
        Product defaultProduct= new Product();
        assertNotNull(defaultProduct);
    }

    @Test
    public void testDefaultProductName() {
        // The expected default name is "Paper Envelope", which testToString and testEquals also
        // rely on.
        String expected = "Paper Envelope";
        String actual = testProduct.getProductName();
        assertEquals(expected, actual);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testNullProductName() {
        testProduct.setProductName(null);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testEmptyProductName() {
        // Two spaces trim to an empty string through the mock, and the name setter must reject
        // that.
        testProduct.setProductName("  ");
    }


    @Test(expected = IllegalArgumentException.class)
    public void testTooLongProductName() {
        // Fifty-one letters exceeds the name limit, while names up to "10in Frying Pan" (15
        // characters) pass.
        String bad = RandomStringUtils.randomAlphabetic(51);
        testProduct.setProductName(bad);
    }

    @Test
    public void testValidProductName() {
        String[] names = {"Copy Paper", "Flour", "Sugar", "10in Frying Pan"};
        for(String name : names) {
            testProduct.setProductName(name);
        }
    }

    @Test
    public void testSanitizedProductName() {
        String xssInput = "<script>alert('You have been Hacked!');</script>Frozen Strawberries";
        String xssSanitized = "Frozen Strawberries";
        // This stub for the exact input overrides the trimming answer, so the stored name is
        // whatever the sanitizer returns.
        when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
        testProduct.setProductName(xssInput);
        String expected = "Frozen Strawberries";
        String actual = testProduct.getProductName();
        assertEquals(expected, actual);
    }



   @Test
    public void testDefaultSupplierId() {
        // The default supplier id is 1, and testNotEquals changes it to 2.
        int expected = 1;
        int actual = testProduct.getSupplierId();
        assertEquals(expected, actual);
    }

    @Test
    public void testValidSupplierId() {
        // The loop passes as long as every positive id, including 1, is accepted without an
        // exception.
        int[] good = {2, 34, 999, 22, 1, 565_656};
        for(int entry : good) {
            testProduct.setSupplierId(entry);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void testInValidSupplierId() {
        testProduct.setSupplierId(0);
    }


   @Test
   public void testDefaultUnitPrice() {
       // The default unit price of 0.01 is compared with a 0.001 delta to absorb floating-point
       // error.
       double expected = 0.01;
       double actual = testProduct.getUnitPrice();
       double precision = 0.001;
       assertEquals(expected, actual, precision);
   }

   @Test
    public void testValidUnitPrice() {
        double[] good = {2.0, 0.34, 999.5, 22.25, 1.0};
        for(double entry : good) {
            testProduct.setUnitPrice(entry);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void testInValidUnitPrice() {
        // Zero is rejected, while values below 1 such as 0.34 are accepted.
        testProduct.setUnitPrice(0.0);
    }

   @Test
   public void testDefaultPackaging() {
       String expected = "single";
       String actual = testProduct.getPackaging();
       assertEquals(expected, actual);
   }


   @Test
   public void testNullPackaging() {
       // Unlike the name, packaging may be set to null, and the getter then returns null.
       testProduct.setPackaging(null);
       assertNull(testProduct.getPackaging());
    }

   @Test(expected = IllegalArgumentException.class)
   public void testWhitespacePackaging() {
       // Both whitespace-only and empty packaging must be rejected, even though null is allowed.
       testProduct.setPackaging("  ");
   }

    @Test(expected = IllegalArgumentException.class)
    public void testEmptyPackaging() {
        testProduct.setPackaging("");
    }


    @Test(expected = IllegalArgumentException.class)
    public void testTooLongPackaging() {
        // Thirty-one letters is too long and one letter too short; "ream" (4) and "5 count" (7)
        // fall inside the allowed range.
        String bad = RandomStringUtils.randomAlphabetic(31);
        testProduct.setPackaging(bad);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testTooShortPackaging() {
        String bad = RandomStringUtils.randomAlphabetic(1);
        testProduct.setPackaging(bad);
    }


    @Test
   public void testValidPackaging() {
        String[] values = {"ream", "dozen", "5 count"};
        for(String value : values) {
            testProduct.setPackaging(value);
        }
    }


   @Test
   public void testSanitizedPackaging() {
       String xssInput = "<script>alert('You have been Hacked!');</script>Case ";
       // The sanitizer's result drops the trailing space too, and the stored packaging must equal
       // that result exactly.
       String xssSanitized = "Case";
       when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
       testProduct.setPackaging(xssInput);
       String expected = "Case";
       String actual = testProduct.getPackaging();
       assertEquals(expected, actual);
   }

   @Test
   public void testDefaultDiscontinued() {
       // A new product is expected not to be discontinued.
       assertFalse(testProduct.isDiscontinued());
   }

    @Test
    public void testSettingDiscontinued() {
        testProduct.setDiscontinued(true);
        assertTrue(testProduct.isDiscontinued());
    }


    @Test
    public void testToString() {
        // The expected text lists every default in field order; UnitPrice shows as 0.01 through
        // double-to-string conversion.
        String expected = "Product [Id=1, ProductName=Paper Envelope, SupplierId=1, UnitPrice=0.01, Packaging=single, Discontinued=false]";
        String actual = testProduct.toString();
        assertEquals(expected, actual);
    }

    // Tests of Equals and HashCode
    @Test
    public void testHashCode() {
        Product sample = new Product();
        // Hash codes must match between the mocked-sanitizer instance and a default-constructed
        // one.
        int expected = sample.hashCode();
        int actual = testProduct.hashCode();
        assertEquals(expected, actual);
    }

    @Test
    public void testEquals() {
        Product sample = new Product();
        assertTrue(testProduct.equals(sample));
    }

    // be careful that all relevant variables are changed in values from default
    @Test
    public void testNotEquals() {
        Product sample = new Product();
        // Changing only the supplier id from its default of 1 must be enough to break equality.
        sample.setSupplierId(2);
        assertFalse(testProduct.equals(sample));

        // Customer is assignable to CustomerEntity, and a Product must not equal it.
        CustomerEntity junk = new Customer();
        assertFalse(testProduct.equals(junk));
    }

}
