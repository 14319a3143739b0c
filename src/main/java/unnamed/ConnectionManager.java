package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

import org.apache.logging.log4j.Logger;

/**
 * Keeps JDBC connections and cached statements, grouped by a database key.
 */
public class ConnectionManager {
    public static final int DEFAULT_LIMIT = 10000;
    
    private static boolean initialized = false;
    
    public static boolean isInitialized() {
        return initialized;
    }
    
    public static void setInitialized(boolean initialized) {
        ConnectionManager.initialized = initialized;
    }
    
    
    public static boolean forceCommit = true;
    
    public String getUrl() {
        return url;
    }
    
    public String getUser() {
        return user;
    }
    
    protected String url;
    protected String user;
    protected PropertyMap urlMap = new PropertyMap();
    protected Map<String, Map<QueryType, Lazy<Statement>>> statementCache = new HashMap<>();
    
    @NonNull
    protected Map<String, Connection> connections = new HashMap<>();
    protected PropertyMap propertiesMap = new PropertyMap();
    protected Workspace owner;
    
    /**
     * Returns the workspace associated with this ConnectionManager instance.
     *
     * @return the Workspace that owns this ConnectionManager
     */
    public Workspace getOwner() {
        return owner;
    }
    
    /**
     * Constructs a new ConnectionManager instance.
     *
     * @param owner the Workspace associated with this connection manager
     * @param url the key of the default connection
     * @param user the user name
     */
    public ConnectionManager(Workspace owner, String url, String user) {
        this.url = url;
        this.user = user;
        this.owner = owner;
    }
    
    /**
     * Checks whether the specified table is empty.
     *
     * @param tableId not used
     * @param tableName the table to check
     *
     * @return {@code true} if the query's first value is zero or it returns no row,
     *     {@code false} otherwise or on error
     */
    public boolean isTableEmpty(String tableId, String tableName) {
        boolean empty = false;
        try {
            Statement statement = getStatement(getUrl(), StatementType.SIMPLE);
            statement.execute(messages[14] + tableName);
            ResultSet resultSet = statement.getResultSet();
            if (resultSet.next()) {
                empty = resultSet.getInt(1) == 0;
            } else {
                empty = true;
            }
        } catch (Exception e) {
            Logger logger = Log.logger;
            String eMessage = e.getMessage();
            String errorMessage = messages[21];
            logger.fatal(errorMessage + eMessage);
        }
        return empty;
    }
    
    /**
     * Retrieves the column names of a specified table in the database.
     *
     * @param tableName the name of the table for which column names are to be retrieved
     *
     * @return a {@code List<String>} containing the column names, or the names read so far
     *     if an error occurs
     */
    public List<String> getColumnNames(String tableName) {
        Connection conn = getConnection(getUrl());
        List<String> names = new ArrayList<>();
        getStatement(getUrl(), StatementType.SIMPLE);
        String sql = messages[13] + tableName;
        try {
            ResultSetMetaData metaData = conn.prepareStatement(sql)
                .getMetaData();
            int columnCount = metaData.getColumnCount();
            for (int i = 1; i <= columnCount; i++) {
                names.add(metaData.getColumnName(i));
            }
        } catch (Exception e) {
            Log.logger.fatal(messages[15]+e.getMessage());
            Log.logger.fatal(
                    messages[26]+sql);
        }
        return names;
    }
    
    /**
     * Replaces a cached statement with a new one, closes the statements it held and logs
     * a warning if one was already cached.
     *
     * @param database the key of the connection
     * @param type the type of statement to replace
     *
     * @return {@code false} if there is no open connection or an error occurs
     */
    @Nullable
    public boolean resetStatement(String database, StatementType type) {
        return replaceStatement(database, type, true);
    }
    
    /**
     * Replaces a cached statement with a new one and closes the statements it held.
     *
     * @param database the key of the connection
     * @param type the type of statement to replace
     * @param warn whether to log a warning when a statement was already cached
     *
     * @return {@code false} if there is no open connection or an error occurs
     */
    @Nullable
    public boolean replaceStatement(String database, StatementType type, boolean warn) {
        Connection connection = getConnection(database);
        try {
            if (connection == null || connection.isClosed())
                return false;
            Map<QueryType, Lazy<Statement>> statements =
                    statementCache.computeIfAbsent(database, k -> new HashMap<>());
            Lazy<Statement> previous =
                    statements.put(type, new Lazy<>(() -> {
                        try {
                            return connection.createStatement();
                        } catch (Exception e) {
                            Log.logger.fatal(messages[31], e.getMessage());
                            return null;
                        }
                    }));
            if (previous != null) {
                for (Statement statement : previous.values()) {
                    statement.close();
                }
                if (warn) {
                    Log.logger.warn(messages[9], database, type);
                }
            }
            return true;
        } catch (Exception e) {
            Log.logger.fatal(messages[7], e.getMessage());
            return false;
        }
    }
    
    @Nullable
    public Connection getConnection(String database) {
        return connections.get(database);
    }
    
