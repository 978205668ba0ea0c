package org.example.databases;

/**
 * The Derby Network Server must be running;
 *
 */
public class InitializeDBs {

    /**
     * Builds WorldDB and CustomerDB, and needs the Derby network server on localhost:1527.
     */
    public static void main(String args[]) throws Exception {
        InitializeWorldDB.buildWorldDB();
        InitializeCustomerDB.buildCustomerDB();
    }
}
