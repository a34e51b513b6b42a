package jp.co.telranex.util.common;

/**
 *コード未定義例外
 */
public class NoSuchCodeException extends Exception
{
    /**
     * デフォルトコンストラクタ
     */
    public NoSuchCodeException() {
    }
    
    /**
     * コンストラクタ
     *
     * @param msg 例外メッセージ
     */
    public NoSuchCodeException(String msg) {
        super(msg);
    }
}
