/*
 * An unchecked exception type that declares no members of its own.
 */
package jp.co.telranex.util.db;

public class PasswordFormatException extends RuntimeException
	{
	}
