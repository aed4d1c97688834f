/*
 * Static data-access layer for a cashbook app. Most methods pick an SQL text from SQ, run it
 * through JdbcProvider with the logged-in user's id from Global bound among the parameters, and
 * return the rows as lists of column-name maps. Where Global.CON_TYPE is not 0, inserts use the
 * _FB variant of the SQL. Per-user configuration rows are created with a default on first read,
 * and SWT sash weights and tree column widths are stored through them as separator-joined numbers.
 * Row listings get their running balance in Java through openingBalance and fillBalance, and the
 * batch insert overload shares the static PreparedStatement ps across calls.
 */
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

public class DaoProvider {

	/**
	 * Shared logger; some methods reset its level from Global.LEVEL before logging SQL text at
	 * info level.
	 */
	static Logger LOGGER = Logger.getLogger(DaoProvider.class.getName());

	private static BigDecimal zero = new BigDecimal(0);

	public static int preset() {
		return 1;
	}

	/*
	 * USERS
	 */

	public static ArrayList<HashMap<String, Object>> verifyLogin(String name, String pass) {
		// Both inputs are trimmed before binding, so a null name or pass throws
		// NullPointerException before any query runs.
		ResultSet rs = JdbcProvider.exeQuery(SQ.LOGIN.s(), name.trim(), pass.trim());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static int updateUserTimestamp() {
		return JdbcProvider.exeUpdate(SQ.UPDATE_TIMESTMP.s(), Global.getLogedUserId());
	}

	public static ArrayList<HashMap<String, Object>> getUserData() {
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_INFO.s(), Global.getLogedUserId());
		return JdbcProvider.translateResultSet(rs);
	}

