/*
 * Central static configuration for the cashbook application: distribution and connection switches,
 * file locations, workbench ids, preference keys, colours and report forms, plus the workbench
 * objects held as static references. Several paths are built by calling getWorkDir while the class
 * loads, so they follow the DISTRIB value in force at that moment. The connection helpers read the
 * pipe-separated server configuration file and fall back to DEFAULT_SERVER_CONFIG. The
 * zero-argument getJdbcString combines getHost, getPort and getDataLocation according to CON_TYPE.
 * Static fields hold shared state for the whole application, including the logged-in user's data.
 */
package biz.valroren.cashbook;

import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;

import java.util.HashMap;
import java.util.logging.Level;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.impl.HandledMenuItemImpl;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.graphics.RGB;

/*
 * Global settings
 */

public class Global {

	/*
	 * Kind of program version
	 */
	public static int LOCALES = 1;
	/**
	 * Chooses the work directory in getWorkDir: 0 is the development layout (isDevVersion is true
	 * only for 0), 2 is the second development layout, 3 is the error layout, and any other value
	 * is WORK_DIR.
	 */
	public static int DISTRIB = 1;
	/**
	 * The getJdbcString switch and getPort also read this: 0 and any unlisted value give an HSQLDB
	 * server URL on port 9001, and 2 gives a Firebird network URL on port 3050.
	 */
	public static int CON_TYPE = 1; // 1 embadded 2 normal FB
	public static String HELP_PREFIX = "";

	/*
	 * directory definitions
	 */

	public static String WORK_DIR = "";
	public static String WORK_DIR_DEV = "c:\\app\\plugin\\AA-Cashbook\\";
	public static String WORK_DIR_DEV2 = "c:\\ws\\cb\\";
	public static String WORK_DIR_Error = "c:\\Program Files (x86)\\vendor\\pokladna-1.8.1g\\";
	public static int TAB_COUNTER = 0;

	public static String FB_USER = "SYSDBA"; // user name for embedded
													// Firebird
	public static String FB_PASS = "masterkey"; // password for embedded Firebird
	public static String FB_PATH = "fb";
	/**
	 * Appended unchanged to the embedded Firebird URL when CON_TYPE is 1, so an empty value gives
	 * an empty file part.
	 */
	public static String FB_FILE = "";
	public static Level LEVEL = Level.ALL;

	/*
	 * Plugin parts ids
	 */
	public static final String PLUGIN_ID = "AA-Cashbook";
	public static final String MAIN_PERSPECTIVE_ID = "T-Test.main.perspective";
	public static final String ICONS_ROOT = "icons/";
	public static String IMAGES_URI_PREFFIX = "platform:/plugin/AA-Cashbook/";

	public static final String VIEW_STATUS = "biz.valroren.cashbook.views.test.ViewStatus";
	public static final String VIEW_BOOKS = "biz.valroren.cashbook.views.test.BooksView";
	public static final String VIEW_TEST_SECOND = "biz.valroren.cashbook.views.test.SecondTest";

	public static final String PART_CONFIG = "aa-cashbook.part.config";
	public static final String PART_ENTRY = "aa-cashbook.part.entry";
	public static final String PART_SERVER_CONTOLLER = "aa-cashbook.part.1";
	public static final String PART_TINY_LOGGER = "aa-cashbook.part.0";
	public static final String PART_HELP = "aa-cashbook.part.help";
	public static final String PART_SAMPLE = "xx2";
	public static final String PART_SEARCH = "aa-cashbook.part.search";
	public static final String PART_PRINT = "aa-cashbook.part.print";

	/*
	 * Database settings
	 */
	public static String SQL_TEST = "SELECT * FROM INFORMATION_SCHEMA.SYSTEM_SCHEMAS";
	public static String SQL_TEST_FB = "SELECT COUNT(*) FROM TBL_DEFS";
	/**
	 * In milliseconds, so 10 * 1000 is ten seconds.
	 */
	public static int SQL_LOOP_SLEEP = 10 * 1000;

	/*
	 * Various preferences & iterm states
	 */

	public static float FONT_ADJUSTMENT = 0f;
	public static int SLEEP_BEFORE_SHUTDOWN = 0; // 0 - OFF
	public static boolean FONT_BOLD = false;
	public static boolean IS_CONNECTED = true;

	/*
	 * Constants
	 */
	public static final String REPORT_NEW_LINE = "\n";

