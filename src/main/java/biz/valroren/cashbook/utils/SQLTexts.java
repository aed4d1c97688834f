/*
 * Holds the SQL statements of a cashbook database as enum constants with JDBC-style "?"
 * placeholders, plus a lookup of strings that each hold several variants. Callers read a statement
 * through s() or toString(). Some constants are only fragments (conditions, WHERE clauses, IN
 * lists) that are appended to other statements or put into their %s, ?1 and ?2 markers before the
 * statement is prepared. Constants ending in _FB insert an explicit ID computed as MAX(ID)+1,
 * instead of leaving the ID to the database. The static strings map is shared state, and s(key)
 * returns only an empty string until that map has entries.
 */
package biz.valroren.cashbook.utils;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class for holding SQL texts as enums
 */
public class SQLTexts {

    /**
     * Used only by s(key, loc), to report that the strings map is still empty.
     */
    static Logger LOG = Logger.getLogger(SQLTexts.class.getName());

    /**
     * Each constant wraps one SQL text, and the order of its "?" markers is the order in which
     * callers must bind parameters.
     */
    public enum SQ {

        PRE_SET6("SET WRITE_DELAY FALSE;"),
        /**
         * Binds the name, then the password, and matches both. The row leaves out the PASSWORD
         * column, and an empty result means no user matched.
         */
        LOGIN("SELECT ID, NAME, EMAIL, CREATED, LAST_LOGIN, S1, S2, S3 " +
                "FROM TBL_USERS U " +
                "WHERE U.NAME=? AND U.PASSWORD=?;"),
        /**
         * LAST_LOGIN takes the database clock, not a value bound by the caller.
         */
        UPDATE_TIMESTMP("UPDATE TBL_USERS  SET LAST_LOGIN = CURRENT_TIMESTAMP  WHERE ID = ?;"),
        /**
         * Unlike LOGIN, this returns the PASSWORD column, looked up by user id only.
         */
        GET_USER_INFO("SELECT ID, NAME, EMAIL, CREATED, LAST_LOGIN, S1, S2, S3, PASSWORD " +
                "FROM TBL_USERS U " +
                "WHERE U.ID=? ;"),
        UPDATE_USER_PASSWORD("UPDATE TBL_USERS SET PASSWORD=? WHERE ID=? ;"),
        /**
         * COUNT always yields exactly one row, with the count in column C, so 0 means no user has
         * that name.
         */
        GET_USER_BY_NAME("SELECT COUNT(ID) AS C FROM TBL_USERS U WHERE U.NAME=? ;"),
        INSERT_USER("INSERT INTO TBL_USERS (NAME, PASSWORD, CREATED) VALUES (? , ? , CURRENT_TIMESTAMP);"),
        /**
         * The ID comes from MAX(ID)+1, or 1 on an empty table through COALESCE: with a largest ID
         * of 7 the new row gets 8. Only name and password are bound.
         */
        INSERT_USER_FB("INSERT INTO TBL_USERS (ID, NAME, PASSWORD, CREATED) VALUES ((SELECT COALESCE(MAX(ID)+1, 1) FROM TBL_USERS), ? , ? , CURRENT_TIMESTAMP);"),

        /**
         * Reads the totals stored on the book rows. BALANCE is computed here, e.g. INCOME 100 and
         * OUTCOME 30 give 70.
         */
        GET_USER_BOOKS("SELECT ID, U_ID, C_ID, P_ID, NAME, DESCR, INCOME, OUTCOME, INCOME-OUTCOME AS BALANCE, S1, S2, S3 " +
                "FROM TBL_BOOKS B WHERE B.U_ID = ? ORDER BY B.NAME;"),

        /**
         * Totals are computed from cash rows. The INC and OUT flags of the move type multiply each
         * amount, so 50 on a type with INC=1 and OUT=0 adds 50 to INCOME and 0 to OUTCOME. BALANCE
         * is the constant 0, the MAX() calls only pick the single book value of each B.ID group,
         * and books without rows are absent.
         */
        GET_USER_BOOKS2("SELECT  MAX(B.ID) AS ID, MAX(R.U_ID) AS U_ID, MAX(B.C_ID) AS C_ID, MAX(B.P_ID) AS P_ID, MAX(B.NAME) AS NAME, MAX(B.DESCR) AS DESCR," +
                "SUM(R.INCOME * M.INC) AS INCOME, " +
                " SUM(R.INCOME * M.OUT) AS OUTCOME," +
                " 0 AS BALANCE," +
                "SUM(R.OUTCOME* M.INC) AS NEG_MOVE, SUM(R.OUTCOME* M.OUT) AS NEG_SPEND " +
                "FROM TBL_CASH_ROWS R  " +
                " LEFT JOIN TBL_MOVE_TYPES M " +
                " ON M.ID = R.M_ID  " +
                " LEFT JOIN TBL_BOOKS B " +
                " ON B.ID = R.B_ID  " +
                " WHERE  R.U_ID = ? " +
                "  GROUP BY B.ID ORDER BY MAX(B.NAME) ;"),

