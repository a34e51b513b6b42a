/*
 * Formats each record as one line: date, time with milliseconds, level, the last part of the
 * logger name, optionally source class#method, and the message. A thrown exception follows, then
 * its cause chain, each frame on its own tab-indented line.
 */
package jp.co.telranex.util.log;

import java.util.logging.Formatter;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * フォーマットクラス
 */
public class FixedFormatter extends Formatter {

    boolean bDesc = false;

    public FixedFormatter() {

        //ログ設定ファイルから情報を取得
        LogManager manager = LogManager.getLogManager();
        // Only the exact value "true" turns the source columns on. If the property is absent,
        // bDesc stays false.
        String descValue = manager.getProperty("jp.co.telranex.util.log.FixedFormatter.desc");
        if (descValue != null) {
            if (descValue.equals("true")) {
                bDesc = true;
            } else {
                bDesc = false;
            }
        }
    }

    /**
     * フォーマット
     * @param record ログレコード
     * @return フォーマットされたログ情報
     */
    @Override
    public String format(LogRecord record) {

        String ret = null;
        // The record needs a logger name. For "jp.co.telranex.SQL.Foo" the category is "Foo"; a
        // name with no dots is used whole.
        String[] arrName = record.getLoggerName().split("\\.");
        String category = arrName[arrName.length - 1];

        // For a CmnLogRecord, getSourceClassName starts the stack lookup, and the method name
        // already carries the line number.
        if (bDesc) {
            // 呼び出し元のクラス名・メソッド名を含めて出力
            ret = String.format(
                    "%tF %1$tT.%1$tL [%s %s] (%s#%s) %s%n",
                    record.getMillis(),
                    record.getLevel(),
                    category,
                    record.getSourceClassName(),
                    record.getSourceMethodName(),
                    record.getMessage());
        } else {
            // getMessage is used raw, so no bundle lookup or parameter substitution happens here.
            ret = String.format(
                    "%tF %1$tT.%1$tL [%s %s] %s%n",
                    record.getMillis(),
                    record.getLevel(),
                    category,
                    record.getMessage());
        }

        //例外が設定されている場合
        Throwable thr = record.getThrown();
        if (thr != null) {
            ret = ret + thr.toString() + "\n";
            
            //スタックトレース 取得
            Throwable ex = thr;
            // Each cause is announced with "Caused by:" before its frames. The loop ends when
            // getCause returns null.
            do {
                StackTraceElement[] stacks = ex.getStackTrace();
                for (StackTraceElement stack : stacks) {
                    ret = ret + "\t" + stack.toString() + "\n";
                }
                ex = ex.getCause();
                if (ex == null) {
                    break;
                }
                ret = ret + "Caused by: " + ex.toString() + "\n";
            } while (true);
        }

        return ret;

    }

}