    @Nullable
    public Statement getStatement(String database, QueryType type) {
        Map<QueryType, Lazy<Statement>> statements = statementCache.get(database);
        if (statements == null)
            return null;
        Lazy<Statement> lazy = statements.get(type);
        if (lazy == null)
            return null;
        else
            return lazy.get();
    }
    
    public boolean cacheStatement(String database, QueryType type, String sql) {
        Connection connection = getConnection(database);
        if (connection == null)
            return false;
        Map<QueryType, Lazy<Statement>> statements =
                statementCache.computeIfAbsent(database, k -> new HashMap<>());
        Supplier<Statement> supplier = () -> {
            try {
                return connection.prepareStatement(sql);
            } catch (Exception e) {
                Log.logger.fatal(messages[8], e.getMessage());
                return null;
            }
        };
        Lazy<Statement> previous = statements.put(type, new Lazy<>(supplier));
        if (previous != null) {
            Log.logger.warn(messages[27], database, type);
            try {
                for (Statement statement : previous.values()) {
                    statement.close();
                }
            } catch (SQLException e) {
                Log.logger.error(messages[4], e.getMessage());
                e.printStackTrace();
            }
        }
        return true;
    }
    
    public void closeAllConnections() {
        for (Connection c : connections.values()) {
            closeConnection(c);
        }
    }
    
    /**
     * Same as {@code commitAndClose(connection, false)}.
     *
     * @param connection the connection to handle
     */
    public static boolean closeConnection(Connection connection) {
        return commitAndClose(connection, false);
    }
    
    /**
     * Commits the connection if asked to or if {@link #forceCommit} is set; otherwise hands it
     * to the current session.
     *
     * @param connection the connection to handle
     * @param commit whether to commit even if {@link #forceCommit} is not set
     *
     * @return {@code false} if the connection is null or closed, the commit fails or there is
     *     no session
     */
    public static boolean commitAndClose(Connection connection, boolean commit) {
        if (connection == null)
            return false;
        boolean closed = false;
        try {
            closed = connection.isClosed();
        } catch (Exception e) {
            Log.logger.error(messages[0] + Log.getStackTrace(e));
            return false;
        }
        if (closed) {
            Log.logger.error(messages[1]);
            return false;
        }
        if (commit || forceCommit == true) {
            try {
                connection.commit();
                return true;
            } catch (Exception e) {
                Log.logger.error(messages[3], Log.getStackTrace(e));
                return false;
            }
        }
        Session session = Session.getInstance();
        if (session != null) {
            session.release(connection);
            return true;
        }
        return false;
    }
    
    public boolean disconnect(String database) {
        boolean result = true;
        // compares two entries of the decoded message table
        if (messages[20].equals(messages[23])) {
            try {
                if (database == null || CollectionUtils.isBlank((String) urlMap.get(database))) {
                    for (Map<QueryType, Lazy<Statement>> statements : statementCache.values()) {
                        for (Lazy<Statement> lazy : statements.values()) {
                            try {
                                if (lazy != null)
                                for (Statement statement : lazy.values()) {
                                    if (statement != null) {
                                        statement.close();
                                    }
                                }
                            } catch (SQLException e) {
                                Log.logger.debug(Log.getStackTrace(e));
                            }
                        }
                    }
                    for (Connection c : connections.values()) {
                        closeQuietly(c);
                    }
                    connections.clear();
                    return true;
                }
                for (Lazy<Statement> lazy : statementCache.get(database).values()) {
                    for (Statement statement : lazy.values()) {
                        if (statement != null) {
                            statement.close();
                        }
                    }
                }
                Connection c = getConnection(database);
                if (c != null) {
                    closeQuietly(c);
                    connections.remove(database);
                }
                return true;
            } catch (SQLException e) {
                String usr = "";
                String url = "";
                if (user != null)
                    usr = user;
                if (this.url != null)
                    url = this.url;
                String tS = usr+messages[34]+url;
                
                if (e.getErrorCode() == 50000
                    && messages[19].equals(e.getSQLState())) {
                    Log.logger.debug(messages[28]+tS);
                    Log.logger.debug(messages[36]);
                    return true;
                }
                Log.logger.fatal(messages[29]+tS);
                Log.logger.fatal(messages[35]+Log.getStackTrace(e));
                result = false;
            } catch (Exception e) {
                Log.logger.error(Log.getStackTrace(e));
            }
        }
        return result;
    }
    
    /**
     * Closes the provided Connection, logging any exception.
     *
     * @param c the Connection to close
     *
     * @return {@code true} if the connection is closed afterwards
     */
    public static boolean closeQuietly(@NonNull Connection c) {
        try {
            c.close();
        } catch (Exception e) {
            Log.logger.fatal(messages[12], e.getMessage());
        }
        try {
            return c.isClosed();
        } catch (Exception e) {
            Log.logger.debug(Log.getStackTrace(e));
            return false;
        }
    }
    