        /**
         * The LEFT JOIN starts from all books of the user, so a book without rows appears with
         * NULL totals and a NULL BALANCE. The user id is bound twice: first for the cash-row
         * subquery, then for the books.
         */
        GET_USER_BOOKS3("\tSELECT BX.ID AS B_ID, BX.NAME, BAL.INCOME, BAL.OUTCOME, BAL.INCOME - BAL.OUTCOME AS BALANCE FROM " +
                " TBL_BOOKS BX " +
                " LEFT JOIN " +
                "  (SELECT MAX(B.ID) AS ID, MAX(R.U_ID) AS U_ID, SUM(R.INCOME * M.INC) AS INCOME, SUM(R.INCOME * M.OUT) AS OUTCOME,  0 AS BALANCE  " +
                " FROM TBL_CASH_ROWS R " +
                " LEFT JOIN TBL_MOVE_TYPES M " +
                " ON M.ID = R.M_ID " +
                "LEFT JOIN TBL_BOOKS B " +
                " ON B.ID = R.B_ID " +
                "WHERE  R.U_ID = ? " +
                "  GROUP BY B.ID " +
                ") BAL " +
                " ON BX.ID=BAL.ID WHERE BX.U_ID = ? ORDER BY UPPER(BX.NAME);"),

        /**
         * The comma join with BX.ID=BAL.ID keeps only books that have cash rows. Books without
         * rows drop out, and the user id is bound twice, as in GET_USER_BOOKS3.
         */
        GET_USER_BOOKS4("SELECT BX.ID AS B_ID, BX.NAME, BAL.INCOME, BAL.OUTCOME, BAL.INCOME - BAL.OUTCOME AS BALANCE FROM " +
                " TBL_BOOKS BX , " +
                "  (SELECT MAX(B.ID) AS ID, MAX(R.U_ID) AS U_ID, SUM(R.INCOME * M.INC) AS INCOME, SUM(R.INCOME * M.OUT) AS OUTCOME,  0 AS BALANCE  " +
                " FROM TBL_CASH_ROWS R " +
                " LEFT JOIN TBL_MOVE_TYPES M " +
                " ON M.ID = R.M_ID " +
                "LEFT JOIN TBL_BOOKS B " +
                " ON B.ID = R.B_ID " +
                "WHERE  R.U_ID = ? " +
                "  GROUP BY B.ID " +
                ") BAL " +
                " WHERE BX.U_ID = ? AND BX.ID=BAL.ID " +
                "ORDER BY UPPER(BX.NAME);"),

        /**
         * Unites the books that have rows, with their totals, and the books with none, which get
         * NULL totals, then sorts by name regardless of case. The user id is bound four times:
         * rows subquery, books, NOT IN subquery, books again.
         */
        GET_USER_BOOKS5("SELECT B_ID, NAME, INCOME, OUTCOME, BALANCE FROM (" +
                "SELECT BX.ID AS B_ID, BX.NAME, BAL.INCOME, BAL.OUTCOME, BAL.INCOME - BAL.OUTCOME AS BALANCE FROM " +
                " TBL_BOOKS BX , " +
                "(SELECT MAX(B.ID) AS ID, MAX(R.U_ID) AS U_ID, SUM(R.INCOME * M.INC) AS INCOME, SUM(R.INCOME * M.OUT) AS OUTCOME,  0 AS BALANCE " +
                "FROM TBL_CASH_ROWS R " +
                " LEFT JOIN TBL_MOVE_TYPES M " +
                " ON M.ID = R.M_ID " +
                "LEFT JOIN TBL_BOOKS B " +
                " ON B.ID = R.B_ID " +
                "WHERE  R.U_ID = ? " +
                " GROUP BY B.ID " +
                ") BAL " +
                " WHERE BX.U_ID = ? AND (BX.ID=BAL.ID) " +
                "UNION SELECT B1.ID AS B_ID, B1.NAME, NULL AS INCOME, NULL AS OUTCOME, NULL AS BALANCE FROM TBL_BOOKS B1 " +
                "WHERE B1.ID  NOT IN(SELECT B_ID FROM TBL_CASH_ROWS R WHERE R.U_ID = ? GROUP BY B_ID) AND B1.U_ID = ?) " +
                "ORDER BY UPPER(NAME); "),

        /**
         * Exact name match within one user's books; no row means the name is free for that user.
         */
        GET_BOOK_BY_NAME("SELECT ID FROM TBL_BOOKS B WHERE B.U_ID = ? AND B.NAME=?;"),
        /**
         * Checking U_ID as well means a book id of another user deletes nothing. Cash rows of the
         * book are removed separately, by DELETE_ROWS_OF_BOOK.
         */
        DELETE_BOOK("DELETE FROM TBL_BOOKS B WHERE B.U_ID = ? AND B.ID = ?;"),
        /**
         * Binds only the user id and the name. C_ID and P_ID start at 0, the description is empty
         * and both totals start at 0.00.
         */
        INSERT_BOOK("INSERT INTO TBL_BOOKS (U_ID, C_ID, P_ID, NAME, DESCR, INCOME, OUTCOME) VALUES (?, 0, 0, ?,'', 0.00 , 0.00);"),
        INSERT_BOOK_FB("INSERT INTO TBL_BOOKS (ID, U_ID, C_ID, P_ID, NAME, DESCR, INCOME, OUTCOME) VALUES ((SELECT COALESCE(MAX(ID)+1, 1) FROM TBL_BOOKS), ?, 0, 0, ?,'', 0.00 , 0.00);"),
        /**
         * Binds the new name, then the user id, then the book id.
         */
        RENAME_BOOK("UPDATE TBL_BOOKS B  SET B.NAME = ? WHERE B.U_ID = ? AND B.ID = ?;"),

