package jp.co.telranex.util.log;

import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ロガークラス
 */
public class CmnLogger {

    /**
     * インスタンス
     */
    static CmnLogger instance = new CmnLogger();

    /**
     * コンストラクタ
     */
    private CmnLogger() {
    }

    /**
     * インスタンス取得
     * @return インスタンス
     */
    public static CmnLogger getInstance() {
        return instance;
    }

    /**
     * 直接Javaロガーを取得したい場合に
     * @param obj オブジェクト
     * @return Loggerオブジェクト
     */
    public Logger getLogger(Object obj) {
        Logger ret = null;
        if (obj instanceof Class) {
            // A Class argument names the logger after that class itself, not after
            // java.lang.Class.
            ret = getLogger(((Class) obj).getName());
        } else {
            // A null obj throws NullPointerException here.
            ret = getLogger(obj.getClass().getName());
        }
        return ret;
    }

    /**
     * 直接Javaロガーを取得したい場合に
     * 例外が発生したときはnullを返す
     * @param category カテゴリ
     * @return Logger
     */
    public Logger getLogger(String category) {
        // Returns null when logging classes cannot be loaded, and every output method then falls
        // back to System.err or System.out.
        Logger ret = null;
        try {
            ret = Logger.getLogger(category);
        } catch (NoClassDefFoundError e) {
            // do nothing
        } catch (Exception e) {
            // do nothing
        }
        return ret;
    }

    /**
     *  Java Util Loggingにログを出力する
     * @param logger ロガー
     * @param level ログレベル
     * @param msg 出力メッセージ
     */
    public void log(Logger logger, Level level, String msg) {

        // 呼び出し元情報はCmnLogRecordで取得する
        CmnLogRecord rec
            = new CmnLogRecord(level, msg);
        // The logger name is set so formatters can derive a category from it.
        rec.setLoggerName(logger.getName());

        // ロガー(または親ロガー)のリソースバンドルをログレコードに設定する
        String ebname = getEffectiveResourceBundleName(logger);
        if (ebname != null) {
            rec.setResourceBundleName(ebname);
            rec.setResourceBundle(findResourceBundle(ebname));
        }

        // Passing a prebuilt record keeps CmnLogRecord as the record type, so caller lookup skips
        // these CmnLogger frames.
        logger.log(rec);
    }

    /**
     * ResourceBundle名を取得
     * @param logger ロガー
     * @return ResourceBundle名
     */
    private String getEffectiveResourceBundleName(Logger logger) {
        Logger target = logger;
        while (target != null) {
            String rbn = target.getResourceBundleName();
            if (rbn != null) {
                return rbn;
            }
            target = target.getParent();
        }
        return null;
    }

    /**
     * ResourceBundle取得
     * @param name ResourceBundle名
     * @return ResourceBundleオブジェクト
     */
    private synchronized ResourceBundle findResourceBundle(String name) {
        // A bundle that cannot be loaded yields null, and the record is still logged with the
        // bundle name set.
        ResourceBundle ret = null;
        try {
            ret = ResourceBundle.getBundle(name);
        } catch (Exception ex) {
            // 取得できない場合はnullを返す
        } 
        return ret;
    }

    /**
     * デバッグログ出力
     * @param obj 呼び出しクラス
     * @param logMsg ログメッセージ
     */
    public void debug(Object obj, String logMsg) {
        Logger logger = getLogger(obj);
        if (logger == null) {
            System.err.println("debug:" + logMsg);
        } else {
            log(logger, Level.FINE, logMsg);
        }
    }

    /**
     * デバッグログ出力
     * @param obj 呼び出しクラス
     * @param logMsg ログメッセージ
     * @param t 例外
     */
    public void debug(Object obj, String logMsg, Throwable t) {
        Logger logger = getLogger(obj);
        if (logger == null) {
            // t must not be null here or in any of the other overloads taking a Throwable, because
            // its class name is read before anything is logged.
            System.err.println("debug:" + logMsg + ":" + t.getClass().getName() + ":" + t.getMessage());
        } else {
            log(logger, Level.FINE, logMsg + ":" + t.getClass().getName() + ":" + t.getMessage());
        }
        // The stack trace goes to the separate EXCEPTION logger at FINE, so it only appears if
        // that level is enabled there.
        exception(t);
    }

    /**
     * 情報ログ出力
     * @param obj 呼び出しクラス
     * @param logMsg ログメッセージ
     */
    public void info(Object obj, String logMsg) {
        Logger logger = getLogger(obj);
        if (logger == null) {
            System.err.println("info:" + logMsg);
        } else {
            log(logger, Level.INFO, logMsg);
        }
    }

    /**
     * 情報ログ出力
     * @param obj 呼び出しクラス
     * @param logMsg ログメッセージ
     * @param t 例外
     */
    public void info(Object obj, String logMsg, Throwable t) {
        Logger logger = getLogger(obj);
        if (logger == null) {
            System.err.println("info:" + logMsg + ":" + t.getClass().getName() + ":" + t.getMessage());
        } else {
            log(logger, Level.INFO, logMsg + ":" + t.getClass().getName() + ":" + t.getMessage());
        }
        exception(t);
    }

    /**
     * ワーニングログ出力
     * @param obj 呼び出しクラス
     * @param logMsg ログメッセージ
     */
    public void warn(Object obj, String logMsg) {
        Logger logger = getLogger(obj);
        if (logger == null) {
            System.err.println("warn:" + logMsg);
        } else {
            log(logger, Level.WARNING, logMsg);
        }
    }

