/*
 * Records the class, method and line of the code that called the logger, finding them from the
 * stack only when first asked for. The constructor sets needcaller, and either getter then runs
 * getCaller once. getCaller skips past the logger frames and stores the first frame after them
 * through the setters, which clear needcaller.
 */
package jp.co.telranex.util.log;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * ロギング用クラス
 */
public class CmnLogRecord extends LogRecord {

    boolean needcaller;

    int lineNumber = 0;

    /**
     * コンストラクタ
     * @param level ログレベル
     * @param msg 出力メッセージ
     */
    public CmnLogRecord(Level level, String msg) {
        super(level, msg);
        needcaller = true;
    }

    /**
     * ソースクラス名を取得
     * @return クラス名
     */
    @Override
    public String getSourceClassName() {
        if (needcaller) {
            getCaller();
        }
        return super.getSourceClassName();
    }

    /**
     * ソースクラス名をセット
     * @param sourceClassName クラス名
     */
    @Override
    public void setSourceClassName(String sourceClassName) {
        super.setSourceClassName(sourceClassName);
        needcaller = false;
    }

    /**
     * ソースメソッド名を取得
     * @return メソッド名
     */
    @Override
    public String getSourceMethodName() {
        if (needcaller) {
            getCaller();
        }
        return super.getSourceMethodName();
    }

    /**
     * ソースメソッド名をセット
     * @param sourceMethodName メソッド名
     */
    @Override
    public void setSourceMethodName(String sourceMethodName) {
        super.setSourceMethodName(sourceMethodName);
        needcaller = false;
    }

    /**
     * 呼び出し元の行番号を取得
     * @return 行番号
     */
    public int getSourceLineNumber() {
        getSourceMethodName(); // 呼び出し元情報を確定させる
        return lineNumber;
    }

    private void getCaller() {

        // Frame 0 is getCaller itself, so the logger frames sit further down the stack.
        StackTraceElement[] stack = (new Throwable()).getStackTrace();

        int ix = 0;
        // Finds the first CmnLogger frame. If there is none, ix reaches the end, nothing is set
        // and needcaller stays true.
        while (ix < stack.length) {
            StackTraceElement frame = stack[ix];
            String cname = frame.getClassName();
            if (cname.equals("jp.co.telranex.util.log.CmnLogger")) {
                break;
            }
            ix++;
        }
        // Skip over logging code
        // CmnLoggerだったら飛ばす
        while (ix < stack.length) {
            StackTraceElement frame = stack[ix];
            String cname = frame.getClassName();
            // Skips a run of CmnLogger and CmnLog frames, so the next frame is the application
            // caller.
            if (!cname.equals("jp.co.telranex.util.log.CmnLogger") && !cname.equals("jp.co.telranex.util.common.CmnLog")) {
                break;
            }
            ix++;
        }

        // Returns on its first pass, so it acts as an if. The method name gets the line appended,
        // e.g. "run(42)".
        for (; ix < stack.length; ix++) {
            StackTraceElement frame = stack[ix];
            String clazz = frame.getClassName();
            String method = frame.getMethodName() + "(" + frame.getLineNumber() + ")";
            setSourceClassName(clazz);
            setSourceMethodName(method);
            lineNumber = frame.getLineNumber();
            return;
        }
    }
}
