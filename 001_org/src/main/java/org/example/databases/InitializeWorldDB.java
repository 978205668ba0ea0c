package org.example.databases;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Derby Database must be running before the application starts otherwise
 * this code throws a SQLException
 *
 */
public class InitializeWorldDB {

    /**
     * create=true makes WorldDB if it is absent, and the folder is resolved from user.dir.
     */
    public static void buildWorldDB() throws Exception {

        String projectDir = System.getProperty("user.dir");

        String driver = "org.apache.derby.jdbc.ClientDriver";
        String user = "DerbyDBA";
        String password = "<db-password>";
        String url = "jdbc:derby://localhost:1527/WorldDB;create=true";

        Class.forName(driver);

        Connection conn = DriverManager.getConnection(url, user, password);

        // Get a List of Files in the Folder
        List<File> ddlFiles = new ArrayList<>();
        File folder = new File(projectDir + File.separator + "DatabaseFiles" + File.separator + "WorldDB");
        System.out.println(folder.toString());

        // Returns null if the folder is missing, which makes the sort throw.
        File[] files = folder.listFiles();

        // Sorted so the files run in name order
        Arrays.sort(files);

        // Files run in the sorted name order; that order is lexicographic, so "10.sql" runs before
        // "2.sql".
        for (File fileEntry : files) {
            ddlFiles.add(fileEntry);
        }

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

                // The text was split on every ';', so a statement must not contain a ';' inside a
                // literal.
                stmt.execute(command);
            } catch (Exception e) {
                String message = e.getMessage();
                // Only errors saying "does not exist" are silent (in a new database even the schema does not
                // exist); other errors are printed and the remaining commands still run.
                if (!message.contains("does not exist")) {
                    System.out.println(command);
                    System.out.println(e.getMessage());

                }
            }
        }
        stmt.close();
        conn.close();
    }
}
