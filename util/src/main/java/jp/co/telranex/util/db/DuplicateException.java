/*
 * A DbException subtype whose constructors each pass their arguments unchanged to the DbException
 * constructor of the same shape.
 */
package jp.co.telranex.util.db;

public class DuplicateException extends DbException
	{

	public DuplicateException ()
		{
		super ();
		}

	public DuplicateException (String s)
		{
		super (s);
		}

	public DuplicateException (String s, String sql, Exception ex)
		{
		super (s, sql, ex);
		}

	}
