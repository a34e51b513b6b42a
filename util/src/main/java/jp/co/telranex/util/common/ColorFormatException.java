/*
 * Unchecked exception carrying an optional message; extending IllegalArgumentException lets
 * callers catch it as that broader type.
 */
package jp.co.telranex.util.common;

/**
 *カラーフォーマット例外
 */
public class ColorFormatException extends IllegalArgumentException
{
    /**
     * デフォルトコンストラクタ
     */
    public ColorFormatException(){
    }
    
    /**
     * コンストラクタ
     *
     * @param msg 例外メッセージ
     */
    public ColorFormatException(String msg){
        super(msg);
    }
}
