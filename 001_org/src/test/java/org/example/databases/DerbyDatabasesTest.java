/*
 * Checks, against a live server, that building fills every table, that the suspend program prints
 * the expected counts and discontinues supplier 4's products, that the procedure refuses an
 * unknown supplier, and that the export tool writes a flat XML copy whose row counts match the
 * database. The server is started and both databases are built once for the whole class, so all
 * tests share one database state: what the suspend test changes in PRODUCT stays for the tests
 * that follow it. Connections are opened per test and closed by try-with-resources.
 */
package org.example.databases;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.apache.derby.drda.NetworkServerControl;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSetBuilder;
import org.example.dao.testUtils.BuildDBData;
import org.example.databases.procs.TestSuspendSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the Derby network server in this JVM on localhost:1527 (its databases go to
 * derby.system.home, which the pom sets to target), builds WorldDB and CustomerDB with
 * InitializeDBs from DatabaseFiles, and runs the programs that use them.
 */
public class DerbyDatabasesTest {

    private static final String URL = "jdbc:derby://localhost:1527/";
    private static final String USER = ";user=DerbyDBA";

    private static NetworkServerControl server;

    @BeforeAll
    static void startServerAndBuildDBs() throws Exception {
        server = new NetworkServerControl(InetAddress.getByName("localhost"), 1527);
        server.start(null);
        // start can return before the server accepts connections, so ping is retried up to 50
        // times, 200 ms apart, about 10 seconds in all; the 50th failure is rethrown and fails the
        // class.
        for (int tries = 1; ; tries++) {
            try {
                server.ping();
                break;
            } catch (Exception e) {
                if (tries == 50) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        // Runs only after a ping has succeeded, so the server answers while the databases are
        // built.
        InitializeDBs.main(new String[0]);
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * COUNT(*) always yields exactly one row, so a single next() is enough before reading column
     * 1.
     */
    private static int countRows(Connection conn, String table) throws SQLException {
        try (ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM " + table)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void initializeDBsFillsEveryTableOfBothDatabases() throws Exception {
        try (Connection world = DriverManager.getConnection(URL + "WorldDB" + USER);
             Connection customer = DriverManager.getConnection(URL + "CustomerDB" + USER)) {
            for (String table : List.of("CONTINENT", "COUNTRY", "CITY", "COUNTRY_LANGUAGE", "ORGANIZATION",
                    "COUNTRY_ORGANIZATION")) {
                // Requires at least one row per table, not an exact count.
                assertTrue(countRows(world, table) > 0, table);
            }
            for (String table : List.of("CUSTOMER", "SUPPLIER", "PRODUCT", "ORDERS", "ORDER_ITEM")) {
                assertTrue(countRows(customer, table) > 0, table);
            }
        }
    }

    @Test
    void testSuspendSupplierPrintsOrderCountsAndDiscontinuesSupplier4() throws Exception {
        // System.out is swapped to capture what main prints and is restored in finally, so output
        // after a failing main still reaches the console.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            TestSuspendSupplier.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Splitting into lines makes the comparison independent of the platform's line separator.
        assertEquals(List.of("2: Green Tea", "1: Maple Syrup", "1: Miso Paste", "1: Smoked Salmon", "1: Tofu",
                "Rows: 2"), printed.toString().lines().toList());

        try (Connection conn = DriverManager.getConnection(URL + "CustomerDB" + USER);
             ResultSet rs = conn.createStatement().executeQuery(
                     "SELECT PRODUCT_NAME, SUPPLIER_ID, IS_DISCONTINUED FROM PRODUCT")) {
            while (rs.next()) {
                // Only supplier 4's products are discontinued in the shipped data after the call.
                assertEquals(rs.getInt("SUPPLIER_ID") == 4, rs.getBoolean("IS_DISCONTINUED"), rs.getString(1));
            }
        }
    }

    @Test
    void suspendSupplierRefusesAnUnknownSupplier() throws Exception {
        try (Connection conn = DriverManager.getConnection(URL + "CustomerDB" + USER);
             CallableStatement cstmt = conn.prepareCall("{call SUSPEND_SUPPLIER(?, ?)}")) {
            // The test relies on 99 not being a supplier id in the built data; the OUT parameter
            // is registered before execute, as JDBC requires.
            cstmt.setInt(1, 99);
            cstmt.registerOutParameter(2, Types.INTEGER);
            // The procedure reports the unknown id as a SQLException whose message contains this
            // text.
            SQLException e = assertThrows(SQLException.class, cstmt::execute);
            assertTrue(e.getMessage().contains("Supplier ID not found"), e.getMessage());
        }
    }

    @Test
    void buildDBDataExportsCustomerDB(@TempDir Path dir) throws Exception {
        // BuildDBData writes to src/test/resources/data relative to its working folder: a temporary one here.
        Path data = Files.createDirectories(dir.resolve(Path.of("src", "test", "resources", "data")));
        // A child JVM is how the tool gets a temporary working folder; it reuses this JVM's java
        // binary and class path.
        Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), BuildDBData.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe; stderr
        // is merged in, so a failed exit shows its errors.
        String output = new String(child.getInputStream().readAllBytes());
        assertEquals(0, child.waitFor(), output);

        // The child must have written fullDB.xml under the temporary data folder created above.
        IDataSet exported = new FlatXmlDataSetBuilder().build(data.resolve("fullDB.xml").toFile());
        // Compared in order, so the file must list the tables alphabetically.
        assertArrayEquals(new String[] {"CUSTOMER", "ORDERS", "ORDER_ITEM", "PRODUCT", "SUPPLIER"},
                exported.getTableNames());
        try (Connection conn = DriverManager.getConnection(URL + "CustomerDB" + USER)) {
            for (String table : exported.getTableNames()) {
                // Each exported row count must equal the live count, showing the export read the
                // same CustomerDB these tests use.
                assertEquals(countRows(conn, table), exported.getTable(table).getRowCount(), table);
            }
        }
        // Row index 3 is the fourth SUPPLIER row in the file.
        assertEquals("Eastern Soy Foods", exported.getTable("SUPPLIER").getValue(3, "COMPANY_NAME"));
    }
}
