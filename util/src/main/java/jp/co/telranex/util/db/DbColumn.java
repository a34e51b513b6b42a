/*
 * Holds the metadata of one result-set column together with the value read for the current row.
 * DbTable keeps a list of these, and DbAccess.fetch writes each value through setObject according
 * to the stored JDBC type code. Both constructors copy their inputs without checks.
 */
package jp.co.telranex.util.db;

import java.io.Serializable;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * テーブルカラム情報。<br>
 * ResultSetMetaDataのカラム情報と値を保持する。<br>
 * DbTableから内部リストとして使用される。<br>
 */
public class DbColumn implements Serializable, Cloneable
{
	private String szName = null;
	private String szLabel = null;
	private String szClassName = null;
	private String szTypeName = null;

	/**
	 * java.sql.Types code; DbAccess.fetch chooses its conversion by this value and rejects codes
	 * it does not handle.
	 */
	private int nType = 0;
	private int nSize = 0;
	private int nPrec = 0;
	private int nScale = 0;
	/**
	 * ResultSetMetaData nullability code (0 no nulls, 1 nullable, 2 unknown), returned by
	 * isNullable as an int rather than a boolean.
	 */
	private int nNull;

	private String szTbl = null;

	///////////////////////////////////
	private Object obj = null;


	/////////////////////////////////
	//	property
	/////////////////////////////////
	public String getName() {
		return szName;
	}
	public String getLabel() {
		return szLabel;
	}
	public String getClassName() {
		return szClassName;
	}
	public String getTypeName() {
		return szTypeName;
	}
	/**
	 * getColumnType
	 */
	public int getType() {
		return nType;
	}

	public int getSize() {
		return nSize;
	}

	public int getPrecision() {
		return nPrec;
	}
	public int getScale() {
		return nScale;
	}

	public int isNullable() {
		return nNull;
	}

	public void setObject(Object obj) {
		this.obj = obj;
	}

	public Object getObject() {
		return obj;
	}


//**************************
// コンストラクタ
//**************************

	public DbColumn(String columnName
			,String columnLabel
			,int columnType
			,int columnDisplaySize
			,int precision
			,int scale
			,int nullable)
	{
		// This constructor leaves the class name and the type name null.
		this.szName = columnName;
		this.szLabel = columnLabel;
		this.nType = columnType;
		this.nSize = columnDisplaySize;
		this.nPrec = precision;
		this.nScale = scale;
		this.nNull = nullable;
	}

	public DbColumn(ResultSetMetaData rsmd,int nCol) throws SQLException
	{
		// nCol counts from 1, as in ResultSetMetaData.
		this.szName = rsmd.getColumnName(nCol);
		this.szLabel = rsmd.getColumnLabel(nCol);
		this.szClassName = rsmd.getColumnClassName(nCol);
		this.szTypeName = rsmd.getColumnTypeName(nCol);
		this.nType = rsmd.getColumnType(nCol);
		this.nSize = rsmd.getColumnDisplaySize(nCol);
		this.nPrec = rsmd.getPrecision(nCol);
		this.nScale = rsmd.getScale(nCol);
		this.nNull = rsmd.isNullable(nCol);
	}

	@Override
	public Object clone() throws CloneNotSupportedException, OutOfMemoryError
	{
		// Object.clone copies fields shallowly, so the clone shares the value object with the
		// original.
		return super.clone();

	}
}