        /**
         * Binds the name, user id, INC flag and OUT flag in that order, and the stored totals
         * start at zero.
         */
        CREATE_MOVE("INSERT INTO TBL_MOVE_TYPES (NAME, U_ID, INC, OUT, INCOME, OUTCOME) VALUES (?, ?, ?, ?, 0.00 , 0.00);"),
        CREATE_MOVE_FB("INSERT INTO TBL_MOVE_TYPES (ID, NAME, U_ID, INC, OUT, INCOME, OUTCOME) VALUES ((SELECT COALESCE(MAX(ID)+1, 1) FROM TBL_MOVE_TYPES), ?, ?, ?, ?, 0.00 , 0.00);"),
        /**
         * Reads the stored totals of each move type. ORDER BY T.OUT lists types with OUT=0 before
         * those with OUT=1.
         */
        GET_USER_MOVES("" +
                "SELECT T.ID, T.INC, T.OUT , T.NAME, 1*T.INCOME AS INCOME3, 1*T.OUTCOME AS OUTCOME3, T.INCOME-T.OUTCOME" +
                " AS BALANCE3, T.S1, T.S2, T.S3 " +
                " FROM TBL_MOVE_TYPES T " +
                " WHERE T.U_ID = ? ORDER BY T.OUT, T.NAME;"),

        /**
         * Splits amounts by sign: positive ones sum into INCOME_2, negative ones into OUTCOME_2.
         * With rows of 100 and -40, INCOME3 is 100, OUTCOME3 is 40 and BALANCE3 is 60. Binds user,
         * book, start date, end date, then user for the move types, and types with no rows in the
         * range get NULL.
         */
        GET_USER_MOVES2("SELECT MT.ID, MT.INC, MT.OUT, MT.NAME, " +
                " 1 * B.INCOME_2 AS INCOME3, " +
                " -1 * B.OUTCOME_2 AS OUTCOME3, B.INCOME_2 + B.OUTCOME_2 AS BALANCE3 " +
                "FROM TBL_MOVE_TYPES MT " +
                "LEFT JOIN (" +
                "SELECT MAX(M.ID) AS MX_ID, MAX(R.U_ID) AS U_ID, " +
                " SUM(case when R.INCOME > 0 then R.INCOME else 0 end) AS INCOME_2, SUM(case when R.INCOME < 0 then R.INCOME else 0 end) AS OUTCOME_2, " +
                " SUM(R.INCOME * M.INC) AS INCOME, SUM(R.INCOME * M.OUT) AS OUTCOME, " +
                " 0 AS BALANCE " +
                " FROM TBL_CASH_ROWS R " +
                " LEFT JOIN TBL_MOVE_TYPES M " +
                " ON M.ID = R.M_ID" +
                " LEFT JOIN TBL_BOOKS B " +
                " ON B.ID = R.B_ID" +
                " WHERE " +
                " R.U_ID = ? AND R.B_ID = ? AND R.MDATE >= ? " +
                " AND R.MDATE <= ? " +
                " GROUP BY M.ID) B ON MT.ID = B.MX_ID " +
                "  WHERE MT.U_ID = ?\t;  "),

        /**
         * Same sign split as GET_USER_MOVES2, but OUTCOME3 stays negative, so 100 and -40 give
         * OUTCOME3 -40 and BALANCE3 60. The statement has no ORDER BY.
         */
        GET_USER_MOVES3("SELECT MT.ID, MT.INC, MT.OUT, MT.NAME, " +
                " BB.INCOME3, " +
                " BB.OUTCOME3, BB.INCOME3 + BB.OUTCOME3 AS BALANCE3 " +
                "FROM TBL_MOVE_TYPES MT " +
                "LEFT JOIN (" +
                "SELECT MAX(M.ID) AS IDX , " +
                " SUM(case when R.INCOME > 0 then R.INCOME else 0 end) AS INCOME3, SUM(case when R.INCOME < 0 then R.INCOME else 0 end) AS OUTCOME3 " +
                " FROM TBL_CASH_ROWS R " +
                " LEFT JOIN TBL_MOVE_TYPES M " +
                " ON M.ID = R.M_ID" +
                " LEFT JOIN TBL_BOOKS B " +
                " ON B.ID = R.B_ID" +
                " WHERE " +
                " R.U_ID = ? AND R.B_ID = ? AND R.MDATE >= ? " +
                " AND R.MDATE <= ? " +
                " GROUP BY M.ID) BB ON MT.ID = BB.IDX " +
                "  WHERE MT.U_ID = ?\t;  "),

