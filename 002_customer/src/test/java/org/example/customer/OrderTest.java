/*
 * Unit tests for Order, run with JUnit 4 and Mockito. Before each test a fresh Order is built
 * around a mocked sanitizer whose default answer trims its argument, so text setters receive
 * trimmed input unless a test stubs one exact string. The tests check the default values, that
 * invalid setter input raises IllegalArgumentException, that the total is summed from item
 * subtotals, that the order number goes through the sanitizer, the toString layout, and equals and
 * hashCode against an Order made with the no-argument constructor.
 */
package org.example.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.example.websecurity.XssSanitizer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class OrderTest {
    private Order testOrder = null;
    private XssSanitizer sanitizerMock = null;


    /**
     * Runs once before any test and lowers Order's logger to WARN, so info and debug output from
     * setter calls stays out of the test run.
     */
    @BeforeClass
    public static void setup() {

        // configure Log4j to shut up
        Configurator.setLevel(
                LogManager.getLogger(Order.class).getName(), Level.WARN);
    }

    @Before
    public void setUp() throws Exception {
        // A new mock for each test keeps stubbing and call counts from carrying over between
        // tests; the times(1) verify further down depends on this.
        sanitizerMock = mock(XssSanitizer.class);
        // The catch-all answer echoes the argument trimmed, so " AB-12 " becomes "AB-12"; a later
        // when() on one exact string takes precedence for that string only.
        when(
                sanitizerMock.sanitizeInput(anyString())
            ).
                thenAnswer(i -> i.getArguments()[0].toString().trim());
        testOrder = new Order(sanitizerMock);
    }

    @Test
    public void testOrderDefaultConstructor() {
        Order defaultOrder= new Order();
        assertNotNull(defaultOrder);
    }

    @Test
    public void testDefaultOrderDate() {
        // A new Order is expected to be dated today by default.
        LocalDate expected = LocalDate.now();
        LocalDate actual = testOrder.getOrderDate();
        assertEquals(expected, actual);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testNullOrderDate() {
        testOrder.setOrderDate(null);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testFutureOrderDate() {
        // One day ahead is the nearest future date, and the setter must still reject it.
        LocalDate bad = LocalDate.now().plusDays(1l);
        testOrder.setOrderDate(bad);
    }

    @Test
    public void testPastOrderDate() {
        LocalDate good = LocalDate.now().minusDays(100l);
        testOrder.setOrderDate(good);
    }

    @Test
    public void testDefaultCustomerId() {
        // The default customer id is 1, and the toString and equals tests below also rely on that
        // value.
        int expected = 1;
        int actual = testOrder.getCustomerId();
        assertEquals(expected, actual);
    }

    @Test
    public void testValidCustomerId() {
        // Ids from 1 up to a six-digit value must all be accepted; the test passes as long as no
        // exception is thrown.
        int[] good = {2, 34, 999, 22, 1, 565_656};
        for(int entry : good) {
            testOrder.setCustomerId(entry);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void testInValidCustomerId() {
        // Zero must be rejected.
        testOrder.setCustomerId(0);
    }

    @Test
    public void testDefaultTotalAmount() {
        double expected = 0.0;
        double actual = testOrder.getTotalAmount();
        double precision = 0.001;
        assertEquals(expected, actual, precision);
    }

    @Test
    public void testValidTotalAmount() {
        // Amounts below 1, such as 0.34, are accepted; only completing the loop without an
        // exception matters.
        double[] good = {2.0, 0.34, 999.5, 22.25, 1.0};
        for(double entry : good) {
            testOrder.setTotalAmount(entry);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void testInValidTotalAmount() {
        // A zero total must be rejected, even though 0.0 is the default that getTotalAmount
        // reports.
        testOrder.setTotalAmount(0.0);
    }

    @Test
    public void testDefaultOrderItems() {
        int expected = 0;
        int actual = testOrder.getOrderItems().size();
        assertEquals(expected, actual);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testNullItems() {
        testOrder.setOrderItems(null);
    }

    @Test
    public void testOrderItemsTotalAmount() {
        // The mocked items return fixed subtotals, so this test checks only how Order combines
        // them.
        List<OrderItem> mockItems = new ArrayList<OrderItem>();
        OrderItem orderItem1Mock = mock(OrderItem.class);
        when(orderItem1Mock.getSubTotal()).thenReturn(12.5);
        mockItems.add(orderItem1Mock);

        OrderItem orderItem2Mock = mock(OrderItem.class);
        when(orderItem2Mock.getSubTotal()).thenReturn(1.75);
        mockItems.add(orderItem2Mock);

        OrderItem orderItem3Mock = mock(OrderItem.class);
        when(orderItem3Mock.getSubTotal()).thenReturn(34.1);
        mockItems.add(orderItem3Mock);

        testOrder.setOrderItems(mockItems);

        // 12.5 + 1.75 + 34.1 = 48.35; the 0.001 delta absorbs floating-point rounding in the sum.
        double expected = 48.35;
        double actual = testOrder.getTotalAmount();
        double precision = 0.001;
        assertEquals(expected, actual, precision);
    }


    @Test
    public void testDefaultOrderNumber() {
        // With no order number set, the getter returns null.
        assertNull(testOrder.getOrderNumber());
    }

    @Test
    public void testNullOrderNumber() {
        // Null is accepted here, unlike the blank string in the next test.
        testOrder.setOrderNumber(null);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testEmptyOrderNumber() {
        // Two spaces trim to an empty string through the mock, and that empty value must be
        // rejected.
        testOrder.setOrderNumber("  ");
    }

    @Test(expected = IllegalArgumentException.class)
    public void testTooLongOrderNumber() {
        // Eleven letters is over the limit and one letter is under it; the 7- and 8-character
        // values in testValidOrderNumber fall inside the range.
        String bad = RandomStringUtils.randomAlphabetic(11);
        testOrder.setOrderNumber(bad);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testTooShortOrderNumber() {
        String bad = RandomStringUtils.randomAlphabetic(1);
        testOrder.setOrderNumber(bad);
    }

    @Test
    public void testValidOrderNumber() {
        String[] values = {"ABC-011", "2022-12X"};
        for(String value : values) {
            testOrder.setOrderNumber(value);
        }
    }

    @Test
    public void testSanitizedOrderNumber() {
        String xssInput = "<script>alert('You have been Hacked!');</script>Ord23 W";
        String xssSanitized = "Ord23 W";
        // This exact-argument stub overrides the trimming answer, so the getter must return what
        // the sanitizer produced, not the raw input.
        when(sanitizerMock.sanitizeInput(xssInput)).thenReturn(xssSanitized);
        testOrder.setOrderNumber(xssInput);
        String expected = "Ord23 W";
        String actual = testOrder.getOrderNumber();
        assertEquals(expected, actual);

        // Confirms the setter passes the raw input to the sanitizer exactly once.
        verify(sanitizerMock, times(1)).sanitizeInput(xssInput);
    }


    @Test
    public void testToString() {
        LocalDate today = LocalDate.now();
        String formattedToday = today.toString();
        // The expected text lists the defaults in field order: Id 1, today's date in ISO form from
        // LocalDate.toString, CustomerId 1, total 0.0, a null number, and the size of the empty
        // item list.
        String expected = "Order [Id=1, OrderDate=" + formattedToday+ ", CustomerId=1, TotalAmount=0.0, OrderNumber=null, OrderItems=0]";
        String actual = testOrder.toString();
        assertEquals(expected, actual);
    }

    // Tests of Equals and HashCode
    @Test
    public void testHashCode() {
        Order sample = new Order();
        int expected = sample.hashCode();
        // Equal hash codes are expected even though testOrder holds a sanitizer mock and sample
        // comes from the no-argument constructor.
        int actual = testOrder.hashCode();
        assertEquals(expected, actual);
    }

    @Test
    public void testEquals() {
        Order sample = new Order();
        // order already has same default date
        assertTrue(testOrder.equals(sample));
    }

    // be careful that all relevant variables are changed in values from default
    @Test
    public void testNotEquals() {
        Order sample = new Order();
        // Changing only the customer id from its default of 1 must be enough to make the two
        // orders unequal.
        sample.setCustomerId(2);
        assertFalse(testOrder.equals(sample));

        Customer junk = new Customer();
        // An object of another class must compare unequal rather than throw.
        assertFalse(testOrder.equals(junk));
    }
}
