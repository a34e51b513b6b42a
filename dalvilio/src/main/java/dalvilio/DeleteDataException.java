/*
 * Checked exception with no message, declared by the file's read, write and title methods.
 */
package dalvilio;

/**
 * 削除済データ例外です。
 */
public class DeleteDataException extends Exception
{
	private static final long serialVersionUID = 1L;
}
