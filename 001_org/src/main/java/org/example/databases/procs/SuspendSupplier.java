/*
 * Confirms the supplier row exists before updating its products, opening its own client connection
 * to the local Derby server on each call.
 */
package org.example.databases.procs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Marks every product of a supplier as discontinued. The number of updated
 * rows is handed back through the first element of {@code rowsEffected}.
 */

public class SuspendSupplier {
    public static void suspend(int supplierId, int[] rowsEffected) throws Exception {
        String driver = "org.apache.derby.jdbc.ClientDriver";
        String user = "DerbyDBA";
        String password = "<password>";
        String url = "jdbc:derby://localhost:1527/CustomerDB;create=false";
        // Establish Connection
        Class.forName(driver);
        Connection conn = DriverManager.getConnection(url, user, password);
        String findSupplier = "SELECT * from Supplier WHERE Id = ?";
        PreparedStatement pstmt = conn.prepareStatement(findSupplier);

        pstmt.setInt(1, supplierId);
        ResultSet rs = pstmt.executeQuery();
        // An unknown id closes everything opened so far and throws, leaving rowsEffected
        // untouched; a supplier with no products passes this check and reports a count of 0.
        if(!rs.next()){
            rs.close();
            pstmt.close();
            conn.close();
            throw new IllegalArgumentException("Supplier ID not found");
        }
        rs.close();
        pstmt.close();

        String discontinueProducts = "UPDATE Product SET IS_DISCONTINUED = TRUE WHERE supplier_id = ?";
        PreparedStatement pstmt2 = conn.prepareStatement(discontinueProducts);
        pstmt2.setInt(1, supplierId);
        int rowCount = pstmt2.executeUpdate();
        System.err.println("return Value: " + rowCount);
        pstmt2.close();
        conn.close();
        // Written last, after both closes, so a failed update leaves the slot unchanged;
        // rowsEffected needs at least one element or this throws ArrayIndexOutOfBoundsException.
        rowsEffected[0] = rowCount;
    }
}