        /**
         * Each amount is weighted by the type flags. A row of 50 on a type with INC=1 and OUT=0
         * adds 50 to INCOME2 and 0 to OUTCOME2, which gives INCOME3 50, OUTCOME3 0 and BALANCE3
         * 50. The binding order is the same as in GET_USER_MOVES2.
         */
        GET_USER_MOVES4("SELECT MT.ID, MT.INC, MT.OUT, MT.NAME, " +
                " 1 * BB.INCOME2 AS INCOME3, " +
                " -1 * BB.OUTCOME2 AS OUTCOME3, BB.INCOME2 - BB.OUTCOME2 AS BALANCE3 " +
                "FROM TBL_MOVE_TYPES MT " +
                "LEFT JOIN (SELECT MAX(M.ID) AS IDX , " +
                " SUM(case when R.INCOME > 0 then R.INCOME * M.INC else R.INCOME * M.OUT end) AS INCOME2, " +
                "SUM(case when R.INCOME < 0 then -1 * R.INCOME * M.INC else -1 * R.INCOME * M.OUT end) AS OUTCOME2 " +
                " FROM TBL_CASH_ROWS R " +
                " LEFT JOIN TBL_MOVE_TYPES M " +
                " ON M.ID = R.M_ID " +
                "LEFT JOIN TBL_BOOKS B " +
                " ON B.ID = R.B_ID " +
                "WHERE  R.U_ID = ? AND R.B_ID = ?  AND R.MDATE >= ? " +
                "   AND R.MDATE <= ? " +
                " GROUP BY M.ID) BB " +
                "ON MT.ID = BB.IDX " +
                "  WHERE MT.U_ID = ?\t" +
                " ORDER BY MT.OUT, MT.NAME;  "),
        /**
         * Appended fragments; the two M.INC conditions need a statement that uses the alias M for
         * the move types.
         */
        GET_USER_MOVES_BOOK_CONDITION(" AND R.B_ID = ? "),
        GET_USER_INCOMES_CONDITION(" AND M.INC = 1 "),
        GET_USER_SPENDS_CONDITION(" AND M.INC = 0 "),

        /**
         * Unites the types with rows in the period, using the same CASE sums as GET_USER_MOVES4
         * with OUTCOME3 negated outside, and the types without such rows, with NULL totals. It
         * takes nine parameters: user, book, start, end, user, user, book, start, end. ORDER BY -1
         * * INC puts INC=1 types before INC=0 types, then sorts by name regardless of case.
         */
        GET_USER_MOVES5("  SELECT ID, NAME, INC, OUT, INCOME3 , -1 * OUTCOME3 AS OUTCOME3      FROM (" +
                "SELECT MAX(M.ID) AS ID , MAX(M.NAME) AS NAME, MAX(M.INC) AS INC, MAX(M.OUT) AS OUT, " +
                "SUM(case when R.INCOME > 0 then R.INCOME * M.INC else R.INCOME * M.OUT end) AS INCOME3, \t\t" +
                "SUM(case when R.INCOME < 0 then -1 * R.INCOME * M.INC else -1 * R.INCOME * M.OUT end) AS OUTCOME3  " +
                "FROM TBL_CASH_ROWS R " +
                " LEFT JOIN TBL_MOVE_TYPES M " +
                " ON M.ID = R.M_ID " +
                "LEFT JOIN TBL_BOOKS B " +
                " ON B.ID = R.B_ID " +
                "\t\t" +
                "WHERE  R.U_ID = ? AND R.B_ID = ? " +
                " AND R.MDATE >= ?  AND R.MDATE <= ? " +
                " GROUP BY M.ID " +
                "\t\t" +
                "UNION SELECT MT.ID, MT.NAME, MT.INC, MT.OUT, NULL AS INCOME3, NULL AS OUTCOME3 FROM TBL_MOVE_TYPES AS MT " +
                "\t\tWHERE MT.U_ID= ? " +
                " AND MT.ID NOT IN (SELECT MA.M_ID AS ID FROM TBL_CASH_ROWS MA " +
                "\t\tWHERE  MA.U_ID = ? " +
                " AND MA.B_ID = ? " +
                "  AND MA.MDATE >= ? AND MA.MDATE <= ? GROUP BY MA.M_ID) " +
                "\t\t" +
                ") ORDER BY -1 * INC, UPPER(NAME); "),

        /**
         * The single "?" in NOT IN excludes one move type id. Binds user, INC, OUT, then the
         * excluded id.
         */
        GET_USER_MOVES_FOR_TRANSFER("SELECT T.ID, T.INC, T.OUT , T.NAME, T.S1, T.S2, T.S3 " +
                " FROM TBL_MOVE_TYPES T " +
                " WHERE T.U_ID = ? AND T.INC = ? AND T.OUT = ? AND T.ID NOT IN (?) ORDER BY T.OUT, T.NAME;"),

