/*
 * Builds and runs a test database. `start` first calls `stop`, empties hsqldb/data, and creates
 * the database. For type 1, `FBManager` makes an empty UTF8 file first. It then runs schema.sql,
 * writes the server configuration and starts the server through `ServerUtils`. `stop` shuts the
 * database down, closes the connection, stops the server and waits until HSQLDB has shut down.
 * Calling `start` again replaces the previous database.
 */
package biz.valroren.cashbook;

import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.JdbcProvider;
import biz.valroren.cashbook.utils.ServerUtils;
import biz.valroren.cashbook.utils.sql.ServerUtilsHsql;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.firebirdsql.gds.impl.GDSType;
import org.firebirdsql.management.FBManager;
import org.hsqldb.server.ServerConstants;

/**
 * Test helper: makes a database of connection type 0 (HSQLDB) or 1 (embedded Firebird) from the
 * shipped schema, writes the server configuration for it and starts it the way the server part
 * does.
 */
public class TestDatabase {

	/**
	 * Indexed by connection type. The Firebird location carries its encoding as a URL parameter.
	 */
	public static final String[] LOCATIONS = { "hsqldb/data/test", "hsqldb/data/test.fdb?encoding=UTF8" };

	public static void start(int type) throws Exception {
		stop();
		File dir = new File("hsqldb/data");
		dir.mkdirs();
		// Only plain files are removed: `delete` fails on a non-empty subdirectory, which stays.
		for (File f : dir.listFiles())
			f.delete();
		String url;
		if (type == 0) {
			url = "jdbc:hsqldb:file:" + LOCATIONS[0] + ";shutdown=true";
		} else {
			FBManager manager = new FBManager(GDSType.getType("EMBEDDED"));
			manager.start();
			manager.setDefaultCharacterSet("UTF8");
			manager.createDatabase(new File(dir, "test.fdb").getAbsolutePath(), "SYSDBA", "masterkey");
			manager.stop();
			url = "jdbc:firebirdsql:embedded:" + LOCATIONS[1];
		}
		// Comment lines are dropped before splitting. Splitting on ";\n" needs each statement to
		// end its line with a semicolon; COMMIT lines are skipped.
		String schema = Files.readString(new File("hsqldb/schema.sql").toPath()).replaceAll("(?m)^--.*$", "");
		try (Connection c = type == 0 ? DriverManager.getConnection(url, "SA", "") : DriverManager.getConnection(url);
				Statement st = c.createStatement()) {
			for (String sql : schema.split(";\n"))
				if (!sql.isBlank() && !sql.trim().equals("COMMIT"))
					st.execute(sql);
		}
		CFile.save(Global.SERVER_CONFIGURATION_FILE,
				"true|false|127.0.0.1|[127.0.0.1, localhost]|" + LOCATIONS[type] + "|" + type + "|[]");
		Global.DATABASE_LOCATION = null;
		// Server output goes to an in-memory writer that is never read.
		PrintWriter log = new PrintWriter(new StringWriter());
		ServerUtils.init(Global.getDbName(), Global.getDataLocation(), Global.getPort(), log, log);
		ServerUtils.start();
	}

	public static void stop() {
		// SHUTDOWN goes over the open connection, so it must come before the connection is closed
		// and the server stopped.
		if (Global.CON_TYPE == 0 && ServerUtilsHsql.getServer() != null && ServerUtilsHsql.getServer().getState() == 1)
			JdbcProvider.exeUpdate("SHUTDOWN");
		JdbcProvider.close();
		ServerUtils.stop();
		awaitHsqldbStopped();
		Global.userData = null;
	}

	/** The HSQLDB server stops in its own thread; the next start needs its port and files. */
	static void awaitHsqldbStopped() {
		// Polls until no server exists or it reports shut down, with no time limit.
		while (ServerUtilsHsql.getServer() != null && ServerUtilsHsql.getServer().getState() != ServerConstants.SERVER_STATE_SHUTDOWN)
			Thread.onSpinWait();
	}
}
