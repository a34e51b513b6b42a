/*
 * Checked exception thrown when an index list already holds MAX_INDEX_COUNT entries.
 */
package dalvilio;

/**
 * DalvilioIndex範囲指定例外です。
 */
public class IndexException extends Exception
{
	private static final long serialVersionUID = 1L;

}
