/*
 * Keeps one static HSQLDB connection for the whole program and runs SQL through it. getConnection
 * opens the connection from Global.getJdbcString when needed, or reopens it. The query and update
 * helpers build a Statement or PreparedStatement on that connection, bind the varargs by their
 * runtime type, and record the last statement in static fields. exeQuery(String) and
 * prepareStatement show a connection-error dialog on any exception. The PreparedStatement
 * executors only print the error and return null or -1. translateResultSet turns a result into a
 * list of column-name maps, and closeResultSet or closeStatement release it.
 */
package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.MessageBox;

public class JdbcProvider
{
    static Logger LOG = Logger.getLogger(JdbcProvider.class.getName());

    /**
     * These three fields are shared by every caller. Each exeQuery or exeUpdate overwrites the
     * statement fields, so they only ever hold the most recent statement.
     */
    private static Connection connection;
    private static Statement statement;
    private static PreparedStatement preparedStatement;
    private static int COUNTER = 0;

    /**
     * Returns the shared connection, opening a new one first if there is none, it is closed, or it
     * fails the validity check. On any failure it returns null.
     */
    public static Connection getConnection()
    {
        try
        {

            // isValid takes a timeout in seconds, so a connection that gives no answer within one
            // second is replaced.
            if (connection == null || connection.isClosed() || !connection.isValid(1))
            {
                String connectionUrl = Global.getJdbcString();
                Class.forName("org.hsqldb.jdbcDriver");
                connection = DriverManager.getConnection(connectionUrl);
                TinyLogger.write("Connection created .. " + connectionUrl + "\n");
            }
        }
        catch (Exception e)
        {

            e.printStackTrace();
            // When this returns null, a caller that uses the result directly gets a
            // NullPointerException. exeQuery and prepareStatement catch that and show the
            // connection-error dialog.
            connection = null;
        }

        return connection;
    }