        /**
         * IO packs the flags into one number: INC=1, OUT=0 gives 1, INC=0, OUT=1 gives 2, and both
         * 0 give 0. Rows come ordered by date, then id, and the LEFT JOINs keep rows whose type or
         * book is missing.
         */
        GET_USER_MOVES_FOR_BACKUP("SELECT CR.ID, CR.U_ID, CR.B_ID, CR.M_ID , (MT.INC + 2 * MT.OUT) AS IO  , CR.MDATE, CR.TEXT," +
                " (MT.NAME || '') AS MNAME, CR.INCOME, CR.VOUCHER, (BO.NAME || '') AS BNAME " +
                "FROM TBL_CASH_ROWS CR  " +
                " LEFT JOIN TBL_MOVE_TYPES MT ON CR.M_ID = MT.ID" +
                " LEFT JOIN TBL_BOOKS BO ON CR.B_ID = BO.ID" +
                " WHERE CR.U_ID = ? ORDER BY CR.MDATE, CR.ID" +
                "\t"),

        /**
         * INC and OUT are part of the match, so the same name can exist once for each pair of
         * flags.
         */
        GET_MOVE_BY_NAME("SELECT ID FROM TBL_MOVE_TYPES M " +
                "WHERE M.U_ID = ? AND M.NAME=? AND M.INC=? AND M.OUT=?;"),
        /**
         * Returns one row, with the number of the user's move types that have the given flag pair
         * in column C.
         */
        GET_MOVE_IO_COUNT("SELECT COUNT(ID) AS C FROM TBL_MOVE_TYPES M " +
                "WHERE M.U_ID = ? AND  M.INC=? AND M.OUT=?;"),
        /**
         * Both statements bind the user id before the type id, so another user's type is never
         * changed.
         */
        RENAME_MOVE("UPDATE TBL_MOVE_TYPES T  SET T.NAME = ? WHERE T.U_ID = ? AND T.ID = ?;"),
        DELETE_MOVE("DELETE FROM TBL_MOVE_TYPES T WHERE T.U_ID = ? AND T.ID = ?;"),

        /**
         * Text settings use CVALUE and the IATTR statements below use IVALUE, both in
         * TBL_CONFIGURATION and keyed by user id and NAME.
         */
        SELECT_CONF_APP_ATTR("SELECT CVALUE FROM TBL_CONFIGURATION C " +
                "WHERE C.U_ID = ? AND C.NAME = ?;"),
        INSERT_CONF_APP_ATTR("INSERT INTO TBL_CONFIGURATION (U_ID, NAME,CVALUE) VALUES (?, ?, ?);"),
        INSERT_CONF_APP_ATTR_FB("INSERT INTO TBL_CONFIGURATION (ID, U_ID, NAME,CVALUE) " +
                "VALUES ((SELECT COALESCE(MAX(ID)+1, 1) FROM TBL_CONFIGURATION), ?, ?, ?);"),

        UPDATE_CONF_APP_ATTR("UPDATE TBL_CONFIGURATION C SET CVALUE=? WHERE C.U_ID = ? AND NAME = ?;"),
        SELECT_CONF_APP_IATTR("SELECT IVALUE FROM TBL_CONFIGURATION C " +
                "WHERE C.U_ID = ? AND C.NAME = ?;"),
        INSERT_CONF_APP_IATTR("INSERT INTO TBL_CONFIGURATION (U_ID, NAME,IVALUE) VALUES (?, ?, ?);"),
        INSERT_CONF_APP_IATTR_FB("INSERT INTO TBL_CONFIGURATION (ID, U_ID, NAME,IVALUE) " +
                "VALUES ((SELECT COALESCE(MAX(ID)+1, 1) FROM TBL_CONFIGURATION), ?, ?, ?);"),
        UPDATE_CONF_APP_IATTR("UPDATE TBL_CONFIGURATION C SET IVALUE=? WHERE C.U_ID = ? AND NAME = ?;"),

        /**
         * This and SELECT_CONF split the user's settings by trimmed name. Names that are exactly
         * one of the digits 0 to 5 come here and all others there, while a row with a NULL name
         * appears in neither.
         */
        SELECT_OLD_CONF("SELECT ID, U_ID, NAME, CVALUE, IVALUE, S1, S2, S3 FROM TBL_CONFIGURATION WHERE " +
                "TRIM(NAME) IN('0','1','2','3','4','5') AND U_ID = ?"),

        SELECT_CONF("SELECT ID, U_ID, NAME, CVALUE, IVALUE, S1, S2, S3 FROM TBL_CONFIGURATION WHERE " +
                "TRIM(NAME) NOT IN('0','1','2','3','4','5') AND U_ID = ?"),

