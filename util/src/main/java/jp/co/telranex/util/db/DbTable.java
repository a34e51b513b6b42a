/*
 * Keeps one record as an ordered list of DbColumn objects, each holding the value for one column,
 * together with a name-to-position index, a list of audit column names and a date pattern. The
 * column layout must exist first, either from a ResultSet's metadata through setColumnInfo or
 * through repeated addColumn calls. Values are then read and written by position or by name. parse
 * fills them from tab-separated text, converting each field by the column's SQL type, and putBcp
 * writes them back as one tab-separated line. copyAllColumn moves values between two tables by
 * matching column names.
 */
package jp.co.telranex.util.db;

import java.io.PrintWriter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.common.CmnLog;
import jp.co.telranex.util.common.CmnString;

public class DbTable implements Serializable, Cloneable
	{
	/**
	 * vcol, hcol and nCol change together in addColumn and clearColumn: nCol equals vcol's size,
	 * and hcol maps each name to its position in vcol. If two columns share a name, hcol keeps the
	 * later position, so name lookups reach only that one.
	 */
	Vector<DbColumn> vcol = new Vector<DbColumn> ();
	int nCol = 0;
	HashMap<String, Integer> hcol = new HashMap<String, Integer> ();
	/**
	 * Set true once setColumnInfo has read a layout and reset by clearColumn; setInitColumn can
	 * also set it directly.
	 */
	boolean bInit = false;

	String tbl = null;
	/**
	 * Names of the columns that putBcp writes as formatted timestamps instead of their plain
	 * string form.
	 */
	Vector<String> listAudit = new Vector<String> ();
	/**
	 * Pattern that parse tries first for DATE and TIMESTAMP fields; putBcp uses its own fixed
	 * pattern instead.
	 */
	String dateFormat = "yyyy-MM-dd HH:mm:ss";


	public DbTable (String tbl)
		{
		this ();
		this.tbl = tbl;
		}

	public DbTable ()
		{
		}

	public void setTableName (String tbl)
		{
		this.tbl = tbl;
		}

	public String getTableName ()
		{
		return tbl;
		}

	/**
	 * Replaces every audit name with this single one, whereas addAuditColumn appends.
	 */
	protected void setAuditColumn (String column)
		{
		listAudit.clear ();
		listAudit.add (column);
		}

	/**
	 * Returns the first audit name; Vector.get throws ArrayIndexOutOfBoundsException when none has
	 * been set.
	 */
	public String getAuditColumn ()
		{
		return listAudit.get (0);
		}

	protected void addAuditColumn (String column)
		{
		listAudit.add (column);
		}

	/**
	 * Returns the live list, so changes made by the caller change this table's audit set.
	 */
	public List<String> listAuditColumn ()
		{
		return listAudit;
		}

	public boolean isAuditColumn (String column)
		{
		// Matching uses String.equals, so the case must match exactly.
		return listAudit.indexOf (column) >= 0;
		}
		

	protected void setColumnInfo (ResultSet rset) throws SQLException
		{
		try
			{
			// Dropping the old layout first keeps a second call from appending columns after the
			// earlier ones.
			clearColumn ();

			ResultSetMetaData rsmd = rset.getMetaData ();

			// This local count shadows the field nCol, which addColumn advances on its own.
			int nCol = rsmd.getColumnCount ();
			// Metadata columns are numbered from 1, hence nLoop + 1 for the column at list
			// position nLoop.
			for (int nLoop = 0;nLoop < nCol;nLoop++)
				addColumn (new DbColumn (rsmd, (nLoop + 1)));

			bInit = true;
			}
		catch (SQLException ex)
			{
			throw ex;
			}
		}

	public void clearColumn ()
		{
		nCol = 0;
		bInit = false;
		vcol.clear ();
		hcol.clear ();
		}

	public void setInitColumn (boolean flg)
		{
		bInit = flg;
		}
	
	public boolean isInitColumn ()
		{
		return bInit;
		}

	/**
	 * Appends the column and indexes it under the next position; e.g. on a table with 3 columns
	 * the new one gets index 3 and nCol becomes 4.
	 */
	public void addColumn (DbColumn col)
		{
		vcol.add (col);
		hcol.put (col.getName (), Integer.valueOf (nCol));
		nCol++;
		}

	public int getColumnCount ()
		{
		return nCol;
		}

	/**
	 * The index-based accessors throw ArrayIndexOutOfBoundsException outside 0 to getColumnCount()
	 * - 1, unlike the name-based ones below.
	 */
	public DbColumn getColumn (int nLoop)
		{
		return vcol.get (nLoop);
		}

	public Object getObject (int nLoop)
		{
		return vcol.get (nLoop).getObject ();
		}

	public String getString (int nLoop)
		{
		Object obj = vcol.get (nLoop).getObject ();
		if (obj == null)
			return null;
		return obj.toString ();
		}

	public void setObject (int nLoop, Object obj)
		{
		vcol.get (nLoop).setObject (obj);
		}


	/**
	 * Returns -1 for an unknown name; the name-based accessors below turn that into null on read
	 * and silently skip on write.
	 */
	public int getIndex (String nam)
		{
		Integer pos = hcol.get (nam);
		if (pos == null)
			return -1;
		return pos.intValue ();
		}

	public DbColumn getColumn (String nam)
		{
		int nCol = getIndex (nam);
		if (nCol < 0)
			return null;
		return vcol.get (nCol);
		}

	public Object getObject (String nam)
		{
		int nCol = getIndex (nam);
		if (nCol < 0)
			return null;
		return vcol.get (nCol).getObject ();
		}

	public String getString (String nam)
		{
		int nCol = getIndex (nam);
		if (nCol < 0)
			return null;
		Object obj = vcol.get (nCol).getObject ();
		if (obj == null)
			return null;
		return obj.toString ();
		}

	public void setObject (String nam, Object obj)
		{
		int nCol = getIndex (nam);
		if (nCol < 0)
			return;
		vcol.get (nCol).setObject (obj);
		}

	public void setDateFormat (String format)
		{
		dateFormat = format;
		}

	public String getDateFormat ()
		{
		return dateFormat;
		}

	/**
	 * Timestamp values are wrapped directly; any other value goes through its string form into
	 * CmnDate's parser. A null value or unknown name gives null.
	 */
	public String formatDate (String nam, String fmt) throws ParseException
		{
		Object obj = getObject (nam);
		if (obj == null)
			return null;

		CmnDate dt = null;
		if (obj instanceof Timestamp)
			dt = new CmnDate ((Date)obj);
		else
			dt = new CmnDate (getString (nam));
		return dt.format (fmt);
		}

	/**
	 * Values are converted to double before formatting, so a BigDecimal with more digits than a
	 * double holds is rounded first; e.g. the pattern "#,##0.00" turns 1234.5 into "1,234.50".
	 */
	public String formatDecimal (String nam, String fmt)
		{
		DecimalFormat df = new DecimalFormat (fmt);

		Object obj = getObject (nam);
		if (obj == null)
			return null;
		if (obj instanceof Number == false)
			throw new IllegalArgumentException ("not Number column [" + nam + ":" + obj.getClass ().getName () + "]");

		return df.format (((Number)getObject (nam)).doubleValue ());
		}


	/**
	 * Splits the line on tabs and hands the fields to parse(String[]).
	 */
	public void parse (String line) throws Exception
		{
		String[] arr = CmnString.getTokens (line, "\t");

		parse (arr);
		}

	/**
	 * Fields must match the columns in number and order; each field is converted according to its
	 * column's SQL type.
	 */
	public void parse (String[] arr) throws Exception
		{
		if (arr.length != getColumnCount ())
			throw new IllegalArgumentException ("column count=" + arr.length + " must be " + getColumnCount ());

		// Conversion runs column by column, so when one field fails, the columns before it already
		// hold new values and the rest keep their old ones.
		for (int i = 0;i < arr.length;i++)
			{
			try
				{
				switch (getColumn (i).getType ())
					{
					case java.sql.Types.BIGINT:
						if (arr[i] == null || arr[i].length () <= 0)
							setObject (i, null);
						else
							setObject (i, Long.valueOf (arr[i]));
						break;
					case java.sql.Types.BIT:
					case java.sql.Types.TINYINT:
					case java.sql.Types.INTEGER:
					case java.sql.Types.SMALLINT:
						// For numeric types an empty or null field becomes null.
						if (arr[i] == null || arr[i].length () <= 0)
							setObject (i, null);
						else
							setObject (i, Integer.valueOf (arr[i]));
						break;
					// Text fields are stored as given, so an empty field stays an empty string
					// rather than becoming null.
					case java.sql.Types.CHAR:
					case java.sql.Types.LONGVARCHAR:
					case java.sql.Types.VARCHAR:
						setObject (i, arr[i]);
						break;
					case java.sql.Types.DECIMAL:
					case java.sql.Types.NUMERIC:
						if (arr[i] == null || arr[i].length () <= 0)
							setObject (i, null);
						else
							{
							// Rounded half up to the column scale when the scale is not negative;
							// e.g. "1.235" with scale 2 becomes 1.24, and "7" becomes 7.00.
							BigDecimal obj = new BigDecimal (arr[i]);
							if (getColumn (i).getScale () >= 0)
								obj = obj.setScale (getColumn (i).getScale (), java.math.BigDecimal.ROUND_HALF_UP);
							setObject (i, obj);
							}
						break;
					case java.sql.Types.FLOAT:
					case java.sql.Types.REAL:
						if (arr[i] == null || arr[i].length () <= 0)
							setObject (i, null);
						else
							setObject (i, new Float (arr[i]));
						break;
					case java.sql.Types.DOUBLE:
						if (arr[i] == null || arr[i].length () <= 0)
							setObject (i, null);
						else
							setObject (i, new Double (arr[i]));
						break;
					case java.sql.Types.DATE:
					case java.sql.Types.TIMESTAMP:
						{
						// The field is tried with dateFormat, then with a US-locale month-name
						// pattern; if both fail, the column becomes null instead of raising an
						// error.
						CmnDate date = null;
						try
							{ date = new CmnDate (arr[i], dateFormat); }
						catch (Exception e1)
							{
							try
								{ date = new CmnDate (arr[i], "MMM d yyyy hh:mm:ss:SSSaa", Locale.US); }
							catch (Exception e2)
								{
								}
							}
						if (date != null)
							setObject (i, date.getTimestamp ());
						else
							setObject (i, null);
						}
					break;
					// Types not listed, such as BLOB, are rejected and then wrapped below like any
					// other failure.
					default:
						throw new DbException ("type error:" + getColumn (i).getType ());
					}
				}
			catch (Throwable ex)
				{
				// Every failure, including NumberFormatException from the numeric branches, is
				// rethrown as a DbException that names the column and keeps the original as its
				// cause.
				DbException dbe = new DbException ("column[" + getColumn (i).getName () + "] error", ex);
				throw dbe;
				}
			}
		}


	/**
	 * Writes one record as a tab-separated line ending in "\n", with the columns in index order.
	 */
	public void putBcp (PrintWriter out)
		{
		for (int i = 0;i < getColumnCount ();i++)
			{
			if (i > 0)
				out.print ("\t");

			String dat;
			DbColumn col = getColumn (i);
			// Audit columns always get a "yyyy-MM-dd HH:mm:ss" timestamp: the current time when
			// the value is null, otherwise the stored value, which must be a Timestamp or the cast
			// fails.
			if (isAuditColumn (col.getName ()))
				{
				if (getObject (i) == null)
					dat = new CmnDate ().format ("yyyy-MM-dd HH:mm:ss");
				else
					dat = new CmnDate ((Timestamp)getObject (i)).format ("yyyy-MM-dd HH:mm:ss");
				}
			else
				{
				dat = getString (i);
				}

			// A missing or empty value is written as one space, so no field is ever zero-length.
			if (dat == null || dat.length () == 0)
				dat = " ";

			switch (col.getType ())
				{
				case java.sql.Types.VARCHAR:
				case java.sql.Types.CHAR:
				case java.sql.Types.LONGVARCHAR:
					// Tabs and newlines are stripped from text so a value cannot split a field or
					// the line; e.g. "a\tb" becomes "ab".
					dat = CmnString.replaceAll (dat, "\t", "");
					dat = CmnString.replaceAll (dat, "\n", "");
					// Text longer than a positive column size is cut to that size, e.g. size 5
					// turns "abcdefg" into "abcde"; a size of 0 or less disables the cut.
					if (dat.length () > col.getSize () && col.getSize () > 0)
						{
						CmnLog.debug (this, "truncate string " +
							getTableName () + "." + col.getName () +
							"(" + col.getSize () + " ) " +
							"[" + dat + "]");
						dat = dat.substring (0, col.getSize ());
						}
					break;
				}
			out.print (dat);
			}
		out.print ("\n");
		}

	/**
	 * For each source column whose name also exists here, the value is stored at this table's
	 * position for that name; unmatched names are skipped, and values outside the conversion below
	 * are passed as the same object reference.
	 */
	public void copyAllColumn (DbTable tbl)
		{
		for (int i = 0;i < tbl.getColumnCount ();i++)
			{
			DbColumn col = tbl.getColumn (i);
			int		nIdx = getIndex (col.getName ());
			if (nIdx >= 0)
				{
				DbColumn col2 = getColumn (nIdx);
				switch (col.getType ())
					{
					case java.sql.Types.FLOAT:
					case java.sql.Types.DOUBLE:
						// A FLOAT or DOUBLE source going into a DECIMAL or NUMERIC column becomes
						// a BigDecimal built from the double's decimal string, rounded half up to
						// the target scale when that scale is not negative; e.g. 2.675 with scale
						// 2 becomes 2.68.
						if ((col2.getType () == java.sql.Types.DECIMAL ||
							col2.getType () == java.sql.Types.NUMERIC) && tbl.getObject (i) != null)
							{
							BigDecimal obj = BigDecimal.valueOf (((Number)tbl.getObject (i)).doubleValue ());
							if (col2.getScale () >= 0)
								obj = obj.setScale (col2.getScale (), java.math.BigDecimal.ROUND_HALF_UP);
							setObject (nIdx, obj);
							}
						else
							{
							setObject (nIdx, tbl.getObject (i));
							}
						break;
					default:
						setObject (nIdx, tbl.getObject (i));
						break;
					}
				}
			}
		}


	/**
	 * super.clone copies the fields shallowly; vcol is replaced with clones of each column so
	 * values can change independently, but hcol and listAudit still point at the original's
	 * objects, so the two tables share the name index and the audit names.
	 */
	public Object clone () throws CloneNotSupportedException, OutOfMemoryError
		{
		DbTable tbl = (DbTable)super.clone ();

		tbl.vcol = new Vector<DbColumn> ();

		Enumeration<DbColumn> en = vcol.elements ();
		while (en.hasMoreElements ())
			{
			DbColumn col = en.nextElement ();
			tbl.vcol.add ((DbColumn)col.clone ());
			}

		return tbl;
		}

	public String getSelectSql (String where)
		{
		return null;
		}

	public String getSelectByKeySql ()
		{
		return null;
		}

	public String getInsertSql ()
		{
		return null;
		}

	public String getDeleteSql ()
		{
		return null;
		}

	}
