package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.utils.sql.ServerUtilsFb;
import biz.valroren.cashbook.utils.sql.ServerUtilsHsql;

import java.io.PrintWriter;
import java.util.logging.Logger;

/**
 * start() and stop() dispatch on Global.CON_TYPE, which only init() sets, so init() must run
 * first.
 */
public class ServerUtils {

    static Logger LOGGER = Logger.getLogger(ServerUtils.class.getName());

    private static ServerUtils instance;

    private ServerUtils() {
    }

    /**
     * 
     * @return
     */
    public static ServerUtils getInstance() {
        // The instance holds no state; every other method is static.
        if (instance == null) {
            instance = new ServerUtils();
        }
        return instance;
    }

    /**
     * 
     * @param dbName
     * @param dbPath
     * @param p
     * @param eWriter
     * @param lWriter
     */
    public static void init(String dbName, String dbPath, int p, PrintWriter eWriter, PrintWriter lWriter) {
        Global.CON_TYPE = Global.getConnectionType();
        switch (Global.CON_TYPE) {
        case 0: // HSQL
            ServerUtilsHsql.init(dbName, dbPath, p, eWriter, lWriter);
            break;
        case 1: // embedded Firebird
            // Firebird takes the path before the name, and p, eWriter and lWriter are not passed
            // on.
            ServerUtilsFb.init(dbPath, dbName, Global.FB_USER, Global.FB_PASS, Global.FB_PATH);
            break;
        default:
            // do nothing for others so far
            break;
        }

    }

    public static void start() {
        switch (Global.CON_TYPE) {
        case 0: // HSQL
            ServerUtilsHsql.start();
            break;
        case 1: // embedded Firebird
            ServerUtilsFb.start();
            break;
        default:
            // do nothing for others so far
            break;
        }

    }

    public static void stop() {
        switch (Global.CON_TYPE) {
        case 0: // HSQL
            ServerUtilsHsql.stop();
            break;
        case 1: // embedded Firebird
            ServerUtilsFb.stop();
            break;
        default:
            // do nothing for others so far
            break;
        }
    }
}
