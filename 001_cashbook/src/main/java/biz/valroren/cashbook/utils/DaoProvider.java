/*
 * Static data-access helpers that run named SQL texts from SQ through JdbcProvider, and most calls
 * bind the id of the logged-in user taken from Global. Query methods follow one pattern: execute,
 * copy the ResultSet into a list of column-name-to-value maps, close the set, and return the list.
 * Update methods return the count from exeUpdate. Configuration values are read with
 * insert-on-missing, so an update first reads, and thereby creates, its parameter. Book rows get
 * running balances computed here, and tree column widths are saved and restored as configuration
 * strings.
 */
package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.SQLTexts.SQ;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeColumn;

/***********************************************************************************************************************
 * 
 * This is a utility class to simplify working with data. Class provides access to databases.
 * 
 */
public class DaoProvider {

	private static BigDecimal zero = new BigDecimal(0);

	public static int preset() {
		return 1;
	}

	/**
	 * Trims both name and password before binding them, and returns the matching rows, empty when
	 * none match. The list is built before closeResultSet, so it stays usable after the set is
	 * closed.
	 */
	public static ArrayList<HashMap<String, Object>> verifyLogin(String name, String pass) {
		ResultSet rs = JdbcProvider.exeQuery(SQ.LOGIN.s(), name.trim(), pass.trim());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	/**
	 * Binds only the logged-in user id; the returned int is the update count from exeUpdate.
	 */
	public static int updateUserTimestamp() {
		return JdbcProvider.exeUpdate(SQ.UPDATE_TIMESTMP.s(), Global.getLogedUserId());
	}

	public static ArrayList<HashMap<String, Object>> getUserData() {
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_INFO.s(), Global.getLogedUserId());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	/**
	 * Binds the name untrimmed, unlike verifyLogin, and returns the full row list rather than a
	 * number.
	 */
	public static ArrayList<HashMap<String, Object>> getUsersCount(String name) {
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_BY_NAME.s(), name);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static int createUser(Object name, Object password) {
		return JdbcProvider.exeUpdate(SQ.INSERT_USER.s(), name, password);
	}

	public static int updateUserPassword(Object newPassword) {
		return JdbcProvider.exeUpdate(SQ.UPDATE_USER_PASSWORD.s(), newPassword, Global.getLogedUserId());
	}

	public static void userLoged() {

	}

	/**
	 * Bind order follows the SQL placeholders: user id first, then book id; any change here must
	 * match the text in SQ.
	 */
	public static int deleteBook(String bookId) {
		return JdbcProvider.exeUpdate(SQ.DELETE_BOOK.s(), Global.getLogedUserId(), bookId);
	}

	public static int deleteRowsOfBook(Object bookId) {
		return JdbcProvider.exeUpdate(SQ.DELETE_ROWS_OF_BOOK.s(), Global.getLogedUserId(), bookId);
	}

	public static int createBook(String bookName) {
		return JdbcProvider.exeUpdate(SQ.CREATE_NEW_BOOK.s(), Global.getLogedUserId(), bookName);
	}

	/**
	 * Here the new name comes before the user id and book id, the order RENAME_BOOK takes its
	 * placeholders.
	 */
	public static int renameBook(String bookName, String id) {
		return JdbcProvider.exeUpdate(SQ.RENAME_BOOK.s(), bookName, Global.getLogedUserId(), id);
	}

	public static ArrayList<HashMap<String, Object>> getUserBooks() {
		// The user id is bound twice because GET_USER_BOOKS3 takes it at two placeholders.
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_BOOKS3.s(), Global.getLogedUserId(), Global.getLogedUserId());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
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
	 * Returns the ID only when exactly one row comes back with a non-null ID; no match and
	 * duplicate names both give null. The value is cast to Integer, so the driver must report ID
	 * as an Integer.
	 */
	public static Integer getBookIdByName(String name) {
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_BOOK_BY_NAME.s(), Global.getLogedUserId(), name);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		if (result != null && result.size() == 1 && result.get(0).get("ID") != null) {
			return (Integer) result.get(0).get("ID");
		}
		return null;
	}

