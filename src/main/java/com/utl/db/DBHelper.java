package com.utl.db;

import com.utl.property.PropertyUtl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * One JDBC connection from db.properties (url, user, password), with auto-commit off: the caller
 * commits or rolls back, then calls free().
 */
public class DBHelper {

    private final Connection conn;

    public DBHelper() throws SQLException {
        // The file is read again from the classpath on every construction; a missing file gives
        // UncheckedIOException, not SQLException.
        Properties prop = new PropertyUtl("db.properties", "FILE_IN_PROJECT").getProperties(DBHelper.class);
        conn = DriverManager.getConnection(prop.getProperty("url"), prop.getProperty("user"),
                prop.getProperty("password"));
        // Nothing is saved until the caller commits on getConn().
        conn.setAutoCommit(false);
    }

    public Connection getConn() {
        return conn;
    }

    public void free() {
        // Close errors are printed, not thrown, so free() can sit in a finally block.
        try {
            conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
