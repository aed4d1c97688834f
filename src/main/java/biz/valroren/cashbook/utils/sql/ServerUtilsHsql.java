package biz.valroren.cashbook.utils.sql;

import biz.valroren.cashbook.Global;

import java.io.PrintWriter;
import java.util.logging.Logger;

import org.hsqldb.Server;

/**
 * Hsqldb server manager.
 */
public class ServerUtilsHsql {
	static Logger LOGGER = Logger.getLogger(ServerUtilsHsql.class.getName());

	private static ServerUtilsHsql instance = null;
	
	/** Database name. */
	private static String databaseName = "xdb";

	/** Database path. */
	private static String databasePath = "data";

	/** Port number. */
	private static int port = 9001;

	/** Error writer. */
	private static PrintWriter errWriter;

	/** Log writer. */
	private static PrintWriter logWriter;

	/** Sql server. */
	private static Server server;

	/** If server already started. */
	private static boolean up = false;

	/**
	 * Singleton instance.
	 * 
	 * @return instance
	 */
	public static ServerUtilsHsql getInstance() {
		if (instance == null) {
			instance = new ServerUtilsHsql();
		}
		return instance;
	}

	/**
	 * A null name or path, or port -1, keeps the current value (defaults xdb, data, 9001). Each
	 * call builds a new Server holding only database 0. Call this before start or any writer
	 * setter, since they use server.
	 */
	public static void init(String databaseName, String databasePath, int port, PrintWriter ew, PrintWriter lw) {
		if (databaseName != null ) ServerUtilsHsql.databaseName = databaseName;
		if (databasePath != null ) ServerUtilsHsql.databasePath = databasePath;
		if (port         != -1   ) ServerUtilsHsql.port         = port;
		server = new Server();
		server.setDatabaseName(0, ServerUtilsHsql.databaseName);
        server.setDatabasePath(0, ServerUtilsHsql.databasePath);
        // A daemon server thread does not keep the JVM alive.
        server.setDaemon(true);
        server.setPort(ServerUtilsHsql.port);
		if( ew != null ) setErrWriter(ew);
		if( lw != null ) setLogWriter(lw);
	}
	/**
	 * Start server.
	 */
	public static void start() {
		server.start();
		up = true;
	}

	/**
	 * Stop whole server.
	 */
	public static void stop() {
		LOGGER.setLevel(Global.LEVEL);
		try {
			// up is cleared first so later calls skip this block. Writers are switched to
			// System.out so shutdown output no longer goes to the caller's writers.
			if (server != null && up) {
				LOGGER.info("Server will be now stoped..........................................................");
				up = false;
				setErrWriter(new PrintWriter(System.out));
				setLogWriter(new PrintWriter(System.out));
				server.stop();
				LOGGER.info("Server stoped.......................................................................");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Server.
	 * 
	 * @return server
	 */
	public static Server getServer() {
		return server;
	}

	/**
	 * @return the error writer
	 */
	public static PrintWriter getErrWriter() {
		return errWriter;
	}

	/**
	 * Whether the server is in no-system-exit mode.
	 * 
	 * @return true or false
	 */
	public static boolean isUp() {
		// Reports the server's no-system-exit flag, not the up field.
		return server.isNoSystemExit();
	}

	/**
	 * @param ew
	 *            the error writer to set
	 */
	public static void setErrWriter(PrintWriter ew) {
		// Also passed to server, which must already exist.
		errWriter = ew;
		server.setErrWriter(errWriter);
	}

	/**
	 * @return the logWriter
	 */
	public static PrintWriter getLogWriter() {
		return logWriter;
	}

	/**
	 * @param lw
	 *            the logWriter to set
	 */
	public static void setLogWriter(PrintWriter lw) {
		logWriter = lw;
		server.setLogWriter(logWriter);
	}
}