	public static int createMove(String name, int income, int outcome) {
		return JdbcProvider.exeUpdate(SQ.ADD_MOVE.s(), name, Global.getLogedUserId(), income, outcome);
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

	/**
	 * When from is later than to, to is replaced by CDate.getMaxCalendar(to) before binding;
	 * otherwise both bounds pass unchanged. The user id is bound at the first and last
	 * placeholders.
	 */
	public static ArrayList<HashMap<String, Object>> readMoves(Object bookId, Date from, Date to) {
		if (from.getTime() > to.getTime()) {
			to = CDate.getMaxCalendar(to);
		}
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_MOVES4.s(), Global.getLogedUserId(), bookId, from, to, Global.getLogedUserId());
		// Logs the statement for tracing; a SQLException here is only printed and the result is
		// still translated.
		try {
			TinyLogger.write("Resultset is ..." + rs.getStatement() + "\n");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	/**
	 * Binds user id, the income flag, the outcome flag and the restriction, in that order.
	 */
	public static ArrayList<HashMap<String, Object>> readMoves(Object inc, Object out, Object restriction) {
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_USER_MOVES_FOR_TRANSFER.s(), Global.getLogedUserId(), inc, out, restriction);
		return JdbcProvider.translateResultSet(rs);
	}

	public static Integer getMoveIdByName(Object name, Object inc, Object out) {
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_MOVE_BY_NAME.s(), Global.getLogedUserId(), name, inc, out);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		if (result != null && result.size() == 1 && result.get(0).get("ID") != null) {
			return (Integer) result.get(0).get("ID");
		}
		return null;
	}

	/**
	 * Chooses the income or outcome count by binding the flag pair (1,0) for income and (0,1)
	 * otherwise.
	 */
	public static Integer getCountMoves(boolean income) {
		ResultSet rs = null;
		if (income) {
			rs = JdbcProvider.exeQuery(SQ.GET_MOVE_IO_COUNT.s(), Global.getLogedUserId(), 1, 0);
		} else {
			rs = JdbcProvider.exeQuery(SQ.GET_MOVE_IO_COUNT.s(), Global.getLogedUserId(), 0, 1);
		}
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		if (result != null && result.size() == 1 && result.get(0).get("C") != null) {
			// C is converted through its string form, so any numeric type the driver returns
			// becomes an Integer; -1 marks that no single count row came back.
			return new Integer("" + result.get(0).get("C"));
		}
		return new Integer(-1);
	}

