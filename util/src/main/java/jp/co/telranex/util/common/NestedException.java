/*
 * Exception that keeps a wrapped throwable in its own field, not as the standard cause, and prints
 * that throwable's trace alongside its own.
 */
package jp.co.telranex.util.common;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * ネストされた例外をサポート
 */
public class NestedException extends Exception {

	private Throwable original = null;

	public NestedException() {
		super();
	}

	public NestedException(String message) {
		super(message);
	}

	public NestedException(String message, Throwable ex) {
		// The message embeds the wrapped exception's class and message before the caller's text.
		super("Exception [" + ex.getClass() + "] occured.\n" +
			"Message:[" + ex.getMessage() + "]\n" + message);
		this.original = ex;
	}

	public Throwable getOriginal() {
		return original;
	}

	public void printStackTrace() {
		// This goes through printStackTrace(PrintStream), which prints the cause.
		super.printStackTrace();
	}

	/**
	 * Stream output prints the wrapped trace first; the writer overload prints it after its own.
	 */
	public void printStackTrace(PrintStream ps) {
		if (original != null) {
			ps.println("Caused by:" + original);
			original.printStackTrace(ps);
		}
		super.printStackTrace(ps);
	}

	public void printStackTrace(PrintWriter pw) {
		super.printStackTrace(pw);
		if (original != null) {
			pw.println("Caused by:" + original);
			original.printStackTrace(pw);
		}
	}

}
