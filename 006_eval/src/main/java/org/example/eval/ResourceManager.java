package org.example.eval;

import javax.sql.DataSource;

import org.apache.derby.client.BasicClientDataSource;

/**
 * Hands out the DataSource of the employee database on the Derby network server of this machine
 */
public enum ResourceManager {
	INSTANCE;

	private final BasicClientDataSource dataSource = new BasicClientDataSource();

	ResourceManager() {
		// The Derby server runs without authentication, so the user alone picks the schema
		dataSource.setServerName("localhost");
		dataSource.setPortNumber(1527);
		dataSource.setDatabaseName("EmployeeDB");
		dataSource.setUser("DerbyDBA");
	}

	public DataSource getDataSource() {
		return dataSource;
	}
}
