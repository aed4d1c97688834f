package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.sql.ServerUtilsFb;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Keeps one shared connection and the last statements in static fields, so calls from several
 * threads share and overwrite them.
 */
public class JdbcProvider {

	static Logger LOG = Logger.getLogger(JdbcProvider.class.getName());

	private static Connection c;
	private static Statement s;
	private static PreparedStatement ps;
	private static int COUNTER = 0;

	private static String HSQL_S = "org.hsqldb.jdbcDriver";
	private static String FBSQL_S = "org.firebirdsql.jdbc.FBDriver";

	private static String getClassName() {
		// 0 selects HSQLDB and 1 Firebird. Any other value yields "", which makes Class.forName
		// fail and the caller get null.
		switch (Global.CON_TYPE) {
		case 0: // HSQL
			return HSQL_S;
		case 1: // firebird
			// Runs on every Firebird connect attempt, before the driver is loaded.
			ServerUtilsFb.start();
			return FBSQL_S;
		default:
			return "";
		}
	}

	/**
	 * @return SQL Connection established
	 */
	public static Connection getConnection() {
		try {
			// Reconnects lazily when there is no connection, it is closed, or it fails validation.
			// isValid takes seconds, so this check waits at most 1 s.
			if (c == null || c.isClosed() || !c.isValid(1)) {
				String connectionUrl = Global.getJdbcString();
				Class.forName(getClassName());
				c = DriverManager.getConnection(connectionUrl);
				// parameters after '?' may hold credentials, so they are not logged
				int paramStart = connectionUrl.indexOf("?");
				TinyLogger.write("Connection created .. " + (paramStart < 0 ? connectionUrl : connectionUrl.substring(0, paramStart)) + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null after a failed connect.
			c = null;
		}
		return c;
	}

	/**
	 * @param addresss database address to test
	 * @return new connection or null on failure
	 */
	public static Connection testConnection(String addresss) {
		// Opens a separate connection that the caller must close; the shared one is left alone.
		String connectionUrl = Global.getJdbcString(addresss);
		try {
			Class.forName(getClassName());
			return DriverManager.getConnection(connectionUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Opens a separate connection of the given type (0 HSQLDB server, 1 embedded Firebird file),
	 * built from the address and the database location as typed, not from the saved settings.
	 *
	 * @return new connection or null on failure
	 */
	public static Connection testConnection(String addresss, int type, String location) {
		String connectionUrl = Global.getJdbcString(type, addresss, "" + Global.getPort(), location,
				Global.getDbUser(), Global.getDbPassword());
		try {
			Class.forName(type == 1 ? FBSQL_S : HSQL_S);
			return DriverManager.getConnection(connectionUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param e error to show
	 */
	public static void showConnectionError(Exception e) {
		String connectionUrl = Global.getJdbcString();
		// Shows only the part before a '?', the same part getConnection logs.
		int paramStart = connectionUrl.indexOf("?");
		String urlMsg = paramStart < 0 ? connectionUrl : connectionUrl.substring(0, paramStart);
		String dMsg = LocalizedTexts.s("errConnection") + "\n" + e.getMessage() + "\n" + "\n" + urlMsg + "\n" + Global.DATABASE_LOCATION + "\n\n" + LocalizedTexts.s("errConnection2");
		CVisual.warningDialog(dMsg).open();
		TinyLogger.write(dMsg);
		MessageBox mb = CVisual.questionDialog(LocalizedTexts.s("fixParameters"));
		int response = mb.open();
		// Yes overwrites the server configuration file with the default content.
		if (response == SWT.YES) {
			CFile.save(Global.SERVER_CONFIGURATION_FILE, Global.DEFAULT_SERVER_CONFIG);
		}
	}

	/**
	 * @param sql query to execute
	 * @return result set or null on error
	 */
	public static ResultSet exeQuery(String sql) {
		ResultSet rs = null;
		try {
			// Kept in s so closeStatement(null) can close it later.
			s = getConnection().createStatement();
			rs = s.executeQuery(sql);
		} catch (Exception e) {
			showConnectionError(e);
			e.printStackTrace();
			return null;
		}
		return rs;
	}

	public static PreparedStatement prepareStatement(String sql, Object... pars) {
		PreparedStatement st;
		try {
			Connection c = getConnection();
			st = c.prepareStatement(sql);
			// Binds by position, so pars[0] goes to placeholder 1; ("x", 5) gives setString(1,
			// "x") and setInt(2, 5). Dates are bound as SQL DATE. Null or any other type is
			// skipped, leaving that placeholder unbound.
			for (int i = 0; i < pars.length; i++) {
				int idx = i + 1;
				if (pars[i] instanceof String)
					st.setString(idx, (String) pars[i]);
				else if (pars[i] instanceof Integer)
					st.setInt(idx, (Integer) pars[i]);
				else if (pars[i] instanceof BigDecimal)
					st.setBigDecimal(idx, (BigDecimal) pars[i]);
				else if (pars[i] instanceof Date)
					st.setDate(idx, new java.sql.Date(((Date) pars[i]).getTime()));
			}
			return st;
		} catch (Exception e) {
			System.out.println("SQL with error is \n\n" + sql + "\n\n");
			e.printStackTrace();
			showConnectionError(e);
			return null;
		}
	}

	/**
	 * Rebinds an existing statement for reuse, with the same type rules as prepareStatement.
	 */
	public static PreparedStatement updateStatement(PreparedStatement st, Object... pars) {
		try {
			for (int i = 0; i < pars.length; i++) {
				int idx = i + 1;
				if (pars[i] instanceof String)
					st.setString(idx, (String) pars[i]);
				else if (pars[i] instanceof Integer)
					st.setInt(idx, (Integer) pars[i]);
				else if (pars[i] instanceof BigDecimal)
					st.setBigDecimal(idx, (BigDecimal) pars[i]);
				else if (pars[i] instanceof Date)
					st.setDate(idx, new java.sql.Date(((Date) pars[i]).getTime()));
			}
			return st;
		} catch (Exception e) {
			e.printStackTrace();
			showConnectionError(e);
			return null;
		}
	}

	public static ResultSet exeQuery(String sql, Object... pars) {
		PreparedStatement st = prepareStatement(sql, pars);
		ps = st;
		return exeQuery(st);
	}

	public static ResultSet exeQuery2(String sql, Object... pars) {

		// Binds the values as parameters, with the same type rules as prepareStatement.
		return exeQuery(sql, pars);
	}

	/**
	 * Returns the row count, or -1 when preparing or executing failed. The statement is closed
	 * here.
	 */
	public static int exeUpdate(String sql, Object... pars) {
		PreparedStatement st = prepareStatement(sql, pars);
		ps = st;
		int count = exeUpdate(st);
		if (st != null)
			closeStatement(st);
		return count;
	}

	public static int exeUpdate(PreparedStatement st) {
		if (st == null)
			return -1;
		try {
			ps = st;
			return st.executeUpdate();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return -1;
	}

	public static ResultSet exeQuery(PreparedStatement st) {
		if (st == null)
			return null;
		try {
			ps = st;
			return st.executeQuery();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Closes the given statement, or the last plain statement when null is passed.
	 */
	public static void closeStatement(Statement s) {
		try {
			// Null means the last statement created by exeQuery(String).
			if (s == null)
				JdbcProvider.s.close();
			else
				s.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param rs result set to close together with its statement
	 */
	public static void closeResultSet(ResultSet rs) {
		try {
			// Also closes the statement, so a prepared statement from exeQuery cannot be reused
			// afterwards.
			Statement s = rs.getStatement();
			rs.close();
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the shared connection.
	 */
	public static void close() {
		try {
			if (c != null && !c.isClosed()) {
				c.close();
				// Clearing c makes the next getConnection open a fresh connection. Errors on
				// closing are ignored.
				c = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A null result set yields an empty list. On an SQL error the rows read so far are returned.
	 */
	public static ArrayList<HashMap<String, Object>> translateResultSet(ResultSet rs) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		if (rs == null)
			return rows;
		try {
			ResultSetMetaData meta = rs.getMetaData();
			int count = meta.getColumnCount();
			while (rs != null && rs.next()) {
				row = new HashMap<String, Object>();
				for (int i = 1; i < count + 1; i++) {
					// HSQL keys by column name and Firebird by label, so Firebird rows carry SQL
					// aliases. Two columns with the same key keep only the last value.
					if (Global.CON_TYPE == 0) {
						row.put(meta.getColumnName(i), rs.getObject(i));
					} else if (Global.CON_TYPE == 1) {//firebird
						row.put(meta.getColumnLabel(i), rs.getObject(i));
					}
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * @param sql to translate
	 * @return rows as maps of column name to value
	 */
	public static ArrayList<HashMap<String, Object>> getTranslatedQuery(String sql, Object... pars) {
		ResultSet rs = exeQuery(sql, pars);

		ArrayList<HashMap<String, Object>> result = translateResultSet(rs);
		// Closes the result set and its statement once the rows are copied into maps.
		closeResultSet(rs);
		return result;
	}
}
