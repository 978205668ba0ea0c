package org.example.dao.testUtils.jpa;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.xml.FlatXmlDataSetBuilder;
import org.dbunit.operation.DatabaseOperation;

/**
 * Builds the database of a persistence unit from a schema file, loads a flat XML data set into it
 * with DBUnit and hands out the unit's EntityManager. Meant for a unit on an in-memory Derby
 * database: shutdown drops it, so the next utility starts from an empty one.
 */
public class DBUnitJPAUtility {

    private final EntityManagerFactory emf;
    private final EntityManager em;
    private final Connection jdbcConnection;
    private final IDatabaseConnection connection;
    private final IDataSet dataSet;
    private final String url;

    /**
     * @param persistenceUnit the unit whose JDBC url, user and password are used
     * @param schemaFile SQL statements separated by ';'
     * @param dataFile a DBUnit flat XML data set
     */
    public DBUnitJPAUtility(String persistenceUnit, String schemaFile, String dataFile) throws Exception {
        emf = Persistence.createEntityManagerFactory(persistenceUnit);
        // The factory reads the unit's properties when it makes its first EntityManager.
        em = emf.createEntityManager();
        Map<String, Object> properties = emf.getProperties();
        url = (String) properties.get("javax.persistence.jdbc.url");
        jdbcConnection = DriverManager.getConnection(url,
                (String) properties.get("javax.persistence.jdbc.user"),
                (String) properties.get("javax.persistence.jdbc.password"));

        try (Statement statement = jdbcConnection.createStatement()) {
            for (String sql : Files.readString(Paths.get(schemaFile)).split(";")) {
                if (!sql.isBlank()) {
                    statement.execute(sql);
                }
            }
        }

        connection = new DatabaseConnection(jdbcConnection);
        dataSet = new FlatXmlDataSetBuilder().setColumnSensing(true).build(new File(dataFile));
    }

    /**
     * Empties the tables of the data set and loads the data set again.
     */
    public void clean() throws Exception {
        DatabaseOperation.CLEAN_INSERT.execute(connection, dataSet);
        em.clear();
    }

    public EntityManager getEntityManager() {
        return em;
    }

    /**
     * @return the table as it is in the database now, ordered by its primary key
     */
    public ITable getTableFromDatabase(String tableName) throws Exception {
        return connection.createDataSet().getTable(tableName);
    }

    public ITable getTableFromFile(String fileName, String tableName) throws Exception {
        return new FlatXmlDataSetBuilder().setColumnSensing(true).build(new File(fileName)).getTable(tableName);
    }

    /**
     * Closes the EntityManager and its factory, and drops the in-memory database.
     */
    public void shutdown() {
        em.close();
        emf.close();
        try {
            connection.close();
            DriverManager.getConnection(url.replaceFirst(";.*", "") + ";drop=true");
        } catch (SQLException e) {
            // Derby answers a successful drop with an SQLException.
        }
    }
}