        /**
         * Binds user, book, move type, date, voucher, text, income and outcome in that order.
         */
        INSERT_ROW("INSERT INTO TBL_CASH_ROWS (U_ID, B_ID, M_ID, MDATE, VOUCHER, TEXT, INCOME, OUTCOME) " +
                "VALUES (?, ? , ?, ?, ? ,?, ?, ?);"),
        INSERT_ROW_FB("INSERT INTO TBL_CASH_ROWS (ID, U_ID, B_ID, M_ID, MDATE, VOUCHER, TEXT, INCOME, OUTCOME) " +
                "VALUES ((SELECT COALESCE(MAX(ID)+1, 1) FROM TBL_CASH_ROWS), ?, ? , ?, ?, ? ,?, ?, ?);"),
        /**
         * The ID is the first bound value here, so the caller supplies it, for instance from
         * SELECT_ROW_NEXT_ID.
         */
        INSERT_ROW_FB_FAST("INSERT INTO TBL_CASH_ROWS (ID, U_ID, B_ID, M_ID, MDATE, VOUCHER, TEXT, INCOME, OUTCOME) " +
                "VALUES (?, ?, ? , ?, ?, ? ,?, ?, ?);"),

        /**
         * Returns the next free row id in NEXT_ID, which is 1 when TBL_CASH_ROWS is empty.
         */
        SELECT_ROW_NEXT_ID("SELECT COALESCE(MAX(ID)+1, 1) AS NEXT_ID FROM TBL_CASH_ROWS"),

        /**
         * A row of 25 on a type with OUT=1 gives INCOME 0, SPEND 25 and AMOUNT 25. The inner join
         * drops rows whose move type does not exist, and the statement binds user, book, start,
         * end.
         */
        SELECT_ROWS("SELECT R.ID, R.U_ID, R.B_ID, R.M_ID, " +
                " R.MDATE, R.VOUCHER, R.TEXT, R.INCOME * M.INC AS INCOME, R.INCOME * M.OUT AS SPEND, R.INCOME * 1 AS AMOUNT, M.INC, M.OUT,  " +
                "SU_ID, CU_ID, M.NAME FROM TBL_CASH_ROWS R, TBL_MOVE_TYPES M WHERE M.ID = R.M_ID AND R.U_ID = ? AND " +
                "R.B_ID = ? AND R.MDATE >= ? AND R.MDATE <= ? ORDER BY R.MDATE, R.ID;"),
        /**
         * Spans all books of the user and adds the book name. Binds user, start date and end date.
         */
        SELECT_ROWS_PORTFOLIO("SELECT R.ID, R.U_ID, R.B_ID, R.M_ID, " +
                " R.MDATE, R.VOUCHER, R.TEXT, R.INCOME * M.INC AS INCOME, R.INCOME * M.OUT AS SPEND, R.INCOME * 1 AS AMOUNT, M.INC, M.OUT,  " +
                " SU_ID, CU_ID, M.NAME, (B.NAME || '') AS BNAME " +
                " FROM TBL_CASH_ROWS R, TBL_MOVE_TYPES M, TBL_BOOKS B " +
                " WHERE M.ID = R.M_ID " +
                " AND B.ID = R.B_ID " +
                " AND R.U_ID = ? " +
                " AND R.MDATE >= ? " +
                " AND R.MDATE <= ? ORDER BY R.MDATE, R.ID;"),
        /**
         * Fragments appended to statements that use the alias R for cash rows, each adding one
         * bound parameter.
         */
        RESTRICTION_ONE_BOOK(" AND R.B_ID = ? "),
        RESTRICTION_ONE_MOVE(" AND R.M_ID = ? "),
        RESTRICTION_ONE_USER(" AND R.U_ID = ? "),
        /**
         * Binds the user id, then the row id.
         */
        DELETE_ROW("DELETE FROM TBL_CASH_ROWS  WHERE U_ID = ? AND ID = ? ;"),
        /**
         * Binds book, move type, date, voucher, text and amount, then user id and row id in the
         * WHERE clause. OUTCOME is not changed.
         */
        UPDATE_ROW("UPDATE TBL_CASH_ROWS SET  B_ID = ?, M_ID = ?, MDATE = ? ,  " +
                " VOUCHER = ? , TEXT = ? , INCOME = ?  " +
                " WHERE U_ID = ? AND ID = ? ;"),

        /**
         * Has no WHERE clause of its own; one of the RESTRICTION_*DATELES* fragments completes it
         * and supplies the parameters. The aggregates always return one row, with NULL sums when
         * no row matches.
         */
        GET_LAST_BALLANCE("SELECT SUM(R.INCOME * M.INC) AS MOVE,  SUM(R.INCOME * M.OUT) AS SPEND, SUM(R.OUTCOME* M.INC) AS NEG_MOVE, SUM(R.OUTCOME* M.OUT) AS NEG_SPEND, MAX(M.INC) AS INC,  MAX(M.OUT) AS OUT, MAX(R.M_ID) AS " +
                "MOVE_ID ,  MAX(R.B_ID) AS BOOK_ID , MAX(R.U_ID) AS USER_ID , MAX(M.NAME) AS MOVE_NAME FROM TBL_CASH_ROWS R LEFT JOIN TBL_MOVE_TYPES M " +
                " ON M.ID = R.M_ID"),
        /**
         * A strict "<" sums what lies before the given date, while the OR_EQUAL variant also
         * counts rows on that date.
         */
        RESTRICTION_BOOK_DATELES("  WHERE R.U_ID = ? AND R.B_ID = ? AND R.MDATE < ?"),
        RESTRICTION_DATELES("  WHERE R.U_ID = ? AND R.MDATE < ?"),
        RESTRICTION_BOOK_DATELES_OR_EQUAL("  WHERE R.U_ID = ? AND R.B_ID = ? AND R.MDATE <= ?"),
        /**
         * Binds the user id, then the book id.
         */
        DELETE_ROWS_OF_BOOK("DELETE FROM TBL_CASH_ROWS WHERE U_ID=? AND B_ID=?"),