	/*
	 * Configuration files
	 */
	public static String SERVER_CONFIGURATION_FILE = getWorkDir() + "cashbook-server-config.txt";
	public static String FONT_CONFIGURATION_FILE = getWorkDir() + "cashbook-font-config.txt";
	public static String LOCALE_CONFIGURATION_FILE = getWorkDir() + "localized-texts.txt";
	/**
	 * Cache for getDataLocation; while it is null, the configuration file is read again on each
	 * call.
	 */
	public static String DATABASE_LOCATION = null;


	/*
	 * General props
	 */
	public static String SEPARATOR = "|";
	/**
	 * Regex-escaped form of SEPARATOR for String.split, because a bare "|" is regex alternation
	 * and would split between every character.
	 */
	public static String SEPARATOR2 = "\\|";
	public static String SEPARATOR3 = ",";

	/*
	 * Dtabase global data stores
	 */
	public static HashMap<String, Object> userData;
	public static String lastUser; // user name for next login

	/*
	 * Relativ editors Id
	 */
	public static String ID_CONFIGURATION_EDITOR = "biz.valroren.cashbook.editors.configuration.EditorConfiguration";
	public static String ID_MAIN_BOOK_EDITOR = "biz.valroren.cashbook.editors.main.MainCashBookEditor";
	public static String ID_SEARCH_EDITOR = "biz.valroren.cashbook.editors.search.SearchEditor";
	public static String ID_PRINT_EDITOR = "biz.valroren.cashbook.reports.PrintEditor";

	/*
	 * Date/Time formats
	 */

	public static String DATE_FORMAT = "dd.MM.yyyy";
	public static String DATE_FORMAT_DEFAULT = "dd.MM.yyyy";

	public static String DATE_FORMAT_TIMESTAMP = "yyyy-dd-MM";

	public static int DATE_MIN_YEAR = 1980;

	/*
	 * Keys pressed constant definitions
	 */

	public static final int KEY_ENTER = 13;
	public static final int KEY_DELETE = 127;
	public static final char KEY_EDIT = 'e';
	public static final char KEY_REPEAT = 'c';
	public static final char KEY_VOUCHER = 'r';
	public static final char KEY_REPORT = 'p';
	public static final char KEY_BOOK = 'b';
	
	/*
	 * Config mescellaneous
	 */

	public static final String CONF_VALUE = "CVALUE";
	public static final String CONF_IVALUE = "IVALUE";
	public static final String CONF_KEY_DATE_FORMAT = "DATE_FORMAT";
	public static final String CONF_KEY_WEEK_START_DAY = "WEEK_START_DAY";
	public static final String CONF_KEY_TIME_INTERVAL_COMBO = "TIME_INTERVAL_COMBO";
	public static final String CONF_KEY_VOUCHER_PARS = "VOUCHER_PARAMETERS";
	public static final String CONF_KEY_TAX_REPORT_NAMES = "TAX_DEF_REPORT_NAMES";

	public static final String CONF_P_TRANSFER = "CONF_P_TRANSFER";
	public static final String CONF_P_BALANCE = "CONF_P_BALANCE";

	/**
	 * Prefix; the full key is this text followed by a suffix supplied by the caller.
	 */
	public static final String CONF_KEY_SEARCH = "CONF_SEARCH_";
	
	public static final String KEY_TAX_REPORT = "TAX_REPORT";

	/*
	 * configuration grid widths keys
	 */
	public static final String GRID_BOOKS_WIDTH = "GRID_BOOKS_WIDTH";
	public static final String GRID_MOVES_WIDTH = "GRID_MOVES_WIDTH";
	public static final String GRID_ROWS_WIDTH = "GRID_ROWS_WIDTH";
	public static final String GRID_SEARCH_WIDTH = "GRID_SEARCH_WIDTH";

	public static final String SASH_WIDTH_BOOKS_H = "SASH_WIDTH_BOOKS_H";
	public static final String SASH_WIDTH_BOOKS_V = "SASH_WIDTH_BOOKS_V";

	public static final String DIALOG_SIZE_SELECTOR = "SELECTOR_DIALOG_SIZE";

	public static final String SASH_SEARCH_FORM = "SASH_SEARCH_FORM";

	/**
	 * Prefix completed by a per-selector suffix, as with CONF_KEY_SEARCH.
	 */
	public static final String GRID_SELECTOR_WIDDTH = "GRID_SEL_WIDTH_";
	
	public static final String GRID_TAX_REPORT_WIDDTH = "GRID_TAX_REPORTL_WIDTH";
	
	public static final String SASH_TAX_REPORT_MAIN = "SASH_TAX_REPORT_MAIN";
	public static final String SASH_TAX_REPORT_MOVES = "SASH_TAX_REPORT_MOVES";
	
	public static final String GRID_TAX_MOVES_SELECTORS = "GRID_TAX_MOVES_SELECTORS";

