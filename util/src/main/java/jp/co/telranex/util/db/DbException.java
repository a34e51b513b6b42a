/*
 * Checked exception for the database helpers, which can carry the SQL text that failed.
 */
package jp.co.telranex.util.db;

import java.sql.SQLException;

/**
 * Database Exception。
 */
public class DbException extends Exception
{
	private String sql = null;

	public DbException()
	{
		super();
	}

	public DbException(String msg)
	{
		super(msg);
	}

	public DbException(String msg, Throwable ex)
	{
		super(msg,ex);
	}

	public DbException(String msg, String sql, Throwable ex)
	{
		super(msg, ex);
		this.sql = sql;
	}

	@Override
	public String getMessage()
	{
		// Appends cause details and the SQL: message "x", an SQLException "bad" with code 42 and
		// SQL "select 1" give "x:bad:42:sql[select 1]".
		String str = super.getMessage();
		if(getCause() != null)
		{
			if(getCause() instanceof SQLException)
			{
				SQLException se = (SQLException) getCause();
				str += (":" + se.getMessage() + ":"
					+ se.getErrorCode() + ":");
			}
			else
			{
				str += (":" + getCause().toString() + ":");
			}
		}
		if(sql != null) {
			str += ("sql[" + sql + "]");
		}
		return str;
	}

	public int getErrorCode()
	{
		// -1 when the cause is not an SQLException.
		if(getCause() != null
				&& getCause() instanceof SQLException)
		{
			SQLException se = (SQLException)getCause();
			return se.getErrorCode();
		}

		return -1;
	}

	public String getSql() {
		return sql;
	}
}
