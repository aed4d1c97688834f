/*
 * Holds application-wide settings as public static fields and derives database connection details
 * from them. Several file paths are built from getWorkDir() while the class initializes. The
 * server configuration file is one pipe-separated line, and getDataLocation, getHost and
 * getConnectionType pick its fields by index. getJdbcString combines a host with the fixed port,
 * user and password helpers, or builds an embedded Firebird URL, depending on CON_TYPE. The
 * workbench handles, user data and UI keys have no accessors, so any code can read or replace
 * them.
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

public class Global {

	/**
	 * getWorkDir() returns this when DISTRIB is nonzero and WORK_DIR_DEV when DISTRIB is 0;
	 * isDevVersion() compares against this field.
	 */
	public static String WORK_DIR = "";
	public static String WORK_DIR_DEV = "c:\\app\\plugin\\AA-Cashbook\\";
	public static int LOCALES = 0;
	public static int DISTRIB = 1;

	public static int CON_TYPE = 1; // 0-hsqldb 1-firebird
	public static String FB_USER = "SYSDBA";
	public static String FB_PASS = "masterkey";
	public static String FB_PATH = "fb";
	public static String FB_FILE = "";

	public static Level LEVEL = Level.ALL;
	public static String ADVERTISE_URL = "http://www.cashbook.example/adv/adv1.php";
	public static String ADVERTISE_URL_CZ = "http://www.cashbook.example/adv/adv1_cz.php";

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

	public static String SQL_TEST = "SELECT * FROM INFORMATION_SCHEMA.SYSTEM_SCHEMAS";
	public static int SQL_LOOP_SLEEP = 10000;

	public static float FONT_ADJUSTMENT = 0;
	public static int SLEEP_BEFORE_SHUTDOWN = 0;
	public static boolean FONT_BOLD = false;

	public static boolean IS_CONNECTED = true;

	/**
	 * Built from getWorkDir() during class initialization, after DISTRIB and WORK_DIR above
	 * already hold their values; changing either later does not update this path or the other
	 * getWorkDir()-based paths below.
	 */
	public static String SERVER_CONFIGURATION_FILE = getWorkDir() + "cashbook-server-config.txt";

	public static String FONT_CONFIGURATION_FILE = getWorkDir() + "cashbook-font-config.txt";
	public static String LOCALE_CONFIGURATION_FILE = getWorkDir() + "localized-texts.txt";
	/**
	 * Cache filled by getDataLocation(); while it is null, each call rereads the server
	 * configuration file.
	 */
	public static String DATABASE_LOCATION = null;
	public static String SEPARATOR = "|";
	/**
	 * Backslash plus SEPARATOR gives the regex \| so String.split treats the pipe literally; an
	 * unescaped pipe would be an empty alternation and split between every character.
	 */
	public static String SEPARATOR2 = "\\" + SEPARATOR;
	/**
	 * Fields of the logged-in user; getLogedUserId() reads its "ID" entry and treats a null map as
	 * no user.
	 */
	public static HashMap<String, Object> userData;
	public static String lastUser;

	public static String ID_CONFIGURATION_EDITOR = "biz.valroren.cashbook.editors.configuration.EditorConfiguration";
	public static String ID_MAIN_BOOK_EDITOR = "biz.valroren.cashbook.editors.main.MainCashBookEditor";
	public static String ID_SEARCH_EDITOR = "biz.valroren.cashbook.editors.search.SearchEditor";
	public static String ID_PRINT_EDITOR = "biz.valroren.cashbook.reports.PrintEditor";

	public static String DATE_FORMAT = "dd.MM.yyyy";
	public static String DATE_FORMAT_DEFAULT = "dd.MM.yyyy";
	public static String DATE_FORMAT_TIMESTAMP = "yyyy-dd-MM";
	public static int DATE_MIN_YEAR = 1980;

	public static final String CONF_VALUE = "CVALUE";
	public static final String CONF_IVALUE = "IVALUE";
	public static final String CONF_KEY_DATE_FORMAT = "DATE_FORMAT";
	public static final String CONF_KEY_WEEK_START_DAY = "WEEK_START_DAY";
	public static final String CONF_KEY_TIME_INTERVAL_COMBO = "TIME_INTERVAL_COMBO";
	public static final String CONF_KEY_VOUCHER_PARS = "VOUCHER_PARAMETERS";
	public static final String CONF_P_TRANSFER = "CONF_P_TRANSFER";
	public static final String CONF_P_BALANCE = "CONF_P_BALANCE";

	public static final String GRID_BOOKS_WIDTH = "GRID_BOOKS_WIDTH";
	public static final String GRID_MOVES_WIDTH = "GRID_MOVES_WIDTH";
	public static final String GRID_ROWS_WIDTH = "GRID_ROWS_WIDTH";
	public static final String GRID_SEARCH_WIDTH = "GRID_SEARCH_WIDTH";
	public static final String SASH_WIDTH_BOOKS_H = "SASH_WIDTH_BOOKS_H";
	public static final String SASH_WIDTH_BOOKS_V = "SASH_WIDTH_BOOKS_V";

	public static RGB RGB_WHITE = new RGB(255, 255, 255);
	public static RGB RGB_RED = new RGB(255, 238, 238);
	public static RGB RGB_BLACK = new RGB(0, 0, 0);
	public static RGB RGB_DARK_RED = new RGB(128, 0, 0);
	public static RGB RGB_GREEN = new RGB(238, 255, 238);
	public static RGB RGB_DARK_GREEN = new RGB(0, 128, 0);
	public static int[] ADV_DIMENSION = { 260, 50, 5, 3 };
	public static int ADV_SEC_ADD = 1000;

	public static String JASPER_DESIGN_EXT = ".jrxml";
	public static String JASPER_REPORT_EXT = ".jasper";

	public static String FILE_SAVE = "_%s_";

	public static String FORM_VOUCHER = getWorkDir() + "reports\\r_receipt";
	public static String FORM_ROW_REPORT = getWorkDir() + "reports\\r_row_report";
	public static String FORM_MOVE_TYPES_PIE = getWorkDir() + "reports\\piechart";

	public static String DEFAULT_SERVER_CONFIG = "true|false|127.0.0.1|[127.0.0.1, localhost]|hsqldb\\data\\test;hsqldb.write_delay=false";

	public static boolean PRINT_PROPS_ON_STARTUP = false;

	public static String[] timeCombo = { "comboWeek", "comboFirst", "comboMonth", "comboTreeMonths",
	        "comboFirstJan", "comboYear", "comboFiveYears" };
	public static MApplication MAPPLICATINON;
	public static MWindow MWINDOW;
	public static MStackElement MSTACKELEMENT;
	public static EPartService EPARTSERVICE;
	public static HandledMenuItemImpl ENTRY_COMMAND;
	public static EModelService EMODELSERVICE;
	public static String PRINT_ID = "PRINT_ID_";
	public static String SEARCH_ID = "SEARCH_ID_";

	/**
	 * Reads the file only until a value is cached; with fewer than five fields the cache stays
	 * null and null is returned.
	 */
	public static String getDataLocation() {
		if (Global.DATABASE_LOCATION == null) {
			String[] conf = CFile.readFile(Global.SERVER_CONFIGURATION_FILE).split(Global.SEPARATOR2);
			if (conf != null && conf.length >= 5)
				Global.DATABASE_LOCATION = conf[4].trim();
		}
		return Global.DATABASE_LOCATION;
	}

	/**
	 * Drops any query part: a location "data/db?x=1" yields "data/db", and one without "?" is
	 * returned unchanged.
	 */
	public static String getDataPath() {
		if (getDataLocation().contains("?"))
			return getDataLocation().split("\\?")[0];
		return getDataLocation();
	}

	public static String getDbName() {
		return null;
	}

	public static int getPort() {
		return 9001;
	}

	/**
	 * Rereads the file on each call. Field 0 equal to "true" selects the loopback address,
	 * otherwise field 2 trimmed is used; field 0 is not trimmed, so " true" selects field 2.
	 */
	public static String getHost() {
		String[] conf = CFile.readFile(Global.SERVER_CONFIGURATION_FILE).split(Global.SEPARATOR2);
		return conf[0].equals("true") ? "127.0.0.1" : conf[2].trim();
	}

	/**
	 * Field 5 is parsed through CVisual.parseDecimal and converted with intValue(); five or fewer
	 * fields yield 0. getJdbcString() does not use this result, as it switches on CON_TYPE.
	 */
	public static int getConnectionType() {
		String[] conf = CFile.readFile(SERVER_CONFIGURATION_FILE).split(Global.SEPARATOR2);
		if (conf != null && conf.length >= 6) {
			String conType = conf[5].trim();
			return CVisual.parseDecimal(conType).intValue();
		}

		return 0;
	}

	public static String getJdbcString() {
		return getJdbcString(getHost());
	}

	public static String getJdbcString(String s) {
		switch (CON_TYPE) {
		case 0:
			return "jdbc:hsqldb:hsql" + "://" + s + ":" + getPort()
			        + "/xdb?user=" + getDbUser() + "&password="
			        + getDbPassword();
		case 1:
			return "jdbc:firebirdsql:embedded:" + FB_FILE;

		default:
			return "jdbc:hsqldb:hsql" + "://" + s + ":" + getPort()
			        + "/xdb?user=" + getDbUser() + "&password="
			        + getDbPassword();
		}
	}

	public static String getDbUser() {
		return "SA";
	}

	public static String getDbPassword() {
		return "";
	}

	/**
	 * Returns null when no user data is set or it has no "ID" entry; a non-Integer value under
	 * "ID" throws ClassCastException.
	 */
	public static Integer getLogedUserId() {
		if (Global.userData == null)
			return null;

		return (Integer) Global.userData.get("ID");
	}

	/**
	 * True when getWorkDir() picks WORK_DIR_DEV, which happens when DISTRIB is 0, provided the two
	 * directories differ.
	 */
	public static boolean isDevVersion() {
		return !getWorkDir().equals(WORK_DIR);
	}

	public static String getWorkDir() {
		return DISTRIB == 0 ? WORK_DIR_DEV : WORK_DIR;
	}
}