	// prefixes
	public static final String PREFIX_BOOKS = "B";
	public static final String PREFIX_MOVES = "M";

	/*
	 * Colors
	 */

	public static RGB RGB_WHITE = new RGB(255, 255, 255);
	public static RGB RGB_RED = new RGB(255, 238, 238);
	public static RGB RGB_BLACK = new RGB(000, 000, 000);
	public static RGB RGB_DARK_RED = new RGB(128, 000, 000);
	public static RGB RGB_GREEN = new RGB(238, 255, 238);
	public static RGB RGB_DARK_GREEN = new RGB(000, 128, 000);

	/*
	 * Samples // color blocks
	 */
	public static int[] ADV_DIMENSION = { 340, 50, 5, 3 }; // width,height,columns,rows

	/*
	 * Report forms
	 */

	public static int ADV_SEC_ADD = 1000;
	/**
	 * Extensions appended to the FORM_ base names to reach the design file or the compiled report.
	 */
	public static String JASPER_DESIGN_EXT = ".jrxml";
	public static String JASPER_REPORT_EXT = ".jasper";

	/**
	 * Format pattern whose %s takes the number of the saved set, for example String.format gives
	 * "_3_" for 3.
	 */
	public static String FILE_SAVE = "_%s_"; // number of saved set

	/**
	 * Base names without an extension, resolved against the work directory at class load.
	 */
	public static String FORM_VOUCHER = getWorkDir() + "reports/r_receipt";
	public static String FORM_ROW_REPORT = getWorkDir() + "reports/r_row_report";
	public static String FORM_MOVE_TYPES_PIE = getWorkDir() + "reports/piechart";

	public static String FORM_TAX_REPORT = getWorkDir() + "reports/r_tax_report";
	public static String FORM_TAX_REPORT2 = getWorkDir() + "reports/r_tax_report2";
	public static String FORM_TAX_REPORT3 = getWorkDir() + "reports/r_tax_report3";

	public static String DEFAULT_SERVER_CONFIG_FILE = "hsqldb/server_conf/1.txt";
	/**
	 * Pipe-separated fields by index: 0 is "true" for the local host, 2 is the remote host, 4 is
	 * the database location with an optional "?" query, and 5 is the connection type; the methods
	 * below index these fields.
	 */
	public static String DEFAULT_SERVER_CONFIG = "true|false|127.0.0.1|[127.0.0.1, localhost]|hsqldb/data/test.fdb?encoding=UTF8|1|[hsqldb/data/test, hsqldb/data/test.fdb??encoding=UTF8]";

	/*
	 * General setings
	 */

	public static boolean PRINT_PROPS_ON_STARTUP = false;

	/*
	 * Locale dependent
	 */

	// date intervals in combo
	public static String[] timeCombo = { "comboWeek", "comboFirst", "comboMonth", "comboTreeMonths", "comboFirstJan",
			"comboYear", "comboFiveYears" };

	/*
	 * Application objects
	 */

	public static MApplication MAPPLICATINON;

	/**
	 * The workbench objects below are static so that code without injection can reach them, and
	 * each stays null until assigned.
	 */
	public static MWindow MWINDOW;

	public static MStackElement MSTACKELEMENT;

	public static EPartService EPARTSERVICE;

	public static HandledMenuItemImpl ENTRY_COMMAND;

	public static EModelService EMODELSERVICE;

	/*
	 * Static parameterts and id
	 */

	public static String PRINT_ID = "PRINT_ID_";

	public static String SEARCH_ID = "SEARCH_ID_";
	
	/*
	 * Methods definitions
	 */

	public static String getDataLocation() {
		// Index 4 of the split configuration gives the location; with the default configuration
		// this is "hsqldb/data/test.fdb?encoding=UTF8".
		if (DATABASE_LOCATION == null) {
			// The value is cached only once a fifth field exists, so a shorter file is read again
			// on every call and gives the built-in default meanwhile, as getHost does.
			String[] conf = CFile.readFile(SERVER_CONFIGURATION_FILE).split(SEPARATOR2);
			if (conf != null && conf.length >= 5)
				DATABASE_LOCATION = conf[4].trim();
			else
				return DEFAULT_SERVER_CONFIG.split(SEPARATOR2)[4].trim();
		}
		return DATABASE_LOCATION;
	}

	/**
	 * Drops everything from the first "?", so "hsqldb/data/test.fdb?encoding=UTF8" becomes
	 * "hsqldb/data/test.fdb"; a location without "?" comes back whole.
	 */
	public static String getDataPath() {
		if(getDataLocation().contains("?"))
			return getDataLocation().split("\\?")[0];
		return getDataLocation();
	}
	
	
	public static String getDbName() {
		return null;
	}
	
