package org.example.databases;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Derby Database must be running before the application starts otherwise
 * this code throws a SQLException
 *
 */
public class InitializeCustomerDB {

    /**
     * create=true makes CustomerDB if it is absent, and the folder is resolved from user.dir.
     */
    public static void buildCustomerDB() throws Exception {

        String projectDir = System.getProperty("user.dir");

        String driver = "org.apache.derby.jdbc.ClientDriver";
        String user = "DerbyDBA";
        String password = "<db-password>";
        String url = "jdbc:derby://localhost:1527/CustomerDB;create=true";
        Class.forName(driver);

        Connection conn = DriverManager.getConnection(url, user, password);

        // Get a List of Files in the Folder
        List<File> ddlFiles = new ArrayList<>();
        File folder = new File(projectDir + File.separator + "DatabaseFiles" + File.separator + "CustomerDB");
        System.out.println(folder.toString());
        // listFiles gives no guaranteed order, so the files are sorted to run in name order. If
        // the folder is missing it returns null and this loop throws.
        for (File fileEntry : folder.listFiles()) {
            ddlFiles.add(fileEntry);
        }
        Collections.sort(ddlFiles);

        // Read the .sql files into one long String (line breaks are dropped)
        StringBuilder builder = new StringBuilder();

        String line;
        for (File file : ddlFiles) {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so a line must not end mid-token unless the
                // next line starts with whitespace.
                builder.append(line);
            }
            reader.close();
        }

        // Execute the DDL Code (ignore DROP errors for non-existent tables)
        Statement stmt = conn.createStatement();

        // Make an array of separate SQL commands
        String[] commands = builder.toString().split(";");

        for (String command : commands) {
            try {
                stmt.execute(command);
            } catch (Exception e) {
                String message = e.getMessage();
                // Only errors saying "does not exist" are silent (in a new database even the schema does not
                // exist); other errors are printed and execution continues.
                if (!message.contains("does not exist")) {
                    System.out.println(command);
                    System.out.println(e.getMessage());
                }
            } // end catch
        }
        stmt.close();
        conn.close();
    }
}