    /**
     * ワーニングログ出力
     * @param obj 呼び出しクラス
     * @param logMsg ログメッセージ
     * @param t 例外
     */
    public void warn(Object obj, String logMsg, Throwable t) {
        Logger logger = getLogger(obj);
        if (logger == null) {
            System.err.println("warn:" + logMsg + ":" + t.getClass().getName() + ":" + t.getMessage());
        } else {
            log(logger, Level.WARNING, logMsg + ":" + t.getClass().getName() + ":" + t.getMessage());
        }
        exception(t);
    }

    /**
     * エラーログ出力
     * @param obj 呼び出しクラス
     * @param logMsg ログメッセージ
     */
    public void error(Object obj, String logMsg) {
        Logger logger = getLogger(obj);
        if (logger == null) {
            System.err.println("error:" + logMsg);
        } else {
            log(logger, Level.SEVERE, logMsg);
        }
    }

    /**
     * エラーログ出力
     * @param obj 呼び出しクラス
     * @param logMsg ログメッセージ
     * @param t 例外
     */
    public void error(Object obj, String logMsg, Throwable t) {
        Logger logger = getLogger(obj);
        if (logger == null) {
            System.err.println("error:" + logMsg + ":" + t.getClass().getName() + ":" + t.getMessage());
        } else {
            log(logger, Level.SEVERE, logMsg + ":" + t.getClass().getName() + ":" + t.getMessage());
        }
        exception(t);
    }

    /**
     * 致命的エラーログ出力
     * @param obj 呼び出しクラス
     * @param logMsg ログメッセージ
     */
    public void fatal(Object obj, String logMsg) {
        Logger logger = getLogger(obj);
        if (logger == null) {
            System.err.println("fatal:" + logMsg);
        } else {
            // fatal logs at SEVERE, the same level as error; only the System.err prefix tells them
            // apart.
            log(logger, Level.SEVERE, logMsg);
        }
    }

    /**
     * 致命的エラーログ出力
     * @param obj 呼び出しクラス
     * @param logMsg ログメッセージ
     * @param t 例外
     */
    public void fatal(Object obj, String logMsg, Throwable t) {
        Logger logger = getLogger(obj);
        if (logger == null) {
            System.err.println("fatal:" + logMsg + ":" + t.getClass().getName() + ":" + t.getMessage());
        } else {
            log(logger, Level.SEVERE, logMsg + ":" + t.getClass().getName() + ":" + t.getMessage());
        }
        exception(t);
    }

    /**
     * 例外ログ出力
     * @param obj 例外
     */
    public void exception(Throwable obj) {
        // Each frame is logged as its own FINE record, and each cause is introduced by a "Caused
        // by:" line before its frames.
        Logger logger = getLogger("jp.co.telranex.EXCEPTION");
        if (logger == null) {
            obj.printStackTrace();
        } else {
            Throwable ex = obj;
            do {
                StackTraceElement[] stacks = ex.getStackTrace();
                for (StackTraceElement stack : stacks) {
                    log(logger, Level.FINE, stack.toString());
                }
                ex = ex.getCause();
                if (ex == null) {
                    break;
                }
                log(logger, Level.FINE, "Caused by: " + ex.toString());
            } while (true);
        }
    }

    /**
     * SQLログ出力
     * @param obj 呼び出しクラス
     * @param sql SQL文
     */
    public void sql(Object obj, String sql) {
        // The SQL logger is named by prefixing the caller's class name (a Class argument names that
        // class itself), so SQL output can be tuned separately from ordinary logs.
        Logger logger = getLogger("jp.co.telranex.SQL."
                + (obj instanceof Class ? ((Class) obj).getName() : obj.getClass().getName()));
        // Logger.getLogger creates loggers on demand, so this fallback is reached only when
        // getLogger returned null.
        if (logger == null) {
            logger = getLogger(obj);
        }
        if (logger == null) {
            System.out.println("sql:" + sql);
        } else {
            log(logger, Level.FINE, sql);
        }
    }

    /**
     * CallerInfo取得
     * @return CallerInfo情報
     */
    private CallerInfo getCallerInfo() {
        StackTraceElement[] stack = (new Throwable()).getStackTrace();

        int ix = 0;
        while (ix < stack.length) {
            StackTraceElement frame = stack[ix];
            String cname = frame.getClassName();
            if (cname.equals("jp.co.telranex.util.common.CmnLogger")) {
                break;
            }
            ix++;
        }
        // Skip over logging code
        while (ix < stack.length) {
            StackTraceElement frame = stack[ix];
            String cname = frame.getClassName();
            if (!cname.equals("jp.co.telranex.util.common.CmnLogger")) {
                // We've found the relevant frame.
                CallerInfo ret = new CallerInfo(stack[ix]);
                return ret;
            }
            ix++;
        }
        // We haven't found a suitable frame.
        return null;
    }

    /**
     * CallerInfo内部クラス
     */
    class CallerInfo {
        /**
         * クラス名
         */
        String classname;
        /**
         * メソッド名
         */
        String methodname;
        /**
         * コンストラクタ
         * @param stack スタックトレース
         */
        CallerInfo(StackTraceElement stack) {
            classname = stack.getClassName();
            methodname = stack.getMethodName() + "(" + stack.getLineNumber() + ")";
        }

        /**
         * クラス名取得
         * @return クラス名
         */
        String getClassName() {
            return classname;
        }

        /**
         * メソッド名取得
         * @return メソッド名
         */
        String getMethodName() {
            return methodname;
        }
    }

}
