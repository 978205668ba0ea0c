/*
 * Exports rows from a Derby database over JDBC into a DBUnit flat XML file for tests. One SELECT
 * per table is registered on a QueryDataSet, and FlatXmlWriter writes them all to fullDB.xml.
 */
package org.example.dao.testUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;

import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.database.QueryDataSet;
import org.dbunit.dataset.xml.FlatXmlWriter;

/**
 * Выгружает все данные из БД в файл.
 */
public class BuildDBData {
    /**
     * Relative path, resolved against the working directory, so run this in 003_customerdao,
     * whose test data it writes.
     */
    private static String exportDir = "src" + File.separator + "test"+File.separator+"resources"+File.separator+"data";
    /**
     * The path is relative, so the data directory must already exist under the working directory,
     * or FileOutputStream throws FileNotFoundException.
     */
    private static final String DATA_FILE = exportDir + File.separator + "fullDB.xml";


    public static void main(String[] args) throws Exception {
        String driver = "org.apache.derby.jdbc.ClientDriver";
        String user = "DerbyDBA";
        String password = "<password>";
        String url = "jdbc:derby://localhost:1527/CustomerDB";

        // Loads the Derby network client driver so DriverManager can resolve the jdbc:derby URL.
        Class.forName(driver);
        Connection jdbcConnection = DriverManager.getConnection(url, user, password);

        IDatabaseConnection connection = new DatabaseConnection(jdbcConnection);
        // Opening the stream creates or truncates the file before any query runs.
        FlatXmlWriter xmlWriter = new FlatXmlWriter(new FileOutputStream(DATA_FILE));
        QueryDataSet customerDataset = new QueryDataSet(connection);

        // Only the listed columns become attributes of each row element.
        customerDataset.addTable("CUSTOMER",
                "SELECT FIRST_NAME, LAST_NAME, CITY, COUNTRY, PHONE "+
                        "FROM CUSTOMER");

        customerDataset.addTable("ORDERS",
                "SELECT ORDER_DATE, CUSTOMER_ID, TOTAL_AMOUNT, ORDER_NUMBER "+
                  "FROM ORDERS");

        customerDataset.addTable("ORDER_ITEM",
                "SELECT ORDER_ID, PRODUCT_ID, UNIT_PRICE, QUANTITY "+
                        "FROM ORDER_ITEM");

        customerDataset.addTable("PRODUCT",
                "SELECT PRODUCT_NAME, SUPPLIER_ID, UNIT_PRICE, PACKAGE, IS_DISCONTINUED "+
                        "FROM PRODUCT");

        customerDataset.addTable("SUPPLIER",
                "SELECT COMPANY_NAME, CONTACT_NAME, CITY, COUNTRY, PHONE, FAX "+
                        "FROM SUPPLIER");

        // Each table is written in the order it was added, with one element per row.
        xmlWriter.write(customerDataset);
        // The connection is closed only after writing, since the dataset reads through it.
        jdbcConnection.close();
    }
}
