/* Stand-in for the kd.bos platform: SQL with parameters on H2, one in-memory database a route. A route's
 * tables come from the scripts "dbscript/<route>.sql" that the modules ship, run when it opens. */
package kd.bos.db;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.exception.KDException;
import kd.bos.standin.Store;

/**
 * Keeps one H2 connection per route key, opened on first use and shared by every caller. Query
 * results are read fully into maps keyed by lower-case column label. Date parameters are sent as
 * Timestamps, and SQL errors become KDException with only their message.
 */
public class DB {

	private static final Map<String, Connection> ROUTES = new LinkedHashMap<>();

	public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
		List<Row> rows = new ArrayList<>();
		for (Map<String, Object> values : select(route.getRouteKey(), sql, params)) {
			rows.add(new Row(values));
		}
		return new DataSet(rows);
	}

	public static int execute(DBRoute route, String sql, Object[] params) {
		try (PreparedStatement statement = prepare(route.getRouteKey(), sql, params)) {
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw new KDException(e.getMessage());
		}
	}

	public static long genLongId(String tableName) {
		return Store.newId();
	}

	/** Every table of every opened route with its rows, column names in lower case. */
	public static synchronized Map<String, Map<String, List<Map<String, Object>>>> tables() {
		Map<String, Map<String, List<Map<String, Object>>>> tables = new LinkedHashMap<>();
		for (String route : ROUTES.keySet()) {
			Map<String, List<Map<String, Object>>> routeTables = new LinkedHashMap<>();
			for (Map<String, Object> table : select(route,
					"SELECT table_name FROM information_schema.tables WHERE table_schema = 'PUBLIC' ORDER BY table_name", null)) {
				String name = table.get("table_name").toString().toLowerCase();
				routeTables.put(name, select(route, "SELECT * FROM " + name, null));
			}
			tables.put(route, routeTables);
		}
		return tables;
	}

	/** Drops every route's database; a route opened later starts from its scripts again. */
	public static synchronized void reset() {
		for (Connection connection : ROUTES.values()) {
			try {
				connection.close();
			} catch (SQLException e) {
				throw new KDException(e.getMessage());
			}
		}
		ROUTES.clear();
	}

	private static List<Map<String, Object>> select(String route, String sql, Object[] params) {
		try (PreparedStatement statement = prepare(route, sql, params); ResultSet result = statement.executeQuery()) {
			List<Map<String, Object>> rows = new ArrayList<>();
			while (result.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
					row.put(result.getMetaData().getColumnLabel(i).toLowerCase(), result.getObject(i));
				}
				rows.add(row);
			}
			return rows;
		} catch (SQLException e) {
			throw new KDException(e.getMessage());
		}
	}

	private static PreparedStatement prepare(String route, String sql, Object[] params) throws SQLException {
		PreparedStatement statement = open(route).prepareStatement(sql);
		for (int i = 0; params != null && i < params.length; i++) {
			Object param = params[i];
			statement.setObject(i + 1, param instanceof Date ? new Timestamp(((Date) param).getTime()) : param);
		}
		return statement;
	}

	private static synchronized Connection open(String route) throws SQLException {
		Connection connection = ROUTES.get(route);
		if (connection == null) {
			// An H2 in-memory URL without DB_CLOSE_DELAY keeps the database only while a
			// connection to it is open, so closing it in reset drops the data.
			connection = DriverManager.getConnection("jdbc:h2:mem:" + route);
			try (Statement statement = connection.createStatement()) {
				for (URL script : Collections.list(DB.class.getClassLoader().getResources("dbscript/" + route + ".sql"))) {
					for (String sql : read(script).split(";")) {
						if (!sql.trim().isEmpty()) {
							statement.execute(sql);
						}
					}
				}
			} catch (IOException e) {
				throw new SQLException(e);
			}
			ROUTES.put(route, connection);
		}
		return connection;
	}

	private static String read(URL script) throws IOException {
		try (InputStream in = script.openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
