package jp.co.telranex.util.math;

/**
 * 数値計算の例外
 */
public class UtilMathException extends Exception
{
	private static final long serialVersionUID = 1L;

	/** エラーコード */
	private int code;

	/**
	 * コンストラクタ
	 * @param code エラーコード
	 * @param message メッセージ
	 * @param cause 原因
	 */
	public UtilMathException(int code, String message, Throwable cause)
	{
		super(message, cause);
		// The error code is set only here; this class has no setter for it.
		this.code = code;
	}

	/**
	 * エラーコードを返す
	 * @return エラーコード
	 */
	public int getCode()
	{
		return code;
	}
}
