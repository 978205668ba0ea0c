package org.example.dao.testUtils.jdbc;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.xml.FlatXmlDataSetBuilder;
import org.dbunit.operation.DatabaseOperation;

/**
 * Builds a fresh in-memory Derby database from a schema file, loads a DBUnit flat XML data set
 * into it, and hands out a DataSource on it. Each instance has a database of its own, which
 * {@link #shutdown()} drops.
 */
public class DBUnitJDBCUtility {
    private static final AtomicInteger COUNT = new AtomicInteger();

    private final String myDatabaseName = "memory:CustomerTest" + COUNT.incrementAndGet();
    private final EmbeddedDataSource myDataSource = new EmbeddedDataSource();
    private final IDatabaseConnection myConnection;

    /**
     * @param schemaFile SQL statements separated by ';' that create the tables.
     * @param dataFile a flat XML data set; a column left out of a row stays NULL.
     */
    public DBUnitJDBCUtility(String schemaFile, String dataFile) throws Exception {
        myDataSource.setDatabaseName(myDatabaseName);
        myDataSource.setCreateDatabase("create");
        Connection conn = myDataSource.getConnection();
        try (Statement stmt = conn.createStatement()) {
            for (String command : Files.readString(new File(schemaFile).toPath()).split(";")) {
                if (!command.isBlank()) {
                    stmt.execute(command);
                }
            }
        }
        // Without a user, Derby puts the tables in the schema APP.
        myConnection = new DatabaseConnection(conn, "APP");
        DatabaseOperation.CLEAN_INSERT.execute(myConnection, readDataSet(dataFile));
    }

    public DataSource getDataSource() {
        return myDataSource;
    }

    /**
     * Returns the table as the database holds it now, its rows in the order of the primary key.
     */
    public ITable getTableFromDatabase(String tableName) throws Exception {
        return myConnection.createDataSet().getTable(tableName);
    }

    public ITable getTableFromFile(String dataFile, String tableName) throws Exception {
        return readDataSet(dataFile).getTable(tableName);
    }

    /**
     * Closes the connection and drops the in-memory database.
     */
    public void shutdown() {
        try {
            myConnection.close();
            DriverManager.getConnection("jdbc:derby:" + myDatabaseName + ";drop=true");
        } catch (SQLException e) {
            // Derby reports a dropped database with an exception (SQLState 08006).
            if (!"08006".equals(e.getSQLState())) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static IDataSet readDataSet(String dataFile) throws Exception {
        return new FlatXmlDataSetBuilder().setColumnSensing(true).build(new File(dataFile));
    }
}
