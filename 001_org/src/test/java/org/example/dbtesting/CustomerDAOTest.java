/*
 * Unit-tests CustomerDAOImpl without a database, using Mockito mocks for the DataSource,
 * Connection, PreparedStatement and ResultSet, wired so every connection leads to the one
 * statement and result set. The stubbed result set serves the five records built once in
 * buildData, one per next() call. Each test sets credentials whose roles decide whether the DAO
 * proceeds or refuses.
 */
package org.example.dbtesting;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.example.entity.Customer;
import org.example.websecurity.UserCredentials;
import org.example.websecurity.UserCredentialsImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentMatchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class CustomerDAOTest {

    @Mock
    private DataSource mockDataSource;

    @Mock
    private Connection mockConnection;

    @Mock
    private PreparedStatement mockPreparedStatement;

    @Mock
    private ResultSet mockResultSet;

    private CustomerDAO myDao;
    private UserCredentials creds;
    /**
     * Keyed 0 to 4 by position, not by customer id, so key 0 holds the customer with id 1; built
     * once and shared by every test.
     */
    private static Map<Integer, Customer> dbRecords;


    @BeforeAll
    static void buildData(){
        dbRecords = new HashMap<>();
        dbRecords.put(0, new Customer(1, "John Smith", "21 Main St.", "Albany", "New York"));
        dbRecords.put(1, new Customer(2, "Betty Rubble", "23-12 Bedrock", "Maimi", "Florida"));
        dbRecords.put(2, new Customer(3, "Robert Smith", "34A Clar Ave.", "Denver", "Colordo"));
        dbRecords.put(3, new Customer(4, "Paula Johns", "Box 112", "Portland", "Maine"));
        dbRecords.put(4, new Customer(5, "Mika Tshuki", "28 Kepper", "Jackson", "Mississippi"));
    }

    @BeforeEach
    void setUp() throws SQLException {
        // Recreates the mocks before every test, so stubs and consumed answer sequences from one
        // test do not carry into the next.
        MockitoAnnotations.openMocks(this);

        // mocks all Connection objects obtained via the DataSource
        Mockito.when(mockDataSource.getConnection())
                .thenReturn(mockConnection);

        // mocks all PreparedStatements created using the mocked Connection
        Mockito.when(mockConnection.prepareStatement(ArgumentMatchers.anyString()))
                .thenReturn(mockPreparedStatement);

        // mocks the execution of a mock PreparedStatement
        Mockito.when(mockPreparedStatement.executeQuery())
                .thenReturn(mockResultSet);

        // Returns true five times then false, so a read loop sees exactly five rows; later calls
        // keep returning the last stubbed answer, false.
        Mockito.when(mockResultSet.next()).thenReturn(true).thenReturn(true).
                thenReturn(true).thenReturn(true).thenReturn(true).thenReturn(false);

        // Each getter hands out the records in order, one per call, so the n-th row built by
        // buildCustomer gets the n-th record's fields; the fourth row, for example, reads "Paula
        // Johns".
        Mockito.when(mockResultSet.getInt("ID")).thenReturn(dbRecords.get(0).getId()).thenReturn(dbRecords.get(1).getId()).
                thenReturn(dbRecords.get(2).getId()).thenReturn(dbRecords.get(3).getId()).thenReturn(dbRecords.get(4).getId());

        Mockito.when(mockResultSet.getString("NAME")).thenReturn(dbRecords.get(0).getName()).thenReturn(dbRecords.get(1).getName()).
                thenReturn(dbRecords.get(2).getName()).thenReturn(dbRecords.get(3).getName()).thenReturn(dbRecords.get(4).getName());

        Mockito.when(mockResultSet.getString("STREET")).thenReturn(dbRecords.get(0).getStreet()).thenReturn(dbRecords.get(1).getStreet()).
                thenReturn(dbRecords.get(2).getStreet()).thenReturn(dbRecords.get(3).getStreet()).thenReturn(dbRecords.get(4).getStreet());

        Mockito.when(mockResultSet.getString("CITY")).thenReturn(dbRecords.get(0).getCity()).thenReturn(dbRecords.get(1).getCity()).
                thenReturn(dbRecords.get(2).getCity()).thenReturn(dbRecords.get(3).getCity()).thenReturn(dbRecords.get(4).getCity());

        Mockito.when(mockResultSet.getString("STATE")).thenReturn(dbRecords.get(0).getState()).thenReturn(dbRecords.get(1).getState()).
                thenReturn(dbRecords.get(2).getState()).thenReturn(dbRecords.get(3).getState()).thenReturn(dbRecords.get(4).getState());

        myDao = new CustomerDAOImpl(mockDataSource);
    }

    @Test
    void testFindCustomerById() {
        creds = new UserCredentialsImpl();
        creds.addRole("worker");

        // The stubs ignore the bound id; John Smith is returned because he is the first row the
        // result set serves.
        Customer record = myDao.findCustomerById(creds, 1);
        assertAll("testFindCustomerById",
                () -> assertNotNull(record),
                () -> assertEquals("John Smith", record.getName()),
                () -> assertEquals("Albany", record.getCity())
        );
    }

    @Test
    void testFindCustomerByIdInvalidPermission() {
        creds = new UserCredentialsImpl();
        // guest lacks the worker role, so the DAO throws before any mock is used.
        creds.addRole("guest");

        assertThrows(IllegalArgumentException.class, () -> myDao.findCustomerById(creds, 1));
    }

    @Test
    void testFindAllCustomers() {
        creds = new UserCredentialsImpl();
        creds.addRole("worker");

        List<Customer> records = myDao.findAllCustomers(creds);

        assertAll("testFindAllCustomers",
                () -> assertNotNull(records),
                () -> assertTrue(records.size() == 5),
                () -> assertEquals("Paula Johns", records.get(3).getName()),
                () -> assertEquals("Jackson", records.get(4).getCity())
        );
    }

    @Test
    void testFindCustomersByName() throws SQLException {
        creds = new UserCredentialsImpl();
        creds.addRole("worker");

        List<Customer> records = myDao.findCustomersByName(creds, "John", "Smith");

        // NAME holds the whole name, so both parts go to the query's one placeholder.
        Mockito.verify(mockPreparedStatement).setString(1, "John Smith");
        Mockito.verify(mockPreparedStatement, Mockito.never()).setString(ArgumentMatchers.eq(2), ArgumentMatchers.anyString());
        assertEquals("John Smith", records.get(0).getName());
    }

    @Test
    void testAddCustomer() throws SQLException {
        creds = new UserCredentialsImpl();
        creds.addRole("worker");
        // manager is the role addCustomer checks; worker alone would be refused.
        creds.addRole("manager");

        Customer record = new Customer(6, "John Paul Jones", "28 Old Church", "Boston", "Massachusetts");


        Mockito.when(mockDataSource.getConnection()).
                thenReturn(mockConnection);
        // addCustomer calls the two-argument prepareStatement, which setUp's one-argument stub
        // does not cover, so it is stubbed here.
        Mockito.when(mockConnection.prepareStatement(
                ArgumentMatchers.anyString(), ArgumentMatchers.eq(Statement.RETURN_GENERATED_KEYS))).
                thenReturn(mockPreparedStatement);

        // stubs the setters of the PreparedStatement
        Mockito.doNothing().when(mockPreparedStatement).setString(ArgumentMatchers.anyInt(), ArgumentMatchers.anyString());
        Mockito.doNothing().when(mockPreparedStatement).setInt(ArgumentMatchers.anyInt(), ArgumentMatchers.anyInt());

        // addCustomer ignores the update count; only the generated key becomes its result.
        Mockito.when(mockPreparedStatement.executeUpdate()).thenReturn(6);
        Mockito.when(mockPreparedStatement.getGeneratedKeys()).thenReturn(mockResultSet);
        // The generated-key result set is mockResultSet, whose first next() returns true from
        // setUp, so getInt(1) is read and 6 becomes the returned id.
        Mockito.when(mockResultSet.getInt(1)).thenReturn(6);

        int id = myDao.addCustomer(creds, record);
        assertTrue(id == 6);
    }
}
