/*
 * Wraps one static HSQLDB Server that serves a single database in slot 0. init must run before
 * start or either writer setter, since they call the server it creates; stop works even with no
 * server. The defaults are xdb, data and port 9001.
 */
package biz.valroren.cashbook.utils;

import java.io.PrintWriter;

import org.hsqldb.Server;

public class ServerUtils {
	private static ServerUtils instance;

	private static String databaseName = "xdb";
	private static String databasePath = "data";

	private static int port = 9001;

	private static PrintWriter errWriter;
	private static PrintWriter logWriter;

	private static Server server;

	private ServerUtils() {
	}

	public static ServerUtils getInstance() {
		if (instance == null)
			instance = new ServerUtils();
		return instance;
	}

	/**
	 * A null name or path, or a port of -1, keeps the current static value, so values from earlier
	 * init calls carry over. Writers are set after the server exists because their setters pass
	 * them on to it.
	 */
	public static void init(final String dbName, final String dbPath, final int listenPort, final PrintWriter eWriter,
			final PrintWriter lWriter) {
		if (dbName != null)
			ServerUtils.databaseName = dbName;
		if (dbPath != null)
			ServerUtils.databasePath = dbPath;
		if (listenPort != -1)
			ServerUtils.port = listenPort;

		server = new Server();
		server.setDatabaseName(0, databaseName);
		server.setDatabasePath(0, databasePath);
		server.setPort(port);

		if (eWriter != null)
			ServerUtils.setErrWriter(eWriter);
		if (lWriter != null)
			ServerUtils.setLogWriter(lWriter);

	}

	public static void start() {
		server.start();
	}

	public static void stop() {
		if (server != null)
			server.stop();
	}

	public static Server getServer() {
		return server;
	}

	public static PrintWriter getErrWriter() {
		return errWriter;
	}

	public static void setErrWriter(final PrintWriter eWriter) {
		ServerUtils.errWriter = eWriter;
		server.setErrWriter(errWriter);
	}

	public static PrintWriter getLogWriter() {
		return logWriter;
	}

	public static void setLogWriter(final PrintWriter lWriter) {
		ServerUtils.logWriter = lWriter;
		server.setLogWriter(logWriter);
	}

}