        /**
         * Binds the new move type id, the old one, then the user id, and moves every matching row
         * at once.
         */
        TRANSFER_MOVES("UPDATE TBL_CASH_ROWS  SET  M_ID = ? WHERE M_ID = ? AND U_ID = ? ;"),

        /**
         * Completed by WHERE_MOVE_ID or WHERE_BOOK_ID, and counts in column C.
         */
        GET_MOVE_COUNT_ROWS("SELECT COUNT(ID) AS C FROM TBL_CASH_ROWS "),


        WHERE_MOVE_ID(" WHERE M_ID = ?"),
        WHERE_BOOK_ID(" WHERE B_ID = ?"),

        /**
         * String.format puts a condition built from the fragments below in place of %s. The user
         * id is the first "?", followed by the markers of that condition in their order, and the
         * LEFT JOINs keep rows with NULL names.
         */
        SELECT_ROWS_FOR_SEARCH("SELECT R.ID, R.U_ID, R.B_ID, R.M_ID, R.MDATE, R.VOUCHER, R.TEXT, " +
                "SU_ID, CU_ID, M.NAME AS MNAME, (B.NAME ||  '') AS BNAME ,M.INC, M.OUT,  " +
                "(M.INC *  R.INCOME) AS INCOME, (M.OUT *  R.INCOME) AS SPEND " +
                " FROM TBL_CASH_ROWS R " +
                " LEFT JOIN TBL_MOVE_TYPES M ON R.M_ID = M.ID" +
                " LEFT JOIN TBL_BOOKS B ON R.B_ID = B.ID" +
                " WHERE R.U_ID = ? AND " +
                "  %s ORDER BY MDATE, R.ID ; "),


        /**
         * The same pattern is bound twice, once for the text and once for the voucher. Any LIKE
         * wildcards come from the caller's value, and LOWER on both sides makes the match ignore
         * case.
         */
        WHERE_SEARCH1(" (LOWER(R.TEXT) LIKE LOWER(?) OR LOWER(R.VOUCHER) LIKE LOWER(?)) "),

        /**
         * A fixed form of the text search that binds user, pattern and pattern.
         */
        SELECT_ROWS_FOR_SEARCH3("SELECT R.ID, R.U_ID, R.B_ID, R.M_ID, R.MDATE, R.VOUCHER, R.TEXT, " +
                "SU_ID, CU_ID, M.NAME AS MNAME, (B.NAME ||  '') AS BNAME ,M.INC, M.OUT,  " +
                "(M.INC *  R.INCOME) AS INCOME, (M.OUT *  R.INCOME) AS SPEND " +
                " FROM TBL_CASH_ROWS R " +
                " LEFT JOIN TBL_MOVE_TYPES M ON R.M_ID = M.ID" +
                " LEFT JOIN TBL_BOOKS B ON R.B_ID = B.ID" +
                " WHERE R.U_ID = ? AND " +
                " (LOWER(R.TEXT) LIKE LOWER(?) OR LOWER(R.VOUCHER) LIKE LOWER(?))" +
                "ORDER BY MDATE, R.ID ; "),


        /**
         * Returns the raw R.INCOME instead of splitting it into INCOME and SPEND, and joins the
         * book name with CONCAT.
         */
        SELECT_ROWS_FOR_SEARCH2("SELECT R.ID, R.U_ID, R.B_ID, R.M_ID, R.MDATE, R.VOUCHER, R.TEXT, " +
                "R.INCOME, SU_ID, CU_ID, M.NAME AS MNAME, CONCAT(B.NAME, '') AS BNAME ,M.INC, M.OUT " +
                " FROM TBL_CASH_ROWS R " +
                " LEFT JOIN TBL_MOVE_TYPES M ON R.M_ID = M.ID" +
                " LEFT JOIN TBL_BOOKS B ON R.B_ID = B.ID" +
                " WHERE R.U_ID = ? AND " +
                " (LOWER(R.TEXT) LIKE LOWER(?) OR LOWER(R.VOUCHER) LIKE LOWER(?))" +
                "ORDER BY MDATE, R.ID ; "),