	public static ArrayList<HashMap<String, Object>> getUsersCount(String name) {
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_BY_NAME.s(), name);
		return JdbcProvider.translateResultSet(rs);

	}

	public static int createUser(Object name, Object password) {

		// CON_TYPE 0 selects INSERT_USER; any other value selects INSERT_USER_FB. Name and
		// password are bound in that order.
		String sql = Global.CON_TYPE == 0 ? SQ.INSERT_USER.s() : SQ.INSERT_USER_FB.s();
		return JdbcProvider.exeUpdate(sql, name, password);

	}

	public static int updateUserPassword(Object newPassword) {
		return JdbcProvider.exeUpdate(SQ.UPDATE_USER_PASSWORD.s(), newPassword, Global.getLogedUserId());
	}

	public static void userLoged() {
	}

	/*
	 * BOOKS
	 */

	public static int deleteBook(String bookId) {
		// The user id is bound before the book id, matching the placeholder order DELETE_BOOK
		// expects.
		return JdbcProvider.exeUpdate(SQ.DELETE_BOOK.s(), Global.getLogedUserId(), bookId);
	}

	public static int deleteRowsOfBook(Object bookId) {
		// Same parameter order as deleteBook: user id first, then book id.
		return JdbcProvider.exeUpdate(SQ.DELETE_ROWS_OF_BOOK.s(), Global.getLogedUserId(), bookId);
	}

	public static int createBook(String bookName) {
		String sql = Global.CON_TYPE == 0 ? SQ.INSERT_BOOK.s() : SQ.INSERT_BOOK_FB.s();
		return JdbcProvider.exeUpdate(sql, Global.getLogedUserId(), bookName);
	}

	public static int renameBook(String bookName, String id) {
		// Binding order is new name, user id, book id.
		return JdbcProvider.exeUpdate(SQ.RENAME_BOOK.s(), bookName, Global.getLogedUserId(), id);
	}

	public static ArrayList<HashMap<String, Object>> getUserBooks() {
		LOGGER.setLevel(Global.LEVEL);
		Object id = Global.getLogedUserId();
		// GET_USER_BOOKS5 takes the user id four times, so the number of bound values must match
		// its placeholders.
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_BOOKS5.s(), id, id, id, id);
		LOGGER.info("\n" + SQ.GET_USER_BOOKS5.s() + "\n");

		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		// Fall back to B_ID where the row has no ID
		for (HashMap<String, Object> row : result) {
			if (row.get("ID") == null)
				row.put("ID", row.get("B_ID"));
		}
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static ArrayList<HashMap<String, Object>> getUserBooksForBackup() {
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_BOOKS.s(), Global.getLogedUserId());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	/**
	 * Returns the ID only when exactly one row matches and its ID is set; no match, several
	 * matches or a null ID all give null.
	 */
	public static Integer getBookIdByName(String name) {
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_BOOK_BY_NAME.s(), Global.getLogedUserId(), name);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		if (result != null && result.size() == 1 && result.get(0).get("ID") != null) {
			return (Integer) result.get(0).get("ID");
		} else {
			return null;
		}
	}

	/*
	 * MOVES
	 */

	public static int createMove(String name, int income, int outcome) {
		String sql = Global.CON_TYPE == 0 ? SQ.CREATE_MOVE.s() : SQ.CREATE_MOVE_FB.s();
		// Binding order is name, user id, income flag, outcome flag.
		return JdbcProvider.exeUpdate(sql, name, Global.getLogedUserId(), income, outcome);
	}

	public static int deleteMove(String moveId) {
		return JdbcProvider.exeUpdate(SQ.DELETE_MOVE.s(), Global.getLogedUserId(), moveId);
	}

	public static int renameMove(String moveName, String id) {
		return JdbcProvider.exeUpdate(SQ.RENAME_MOVE.s(), moveName, Global.getLogedUserId(), id);
	}

	public static ArrayList<HashMap<String, Object>> readMoves() {
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_MOVES.s(), Global.getLogedUserId());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static ArrayList<HashMap<String, Object>> readMoves(Object bookId, Date from, Date to) {

		LOGGER.setLevel(Global.LEVEL);
		// When from is later than to, to is replaced by what CDate.getMaxCalendar returns for it,
		// so the range is not inverted.
		if (from.getTime() > to.getTime())
			to = CDate.getMaxCalendar(to);

		Object uid = Global.getLogedUserId();
		// Nine values: user id, book id, from, to, then the user id twice more, followed by book
		// id, from, to again. The order must follow the placeholders of GET_USER_MOVES5.
		Object[] params = new Object[] { uid, bookId, from, to, uid, uid, bookId, from, to };

		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_MOVES5.s(), params);

		// String forms of the parameters, built only for the log line below.
		List<String> ss = new ArrayList<String>();
		for (Object o : params)
			ss.add(o + "");

		LOGGER.info("\n\r" + SQ.GET_USER_MOVES5.s() + "\n\r" + ss + "\n\r");
		// Dev-only trace. Any exception here, including one from a null result set, is logged and
		// swallowed, so the method continues.
		try {
			if (Global.isDevVersion())
				TinyLogger.write("Resultset is ..." + rs.getStatement() + "\n");
		} catch (Exception e) {
			TinyLogger.write(e.getMessage());
			e.printStackTrace();
		}

		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);

		JdbcProvider.closeResultSet(rs);

		// Post-processing per row: zero amounts become null so they show blank, and BALANCE3 is
		// set to income minus outcome. Example: INCOME3 0, OUTCOME3 25.50, OUT 1 gives INCOME3
		// null and a balance of -25.50, negated to 25.50. A row whose balance is zero gets no
		// BALANCE3 from this loop.
		for (Map<String, Object> row : result) {
			// Values go through their string form into BigDecimal, so any numeric column type is
			// accepted; a null value counts as zero.
			BigDecimal inc = row.get("INCOME3") == null ? new BigDecimal(0) : new BigDecimal(row.get("INCOME3") + "");
			BigDecimal out = row.get("OUTCOME3") == null ? new BigDecimal(0) : new BigDecimal(row.get("OUTCOME3") + "");
			// Comparing doubleValue treats 0, 0.0 and 0.00 alike, whereas BigDecimal.equals would
			// not, because it also compares scale.
			if (inc.doubleValue() == 0)
				row.put("INCOME3", null);
			if (out.doubleValue() == 0)
				row.put("OUTCOME3", null);
			BigDecimal bal = inc.subtract(out);
			if (bal.doubleValue() != 0.0) {
				// Outgoing moves show the balance negated
				if (((Number) row.get("OUT")).intValue() == 1)
					bal = bal.negate();
				row.put("BALANCE3", bal);
			}
		}

		return result;
	}

	public static ArrayList<HashMap<String, Object>> readMoves2(Object bookId, Date from, Date to) {

		LOGGER.setLevel(Global.LEVEL);
		if (from.getTime() > to.getTime())
			to = CDate.getMaxCalendar(to);
		// Same date guard as readMoves. Binds user id, book id, from, to and the user id again,
		// and returns the rows without any post-processing.
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_MOVES4.s(), Global.getLogedUserId(), bookId, from, to, Global.getLogedUserId());
		LOGGER.info("\n" + SQ.GET_USER_MOVES4.s() + "\n");
		try {
			if (Global.isDevVersion())
				TinyLogger.write("Resultset is ..." + rs.getStatement() + "\n");
		} catch (Exception e) {
			TinyLogger.write(e.getMessage());
			e.printStackTrace();
		}
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static ArrayList<HashMap<String, Object>> readMoves(Object inc, Object out, Object restriction) {
		// Binds the user id, then the income flag, the outcome flag and the restriction value, in
		// that order.
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_MOVES_FOR_TRANSFER.s(), Global.getLogedUserId(), inc, out, restriction);
		return JdbcProvider.translateResultSet(rs);
	}

	public static Integer getMoveIdByName(Object name, Object inc, Object out) {
		// Same single-row rule as getBookIdByName; the name and both flags narrow the match.
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_MOVE_BY_NAME.s(), Global.getLogedUserId(), name, inc, out);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		if (result != null && result.size() == 1 && result.get(0).get("ID") != null) {
			return (Integer) result.get(0).get("ID");
		} else {
			return null;
		}
	}

	public static Integer getCountMoves(boolean income) {
		ResultSet rs = null;
		// Income binds flags (1, 0) and outcome binds (0, 1) to the same count query.
		if (income)
			rs = JdbcProvider.exeQuery(SQ.GET_MOVE_IO_COUNT.s(), Global.getLogedUserId(), 1, 0);
		else
			rs = JdbcProvider.exeQuery(SQ.GET_MOVE_IO_COUNT.s(), Global.getLogedUserId(), 0, 1);

		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		// The count is parsed from the C column's string form. Anything other than exactly one row
		// with a non-null C gives -1.
		if (result != null && result.size() == 1 && result.get(0).get("C") != null) {
			return new Integer(result.get(0).get("C") + "");
		} else {
			return new Integer(-1);
		}
	}

	/*
	 * Configuration
	 */

	public static ArrayList<HashMap<String, Object>> readConfParameter(String name, int defaultValue) {
		// With no logged-in user this returns an empty list without touching the database.
		if (Global.getLogedUserId() == null)
			return new ArrayList<HashMap<String, Object>>();
		ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_CONF_APP_IATTR.s(), Global.getLogedUserId(), name.trim());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		// When the key is absent, defaultValue is inserted and the select is run again, so callers
		// normally get the stored row back.
		if (result.size() == 0) {
			String sql = Global.CON_TYPE == 0 ? SQ.INSERT_CONF_APP_IATTR.s() : SQ.INSERT_CONF_APP_IATTR_FB.s();
			JdbcProvider.exeUpdate(sql, Global.getLogedUserId(), name, defaultValue);
			rs = JdbcProvider.exeQuery(SQ.SELECT_CONF_APP_IATTR.s(), Global.getLogedUserId(), name.trim());
			result = JdbcProvider.translateResultSet(rs);
			JdbcProvider.closeResultSet(rs);
		}
		return result;
	}

	public static ArrayList<HashMap<String, Object>> readConfParameter(String name, String defaultValue) {
		// Unlike the int overload, this one has no guard for a missing user.
		ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_CONF_APP_ATTR.s(), Global.getLogedUserId(), name.trim());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		if (result.size() == 0) {
			// A null default is stored as an empty string.
			Object newDefault = defaultValue == null ? "" : defaultValue;
			String sql = Global.CON_TYPE == 0 ? SQ.INSERT_CONF_APP_ATTR.s() : SQ.INSERT_CONF_APP_ATTR_FB.s();
			JdbcProvider.exeUpdate(sql, Global.getLogedUserId(), name, newDefault);
			rs = JdbcProvider.exeQuery(SQ.SELECT_CONF_APP_ATTR.s(), Global.getLogedUserId(), name.trim());
			result = JdbcProvider.translateResultSet(rs);
			JdbcProvider.closeResultSet(rs);
		}
		return result;
	}

	/*
	 * Column width and other settings
	 */

	public static int updateConfigParameter(String name, String value) {
		// The read runs first so a row exists, inserted with value as its default if it was
		// absent; the UPDATE would otherwise have no row to change.
		readConfParameter(name, value);
		return JdbcProvider.exeUpdate(SQ.UPDATE_CONF_APP_ATTR.s(), value, Global.getLogedUserId(), name);
	}

	public static int updateConfigParameter(String name, int value) {
		// Same create-then-update order as the String overload, through the integer attribute
		// queries.
		readConfParameter(name, value);
		return JdbcProvider.exeUpdate(SQ.UPDATE_CONF_APP_IATTR.s(), value, Global.getLogedUserId(), name);
	}

	public static String readConfiguration(String key, String defValue) {
		String result = defValue;
		try {
			// Takes CVALUE of the first row. A null value, an empty list, a failed cast or any
			// other exception all fall back to defValue.
			result = (String) readConfParameter(key, defValue).get(0).get("CVALUE");
			if (result == null)
				result = defValue;
		} catch (Exception e) {
			result = defValue;
		}
		return result;
	}

	public static ArrayList<HashMap<String, Object>> readOldConfiguration() {
		ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_OLD_CONF.s(), Global.getLogedUserId());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static ArrayList<HashMap<String, Object>> readConfiguration() {
		ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_CONF.s(), Global.getLogedUserId());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static int readConfiguration(String key, int defValue) {
		int result = defValue;
		try {
			// Takes IVALUE of the first row; -1 is treated as unset. A null IVALUE fails on
			// unboxing, and that failure, like any other, falls back to defValue.
			result = (Integer) readConfParameter(key, defValue).get(0).get("IVALUE");
			if (result == -1)
				result = defValue;
		} catch (Exception e) {
			result = defValue;
		}
		return result;
	}

	/**
	 * The lookup also inserts the key with an empty value when it is absent, so this check has
	 * that side effect; an empty value counts as absent.
	 */
	public static boolean existsConf(String key) {
		String par = readConfiguration(key, null);
		if (par != null && par.trim().length() > 0)
			return true;
		return false;
	}

	public static void persistSash(SashForm f, String key) {

		// Does nothing while Global.userData is null.
		if (Global.userData == null)
			return;

		// Weights are joined with SEPARATOR. For example {30, 70} is stored as 30, the separator,
		// then 70. restoreSash splits on SEPARATOR2, so the two must agree for the saved value to
		// round-trip.
		int[] cols = f.getWeights();
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < cols.length; i++) {
			sb.append(cols[i]);
			if (i < cols.length - 1)
				sb.append(Global.SEPARATOR);
		}
		updateConfigParameter(key, sb.toString());
	}

	public static void restoreSash(SashForm t, String key) {

		if (Global.userData == null)
			return;

		// An empty default means the first read of an unknown key stores an empty row and returns
		// here, leaving the sash as it is.
		String par = readConfiguration(key, "");

		if (par == null || par.trim().length() == 0)
			return;

		String[] w = par.split(Global.SEPARATOR2);

		int[] weights = new int[w.length];
		for (int ix = 0; ix < w.length; ix++) {
			// Each part goes through CVisual.parseDecimal and is truncated to int by intValue.
			weights[ix] = CVisual.parseDecimal(w[ix]).intValue();
		}
		// SWT rejects a weights array whose length differs from the number of sash children.
		t.setWeights(weights);
	}

	public static void persistTree(TreeViewer t, String key) {

		if (Global.userData == null)
			return;

		// Stores the current pixel width of every tree column, joined in column order with the
		// same separator as persistSash.
		TreeColumn[] cols = t.getTree().getColumns();
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < cols.length; i++) {
			sb.append(cols[i].getWidth());
			if (i < cols.length - 1)
				sb.append(Global.SEPARATOR);
		}
		updateConfigParameter(key, sb.toString());
	}

	public static void restoreTree(TreeViewer t, String key) {

		if (Global.userData == null)
			return;

		String par = readConfiguration(key, "");
		if (par == null || par.trim().length() == 0)
			return;

		String[] w = par.split(Global.SEPARATOR2);

		TreeColumn[] cols = t.getTree().getColumns();

		// Stops at the shorter of the stored list and the current column count, so a changed
		// column count does not throw.
		for (int i = 0; i < cols.length && i < w.length; i++) {
			try {
				// Parsing via BigDecimal accepts a value like 120.7 and truncates it to 120. A bad
				// part is logged and skipped while the other columns are still restored.
				cols[i].setWidth(new BigDecimal(w[i].trim()).intValue());
			} catch (Exception e) {
				TinyLogger.write("Error on parsing number on restore tree columns   " + par + "\n");
			}
		}
	}

	/*
	 * CASHBOOK ROWS
	 */

	public static int addCashBookRow(BigDecimal income, BigDecimal outcome, Object bookId, Object moveId, Date date, String voucher, String desc) {
		String sql = Global.CON_TYPE == 0 ? SQ.INSERT_ROW.s() : SQ.INSERT_ROW_FB.s();
		// Binding order is user id, book id, move id, date, voucher, description, income, outcome;
		// the SQL variant follows CON_TYPE.
		return JdbcProvider.exeUpdate(sql, Global.getLogedUserId(), bookId, moveId, date, voucher, desc, income, outcome);
	}

	public static int addCashBookRowFast(Object rowId, BigDecimal income, BigDecimal outcome, Object bookId, Object moveId, Date date, String voucher, String desc) {
		// The caller supplies the row id, for example from getNextRowId. The FB_FAST insert is
		// used whatever CON_TYPE is.
		String sql = SQ.INSERT_ROW_FB_FAST.s();
		return JdbcProvider.exeUpdate(sql, rowId, Global.getLogedUserId(), bookId, moveId, date, voucher, desc, income, outcome);
	}

	/**
	 * Statement shared by the batch overload below between calls; closeStatement releases it.
	 */
	static PreparedStatement ps = null;

	public static int addCashBookRowFast(Object rowId, BigDecimal income, BigDecimal outcome, Object bookId, Object moveId, Date date, String voucher, String desc, boolean createStatement) {
		String sql = SQ.INSERT_ROW_FB_FAST.s();

		// The first call of a batch passes true to prepare the statement with its values. Later
		// calls pass false and rebind new values into the same ps, and closeStatement ends the
		// batch.
		if (createStatement)
			ps = JdbcProvider.prepareStatement(sql, rowId, Global.getLogedUserId(), bookId, moveId, date, voucher, desc, income, outcome);
		else
			ps = JdbcProvider.updateStatement(ps, rowId, Global.getLogedUserId(), bookId, moveId, date, voucher, desc, income, outcome);

		return JdbcProvider.exeUpdate(ps);
	}

	public static void closeStatement() {
		JdbcProvider.closeStatement(ps);
	}

	public static int getNextRowId() {
		// Not scoped to a user. Returns NEXT_ID from the first row, or 1 when the query returns no
		// rows.
		ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_ROW_NEXT_ID.s());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		if (result.size() > 0)
			return ((Number) result.get(0).get("NEXT_ID")).intValue();
		else
			return 1;
	}

	public static ArrayList<HashMap<String, Object>> getRowsForBook(Object bookId, Date from, Date to) {
		if (from.getTime() > to.getTime())
			to = CDate.getMaxCalendar(to);
		// Fetches the book's rows for the range; the date guard is the same as in readMoves.
		ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_ROWS.s(), Global.getLogedUserId(), bookId, from, to);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		// The running balance starts from the opening balance of the beginning-balance query for
		// this book and start date.
		fillBalance(result, openingBalance(getBeginningBalanceForBook(bookId, from)));
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static ArrayList<HashMap<String, Object>> getRowsForPortfolio(Date from, Date to) {
		if (from.getTime() > to.getTime())
			to = CDate.getMaxCalendar(to);
		// Covers all the user's books. The opening balance comes from getBeginningBalance, which
		// has no book restriction.
		ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_ROWS_PORTFOLIO.s(), Global.getLogedUserId(), from, to);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		fillBalance(result, openingBalance(getBeginningBalance(from)));
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static ArrayList<HashMap<String, Object>> getRowsForOneMoveAllBooks(Date from, Date to, Object moveId) {
		if (from.getTime() > to.getTime())
			to = CDate.getMaxCalendar(to);
		// The filter is added by text replacement: RESTRICTION_ONE_MOVE is appended after each
		// occurrence of RESTRICTION_ONE_USER, so the move id binds right after the user id.
		String sql = SQ.SELECT_ROWS_PORTFOLIO.s().replace(SQ.RESTRICTION_ONE_USER.s(), SQ.RESTRICTION_ONE_USER.s() + SQ.RESTRICTION_ONE_MOVE.s());
		ResultSet rs = JdbcProvider.exeQuery(sql, Global.getLogedUserId(), moveId, from, to);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		// The running balance starts at zero here, not at an opening balance.
		fillBalance(result, new BigDecimal(0));
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static ArrayList<HashMap<String, Object>> getRowsForOneMoveOneBook(Date from, Date to, Object bookId, Object moveId) {
		if (from.getTime() > to.getTime())
			to = CDate.getMaxCalendar(to);
		// Adds both the book and the move restriction after the user one, so the binding order
		// becomes user, book, move, from, to.
		String sql = SQ.SELECT_ROWS_PORTFOLIO.s().replace(SQ.RESTRICTION_ONE_USER.s(),
				SQ.RESTRICTION_ONE_USER.s() + SQ.RESTRICTION_ONE_BOOK.s() + SQ.RESTRICTION_ONE_MOVE.s());
		ResultSet rs = JdbcProvider.exeQuery(sql, Global.getLogedUserId(), bookId, moveId, from, to);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		fillBalance(result, new BigDecimal(0));
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static ArrayList<HashMap<String, Object>> getRowsForBackup() {
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_MOVES_FOR_BACKUP.s(), Global.getLogedUserId());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static ArrayList<HashMap<String, Object>> getBeginningBalanceForBook(Object bookId, Date from) {
		// Opening-balance query for one book, binding user id, book id and date; openingBalance
		// reads its first row.
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_LAST_BALLANCE.s() + SQ.RESTRICTION_BOOK_DATELES.s(), Global.getLogedUserId(), bookId, from);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static ArrayList<HashMap<String, Object>> getBeginningBalance(Date from) {
		// Same query restricted only by user and date, used for the portfolio opening balance.
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_LAST_BALLANCE.s() + SQ.RESTRICTION_DATELES.s(), Global.getLogedUserId(), from);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static ArrayList<HashMap<String, Object>> getDayEndingBalanceForBook(Object bookId, Date from) {
		// Same as getBeginningBalanceForBook except for the restriction text, which is the
		// OR_EQUAL variant.
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_LAST_BALLANCE.s() + SQ.RESTRICTION_BOOK_DATELES_OR_EQUAL.s(), Global.getLogedUserId(), bookId, from);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static int deleteRow(Object id) {
		return JdbcProvider.exeUpdate(SQ.DELETE_ROW.s(), Global.getLogedUserId(), id);
	}

	public static int updateRow(Object bookId, Object moveId, Object date, Object voucher, Object text, Object amount, Object id) {
		// A single amount value is bound; the user id comes just before the row id.
		return JdbcProvider.exeUpdate(SQ.UPDATE_ROW.s(), bookId, moveId, date, voucher, text, amount, Global.getLogedUserId(), id);
	}

	public static int transferMoves(Object newId, Object id) {
		// Binds the new move id, the old id, then the user id.
		return JdbcProvider.exeUpdate(SQ.TRANSFER_MOVES.s(), newId, id, Global.getLogedUserId());
	}

	public static int getCountOnMoves(Object id) {
		// Not scoped to a user. Reads the count from the C column of the first row.
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_MOVE_COUNT_ROWS.s() + SQ.WHERE_MOVE_ID, id);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		Number count = (Number) result.get(0).get("C");
		JdbcProvider.closeResultSet(rs);
		return count.intValue();
	}

	public static int getCountOnBook(Object id) {
		// Same count query filtered by book instead of by move.
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_MOVE_COUNT_ROWS.s() + SQ.WHERE_BOOK_ID, id);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		Number count = (Number) result.get(0).get("C");
		JdbcProvider.closeResultSet(rs);
		return count.intValue();
	}

	/*
	 * SEARCH
	 */

	public static ArrayList<HashMap<String, Object>> getRowsForSearch(int variant, Object[] pars, BigDecimal bal) {
		// The search text is wrapped in % wildcards in place, so the caller's array changes. For
		// example rent becomes %rent%, and reusing the array wraps it again.
		pars[0] = "%" + pars[0] + "%";
		String query = "";
		ResultSet rs = null;

		// Only variant 0 builds and runs a query: WHERE_SEARCH1 is formatted into
		// SELECT_ROWS_FOR_SEARCH and the pattern is bound twice. Other variants leave rs null.
		switch (variant) {
			case 0 :
				query = String.format(SQ.SELECT_ROWS_FOR_SEARCH.s(), SQ.WHERE_SEARCH1.s());
				rs = JdbcProvider.exeQuery(query, Global.getLogedUserId(), pars[0], pars[0]);
				break;
			default :
				break;
		}
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		for (int i = 0; i < result.size(); i++) {
			result.get(i).put("ROWNUM", i + 1);
		}
		JdbcProvider.closeResultSet(rs);
		// fillBalance renumbers ROWNUM with the same 1-based values and runs the balance from the
		// caller's bal.
		fillBalance(result, bal);
		return result;
	}

	/**
	 * Opening balance is MOVE minus SPEND from the first row, where a null MOVE counts as 0 and a
	 * null SPEND is ignored. Example: MOVE 500, SPEND 120 gives 380. At least one row is required.
	 */
	public static BigDecimal openingBalance(ArrayList<HashMap<String, Object>> begin) {
		BigDecimal bal = null;
		bal = (BigDecimal) begin.get(0).get("MOVE");
		bal = bal == null ? new BigDecimal(0) : bal;
		BigDecimal outcome = (BigDecimal) begin.get(0).get("SPEND");
		if (outcome != null)
			bal = bal.subtract(outcome);
		return bal;
	}

	/**
	 * Numbers rows from 1 and stores a cumulative BALANCE in each. Example: starting at 380, a row
	 * with INCOME 100 gives 480, then a row with SPEND 30 gives 450. It reads INCOME, not MOVE,
	 * and a null amount leaves the balance unchanged.
	 */
	public static void fillBalance(ArrayList<HashMap<String, Object>> result, BigDecimal bal) {
		BigDecimal move = null;
		BigDecimal spend = null;
		for (int i = 0; i < result.size(); i++) {
			result.get(i).put("ROWNUM", i + 1);
			move = (BigDecimal) result.get(i).get("INCOME");
			spend = (BigDecimal) result.get(i).get("SPEND");
			if (move != null)
				bal = bal.add(move);
			if (spend != null)
				bal = bal.subtract(spend);
			result.get(i).put("BALANCE", bal);
		}
	}

	/*
	 * DEFINITIONS
	 */
	public static ArrayList<HashMap<String, Object>> getDefinitions(Object group, Object lang) {
		// Not scoped to a user; binds the group and then the language.
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_DEFINITONS.s(), group, lang);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	/*
	 * UTILS
	 */

	public static int deleteAll() {
		// Rows are deleted first, ahead of the moves and books they name, then definitions. Always
		// returns 1, whatever the update counts are.
		JdbcProvider.exeUpdate(SQ.DELETE_USER_ROWS.s(), Global.getLogedUserId());
		JdbcProvider.exeUpdate(SQ.DELETE_USER_MOVES.s(), Global.getLogedUserId());
		JdbcProvider.exeUpdate(SQ.DELETE_USER_BOOKS.s(), Global.getLogedUserId());
		JdbcProvider.exeUpdate(SQ.DELETE_USER_DEFS.s(), Global.getLogedUserId());
		return 1;
	}

}
