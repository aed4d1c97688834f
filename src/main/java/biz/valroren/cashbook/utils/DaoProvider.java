package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.SQLTexts.SQ;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Handles DAO operations
 * 
 */

public class DaoProvider {

    /**
     * Logger
     */
    static Logger LOGGER = Logger.getLogger(DaoProvider.class.getName());

    /**
     * Placeholder method
     * 
     * @return 1
     */
    public static int preset() {
	return 1;
    }

    /**
     * Check user credentials
     * 
     * @param username
     * @param password
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> verifyLogin(String username, String password) {
	// Both values are trimmed before binding, so surrounding spaces never count.
	ResultSet rs = JdbcProvider.exeQuery(SQ.LOGIN.s(), username.trim(), password.trim());
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    // -------------------------------------------------------------------------------------------------
    // The logged user is able to write data !!

    /**
     * Update user timestamp
     */
    public static int updateUserTimestamp() {
	return JdbcProvider.exeUpdate(SQ.UPDATE_TIMESTMP.s(), Global.getLogedUserId());
    }

    public static List<HashMap<String, Object>> getUserData() {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_INFO.s(), Global.getLogedUserId());
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Get users with the given name
     * 
     * @param name
     */
    public static ArrayList<HashMap<String, Object>> getUsersCount(String name) {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_BY_NAME.s(), name);
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Create user
     * 
     * @param username
     * @param password
     */
    public static int createUser(Object username, Object password) {
	// CON_TYPE 0 selects the plain statement; any other value uses the _FB variant. The same rule
	// applies to every insert below.
	String sql = Global.CON_TYPE == 0 ? SQ.INSERT_USER.s() : SQ.INSERT_USER_FB.s();
	return JdbcProvider.exeUpdate(sql, username, password);
    }

    /**
     * Re-set password for user
     * 
     * @param newPassword
     */
    public static int updateUserPassword(Object newPassword) {
	return JdbcProvider.exeUpdate(SQ.UPDATE_USER_PASSWORD.s(), newPassword, Global.getLogedUserId());
    }

    /**
     * Does nothing
     */
    public static void userLoged() {

    }

    // Books

    /**
     * Delete book
     * 
     * @param bookId
     */
    public static int deleteBook(String bookId) {
	// The user id binds before the book id, matching DELETE_BOOK; the row delete below uses the
	// same order.
	return JdbcProvider.exeUpdate(SQ.DELETE_BOOK.s(), Global.getLogedUserId(), bookId);
    }

    /**
     * Delete rows of book
     * 
     * @param bookId
     */
    public static int deleteRowsOfBook(Object bookId) {
	return JdbcProvider.exeUpdate(SQ.DELETE_ROWS_OF_BOOK.s(), Global.getLogedUserId(), bookId);
    }

    /**
     * Create book
     * 
     * @param bookName
     */
    public static int createBook(String bookName) {
	String sql = Global.CON_TYPE == 0 ? SQ.INSERT_BOOK.s() : SQ.INSERT_BOOK_FB.s();
	return JdbcProvider.exeUpdate(sql, Global.getLogedUserId(), bookName);
    }

    /**
     * Rename book
     * 
     * @param bookName
     * @param id
     */
    public static int renameBook(String bookName, String id) {
	// The bind order is name, user and then id, as in RENAME_BOOK and RENAME_MOVE.
	return JdbcProvider.exeUpdate(SQ.RENAME_BOOK.s(), bookName, Global.getLogedUserId(), id);
    }

