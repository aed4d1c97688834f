/*
 * Holds the application's SQL as constants of the enum SQ, each wrapping one statement whose ?
 * placeholders the caller binds in the order they appear. Most statements filter by the user id
 * U_ID, which keeps each user's books, move types, cash rows and configuration apart. Cash rows
 * keep a signed amount in INCOME, and joining TBL_MOVE_TYPES multiplies it by the move's INC and
 * OUT values to split it into income and spending columns. A static map of '|'-separated string
 * variants, read through s(), sits beside the SQL.
 */
package biz.valroren.cashbook.utils;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SQLTexts {

    /**
     * s() and toString() both return the stored text, so an SQ can be concatenated straight into a
     * larger statement.
     */
    public static enum SQ {
        /**
         * These are database-wide SET statements without parameters; the last one makes
         * TBL_CASH_ROWS a CACHED table.
         */
        PRE_SET("SET FILES NIO SIZE 32768;"), PRE_SET2("SET FILES LOG FALSE;"), PRE_SET3(
                "SET FILES WRITE DELAY 5000 MILLIS;"), PRE_SET4(
                "SET FILES CACHE SIZE 100000;"), PRE_SET5(
                "SET TABLE TBL_CASH_ROWS TYPE CACHED;"),
        /**
         * Parameters are name, then password, matched by plain equality; the result leaves out the
         * PASSWORD column.
         */
        LOGIN("SELECT ID, NAME, EMAIL, ADMIN, CREATED, LAST_LOGIN, S1, S2, S3 "
                + "FROM TBL_USERS U WHERE U.NAME=? AND U.PASSWORD=?;"),

        UPDATE_TIMESTMP("UPDATE TBL_USERS  SET LAST_LOGIN = CURRENT_TIMESTAMP  WHERE ID = ?;"),

        /**
         * Same columns as LOGIN plus PASSWORD, looked up by id instead of by name and password.
         */
        GET_USER_INFO("SELECT ID, NAME, EMAIL, ADMIN, CREATED, LAST_LOGIN, S1, S2, S3, PASSWORD "
                + "FROM TBL_USERS U WHERE U.ID=? ;"),

        UPDATE_USER_PASSWORD("UPDATE TBL_USERS SET PASSWORD=? WHERE ID=? ;"),

        /**
         * Returns the count as C, so 0 means no user has that name yet.
         */
        GET_USER_BY_NAME("SELECT COUNT(ID) AS C FROM TBL_USERS U WHERE U.NAME=? ;"),

        /**
         * Parameters are name and password; CREATED comes from the database clock.
         */
        INSERT_USER("INSERT INTO TBL_USERS (NAME, PASSWORD, CREATED) VALUES (? , ? , CURRENT_TIMESTAMP);"),

        /**
         * Balance comes from the book's stored INCOME and OUTCOME columns, not from its cash rows.
         */
        GET_USER_BOOKS("SELECT ID, U_ID, C_ID, P_ID, NAME, DESCR, INCOME, OUTCOME, INCOME-OUTCOME AS BALANCE, S1, S2, S3 "
                + "FROM TBL_BOOKS B WHERE B.U_ID = ? ORDER BY B.NAME;"),
        /**
         * Totals are built from cash rows grouped by book, so a book without rows is absent. MAX
         * picks book columns that are the same within each group. With INC 1 and OUT 0, a row of
         * 100 adds 100 to INCOME and 0 to OUTCOME.
         */
        GET_USER_BOOKS2(
                "SELECT  MAX(B.ID) AS ID, "
                        + "MAX(R.U_ID) AS U_ID, "
                        + "MAX(B.C_ID) AS C_ID, "
                        + "MAX(B.P_ID) AS P_ID, "
                        + "MAX(B.NAME) AS NAME, "
                        + "MAX(B.DESCR) AS DESCR,"
                        + "SUM(R.INCOME * M.INC) AS INCOME,  "
                        + "SUM(R.INCOME * M.OUT) AS OUTCOME, "
                        + "0 AS BALANCE,"
                        + "SUM(R.OUTCOME* M.INC) AS NEG_MOVE, "
                        + "SUM(R.OUTCOME* M.OUT) AS NEG_SPEND "
                        + "FROM TBL_CASH_ROWS R "
                        + "  "
                        + "LEFT JOIN TBL_MOVE_TYPES M  "
                        + "ON M.ID = R.M_ID "
                        + "  "
                        + "LEFT JOIN TBL_BOOKS B  "
                        + "ON B.ID = R.B_ID "
                        + "  "
                        + "WHERE  R.U_ID = ? "
                        + "  "
                        + "GROUP BY B.ID ORDER BY MAX(B.NAME) ;"),

        /**
         * Starts from TBL_BOOKS and left-joins per-book totals, so every book of the user is
         * listed and a book without rows gets NULL totals. Bind the user id twice; names sort
         * case-insensitively through UPPER.
         */
        GET_USER_BOOKS3(
                "\tSELECT BX.ID AS B_ID, BX.NAME, BAL.INCOME, BAL.OUTCOME, BAL.INCOME - BAL.OUTCOME AS BALANCE "
                        + "FROM  TBL_BOOKS BX  "
                        + "LEFT JOIN   "
                        + "(SELECT MAX(B.ID) AS ID, "
                        + "MAX(R.U_ID) AS U_ID, "
                        + "SUM(R.INCOME * M.INC) AS INCOME, "
                        + "SUM(R.INCOME * M.OUT) AS OUTCOME,  "
                        + "0 AS BALANCE   "
                        + "FROM TBL_CASH_ROWS R  "
                        + "LEFT JOIN TBL_MOVE_TYPES M  "
                        + "ON M.ID = R.M_ID "
                        + "LEFT JOIN TBL_BOOKS B  "
                        + "ON B.ID = R.B_ID "
                        + "WHERE  R.U_ID = ?   "
                        + "GROUP BY B.ID ) BAL  "
                        + "ON BX.ID=BAL.ID "
                        + "WHERE BX.U_ID = ? ORDER BY UPPER(BX.NAME);"),

        GET_BOOK_BY_NAME("SELECT ID FROM TBL_BOOKS B WHERE B.U_ID = ? "
                + "AND B.NAME=?;"),

        DELETE_BOOK("DELETE FROM TBL_BOOKS B " + "WHERE B.U_ID = ? "
                + "AND B.ID = ?;"),

        /**
         * Parameters are user id and name; the new book starts with C_ID and P_ID 0 and zero
         * totals.
         */
        CREATE_NEW_BOOK(
                "INSERT INTO TBL_BOOKS (U_ID, C_ID, P_ID, NAME, DESCR, INCOME, OUTCOME) "
                        + "VALUES (?, 0, 0, ?,'', 0.00 , 0.00);"),

        RENAME_BOOK("UPDATE TBL_BOOKS B "
                + " SET B.NAME = ? "
                + "WHERE B.U_ID = ? "
                + "AND B.ID = ?;"),

        /**
         * Parameters are name, user id, INC and OUT; the stored totals start at zero.
         */
        ADD_MOVE("INSERT INTO TBL_MOVE_TYPES (NAME, U_ID, INC, OUT, INCOME, OUTCOME) "
                + "VALUES (?, ?, ?, ?, 0.00 , 0.00);"),

        GET_USER_MOVES(
                "SELECT T.ID, T.INC, T.OUT , T.NAME, "
                        + "1*T.INCOME AS INCOME3, 1*T.OUTCOME AS OUTCOME3, "
                        + "T.INCOME-T.OUTCOME AS BALANCE3, T.S1, T.S2, T.S3  "
                        + "FROM TBL_MOVE_TYPES T  "
                        + "WHERE T.U_ID = ? ORDER BY T.OUT, T.NAME;"),
        /**
         * Parameters are user id, book id, first and last date (both inclusive), then user id
         * again. OUTCOME_2 sums negative amounts and OUTCOME3 flips it positive: rows 100 and -30
         * give 100, 30 and a balance of 70. Move types with no rows in the range get NULL.
         */
        GET_USER_MOVES2(
                "SELECT "
                + "MT.ID, MT.INC, MT.OUT, MT.NAME, "
                + " 1 * B.INCOME_2 AS INCOME3, "
                + " "
                + "-1 * B.OUTCOME_2 AS OUTCOME3, "
                + "B.INCOME_2 + B.OUTCOME_2 AS BALANCE3 "
                + "FROM TBL_MOVE_TYPES MT "
                + "LEFT JOIN "
                + "(SELECT MAX(M.ID) AS MX_ID, "
                + "MAX(R.U_ID) AS U_ID, "
                + " "
                + "SUM(case when R.INCOME > 0 then R.INCOME else 0 end) AS INCOME_2, "
                + "SUM(case when R.INCOME < 0 then R.INCOME else 0 end) AS OUTCOME_2, "
                + " "
                + "SUM(R.INCOME * M.INC) AS INCOME, "
                + "SUM(R.INCOME * M.OUT) AS OUTCOME,  "
                + "0 AS BALANCE  "
                + "FROM TBL_CASH_ROWS R "
                + " "
                + "LEFT JOIN TBL_MOVE_TYPES M  "
                + "ON M.ID = R.M_ID "
                + "LEFT JOIN TBL_BOOKS B  "
                + "ON B.ID = R.B_ID "
                + "WHERE  R.U_ID = ? AND R.B_ID = ? "
                + "AND R.MDATE >= ? "
                + " AND R.MDATE <= ? "
                + " GROUP BY M.ID) B ON MT.ID = B.MX_ID   "
                + "WHERE MT.U_ID = ?\t;  "
                ),
        /**
         * Takes the same parameters as GET_USER_MOVES2, but OUTCOME3 stays negative and the
         * balance is the plain sum: rows 100 and -30 give 100, -30 and 70.
         */
        GET_USER_MOVES3(
                "SELECT "
                + "MT.ID, MT.INC, MT.OUT, MT.NAME, "
                + " BB.INCOME3, "
                + " BB.OUTCOME3, "
                + "BB.INCOME3 + BB.OUTCOME3 AS BALANCE3 "
                + "FROM TBL_MOVE_TYPES MT "
                + "LEFT JOIN "
                + "(SELECT MAX(M.ID) AS IDX ,  "
                + "SUM(case when R.INCOME > 0 then R.INCOME else 0 end) AS INCOME3, "
                + "SUM(case when R.INCOME < 0 then R.INCOME else 0 end) AS OUTCOME3  "
                + "FROM TBL_CASH_ROWS R "
                + " "
                + "LEFT JOIN TBL_MOVE_TYPES M  "
                + "ON M.ID = R.M_ID "
                + "LEFT JOIN TBL_BOOKS B  "
                + "ON B.ID = R.B_ID "
                + "WHERE  R.U_ID = ? AND R.B_ID = ? "
                + "AND R.MDATE >= ? "
                + " AND R.MDATE <= ? "
                + " GROUP BY M.ID) BB ON MT.ID = BB.IDX   "
                + "WHERE MT.U_ID = ?\t;  "
                ),
        /**
         * Takes the same parameters, and each amount is weighted by INC or OUT depending on its
         * sign. With INC 1 and OUT 0, rows 100 and -30 give INCOME2 100 and OUTCOME2 30, hence
         * INCOME3 100, OUTCOME3 -30 and BALANCE3 70.
         */
        GET_USER_MOVES4(
                "SELECT "
                + "MT.ID, MT.INC, MT.OUT, MT.NAME, "
                + " 1 * BB.INCOME2 AS INCOME3, "
                + " -1 * BB.OUTCOME2 AS OUTCOME3, "
                + "BB.INCOME2 - BB.OUTCOME2 AS BALANCE3 "
                + "FROM TBL_MOVE_TYPES MT "
                + "LEFT JOIN "
                + "(SELECT MAX(M.ID) AS IDX ,  "
                + "SUM(case when R.INCOME > 0 then R.INCOME * M.INC else R.INCOME * M.OUT end) AS INCOME2, "
                + "SUM(case when R.INCOME < 0 then -1 * R.INCOME * M.INC else -1 * R.INCOME * M.OUT end) AS OUTCOME2  "
                + "FROM TBL_CASH_ROWS R "
                + " "
                + "LEFT JOIN TBL_MOVE_TYPES M  "
                + "ON M.ID = R.M_ID "
                + "LEFT JOIN TBL_BOOKS B  "
                + "ON B.ID = R.B_ID "
                + "WHERE  R.U_ID = ? AND R.B_ID = ? "
                + " AND R.MDATE >= ? "
                + "   AND R.MDATE <= ? "
                + " GROUP BY M.ID) BB ON MT.ID = BB.IDX   "
                + "WHERE MT.U_ID = ?\t ORDER BY MT.OUT, MT.NAME;  "
                ),

        /**
         * Parameters are user id, INC, OUT and one move id to exclude; the result lists the other
         * move types sharing that INC and OUT pair.
         */
        GET_USER_MOVES_FOR_TRANSFER(
                "SELECT T.ID, T.INC, T.OUT , T.NAME, T.S1, T.S2, T.S3  "
                        + "FROM TBL_MOVE_TYPES T  "
                        + "WHERE T.U_ID = ? "
                        + "AND T.INC = ? AND T.OUT = ? "
                        + "AND T.ID NOT IN (?) " + "ORDER BY T.OUT, T.NAME;"),

        /**
         * Parameter is user id. IO packs both values into one number: INC 1 with OUT 0 gives 1,
         * INC 0 with OUT 1 gives 2, and both give 3. The left joins keep rows whose move type or
         * book is missing.
         */
        GET_USER_MOVES_FOR_BACKUP(
                "SELECT CR.ID, CR.U_ID, CR.B_ID, CR.M_ID , "
                        + "(MT.INC + 2 * MT.OUT) AS IO  , "
                        + "CR.MDATE, CR.TEXT, (MT.NAME || '') AS MNAME, CR.INCOME, CR.VOUCHER,"
                        + " (BO.NAME || '') AS BNAME "
                        + "FROM TBL_CASH_ROWS CR  "
                        + " LEFT JOIN TBL_MOVE_TYPES MT ON CR.M_ID = MT.ID"
                        + " LEFT JOIN TBL_BOOKS BO ON CR.B_ID = BO.ID"
                        + " WHERE CR.U_ID = ? ORDER BY CR.MDATE, CR.ID\t"
                ),

        /**
         * Parameters are user id, name, INC and OUT, so the same name under another INC and OUT
         * pair counts as a different move.
         */
        GET_MOVE_BY_NAME("SELECT ID FROM TBL_MOVE_TYPES M WHERE M.U_ID = ? "
                + "AND M.NAME=? AND M.INC=? AND M.OUT=?;"),

        GET_MOVE_IO_COUNT(
                "SELECT COUNT(ID) AS C FROM TBL_MOVE_TYPES M WHERE M.U_ID = ? "
                        + "AND  M.INC=? AND M.OUT=?;"),

        RENAME_MOVE("UPDATE TBL_MOVE_TYPES T "
                + " SET T.NAME = ? "
                + "WHERE T.U_ID = ? "
                + "AND T.ID = ?;"),

        /**
         * Parameters are user id and move id; this statement leaves cash rows that use the move
         * untouched.
         */
        DELETE_MOVE("DELETE FROM TBL_MOVE_TYPES T " + "WHERE T.U_ID = ? "
                + "AND T.ID = ?;"),

        /**
         * The CVALUE and IVALUE triples work the same way, keyed by user id and NAME. Select binds
         * user id and name, insert binds user id, name and value, and update binds value, user id
         * and name.
         */
        SELECT_CONF_APP_ATTR(
                "SELECT CVALUE FROM TBL_CONFIGURATION C WHERE C.U_ID = ? AND C.NAME = ?;"),

        INSERT_CONF_APP_ATTR(
                "INSERT INTO TBL_CONFIGURATION "
                        + "(U_ID, NAME,CVALUE) "
                        + "VALUES (?, ?, ?);"),

        UPDATE_CONF_APP_ATTR(
                "UPDATE TBL_CONFIGURATION C "
                        + "SET CVALUE=? "
                        + "WHERE C.U_ID = ? "
                        + "AND NAME = ?;"),

        SELECT_CONF_APP_IATTR(
                "SELECT IVALUE FROM TBL_CONFIGURATION C WHERE C.U_ID = ? AND C.NAME = ?;"),

        INSERT_CONF_APP_IATTR(
                "INSERT INTO TBL_CONFIGURATION "
                        + "(U_ID, NAME,IVALUE) "
                        + "VALUES (?, ?, ?);"),

        UPDATE_CONF_APP_IATTR(
                "UPDATE TBL_CONFIGURATION C "
                        + "SET IVALUE=? "
                        + "WHERE C.U_ID = ? "
                        + "AND NAME = ?;"),

        /**
         * This and SELECT_CONF split a user's configuration rows by whether the trimmed NAME is
         * one of '0' to '5'.
         */
        SELECT_OLD_CONF(
                "SELECT ID, U_ID, NAME, CVALUE, IVALUE, S1, S2, S3 "
                        + "FROM TBL_CONFIGURATION "
                        + "WHERE TRIM(NAME) IN('0','1','2','3','4','5') "
                        + "AND U_ID = ?"),

        SELECT_CONF(
                "SELECT ID, U_ID, NAME, CVALUE, IVALUE, S1, S2, S3 "
                        + "FROM TBL_CONFIGURATION "
                        + "WHERE TRIM(NAME) NOT IN('0','1','2','3','4','5') "
                        + "AND U_ID = ?"),

        /**
         * Parameters are user id, book id, move id, date, voucher, text, INCOME and OUTCOME.
         */
        INSERT_ROW(
                "INSERT INTO TBL_CASH_ROWS "
                        + "(U_ID, B_ID, M_ID, MDATE, VOUCHER, TEXT, INCOME, OUTCOME) "
                        + "VALUES (?, ? , ?, ?, ? ,?, ?, ?);"),

        /**
         * Parameters are user id, book id, then the first and last date, both inclusive. The comma
         * join drops rows without a matching move type; AMOUNT is the raw signed amount.
         */
        SELECT_ROWS(
                "SELECT R.ID, R.U_ID, R.B_ID, R.M_ID, "
                        + " R.MDATE, R.VOUCHER, R.TEXT, R.INCOME * M.INC AS INCOME, "
                        + "R.INCOME * M.OUT AS SPEND, R.INCOME * 1 AS AMOUNT, M.INC, M.OUT, "
                        + " SU_ID, CU_ID, M.NAME FROM TBL_CASH_ROWS R, TBL_MOVE_TYPES M "
                        + "WHERE M.ID = R.M_ID "
                        + "AND R.U_ID = ? "
                        + "AND R.B_ID = ? "
                        + "AND R.MDATE >= ? "
                        + "AND R.MDATE <= ? " + "ORDER BY R.MDATE, R.ID;"),

        DELETE_ROW(
                "DELETE FROM TBL_CASH_ROWS  "
                        + "WHERE U_ID = ? "
                        + "AND ID = ? ;"),

        /**
         * Parameters are book id, move id, date, voucher, text and amount, then user id and row id
         * for the filter.
         */
        UPDATE_ROW("UPDATE TBL_CASH_ROWS "
                + "SET  B_ID = ?, M_ID = ?, MDATE = ? , "
                + "  VOUCHER = ? , TEXT = ? , INCOME = ? "
                + "  WHERE U_ID = ? " + "AND ID = ? ;"),

        /**
         * Has no WHERE clause and no closing semicolon, so a restriction such as
         * RESTRICTION_BOOK_DATELES can be appended. Each MAX column is taken on its own over the
         * summed rows.
         */
        GET_LAST_BALLANCE(
                "SELECT SUM(R.INCOME * M.INC) AS MOVE,  SUM(R.INCOME * M.OUT) AS SPEND, SUM(R.OUTCOME* M.INC) AS NEG_MOVE, SUM(R.OUTCOME* M.OUT) AS NEG_SPEND, MAX(M.INC) AS INC, "
                        + " MAX(M.OUT) AS OUT, MAX(R.M_ID) AS MOVE_ID ,  MAX(R.B_ID) AS BOOK_ID , MAX(R.U_ID) AS USER_ID , MAX(M.NAME) AS MOVE_NAME "
                        + "FROM TBL_CASH_ROWS R " + "LEFT JOIN TBL_MOVE_TYPES M "
                        + " ON M.ID = R.M_ID"),

        /**
         * Starts with spaces and WHERE so it can follow another statement; it binds user id, book
         * id and a date, and only rows strictly earlier than that date count.
         */
        RESTRICTION_BOOK_DATELES(
                "  WHERE R.U_ID = ? AND R.B_ID = ? "
                        + "AND R.MDATE < ?"),

        DELETE_ROWS_OF_BOOK("DELETE FROM TBL_CASH_ROWS "
                + "WHERE U_ID=? AND B_ID=?"),

        /**
         * Parameters are target move id, source move id and user id; the statement moves all of
         * the user's rows to the target type.
         */
        TRANSFER_MOVES(
                "UPDATE TBL_CASH_ROWS  SET  M_ID = ? WHERE M_ID = ? AND U_ID = ? ;"),

        GET_MOVE_COUNT_ROWS("SELECT COUNT(ID) AS C FROM TBL_CASH_ROWS WHERE M_ID = ?"),

        /**
         * Parameters are user id, then the same pattern twice, compared in lowercase against text
         * and voucher. No wildcards are added, so a substring search binds something like
         * '%rent%'.
         */
        SELECT_ROWS_FOR_SEARCH(
                "SELECT R.ID, R.U_ID, R.B_ID, R.M_ID, R.MDATE, R.VOUCHER, R.TEXT, R.INCOME, SU_ID, CU_ID, M.NAME AS MNAME, (B.NAME ||  '') AS BNAME ,M.INC, M.OUT, "
                        + " (M.INC *  R.INCOME) AS INCOMES, (M.OUT *  R.INCOME) AS SPENDS "
                        + " FROM TBL_CASH_ROWS R "
                        + " LEFT JOIN TBL_MOVE_TYPES M ON R.M_ID = M.ID"
                        + " LEFT JOIN TBL_BOOKS B ON R.B_ID = B.ID" + " WHERE R.U_ID = ?" + " AND " +
                        " (LOWER(R.TEXT) LIKE LOWER(?) OR LOWER(R.VOUCHER) LIKE LOWER(?))" +
                        "ORDER BY MDATE, R.ID ; "),

        /**
         * Takes the same parameters and filter as SELECT_ROWS_FOR_SEARCH, without the INCOMES and
         * SPENDS columns.
         */
        SELECT_ROWS_FOR_SEARCH2(
                "SELECT R.ID, R.U_ID, R.B_ID, R.M_ID, R.MDATE, R.VOUCHER, R.TEXT, R.INCOME, SU_ID, CU_ID, M.NAME AS MNAME, CONCAT(B.NAME, '') AS BNAME ,M.INC, M.OUT "
                        + " FROM TBL_CASH_ROWS R "
                        + " LEFT JOIN TBL_MOVE_TYPES M ON R.M_ID = M.ID"
                        + " LEFT JOIN TBL_BOOKS B ON R.B_ID = B.ID" + " WHERE R.U_ID = ?" + " AND " +
                        " (LOWER(R.TEXT) LIKE LOWER(?) OR LOWER(R.VOUCHER) LIKE LOWER(?))" +
                        "ORDER BY MDATE, R.ID ; "),
        /**
         * Each of these four takes the user id and clears that user's rows from one table.
         */
        DELETE_USER_BOOKS("DELETE FROM TBL_BOOKS WHERE U_ID = ? ;"),
        DELETE_USER_MOVES("DELETE FROM TBL_MOVE_TYPES WHERE U_ID = ? ;"),
        DELETE_USER_ROWS("DELETE FROM TBL_CASH_ROWS WHERE U_ID = ? ;"),
        DELETE_USER_DEFS("DELETE FROM TBL_CONFIGURATION WHERE U_ID = ? ;"),
        /**
         * Parameters are group and language; rows come back in ORD order.
         */
        GET_DEFINITONS(
                "SELECT ID, GR, ORD, LANG, NAME, CVALUE, IVALUE, S1, S2, S3 FROM TBL_DEFS WHERE GR = ? AND LANG = ? ORDER BY ORD;"),
        LAST("");

        private String text;

        private SQ(String sql) {
            text = sql;
        }

        public String s() {
            return text;
        }

        public String toString() {
            return text;
        }
    }

    /* nothing to do here ... */
    public static void init() {
    }

    static Logger LOG = Logger.getLogger(SQLTexts.class.getName());
    public static HashMap<String, String> strings = new HashMap<String, String>();

    public static int defaultLocale = 0;
    /**
     * Escaped because String.split takes a regular expression, where a bare | would split between
     * every character.
     */
    public static String SEPARATOR = "\\|";

    /**
     * Values hold "|"-separated variants, and defaultLocale picks one, clamped to the last. For
     * "A|B", defaultLocale 5 gives "B". The key must be present and defaultLocale non-negative.
     * Returns "" while the map is empty.
     */
    public static String s(String key) {
        if (strings.size() == 0) {
            LOG.log(Level.INFO, "Strings are not initialized ...");
            return "";
        }

        // split drops trailing empty parts, so "A|" yields only "A", and every index returns it.
        String val[] = strings.get(key).split(SEPARATOR);
        return val[Math.min(defaultLocale, val.length - 1)];
    }

    /**
     * Works like s(key), with loc replacing defaultLocale; loc is clamped to the last variant and
     * must not be negative.
     */
    public static String s(String key, int loc) {
        if (strings.size() == 0) {
            LOG.log(Level.INFO, "Strings are not initialized ...");
            return "";
        }

        String val[] = strings.get(key).split(SEPARATOR);
        return val[Math.min(loc, val.length - 1)];
    }

}
