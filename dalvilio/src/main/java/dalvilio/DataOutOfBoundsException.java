/*
 * Checked exception with no message, declared by the file's read, write and title methods.
 */
package dalvilio;

/**
 * DalvilioFile範囲指定例外です。
 */
public class DataOutOfBoundsException extends Exception
{
	private static final long serialVersionUID = 1L;
}