    /**
     * Get the users book
     * 
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> getUserBooks() {
	// The level is reapplied from Global.LEVEL on each call, so a change there takes effect on the
	// next read.
	LOGGER.setLevel(Global.LEVEL);
	Object id = Global.getLogedUserId();
	// The user id is passed four times because GET_USER_BOOKS5 has four placeholders for it.
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_BOOKS5.s(), id, id, id, id);
	LOGGER.info("\n" + SQ.GET_USER_BOOKS5.s() + "\n");
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	for (HashMap<String, Object> row : result) {
	    // Rows without ID take B_ID, so callers can always read the book id from ID.
	    if (row.get("ID") == null) {
		row.put("ID", row.get("B_ID"));
	    }
	}
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Get the users book
     * 
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> getUserBooksForBackup() {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_BOOKS.s(), Global.getLogedUserId());
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Get book id by name
     * 
     * @param name
     * @return id
     */
    public static Integer getBookIdByName(String name) {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_BOOK_BY_NAME.s(), Global.getLogedUserId(), name);
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	// Null unless exactly one row matches with a non-null ID, so duplicate names also give null.
	// The ID must come back as an Integer for the cast.
	if (result == null || result.size() != 1 || result.get(0).get("ID") == null) {
	    return null;
	}
	return (Integer) result.get(0).get("ID");
    }

    // Moves

    /**
     * Create move
     * 
     * @param name
     * @param inc
     * @param out
     */
    public static int createMove(String name, int inc, int out) {
	String sql = Global.CON_TYPE == 0 ? SQ.CREATE_MOVE.s() : SQ.CREATE_MOVE_FB.s();
	return JdbcProvider.exeUpdate(sql, name, Global.getLogedUserId(), inc, out);
    }

    /**
     * Delete move
     * 
     * @param moveId
     * @return status
     */
    public static int deleteMove(String moveId) {
	return JdbcProvider.exeUpdate(SQ.DELETE_MOVE.s(), Global.getLogedUserId(), moveId);
    }

    /**
     * Rename move
     * 
     * @param moveName
     * @param id
     */
    public static int renameMove(String moveName, String id) {
	return JdbcProvider.exeUpdate(SQ.RENAME_MOVE.s(), moveName, Global.getLogedUserId(), id);
    }

    /**
     * Read moves
     * 
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> readMoves() {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_MOVES.s(), Global.getLogedUserId());
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Get list of moves in book and timestamp
     * 
     * @param book
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> readMoves(Object book, Date from, Date to) {
	LOGGER.setLevel(Global.LEVEL);
	// When from is after to, only to is replaced, with CDate.getMaxCalendar(to); from is left as
	// given.
	if (from.getTime() > to.getTime()) {
	    to = CDate.getMaxCalendar(to);
	}

	Object uid = Global.getLogedUserId();
	// The order and repetition of these nine values must match the placeholders of GET_USER_MOVES5
	// exactly: user, book, from, to, then user twice, then book, from, to again.
	Object[] params = { uid, book, from, to, uid, uid, book, from, to };
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_MOVES5.s(), params);
	List<String> ss = new ArrayList<>();
	for (Object o : params) {
	    ss.add(o + "");
	}
	LOGGER.info("\n\r" + SQ.GET_USER_MOVES5.s() + "\n\r" + ss + "\n\r");
	try {
	    if (Global.isDevVersion()) {
		TinyLogger.write("Resultset is ..." + rs.getStatement() + "\n");
	    }
	} catch (Exception ex) {
	    TinyLogger.write(ex.getMessage());
	    ex.printStackTrace();
	}

	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	// Each row's amounts are normalised for display. A zero amount (0 or 0.00 alike, since the
	// test uses doubleValue) becomes null, and BALANCE3 is the sum, negated when OUT is 1. For
	// example INCOME3 null, OUTCOME3 25.50, OUT 1 gives INCOME3 null and BALANCE3 -25.50. OUT must
	// be numeric whenever the sum is non-zero.
	for (Map<String, Object> row : result) {
	    BigDecimal inc = row.get("INCOME3") == null ? new BigDecimal(0) : new BigDecimal(row.get("INCOME3") + "");
	    BigDecimal out = row.get("OUTCOME3") == null ? new BigDecimal(0) : new BigDecimal(row.get("OUTCOME3") + "");
	    if (inc.doubleValue() == 0d) {
		row.put("INCOME3", null);
	    }
	    if (out.doubleValue() == 0d) {
		row.put("OUTCOME3", null);
	    }
	    BigDecimal bal = inc.add(out);
	    // When both amounts are zero BALANCE3 is left as the query returned it rather than set to
	    // 0.
	    if (bal.doubleValue() != 0d) {
		if (((Number) row.get("OUT")).intValue() == 1) {
		    bal = bal.negate();
		}
		row.put("BALANCE3", bal);
	    }
	}
	return result;
    }

    /**
     * Get list of moves in book and timestamp
     * 
     * @param book
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> readMoves2(Object book, Date from, Date to) {
	LOGGER.setLevel(Global.LEVEL);
	if (from.getTime() > to.getTime()) {
	    to = CDate.getMaxCalendar(to);
	}
	// Bind order is user, book, from, to, then user again, matching GET_USER_MOVES4.
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_MOVES4.s(), Global.getLogedUserId(), book, from, to, Global.getLogedUserId());
	LOGGER.info("\n" + SQ.GET_USER_MOVES4.s() + "\n");
	try {
	    if (Global.isDevVersion()) {
		TinyLogger.write("Resultset is ..." + rs.getStatement() + "\n");
	    }
	} catch (Exception ex) {
	    TinyLogger.write(ex.getMessage());
	    ex.printStackTrace();
	}

	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Get list of moves for transfer
     * 
     * @param inc
     * @param out
     * @param restriction
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> readMoves(Object inc, Object out, Object restriction) {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_MOVES_FOR_TRANSFER.s(), Global.getLogedUserId(), inc, out, restriction);
	return JdbcProvider.translateResultSet(rs);
    }

    /**
     * Get move id by name
     * 
     * @param name
     * @param inc
     * @param out
     * @return id
     */
    public static Integer getMoveIdByName(Object name, Object inc, Object out) {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_MOVE_BY_NAME.s(), Global.getLogedUserId(), name, inc, out);
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	// Null unless exactly one move matches name, inc and out with a non-null ID.
	if (result == null || result.size() != 1 || result.get(0).get("ID") == null) {
	    return null;
	}
	return (Integer) result.get(0).get("ID");
    }

    /**
     * Get moves count for income and outcome
     * 
     * @param income
     * @return count, or -1
     */
    public static Integer getCountMoves(boolean income) {
	ResultSet rs = null;
	if (income) {
	    // The flags select income moves as (1, 0) and outcome moves as (0, 1).
	    rs = JdbcProvider.exeQuery(SQ.GET_MOVE_IO_COUNT.s(), Global.getLogedUserId(), 1, 0);
	} else {
	    rs = JdbcProvider.exeQuery(SQ.GET_MOVE_IO_COUNT.s(), Global.getLogedUserId(), 0, 1);
	}
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	// -1 signals that the count could not be read.
	if (result == null || result.size() != 1 || result.get(0).get("C") == null) {
	    return new Integer(-1);
	}
	return new Integer(result.get(0).get("C") + "");
    }

    /**
     * General read function
     * 
     * @param conf
     * @param defaultValue
     * @return data
     */
    public static List<HashMap<String, Object>> readConfParameter(String conf, int defaultValue) {

	if (Global.getLogedUserId() == null) {
	    return new ArrayList<>();
	}

	ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_CONF_APP_IATTR.s(), Global.getLogedUserId(), conf.trim());
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);

	// A missing key is inserted with the default and read back, so callers normally get one row.
	// With no logged user the method returns an empty list before any database access.
	if (result.size() == 0) {
	    String sql = Global.CON_TYPE == 0 ? SQ.INSERT_CONF_APP_IATTR.s() : SQ.INSERT_CONF_APP_IATTR_FB.s();
	    JdbcProvider.exeUpdate(sql, Global.getLogedUserId(), conf, defaultValue);
	    rs = JdbcProvider.exeQuery(SQ.SELECT_CONF_APP_IATTR.s(), Global.getLogedUserId(), conf.trim());
	    result = JdbcProvider.translateResultSet(rs);
	    JdbcProvider.closeResultSet(rs);
	}
	return result;
    }

    /**
     * Read group of confkeys by name
     * 
     * @param name
     * @return names
     */
    public static List<String> readConfKeyGroup(String name) {
	// The trailing % widens the key to a pattern. replace then removes every occurrence of name
	// from each result, not only the leading one: name "col." with key "col.width" gives "width".
	String sName = name + "%";
	ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_CONF_KEYS.s(), Global.getLogedUserId(), sName.trim());
	List<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	List<String> names = new ArrayList<>();
	if (result == null) {
	    return names;
	}
	for (Map<String, Object> item : result) {
	    LOGGER.setLevel(Global.LEVEL);
	    LOGGER.info("Readed ............." + item);
	    names.add(String.valueOf(item.get("NAME")).replace(name, ""));
	}
	return names;
    }

    /**
     * General read function
     * 
     * @param conf
     * @param defaultValue
     * @return data
     */
    public static List<HashMap<String, Object>> readConfParameter(String conf, String defaultValue) {
	return readConfParameter(conf, defaultValue, true);
    }

    /**
     * General read function
     * 
     * @param conf
     * @param defaultValue
     * @return data
     */
    public static List<HashMap<String, Object>> readConfParameter(String conf, String defaultValue, boolean insert) {
	ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_CONF_APP_ATTR.s(), Global.getLogedUserId(), conf.trim());
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	// With insert false a missing key yields an empty list and nothing is written.
	if (result.size() == 0 && insert) {
	    // A null default is stored as an empty string.
	    Object newDefault = defaultValue == null ? "" : defaultValue;
	    String sql = Global.CON_TYPE == 0 ? SQ.INSERT_CONF_APP_ATTR.s() : SQ.INSERT_CONF_APP_ATTR_FB.s();
	    JdbcProvider.exeUpdate(sql, Global.getLogedUserId(), conf, newDefault);
	    rs = JdbcProvider.exeQuery(SQ.SELECT_CONF_APP_ATTR.s(), Global.getLogedUserId(), conf.trim());
	    result = JdbcProvider.translateResultSet(rs);
	    JdbcProvider.closeResultSet(rs);
	}
	return result;
    }

    /**
     * General update function
     * 
     * @param conf
     * @param param
     */
    public static int updateConfigParameter(String conf, String param) {
	// Check if param exist - if not, insert default
	readConfParameter(conf, param);
	return JdbcProvider.exeUpdate(SQ.UPDATE_CONF_APP_ATTR.s(), param, Global.getLogedUserId(), conf);
    }

    /**
     * General delete function
     * 
     * @param conf
     */
    public static int deleteConfigParameter(String conf) {
	return JdbcProvider.exeUpdate(SQ.DELETE_CONF_APP_ATTR.s(), Global.getLogedUserId(), conf);
    }

    /**
     * General update function
     * 
     * @param conf
     * @param value
     */
    public static int updateConfigParameter(String conf, int value) {
	// Check if param exist - if not, insert default
	readConfParameter(conf, value);
	return JdbcProvider.exeUpdate(SQ.UPDATE_CONF_APP_IATTR.s(), value, Global.getLogedUserId(), conf);
    }

    // CONFIGURATION ATTRIBUTES

    /**
     * Method to read configuration
     * 
     * @param conf
     * @param defValue
     * @return data
     */
    public static String readConfiguration(String conf, String defValue) {
	return readConfiguration(conf, defValue, true);
    }

    /**
     * Method to read configuration
     * 
     * @param conf
     * @param defValue
     * @return data
     */
    public static String readConfiguration(String conf, String defValue, boolean insert) {
	String result = defValue;
	try {
	    // Any failure, including an empty result when insert is false, falls back to defValue, as
	    // does a null CVALUE.
	    result = (String) readConfParameter(conf, defValue, insert).get(0).get("CVALUE");
	    if (result == null) {
		result = defValue;
	    }
	} catch (Exception ex) {
	    result = defValue;
	}
	return result;
    }

    /**
     * Method to read configuration
     * 
     * @param conf
     * @param defValue
     * @return data
     */
    public static String readConfiguration(String conf, int pos, String defValue) {
	// Unlike the overload without pos, this one does not insert a missing key.
	return readConfiguration(conf, pos, defValue, false);
    }

    /**
     * Method to read configuration
     * 
     * @param conf
     * @param defValue
     * @return data
     */
    public static String readConfiguration(String conf, int pos, String defValue, boolean insert) {
	String result = defValue;
	try {
	    String res = (String) readConfParameter(conf, defValue, insert).get(0).get("CVALUE");

	    if (res == null) {
		result = defValue;
	    } else {
		// Global.SEPARATOR2 is used as a regular expression. If the value splits into three parts,
		// pos 2 returns the third part and pos 3 returns defValue.
		String resArray[] = res.split(Global.SEPARATOR2);
		if (resArray.length > pos) {
		    result = resArray[pos];
		}
	    }

	} catch (Exception ex) {
	    result = defValue;
	}
	return result;
    }

    /**
     * Method to read old configuration
     * 
     * @return data
     */
    public static List<HashMap<String, Object>> readOldConfiguration() {
	ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_OLD_CONF.s(), Global.getLogedUserId());
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Method to read configuration
     * 
     * @return data
     */
    public static List<HashMap<String, Object>> readConfiguration() {
	ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_CONF.s(), Global.getLogedUserId());
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Method to read configuration
     * 
     * @param conf
     * @param defValue
     * @return data
     */
    public static int readConfiguration(String conf, int defValue) {
	int result = defValue;
	try {
	    result = (Integer) (readConfParameter(conf, defValue).get(0).get("IVALUE"));
	    // -1 is treated as "unset", so a stored -1 can never be read back; defValue is returned
	    // instead.
	    if (result == -1) {
		result = defValue;
	    }
	} catch (Exception ex) {
	    result = defValue;
	}
	return result;
    }

    /**
     * Method to check if configuration keys was inserted
     * 
     * @param key
     * @return data
     */
    public static boolean existsConf(String key) {
	// A missing key is inserted here with an empty value, so it exists afterwards but still
	// reports false.
	String par = readConfiguration(key, null);
	if (par == null || par.trim().length() <= 0) {
	    return false;
	}
	return true;
    }

    /**
     * Persist table columns in configuration - dynamic this to tables / tree
     * 
     */
    public static void persistIntArray(int[] w, String key) {
	// Values are joined with Global.SEPARATOR but read back by splitting on Global.SEPARATOR2, so
	// the two must describe the same delimiter. For example {30, 70} is stored as "30", SEPARATOR,
	// "70". An empty array stores "", which restores as null.
	StringBuilder sb = new StringBuilder("");
	for (int i = 0; i < w.length; i++) {
	    sb.append(w[i]);
	    if (i < w.length - 1) {
		sb.append(Global.SEPARATOR);
	    }
	}
	updateConfigParameter(key, sb.toString());
    }

    /**
     * Restore table columns in configuration
     * 
     */
    public static int[] restoreIntArray(String key) {
	// Returns null with no user data or an empty stored value, and callers treat that as "nothing
	// to restore".
	if (Global.userData == null) {
	    return null;
	}
	String par = readConfiguration(key, "");
	if (par == null || par.trim().length() == 0) {
	    return null;
	}
	String w[] = par.split(Global.SEPARATOR2);
	int[] weights = new int[w.length];
	for (int ix = 0; ix < w.length; ix++) {
	    weights[ix] = CVisual.parseDecimal(w[ix]).intValue();
	}
	return weights;
    }

    /**
     * Persist table columns in configuration - dynamic this to tables / tree
     * 
     */
    public static void persistSash(SashForm f, String key) {
	if (Global.userData == null) {
	    return;
	}
	int cols[] = f.getWeights();
	persistIntArray(cols, key);
    }

    /**
     * Restore table columns in configuration - dynamic this to tables / tree
     * 
     */
    public static void restoreSash(SashForm t, String key) {
	int w[] = restoreIntArray(key);
	// SashForm.setWeights rejects an array whose length differs from the number of children, so a
	// stale setting is ignored.
	if (w == null || w.length != t.getWeights().length) {
	    return;
	}
	t.setWeights(w);
    }

    /**
     * Persist table columns in configuration - this is for tree
     * 
     */
    public static void persistTree(TreeViewer t, String key) {
	if (Global.userData == null) {
	    return;
	}
	TreeColumn cols[] = t.getTree().getColumns();
	int colw[] = new int[cols.length];
	for (int i = 0; i < cols.length; i++) {
	    colw[i] = cols[i].getWidth();
	}
	persistIntArray(colw, key);
    }

    /**
     * Restore table columns in configuration - this is for tree
     * 
     */
    public static void restoreTree(TreeViewer t, String key) {
	int w[] = restoreIntArray(key);
	if (w == null) {
	    return;
	}
	TreeColumn cols[] = t.getTree().getColumns();
	// Only the first min(columns, stored widths) columns are set, so added or removed columns keep
	// working.
	for (int i = 0; i < cols.length && i < w.length; i++) {
	    cols[i].setWidth(w[i]);
	}
    }

    // ----------------------------------------------------------------------------------------------------
    // -- CASHBOOK ROWS

    /**
     * Add move to book - common function
     * 
     * @param inc
     * @param out
     * @param bookId
     * @param moveId
     * @param date
     * @param voucher
     * @param text
     * @return data
     */
    public static int addCashBookRow(BigDecimal inc, BigDecimal out, Object bookId, Object moveId, Date date, String voucher, String text) {
	String sql = Global.CON_TYPE == 0 ? SQ.INSERT_ROW.s() : SQ.INSERT_ROW_FB.s();
	return JdbcProvider.exeUpdate(sql, Global.getLogedUserId(), bookId, moveId, date, voucher, text, inc, out);
    }

    /**
     * Add move to book - for import
     * 
     * @param rowId
     * @param inc
     * @param out
     * @param bookId
     * @param moveId
     * @param date
     * @param voucher
     * @param text
     * @return data
     */
    public static int addCashBookRowFast(Object rowId, BigDecimal inc, BigDecimal out, Object bookId, Object moveId, Date date, String voucher,
	    String text) {
	String sql = SQ.INSERT_ROW_FB_FAST.s();
	return JdbcProvider.exeUpdate(sql, rowId, Global.getLogedUserId(), bookId, moveId, date, voucher, text, inc, out);
    }

    /**
     * One static statement is shared by every caller. A run must start with createStatement true,
     * repeat with false, and end with closeStatement().
     */
    static PreparedStatement ps = null;

    /**
     * Add move to book - reuses the shared prepared statement ps
     * 
     * @param rowId
     * @param inc
     * @param out
     * @param bookId
     * @param moveId
     * @param date
     * @param voucher
     * @param text
     * @param createStatement
     * @return data
     */
    public static int addCashBookRowFast(Object rowId, BigDecimal inc, BigDecimal out, Object bookId, Object moveId, Date date, String voucher,
	    String text, boolean createStatement) {
	String sql = SQ.INSERT_ROW_FB_FAST.s();
	if (createStatement) {
	    ps = JdbcProvider.prepareStatement(sql, rowId, Global.getLogedUserId(), bookId, moveId, date, voucher, text, inc, out);
	} else {
	    // Rebinds the nine parameters on the statement made by the createStatement call; ps is
	    // null until that call.
	    ps = JdbcProvider.updateStatement(ps, rowId, Global.getLogedUserId(), bookId, moveId, date, voucher, text, inc, out);
	}
	return JdbcProvider.exeUpdate(ps);
    }

    /**
     * Close the shared prepared statement
     */
    public static void closeStatement() {
	JdbcProvider.closeStatement(ps);
    }

    /**
     * Get next free id in cashbook - for import
     * 
     * @return data
     */
    public static int getNextRowId() {
	ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_ROW_NEXT_ID.s());
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	// With no rows the next id is 1.
	if (result.size() > 0) {
	    return ((Number) result.get(0).get("NEXT_ID")).intValue();
	}
	return 1;
    }

    /**
     * Get accounting rows of book
     * 
     * @param bookId
     * @param from
     * @param to
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> getRowsForBook(Object bookId, Date from, Date to) {
	if (from.getTime() > to.getTime()) {
	    to = CDate.getMaxCalendar(to);
	}
	ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_ROWS.s(), Global.getLogedUserId(), bookId, from, to);
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	// The balance runs on from everything booked before "from", so the first row shows the opening
	// balance plus its own amounts.
	fillBalance(result, openingBalance(DaoProvider.getBeginningBalanceForBook(bookId, from)));
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Get accounting rows for portfolio book
     * 
     * @param from
     * @param to
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> getRowsForPortfolio(Date from, Date to) {
	if (from.getTime() > to.getTime()) {
	    to = CDate.getMaxCalendar(to);
	}
	String sql = SQ.SELECT_ROWS_PORTFOLIO.s();
	ResultSet rs = JdbcProvider.exeQuery(sql, Global.getLogedUserId(), from, to);
	ArrayList<HashMap<String, Object>> result = typeNameAsMname(JdbcProvider.translateResultSet(rs));
	fillBalance(result, openingBalance(DaoProvider.getBeginningBalance(from)));
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Get accounting rows for move
     * 
     * @param from
     * @param to
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> getRowsForOneMoveAllBooks(Date from, Date to, Object moveId) {
	if (from.getTime() > to.getTime()) {
	    to = CDate.getMaxCalendar(to);
	}
	// The extra restriction is inserted right after RESTRICTION_ONE_USER, so moveId binds directly
	// after the user id and before the dates.
	String sql = SQ.SELECT_ROWS_PORTFOLIO.s().replace(SQ.RESTRICTION_ONE_USER.s(), SQ.RESTRICTION_ONE_USER.s() + SQ.RESTRICTION_ONE_MOVE.s());
	ResultSet rs = JdbcProvider.exeQuery(sql, Global.getLogedUserId(), moveId, from, to);
	ArrayList<HashMap<String, Object>> result = typeNameAsMname(JdbcProvider.translateResultSet(rs));
	// These views start from 0 rather than a stored opening balance.
	fillBalance(result, new BigDecimal(0));
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Get accounting rows for move
     * 
     * @param from
     * @param to
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> getRowsForOneMoveOneBook(Date from, Date to, Object bookId, Object moveId) {
	if (from.getTime() > to.getTime()) {
	    to = CDate.getMaxCalendar(to);
	}
	// Book and then move restrictions follow the user restriction; bind order is user, bookId,
	// moveId, from, to.
	String sql = SQ.SELECT_ROWS_PORTFOLIO.s().replace(SQ.RESTRICTION_ONE_USER.s(),
		SQ.RESTRICTION_ONE_USER.s() + SQ.RESTRICTION_ONE_BOOK.s() + SQ.RESTRICTION_ONE_MOVE.s());
	ResultSet rs = JdbcProvider.exeQuery(sql, Global.getLogedUserId(), bookId, moveId, from, to);
	ArrayList<HashMap<String, Object>> result = typeNameAsMname(JdbcProvider.translateResultSet(rs));
	fillBalance(result, new BigDecimal(0));
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * SELECT_ROWS_PORTFOLIO names the type NAME, and HSQL keys the search query's alias MNAME by
     * its column, NAME; the views of their rows read it as MNAME.
     */
    private static ArrayList<HashMap<String, Object>> typeNameAsMname(ArrayList<HashMap<String, Object>> rows) {
	for (HashMap<String, Object> row : rows)
	    row.putIfAbsent("MNAME", row.get("NAME"));
	return rows;
    }

    /**
     * Get accounting rows for backup
     * 
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> getRowsForBackup() {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_MOVES_FOR_BACKUP.s(), Global.getLogedUserId());
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Get beginning balance for accounting rows of book
     * 
     * @param bookId
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> getBeginningBalanceForBook(Object bookId, Date from) {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_LAST_BALLANCE.s() + SQ.RESTRICTION_BOOK_DATELES.s(), Global.getLogedUserId(), bookId, from);
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Get beginning balance for accounting rows of all books
     * 
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> getBeginningBalance(Date from) {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_LAST_BALLANCE.s() + SQ.RESTRICTION_DATELES.s(), Global.getLogedUserId(), from);
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Get currently selected date ballance
     * 
     * @param bookId
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> getDayEndingBalanceForBook(Object bookId, Date from) {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_LAST_BALLANCE.s() + SQ.RESTRICTION_BOOK_DATELES_OR_EQUAL.s(), Global.getLogedUserId(), bookId, from);
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Delete row
     * 
     * @param id
     * @return status
     */
    public static int deleteRow(Object id) {
	return JdbcProvider.exeUpdate(SQ.DELETE_ROW.s(), Global.getLogedUserId(), id);
    }

    /**
     * Update row
     * 
     * @param bookId
     * @param moveId
     * @param datum
     * @param doklad
     * @param text
     * @param money
     * @param id
     * @return status
     */
    public static int updateRow(Object bookId, Object moveId, Object date, Object voucher, Object text, Object amount, Object id) {
	// The user id binds just before the row id, after all the new values.
	return JdbcProvider.exeUpdate(SQ.UPDATE_ROW.s(), bookId, moveId, date, voucher, text, amount, Global.getLogedUserId(), id);
    }

    /**
     * Transfer the rows of move id to the move newId
     * 
     * @param newId
     * @param id
     * @return status
     */
    public static int transferMoves(Object newId, Object id) {
	// New move id first, old move id second, user last.
	return JdbcProvider.exeUpdate(SQ.TRANSFER_MOVES.s(), newId, id, Global.getLogedUserId());
    }

    /**
     * Count rows for move id
     * 
     * @param id
     * @return count
     */
    public static int getCountOnMoves(Object id) {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_MOVE_COUNT_ROWS.s() + SQ.WHERE_MOVE_ID, id);
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	Number count = (Number) result.get(0).get("C");
	JdbcProvider.closeResultSet(rs);
	return count.intValue();
    }

    /**
     * Count rows for book id
     * 
     * @param id
     * @return count
     */
    public static int getCountOnBook(Object id) {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_MOVE_COUNT_ROWS.s() + SQ.WHERE_BOOK_ID, id);
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	Number count = (Number) result.get(0).get("C");
	JdbcProvider.closeResultSet(rs);
	return count.intValue();
    }

    /**
     * Method to produce in parameter - substitute first and last
     * 
     * @param inp
     * @return outp
     */
    public static String inParameter(Object inp) {
	String s = String.valueOf(inp);
	// Drops the first and last character, so a list's "[1, 2]" becomes "1, 2". Input shorter than
	// two characters throws StringIndexOutOfBoundsException.
	s = s.substring(1, s.length() - 1).trim();
	return s;
    }

    /**
     * Method to produce in parameter of numeric ids from a list
     * 
     * @param inp
     * @return outp
     */
    private static String inNumbers(Object inp) {
	StringBuilder sb = new StringBuilder();
	for (Object o : (List<?>) inp) {
	    if (sb.length() > 0) {
		sb.append(", ");
	    }
	    // Each element goes through BigDecimal, so a non-numeric element throws
	    // NumberFormatException. The output is plain notation: [3, " 7 ", "1E+2"] gives "3, 7,
	    // 100".
	    sb.append(new BigDecimal(String.valueOf(o).trim()).toPlainString());
	}
	return sb.toString();
    }

    public static boolean isList(Object inp) {
	// The casts do not check element types. A non-null value that is not a List throws
	// ClassCastException.
	if (inp == null || ((List<String>) inp).size() <= 0) {
	    return false;
	}
	return true;
    }

    /**
     * Search
     * 
     * @param variant
     * @param pars
     * @param bal
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> getRowsForSearch(int variant, Object[] pars, BigDecimal bal) {
	// pars is changed in place. Passing the same array again wraps the text a second time, for
	// example "%%abc%%". Index 0 is the text, 1 and 2 the dates, 3 the book ids and 4 the move
	// ids.
	pars[0] = "%" + pars[0] + "%";
	String query = "";
	ResultSet rs = null;
	String adds = "  ";
	if (isList(pars[3])) {
	    String s = inNumbers(pars[3]);
	    // Every "?" in the fragment is replaced by the whole id list, so these ids are never bound
	    // as parameters.
	    adds += SQ.WHERE_SEARCH_BOOKS_IN.s().replaceAll("\\?", s);
	}
	if (isList(pars[4])) {
	    String s = inNumbers(pars[4]);
	    adds += SQ.WHERE_SEARCH_MOVES_IN.s().replaceAll("\\?", s);
	}
	switch (variant) {
	// Variant 0 searches text only; the date range and the book and move filters built above are
	// not applied.
	case 0:
	    query = String.format(SQ.SELECT_ROWS_FOR_SEARCH.s(), SQ.WHERE_SEARCH_TEXT.s());
	    rs = JdbcProvider.exeQuery(query, Global.getLogedUserId(), pars[0], pars[0]);
	    break;
	case 1:
	    query = String.format(SQ.SELECT_ROWS_FOR_SEARCH.s(),
		    SQ.WHERE_SEARCH_TEXT.s() + SQ.CONDITION_AND.s() + SQ.WHERE_SEARCH_DATE.s() + adds);
	    rs = JdbcProvider.exeQuery(query, Global.getLogedUserId(), pars[0], pars[0], pars[1], pars[2]);
	    break;
	default:
	    break;
	}

	if (Global.isDevVersion()) {
	    LOGGER.setLevel(Global.LEVEL);
	    LOGGER.info(query);
	}

	ArrayList<HashMap<String, Object>> result = typeNameAsMname(JdbcProvider.translateResultSet(rs));
	for (int i = 0; i < result.size(); i++) {
	    // ROWNUM is 1-based; fillBalance below assigns the same numbers again.
	    result.get(i).put("ROWNUM", (i + 1));
	}
	JdbcProvider.closeResultSet(rs);
	fillBalance(result, bal);
	return result;
    }

    /**
     * Opening balance is MOVE minus SPEND from the first row, with a null MOVE read as 0. For
     * example MOVE 500 and SPEND 120 give 380. The list must hold at least one row, or get(0)
     * throws.
     */
    public static BigDecimal openingBalance(ArrayList<HashMap<String, Object>> begin) {
	BigDecimal bal = (BigDecimal) begin.get(0).get("MOVE");
	bal = bal == null ? new BigDecimal(0) : bal; // Balance of items below
	BigDecimal outcome = (BigDecimal) begin.get(0).get("SPEND");
	if (outcome != null) {
	    bal = bal.subtract(outcome);
	}
	return bal;
    }

    /**
     * Running balance: each row adds its inc column and subtracts its out column, then stores the
     * result under balStr. rowNum is set to 1, 2, 3… Starting at 100, a row with income 50 gives
     * 150, and a next row with spend 30 gives 120. Non-null amounts must be BigDecimal.
     */
    public static void fillBalance(ArrayList<HashMap<String, Object>> result, BigDecimal bal, String rowNum, String balStr, String inc, String out) {
	for (int i = 0; i < result.size(); i++) {
	    result.get(i).put(rowNum, (i + 1));
	    BigDecimal move = (BigDecimal) result.get(i).get(inc);
	    BigDecimal spend = (BigDecimal) result.get(i).get(out);
	    if (move != null) {
		bal = bal.add(move);
	    }
	    if (spend != null) {
		bal = bal.subtract(spend);
	    }
	    result.get(i).put(balStr, bal);
	}
    }

    public static void fillBalance(ArrayList<HashMap<String, Object>> result, BigDecimal bal) {
	fillBalance(result, bal, "ROWNUM", "BALANCE", "INCOME", "SPEND");
    }

    /**
     * Get rows of tax report
     * 
     * @param variant
     * @param p
     * @return data
     */
    public static ArrayList<HashMap<String, Object>> getRowsOfTaxReport(int variant, Object[] p) {
	// Only p[0], p[3] and p[4] are bound as parameters. The id lists p[1] and p[2] are spliced
	// into the text at ?1 and ?2, with "-1" when a list is empty or null.
	Object pars[] = { p[0], p[3], p[4] };
	String sql = SQ.REPORT_TAX_NO_VAT.s();
	sql = sql.replaceAll("\\?1", isList(p[1]) ? inNumbers(p[1]) : "-1");
	sql = sql.replaceAll("\\?2", isList(p[2]) ? inNumbers(p[2]) : "-1");
	ResultSet rs = JdbcProvider.exeQuery(sql, pars);
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	// Two independent running balances, each starting from 0. The second call writes the same
	// ROWNUM values again.
	fillBalance(result, new BigDecimal(0), "ROWNUM", "BALANCE_TAX", "INCOME2", "OUTCOME2");
	fillBalance(result, new BigDecimal(0), "ROWNUM", "BALANCE_NO_TAX", "INCOME3", "OUTCOME3");
	return result;
    }

    // -- DEFINITIONS ---------------------------------------------------------

    /**
     * Get text definitions
     * 
     * @param group
     *            ,lang
     */
    public static ArrayList<HashMap<String, Object>> getDefinitions(Object group, Object lang) {
	ResultSet rs = JdbcProvider.exeQuery(SQ.GET_DEFINITONS.s(), group, lang);
	ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
	JdbcProvider.closeResultSet(rs);
	return result;
    }

    /**
     * Delete all user data
     * 
     */
    public static int deleteAll() {
	// Rows are deleted first, before the moves and books they refer to. The result is always 1,
	// whatever the individual deletes report.
	JdbcProvider.exeUpdate(SQ.DELETE_USER_ROWS.s(), Global.getLogedUserId());
	JdbcProvider.exeUpdate(SQ.DELETE_USER_MOVES.s(), Global.getLogedUserId());
	JdbcProvider.exeUpdate(SQ.DELETE_USER_BOOKS.s(), Global.getLogedUserId());
	JdbcProvider.exeUpdate(SQ.DELETE_USER_DEFS.s(), Global.getLogedUserId());
	return 1;
    }
}