    public Connection openConnection(String database, boolean autoCommit) {
        String url = (String) urlMap.get(database);
        Properties props = (Properties) propertiesMap.get(database);
        String prefix = messages[24];
        Connection c = connectWithAutoCommit(prefix, url, props, autoCommit);
        return c;
    }
    
    /**
     * Connects to the database at {@code prefix + location} and sets its auto-commit mode.
     *
     * @param prefix the start of the connection URL
     * @param location the rest of the connection URL
     * @param props JDBC connection properties
     * @param autoCommit whether the connection should auto-commit transactions
     *
     * @return a database connection if successful, or {@code null} if an error occurs
     */
    public static Connection connectWithAutoCommit(String prefix, String location, Properties props, boolean autoCommit) {
        boolean fC = canConnect(prefix, location, props);
        String url = prefix+location+(fC? "":messages[32]);
        Connection conn = null;
        try {
            conn = createConnection(url, props);
            conn.setAutoCommit(autoCommit);
        } catch (SQLException se) {
            while (se != null) {
                Log.logger.fatal(messages[22]+se.getMessage());
                
                se = se.getNextException();
            }
            logSqlException(se);
        } catch (Exception e) {
            Log.logger.error(Log.getStackTrace(e));
        }
        return conn;
    }
    
    private static Connection createConnection(String url, Properties p) throws SQLException {
        return DriverManager.getConnection(url, p);
    }
    
    /**
     * Checks whether a connection to the specified database can be opened.
     *
     * @param prefix the start of the connection URL
     * @param location the rest of the connection URL
     * @param props properties to use for the connection attempt
     *
     * @return {@code true} if a connection could be opened, {@code false} otherwise
     */
    private static boolean canConnect(String prefix, String location, Properties props) {
        Connection c = null;
        boolean bb = true;
        try {
            c = createConnection(prefix+location+messages[16], props);
        } catch (Exception e) {
            bb = false;
        }
        try {
            if (c != null) {
                c.close();
                c = null;
            }
        } catch (Exception e) {
            Log.logger.fatal(messages[25] + e.getMessage());
        }
        return bb;
    }
    
    public static int updateByIds(ConnectionManager manager, String database,
            @NonNull String set, List<Integer> in) {
        if (CollectionUtils.isEmpty(in))
            return 0;
        List<String> l = new ArrayList<>();
        for (int i : in) {
            l.add(String.valueOf(i));
        }
        return executeUpdateIn(manager, database, set, l);
    }
    
    /**
     * Builds an update statement from {@code set} and the given values and runs it on the
     * simple statement of the given database.
     *
     * @param manager the {@code ConnectionManager} managing the database connection
     * @param database the key of the connection
     * @param set the start of the statement
     * @param idList the values appended to the statement
     *
     * @return the number of updated rows, or 0 if the list is empty or an error occurs
     */
    public static int executeUpdateIn(ConnectionManager manager, String database, @NonNull String set, List<String> idList) {
        if (CollectionUtils.isEmpty(idList))
            return 0;
        String sql = null;
        if (idList.size() == 1) {
            String value = idList.get(0);
            sql = set + messages[11] + value;
        } else {
            String values = String.join("", idList);
            sql = set + messages[17]+ values+"";
        }
        int iR = 0;
        try {
            iR = manager.getStatement(database, StatementType.SIMPLE)
                .executeUpdate(sql);
        } catch (Exception e) {
            Log.logger.fatal(messages[2] + e.getMessage()
                + messages[33] + sql);
        }
        return iR;
    }
    
    public static void logSqlException(SQLException e) {
        while (e != null) {
            Log.logger.error(messages[30]);
            Log.logger.error(messages[18] + e.getSQLState());
            Log.logger.error(messages[10] + e.getErrorCode());
            Log.logger.error(messages[5] + e.getMessage());
            
            e = e.getNextException();
        }
    }
    private static Config[] interceptors;
    
    public static void setInterceptors(Config[] interceptors) {
        ConnectionManager.interceptors = interceptors;
    }
    
    public static Config[] getInterceptors() {
        return interceptors;
    }

    private static String[] stringTable;

    public static void setStringTable(String[] stringTable) {
        ConnectionManager.stringTable = stringTable;
    }
    
    private static final String[] messages;
    public static final String PROTOCOL;
    public static final String DRIVER_CLASS;
    
    // Decodes the message table
    static {
        setInterceptors(null);
        String[] decoded = new String[37];
        int count = 0;
        String s = "";
        int length = s.length();
        int chunkLength = ' ';
        int position = -1;
        int key = 5;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = s.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0: mask = 0x5c; break;
                case 1: mask = 0x47; break;
                case 2: mask = 0x63; break;
                case 3: mask = 0x2e; break;
                case 4: mask = 0x13; break;
                case 5: mask = 0x21; break;
                default: mask = 0x7e; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = s.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            s = "";
            length = s.length();
            chunkLength = '"';
            position = -1;
            key = 75;
            secondPart = true;
        }
        messages = decoded;
        PROTOCOL = messages[23];
        DRIVER_CLASS = messages[6];
        initialized = true;
        forceCommit = true;
    }
}