    /**
     * Opens a separate connection for the given address to test it. The connection is not stored
     * in the shared field, so the caller owns it and must close it. Returns null on failure.
     */
    public static Connection testConnection(String addresss)
    {

        String connectionUrl = Global.getJdbcString(addresss);
        try
        {
            Class.forName("org.hsqldb.jdbcDriver");
            return DriverManager.getConnection(connectionUrl);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Shows the error together with the JDBC URL and Global.DATABASE_LOCATION. It then asks
     * whether to reset the parameters, and on yes it writes Global.DEFAULT_SERVER_CONFIG to
     * Global.SERVER_CONFIGURATION_FILE.
     */
    public static void showConnectionError(Exception e)
    {

        String connectionUrl = Global.getJdbcString();
        // Only the part before a "?" is shown, so the options after it stay out of the message.
        int paramStart = connectionUrl.indexOf("?");
        String urlMsg = paramStart < 0 ? connectionUrl : connectionUrl.substring(0, paramStart);
        String dMsg = LocalizedTexts.s("errConnection") + "\n" //
                + e.getMessage() + "\n" + "\n" //
                + urlMsg + "\n" + Global.DATABASE_LOCATION + "\n\n" //
                + LocalizedTexts.s("errConnection2");

        CVisual.warningDialog(dMsg).open();
        TinyLogger.write(dMsg);
        MessageBox mb = CVisual.questionDialog(LocalizedTexts.s("fixParameters"));
        int response = mb.open();
        // 64 is the value of SWT.YES.
        if (response == 64) //  yes
            CFile.save(Global.SERVER_CONFIGURATION_FILE, Global.DEFAULT_SERVER_CONFIG);

    }

    // ***************************************************************
    public static ResultSet exeQuery(String sql)
    {

        try
        {
            // A call with only the SQL string lands here, because Java picks a method without
            // varargs before a varargs one. The statement is stored so that closeStatement(null)
            // can close it later.
            statement = getConnection().createStatement();
            return statement.executeQuery(sql);
        }
        catch (Exception e)
        {
            showConnectionError(e);

            e.printStackTrace();
        }

        return null;
    }

    public static PreparedStatement prepareStatement(String sql, Object... pars)
    {
        try
        {

            PreparedStatement st = getConnection().prepareStatement(sql);
            for (int i = 0; i < pars.length; i++)
            {
                // JDBC parameters start at 1, so pars[0] binds to placeholder 1.
                int idx = i + 1;
                // Only String, Integer, BigDecimal and java.util.Date values (subclasses included)
                // are bound. A null or any other type leaves its placeholder unbound. Dates lose
                // nothing, because java.sql.Date is built from the same milliseconds.
                if (pars[i] instanceof String)
                    st.setString(idx, (String) pars[i]);
                else
                    if (pars[i] instanceof Integer)
                        st.setInt(idx, (Integer) pars[i]);
                    else
                        if (pars[i] instanceof BigDecimal)
                            st.setBigDecimal(idx, (BigDecimal) pars[i]);
                        else
                            if (pars[i] instanceof Date)
                                st.setDate(idx, new java.sql.Date(((Date) pars[i]).getTime()));

            }
            return st;
        }
        catch (Exception e)
        {
            showConnectionError(e);

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parametric query. Be careful! Parameter possition starts with 0!
     * 
     * @param sql
     * @param pars
     * @return
     */
    public static ResultSet exeQuery(String sql, Object... pars)
    {
        // If preparing failed, st is null, and the executor below returns null without running
        // anything.
        PreparedStatement st = prepareStatement(sql, pars);
        JdbcProvider.preparedStatement = st;
        return exeQuery(st);
    }

    /**
     * Binds the values as parameters, with the same type rules as prepareStatement.
     */
    public static ResultSet exeQuery2(String sql, Object... pars)
    {
        // Same behaviour as exeQuery(String, Object...), which it calls directly.
        return exeQuery(sql, pars);
    }

    /**
     * Returns the affected row count, or -1 when preparing or executing failed.
     */
    public static int exeUpdate(String sql, Object... pars)
    {

        PreparedStatement st = prepareStatement(sql, pars);
        preparedStatement = st;
        return exeUpdate(st);
    }

    /**
     * Returns -1 on SQLException or when no statement was prepared. Unlike prepareStatement, no
     * dialog is shown.
     */
    public static int exeUpdate(PreparedStatement st)
    {
        if (st == null)
            return -1;
        try
        {
            preparedStatement = st;
            return st.executeUpdate();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns null on SQLException or when no statement was prepared.
     */
    public static ResultSet exeQuery(PreparedStatement st)
    {
        if (st == null)
            return null;
        try
        {
            preparedStatement = st;
            return st.executeQuery();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null argument means the statement that exeQuery(String) stored.
     */
    public static void closeStatement(Statement stmt)
    {
        try
        {
            if (stmt == null)
                statement.close();
            else
                stmt.close();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The statement is read before the result set is closed, so both can be released. Afterwards
     * the result set cannot be reused.
     */
    public static void closeResultSet(ResultSet rs)
    {
        try
        {
            Statement stmt = rs.getStatement();
            rs.close();
            stmt.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Close and release the connection
     */
    public static void close()
    {
        // Sets the field to null only after a successful close, so the next getConnection opens a
        // fresh connection.
        try
        {
            connection.close();
            connection = null;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Transform ResultSet to a list of rows, each a HashMap using column names as keys
     * and column values as values.
     * 
     * @param rs
     * @return ArrayList<HashMap<String, Object>>
     */

    public static ArrayList<HashMap<String, Object>> translateResultSet(ResultSet rs)
    {
        // Returns an empty list when there are no rows. After an SQLException part-way through, it
        // returns the rows read so far. It does not close rs.
        HashMap<String, Object> row = new HashMap<String, Object>();
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

        try
        {
            ResultSetMetaData meta = rs.getMetaData();
            int count = meta.getColumnCount();

            while (rs != null && rs.next())
            {
                row = new HashMap<String, Object>();
                // Columns are 1-based. When two columns share a name, the later one overwrites the
                // earlier one in the map.
                for (int i = 1; i < count + 1; i++)
                    row.put(meta.getColumnName(i), rs.getObject(i));

                rows.add(row);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return rows;

    }

}