	/**
	 * With no logged-in user it returns an empty list without querying. Otherwise a missing
	 * parameter is inserted with defaultValue and read again, so the second read normally yields
	 * one row.
	 */
	public static ArrayList<HashMap<String, Object>> readConfParameter(final String name, final int defaultValue) {
		if (Global.getLogedUserId() == null) {
			return new ArrayList<HashMap<String, Object>>();
		}
		ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_CONF_APP_IATTR.s(), Global.getLogedUserId(), name.trim());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		if (result.size() == 0) {
			JdbcProvider.exeUpdate(SQ.INSERT_CONF_APP_IATTR.s(), Global.getLogedUserId(), name, defaultValue);
			rs = JdbcProvider.exeQuery(SQ.SELECT_CONF_APP_IATTR.s(), Global.getLogedUserId(), name.trim());
			result = JdbcProvider.translateResultSet(rs);
			JdbcProvider.closeResultSet(rs);
		}
		return result;
	}

	/**
	 * Same insert-on-missing sequence as the int variant, but for string values and without the
	 * logged-in-user check.
	 */
	public static ArrayList<HashMap<String, Object>> readConfParameter(final String name, final String defaultValue) {

		ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_CONF_APP_ATTR.s(), Global.getLogedUserId(), name.trim());
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		if (result.size() == 0) {
			JdbcProvider.exeUpdate(SQ.INSERT_CONF_APP_ATTR.s(), Global.getLogedUserId(), name, defaultValue);
			rs = JdbcProvider.exeQuery(SQ.SELECT_CONF_APP_ATTR.s(), Global.getLogedUserId(), name.trim());
			result = JdbcProvider.translateResultSet(rs);
			JdbcProvider.closeResultSet(rs);
		}
		return result;
	}

	public static int updateConfigParameter(String name, String value) {
		// The read creates the parameter, with value as its default, when it is absent, so the
		// following UPDATE has a row to change.
		readConfParameter(name, value);
		return JdbcProvider.exeUpdate(SQ.UPDATE_CONF_APP_ATTR.s(), value, Global.getLogedUserId(), name);
	}

	public static int updateConfigParameter(String name, int value) {
		// Same read-then-update order as the string variant, for integer parameters.
		readConfParameter(name, value);
		return JdbcProvider.exeUpdate(SQ.UPDATE_CONF_APP_IATTR.s(), value, Global.getLogedUserId(), name);
	}

	/**
	 * Any failure, such as an empty list or a non-String CVALUE, falls back to defValue, and so
	 * does a null CVALUE.
	 */
	public static String readConfiguration(String key, String defValue) {
		String result = defValue;
		try {
			result = (String) readConfParameter(key, defValue).get(0).get("CVALUE");
			if (result == null) {
				result = defValue;
			}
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

	/**
	 * A stored -1 also maps to the default: with IVALUE -1 and defValue 5 the method returns 5. A
	 * null IVALUE fails on unboxing, is caught, and likewise gives defValue.
	 */
	public static int readConfiguration(String key, int defValue) {
		int result = defValue;
		try {
			result = (Integer) readConfParameter(key, defValue).get(0).get("IVALUE");
			if (result == -1) {
				result = defValue;
			}
		} catch (Exception e) {
			result = defValue;
		}
		return result;
	}

	/**
	 * Does nothing when Global.userData is null. Widths are joined with Global.SEPARATOR with no
	 * trailing separator; columns of 120 and 80 pixels give "120", the separator, then "80",
	 * stored under key.
	 */
	public static void persistTree(TreeViewer t, String key) {
		if (Global.userData == null) {
			return;
		}
		TreeColumn[] cols = t.getTree().getColumns();
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < cols.length; i++) {
			sb.append(cols[i].getWidth());
			if (i < cols.length - 1) {
				sb.append(Global.SEPARATOR);
			}
		}
		updateConfigParameter(key, sb.toString());
	}

	/**
	 * Splits the stored string on Global.SEPARATOR2 and applies widths by index, up to the shorter
	 * of the value count and the column count; extra values or extra columns are left alone.
	 */
	public static void restoreTree(TreeViewer t, String key) {
		if (Global.userData == null) {
			return;
		}
		String par = readConfiguration(key, "");
		if (par == null || par.trim().length() == 0) {
			return;
		}
		String[] w = par.split(Global.SEPARATOR2);
		TreeColumn[] cols = t.getTree().getColumns();
		for (int i = 0; i < cols.length && i < w.length; i++) {
			try {
				// Parsing through BigDecimal accepts forms like "120.0", giving 120; an unparsable
				// entry is logged and that column keeps its current width.
				cols[i].setWidth(new BigDecimal(w[i].trim()).intValue());
			} catch (Exception e) {
				TinyLogger.write("Error on parsing number on restore tree columns   " + par + "\n");
			}
		}
	}

	/**
	 * The bind order differs from the parameter order: user, book, move, date, voucher,
	 * description, then income and outcome last.
	 */
	public static int addCashBookRow(BigDecimal income, BigDecimal outcome, Object bookId, Object moveId, Date date, String voucher,
			String desc) {
		return JdbcProvider.exeUpdate(SQ.INSERT_ROW.s(), Global.getLogedUserId(), bookId, moveId, date, voucher, desc, income, outcome);
	}

	/**
	 * Rows get a 1-based ROWNUM and a running BALANCE. The opening balance is MOVE minus SPEND
	 * from getBeginningBalanceForBook, which must return at least one row; each row then adds
	 * INCOME and subtracts SPEND. Example: MOVE 100 and SPEND 30 open at 70; a row with INCOME 20
	 * gives 90, then a row with SPEND 50 gives 40.
	 */
	public static ArrayList<HashMap<String, Object>> getRowsForBook(Object bookId, Date from, Date to) {
		if (from.getTime() > to.getTime()) {
			to = CDate.getMaxCalendar(to);
		}

		ArrayList<HashMap<String, Object>> begin = getBeginningBalanceForBook(bookId, from);
		BigDecimal bal = (BigDecimal) begin.get(0).get("MOVE");
		if (bal == null) {
			bal = new BigDecimal(0);
		}
		BigDecimal outcome = (BigDecimal) begin.get(0).get("SPEND");
		if (outcome != null) {
			bal = bal.subtract(outcome);
		}

		// BALANCE follows the order in which SELECT_ROWS returns rows; re-sorting the list later
		// leaves each balance tied to the original sequence.
		ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_ROWS.s(), Global.getLogedUserId(), bookId, from, to);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		for (int i = 0; i < result.size(); i++) {
			result.get(i).put("ROWNUM", i + 1);
			BigDecimal move = (BigDecimal) result.get(i).get("INCOME");
			BigDecimal spend = (BigDecimal) result.get(i).get("SPEND");
			if (move != null) {
				bal = bal.add(move);
			}
			if (spend != null) {
				bal = bal.subtract(spend);
			}
			result.get(i).put("BALANCE", bal);
		}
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
		// Appends the book-and-date restriction text to the balance query and binds the user id,
		// the book id and the from date.
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_LAST_BALLANCE.s() + SQ.RESTRICTION_BOOK_DATELES.s(), Global.getLogedUserId(), bookId, from);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	public static int deleteRow(Object id) {
		return JdbcProvider.exeUpdate(SQ.DELETE_ROW.s(), Global.getLogedUserId(), id);
	}

	public static int updateRow(Object bookId, Object moveId, Object date, Object voucher, Object text, Object amount, Object id) {
		return JdbcProvider.exeUpdate(SQ.UPDATE_ROW.s(), bookId, moveId, date, voucher, text, amount, Global.getLogedUserId(), id);
	}

	public static int transferMoves(Object newId, Object id) {
		return JdbcProvider.exeUpdate(SQ.TRANSFER_MOVES.s(), newId, id, Global.getLogedUserId());
	}

	/**
	 * Expects one row whose C is a Long; this query binds only the move id, not the user id.
	 */
	public static int getCountOnMoves(Object id) {
		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_MOVE_COUNT_ROWS.s(), id);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		Long count = (Long) result.get(0).get("C");
		JdbcProvider.closeResultSet(rs);
		return count.intValue();
	}

	public static ArrayList<HashMap<String, Object>> getRowsForSearch(String s) {
		// Wraps the term in % for a substring LIKE match and binds it at two placeholders; "rent"
		// becomes "%rent%".
		s = "%" + s + "%";
		ResultSet rs = JdbcProvider.exeQuery(SQ.SELECT_ROWS_FOR_SEARCH.s(), Global.getLogedUserId(), s, s);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		for (int i = 0; i < result.size(); i++) {
			result.get(i).put("ROWNUM", i + 1);
		}
		JdbcProvider.closeResultSet(rs);
		return result;
	}

	/**
	 * Runs the four deletes for the logged-in user in this order and ignores their counts; the
	 * method returns 1 regardless.
	 */
	public static int deleteAll() {
		JdbcProvider.exeUpdate(SQ.DELETE_USER_ROWS.s(), Global.getLogedUserId());
		JdbcProvider.exeUpdate(SQ.DELETE_USER_MOVES.s(), Global.getLogedUserId());
		JdbcProvider.exeUpdate(SQ.DELETE_USER_BOOKS.s(), Global.getLogedUserId());
		JdbcProvider.exeUpdate(SQ.DELETE_USER_DEFS.s(), Global.getLogedUserId());
		return 1;
	}

	/**
	 * Binds no user id, so definitions are selected by group and language alone.
	 */
	public static ArrayList<HashMap<String, Object>> getDefinitions(Object group, Object lang) {

		ResultSet rs = JdbcProvider.exeQuery(SQ.GET_DEFINITONS.s(), group, lang);
		ArrayList<HashMap<String, Object>> result = JdbcProvider.translateResultSet(rs);
		JdbcProvider.closeResultSet(rs);
		return result;
	}
}
