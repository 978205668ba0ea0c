/*
 * Connects as a client to the same local Derby database, prints each row of COUNT_PRODUCT_ORDERS
 * as quantity and product name, then calls SUSPEND_SUPPLIER for supplier 4 and prints its integer
 * output. The query's statement and result set are closed before the procedure call, which reuses
 * the one connection.
 */
package org.example.databases.procs;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

/**
 * Prints the product order counts, then calls the SUSPEND_SUPPLIER procedure
 * for supplier 4 and prints the number of affected rows.
 */
public class TestSuspendSupplier {
    public static void main(String[] args) throws Exception {
        String driver = "org.apache.derby.jdbc.ClientDriver";
        String user = "DerbyDBA";
        String password = "<password>";
        String url = "jdbc:derby://localhost:1527/CustomerDB;create=false";
        // Establish Connection
        Class.forName(driver);
        Connection conn = DriverManager.getConnection(url, user, password);
        Statement stmt = conn.createStatement();
        String sql = "SELECT * FROM COUNT_PRODUCT_ORDERS";
        ResultSet rs = stmt.executeQuery(sql);
        while (rs.next()) {
            int count = rs.getInt("QUANTITY");
            String name = rs.getString("PRODUCT_NAME");
            System.out.println(count + ": " + name);
        }
        rs.close();
        stmt.close();
        // Parameter 1 is the supplier id input and parameter 2 the output, which must be
        // registered as INTEGER before execute so getInt(2) can read it afterwards.
        CallableStatement cstmt = conn.prepareCall("{call SUSPEND_SUPPLIER(?, ?)}");
        cstmt.setInt(1, 4);
        cstmt.registerOutParameter(2, Types.INTEGER);
        cstmt.execute();
        int rowsEffected = cstmt.getInt(2);
        System.out.println("Rows: " + rowsEffected);
        cstmt.close();
        conn.close();
    }
}
