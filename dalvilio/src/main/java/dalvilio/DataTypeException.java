/*
 * Checked exception thrown by getDataByBinary when the record is not binary.
 */
package dalvilio;

/**
 * DalvilioFileデータ型指定例外です。
 */
public class DataTypeException extends Exception
{
	private static final long serialVersionUID = 1L;
}
