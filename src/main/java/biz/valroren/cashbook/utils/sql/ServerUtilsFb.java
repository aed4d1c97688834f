/*
 * Starts and stops an embedded Firebird database through one static FBManager, using settings that
 * init stores and start reads at call time. start builds the file path, starts the manager, then
 * publishes that path and a test query into Global and sets up. Both start and stop check up, so a
 * repeated call only logs and returns.
 */
package biz.valroren.cashbook.utils.sql;

import biz.valroren.cashbook.Global;

import java.util.logging.Logger;

import org.firebirdsql.gds.impl.GDSType;
import org.firebirdsql.management.FBManager;

/**
 * Firebird embedded server manager.
 */
public class ServerUtilsFb {
	static Logger LOGGER = Logger.getLogger(ServerUtilsFb.class.getName());

	/** FirebirdSql manager. */
	static FBManager manager;

	/** Database file name. */
	static String fileName = "test.fdb";

	/** Database path. */
	static String path = "hsqldb/data";

	/** User name. */
	static String user = "SYSDBA";

	/** Password. */
	static String password = "masterkey";

	/** Firebird directory. */
	static String fbDir = "fb";

	/** If server already started. */
	static boolean up = false;


	public static void init(String path, String fileName, String user, String password, String fbDir) {

		// A null fileName becomes an empty string, so the file path then ends at path; the other
		// arguments are stored unchecked.
		ServerUtilsFb.fileName  = (fileName != null) ? fileName : "";
		ServerUtilsFb.user      = user;
		ServerUtilsFb.password  = password;
		ServerUtilsFb.path      = path;
		ServerUtilsFb.fbDir     = fbDir;
		
	}


	/**
	 * Start server.
	 */
	public static void start() {
		LOGGER.setLevel(Global.LEVEL);
		LOGGER.info("Starting server...");
		if (up) {
			LOGGER.info("Server is already started exiting....");
			return;
		}

	    LOGGER.info(".........................." + System.getProperty("user.dir"));
		try {
			manager = new FBManager(GDSType.getType("EMBEDDED"));
			// Plain concatenation with no separators added, e.g. work dir "/app/", path "db/" and
			// "x.fdb" give "/app/db/x.fdb".
			String file = Global.getWorkDir() + path + fileName; 
			manager.setFileName( file );
			manager.setUserName(user);
			manager.setPassword(password);

		    LOGGER.info("...............................".concat(file));

			manager.start();
		    LOGGER.info("..............................." + System.getProperty("user.dir"));
		    LOGGER.info("Manager is started ...");
		    Global.SQL_TEST = "SELECT * FROM RDB$ROLES;" ;
		    LOGGER.info("......test select processed...." + System.getProperty("user.dir"));
			Global.FB_FILE  = file;
		    // Reached only if manager.start did not throw; otherwise up stays false and a later
		    // start builds a new manager.
		    up = true;
		    LOGGER.info("Server is started ....");
		} catch (Exception e) {
			// The failure is printed, not rethrown, so callers learn of it only through up.
			e.printStackTrace();
		}

	}

	
	/**
	 * Stop whole server.
	 */
	public static void stop() {
		LOGGER.setLevel(Global.LEVEL);
		LOGGER.info("Stopping server...");
		if (!up) {
			LOGGER.info("Server is already down exiting....");
			return;
		}

		try {
			manager.stop();
			LOGGER.info("Manager is stoped ...");
			// If manager.stop throws, up stays true and stop can be retried.
			up = false;
		} catch (Exception e) {
			LOGGER.info("Error on stopping manager. ...");
			e.printStackTrace();
		}
	}

}
