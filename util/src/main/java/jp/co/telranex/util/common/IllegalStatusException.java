package jp.co.telranex.util.common;

/**
 *業務的使用不可状態例外
 */
public class IllegalStatusException extends Exception
{
  /**
   * デフォルトコンストラクタ
   */
  public IllegalStatusException() {
  }
  
  /**
   * コンストラクタ
   *
   * @param msg 例外メッセージ
   */
  public IllegalStatusException(String msg) {
    super(msg);
  }
}