        /**
         * Search fragments joined into SELECT_ROWS_FOR_SEARCH: the text condition, AND, the date
         * condition, then the optional IN lists, whose "?" is replaced by the id list.
         */
        WHERE_SEARCH_TEXT(" (LOWER(R.TEXT) LIKE LOWER(?) OR LOWER(R.VOUCHER) LIKE LOWER(?)) "),
        CONDITION_AND(" AND "),
        /**
         * Both date bounds are inclusive, so rows on the start and end dates are included.
         */
        WHERE_SEARCH_DATE(" R.MDATE >= ? AND R.MDATE <= ? "),
        WHERE_SEARCH_BOOKS_IN(" AND R.B_ID IN (?) "),
        WHERE_SEARCH_MOVES_IN(" AND R.M_ID IN (?) "),

        /**
         * The name pattern is bound as given, so a prefix search needs the caller to add the
         * wildcard.
         */
        SELECT_CONF_KEYS("SELECT NAME FROM TBL_CONFIGURATION C WHERE C.U_ID = ? AND C.NAME LIKE ?;"),
        DELETE_CONF_APP_ATTR("DELETE FROM TBL_CONFIGURATION WHERE U_ID = ? AND NAME = ?;"),

        /**
         * Tax report rows of the user between two dates. ?1 is replaced by the ids of the taxed
         * move types (INCOME2, OUTCOME2) and ?2 by those of the untaxed ones (INCOME3, OUTCOME3).
         */
        REPORT_TAX_NO_VAT("SELECT R.ID, R.U_ID, R.B_ID, R.M_ID, R.MDATE, R.VOUCHER, R.TEXT, (R.TEXT || '') AS PTEXT, " +
                " R.INCOME * M.INC AS INCOME1, R.INCOME * M.OUT AS OUTCOME1, " +
                " CASE WHEN R.M_ID IN (?1) THEN R.INCOME * M.INC ELSE 0 END AS INCOME2, " +
                " CASE WHEN R.M_ID IN (?1) THEN R.INCOME * M.OUT ELSE 0 END AS OUTCOME2, " +
                " CASE WHEN R.M_ID IN (?2) THEN R.INCOME * M.INC ELSE 0 END AS INCOME3, " +
                " CASE WHEN R.M_ID IN (?2) THEN R.INCOME * M.OUT ELSE 0 END AS OUTCOME3 " +
                " FROM TBL_CASH_ROWS R LEFT JOIN TBL_MOVE_TYPES M ON R.M_ID = M.ID " +
                " WHERE R.U_ID = ? AND (R.M_ID IN (?1) OR R.M_ID IN (?2)) AND R.MDATE >= ? AND R.MDATE <= ? " +
                " ORDER BY R.MDATE, R.ID;"),

        /**
         * Each removes all of one user's rows from one table, binding only the user id.
         */
        DELETE_USER_BOOKS("DELETE FROM TBL_BOOKS WHERE U_ID = ? ;"),
        DELETE_USER_MOVES("DELETE FROM TBL_MOVE_TYPES WHERE U_ID = ? ;"),
        DELETE_USER_ROWS("DELETE FROM TBL_CASH_ROWS WHERE U_ID = ? ;"),
        DELETE_USER_DEFS("DELETE FROM TBL_CONFIGURATION WHERE U_ID = ? ;"),

        /**
         * Definitions are shared by all users, chosen by group and language and sorted by ORD.
         */
        GET_DEFINITONS("SELECT ID, GR, ORD, LANG, NAME, CVALUE, IVALUE, S1, S2, S3 " +
                "FROM TBL_DEFS " +
                "WHERE GR = ? AND LANG = ? ORDER BY ORD;"),

        /**
         * Holds an empty text and no SQL.
         */
        LAST("");

        /**
         * Set once by the constructor and only read afterwards.
         */
        private String sql;

        SQ(String sql) {
            this.sql = sql;
        }

        /**
         * Returns the same text as toString(), so a constant used in string concatenation, such as
         * SQ.GET_MOVE_COUNT_ROWS + SQ.WHERE_MOVE_ID, yields the joined SQL.
         */
        public String s() {
            return this.sql;
        }

        @Override
        public String toString() {
            return this.sql;
        }

    }

    /**
     * Hashmap with values
     */
    public static HashMap<String, String> strings = new HashMap<>();

    /**
     * Regular expression separating the variants of a value
     */
    public static String SEPARATOR = "\\|";
    /**
     * Index of the value variant returned by s(key)
     */
    public static int defaultLocale = 0;

    public static void init() {
    }

    /**
     * Uses defaultLocale as the variant index.
     */
    public static String s(String key) {
        return s(key, defaultLocale);
    }

    public static String s(String key, int loc) {
        // With an empty map the method logs and returns an empty string instead of looking the key
        // up.
        if (strings.size() == 0) {

            LOG.log(Level.INFO, "Strings are not initialized ...");
            return "";
        }
        // The key must be present in strings. SEPARATOR is a regex, so the pipe is escaped, and
        // split drops trailing empty parts: "A|" gives the single part "A".
        String[] val = strings.get(key).split(SEPARATOR);
        // Indexes past the end are clamped to the last variant. For "Yes|Ja", loc 0 gives "Yes"
        // and loc 5 gives "Ja", since min(5, 1) is 1.
        return val[Math.min(loc, val.length - 1)];

    }

}