	/**
	 * Depends only on CON_TYPE, not on the configuration file: 2 gives the Firebird port, and
	 * every other value gives the HSQLDB port.
	 */
	public static int getPort() {

		if (CON_TYPE == 2)
			return 3050;
		return 9001;
	}

	/**
	 * Reads the file on every call; a file that splits into one field or none falls back to the
	 * default configuration.
	 */
	public static String getHost() {
		String[] conf = CFile.readFile(SERVER_CONFIGURATION_FILE).split(SEPARATOR2);
		if (conf.length <= 1)
			conf = DEFAULT_SERVER_CONFIG.split(SEPARATOR2);

		// A first field of exactly "true" forces the loopback address; otherwise the third field
		// is used, trimmed.
		return conf[0].equals("true") ? "127.0.0.1" : conf[2].trim();
	}

	/**
	 * Returns the sixth field as an int, or 0 when the file has fewer than six fields; it does not
	 * fall back to the default configuration.
	 */
	public static int getConnectionType() {
		String[] conf = CFile.readFile(SERVER_CONFIGURATION_FILE).split(SEPARATOR2);
		if (conf != null && conf.length >= 6) {
			String conType = conf[5].trim();
			return CVisual.parseDecimal(conType).intValue();
		}
		return 0;
	}

	/**
	 * Uses the host from the configuration file as the address.
	 */
	public static String getJdbcString() {
		return getJdbcString(getHost());
	}

	/**
	 * For CON_TYPE 0 and for any unlisted value, the URL embeds s, getPort and the fixed
	 * credentials; 1 uses FB_FILE; 2 ignores s and delegates to the six-argument overload with the
	 * configured host.
	 */
	public static String getJdbcString(String s) {
		String retval = null;
		switch (CON_TYPE) {
		case 0:
			retval = "jdbc:hsqldb:hsql://" + s + ":" + getPort() + "/xdb?user=" + getDbUser()
					+ "&password=" + getDbPassword();
			break;
		case 1:
			retval = "jdbc:firebirdsql:embedded:" + FB_FILE;
			break;
		case 2:
			retval = getJdbcString(CON_TYPE, getHost(), "" + getPort(), getDataLocation(),
					null, null);
			break;
		default:
			retval = "jdbc:hsqldb:hsql://" + s + ":" + getPort() + "/xdb?user=" + getDbUser()
					+ "&password=" + getDbPassword();
		} // switch CON_TYPE end
		return retval;
	}

	/**
	 * Builds a URL from explicit parts; an unlisted type gives null, and the user and password are
	 * used only for type 0.
	 */
	public static String getJdbcString(int type, String address, String port, String file, String user,
			String password) {

		String retval = null;
		switch (type) {
		case 0:
			retval = "jdbc:hsqldb:hsql://" + address + ":" + port + "/xdb?user="
					+ user + "&password=" + password;
			break;
		case 1:
			retval = "jdbc:firebirdsql:embedded:" + file;
			break;
		case 2:
			// The port follows the host after a slash, as in "jdbc:firebirdsql:host/3050:file".
			retval = "jdbc:firebirdsql:" + address + "/" + port + ":" + file;
			break;
		default:
			retval = null;
		} // switch type end
		return retval;
	}

	public static String getDbUser() {
		return "SA";
	}

	public static String getDbPassword() {
		return "";
	}

	// userData getters and setters

	public static Integer getLogedUserId() {

		// Gives null before any user data has been stored.
		if (userData == null)
			return null;

		return (Integer) userData.get("ID");
	}

	// End of userData getters and setters

	public static boolean isDevVersion() {
		// DISTRIB == 0 == dev
		if (DISTRIB == 0)
			return true;
		return false;
	}

	/**
	 * Called during class initialisation to build the configuration and report paths, so its
	 * result at that point fixes those fields.
	 */
	public static String getWorkDir() {
		String s = "";
		// DISTRIB 0, 2 and 3 choose fixed directories, and any other value returns WORK_DIR, which
		// is empty by default, so the paths become relative.
		s = ((DISTRIB == 0) ? WORK_DIR_DEV : ((DISTRIB == 2) ? WORK_DIR_DEV2 : (DISTRIB == 3) ? WORK_DIR_Error
				: WORK_DIR));
		switch (DISTRIB) {
		case 3:
			// the error distribution also moves the process working directory
			System.setProperty("user.dir", s);
			break;
		default:
			// nothing in most cases
		}

		return s;
	}
}
