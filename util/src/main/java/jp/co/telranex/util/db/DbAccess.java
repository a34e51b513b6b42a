/*
 * Wraps one JDBC connection together with the statement and result set in use, so a caller
 * connects, runs SQL, reads rows into a DbTable and ends the transaction through a single object.
 * connect gets the connection from DbConnectionFactory and turns auto-commit off, so work stays
 * uncommitted until commit or rollback. Each executeQuery, prepareQuery or execute closes the
 * previous statement before preparing the next, so one statement and one result set are open at a
 * time. fetch copies the current row into the table's DbColumn values by JDBC type. commit,
 * rollback and disconnect close the open statement and result set first.
 */
package jp.co.telranex.util.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;
import java.util.ResourceBundle;

import jp.co.telranex.util.config.IConfiguration;

/**
 * DB操作。Connection/PreparedStatement/ResultSetをラップし、より簡単な操作を提供します。<br>
 */
public class DbAccess
{
	/**
	 * Last SQL text given to executeQuery, prepareQuery or execute; each DbException raised
	 * afterwards carries it, including those from executePrepared and fetch.
	 */
	String sqlstr = null;
	Connection conn = null;
	ResultSet rset = null;
	PreparedStatement stmt = null;

	/**
	 * Default true, so fetch trims string columns unless setTrim(false) is called.
	 */
	boolean trim = true;
	/**
	 * When false, setAutoCommit does nothing, so connect leaves the driver's own auto-commit mode
	 * in place.
	 */
	boolean useAutoCommit = true;
	/**
	 * Copied into DbConnectionFactory's static flag at each connect.
	 */
	boolean sqlOutput = true;
	DbInfo inf = null;

	/**
	 * SQLSTATE of an integrity constraint violation; executePrepared and execute throw
	 * DuplicateException for it, so callers can catch that case apart from other failures.
	 */
	private static final String SQL99_DUPLICATE = "23000";
	/**
	 * コンストラクタ
	 */
	public DbAccess()
	{
		inf = new DbInfo();
	}
	/**
	 * コンストラクタ
	 * @param prop 接続情報
	 */
	public DbAccess(ResourceBundle prop)
	{
		inf = new DbInfo(prop);
	}

	/**
	 * コンストラクタ　指定されたconfig key
	 * @param key config key
	 */
	public DbAccess(String key)
	{
		inf = new DbInfo(key);
	}

	public DbAccess(DbInfo inf)
	{
		this.inf = inf;
	}

	/**
	 * コンストラクタ　configurationから接続情報を取得する。
	 */
	public DbAccess(IConfiguration config) throws Exception
	{
		inf = new DbInfo(config);
	}


	public DbInfo getDbInfo()
	{
		return inf;
	}

	/**
	 * 接続。
	 * properties情報から接続する。
	 * @see jp.co.telranex.util.db.DbInfo
	 */
	public void connect() throws DbException
	{
		connect(inf.getProperties());
	}

	/**
	 * 接続。<br>
	 * PROPERTY情報を直接入力して接続。
	 */
	public void connect(Properties prop) throws DbException
	{
		// Dropping the old statement and result set references keeps a later fetch or
		// executePrepared from using objects of a previous connection.
		rset = null;
		stmt = null;
		// The factory flag is static, so this setting also applies to connections that other
		// DbAccess objects open afterwards.
		DbConnectionFactory.setSqlOutput(isSqlOutput());
		conn = DbConnectionFactory.getConnection(inf,prop);
		// Goes through setAutoCommit, so after setUseAutoCommit(false) the connection keeps its
		// default mode.
		setAutoCommit(false);
	}

	/**
	 * 接続。<br>
	 * JDBC driverを直接入力して接続。
	 */
	public void connect(Driver drv) throws DbException
	{
		Properties prop = new Properties();
		connect(drv, prop);
	}

	/**
	 * 接続。<br>
	 * JDBC driverを直接入力して接続。
	 */
	public void connect(Driver drv, Properties prop) throws DbException
	{
		rset = null;
		stmt = null;
		DbConnectionFactory.setSqlOutput(isSqlOutput());
		// As in connect(Properties), auto-commit is turned off.
		conn = DbConnectionFactory.getConnection(drv,inf,prop);
		setAutoCommit(false);
	}

	/**
	 * 自動トランザクションの設定。
	 * はっきり表現すると、Connection.setAutoCommit()です。<br>
	 * setUseAutoCommit(false)の場合は無効。<br>
	 * @param bFlg true:自動 false:手動
	 */
	public void setAutoCommit(boolean bFlg) throws DbException
	{
		if(!useAutoCommit)
		{
			return;
		}
		try
		{
			conn.setAutoCommit(bFlg);
		}
		catch(SQLException ex)
		{
			throw new DbException("setAutoCommit() error","",ex);
		}
	}

	/**
	 * 自動コミットの使用有無
	 */
	public void setUseAutoCommit(boolean value)
	{
		this.useAutoCommit = value;
	}

	/**
	 * 自動コミット設定の有無
	 */
	public boolean getUseAutoCommit()
	{
		return this.useAutoCommit;
	}

	/**
	 * trim設定。<br>
	 * これをtrueにすると fetch()時点でtrim()されます。
	 */
	public void setTrim(boolean value)
	{
		this.trim = value;
	}

	/**
	 * trim設定の有無
	 * @see jp.co.telranex.util.db.DbAccess.setTrim(boolean)
	 */
	public boolean isTrim()
	{
		return trim;
	}


//*************************************************************
// MAIN
//*************************************************************
	/**
	 * SQL実行。
	 * パラメータは使用しない。
	 */
	public void executeQuery(String sql) throws DbException
	{
		// Cleared first so that when preparing or running fails, fetch sees null and returns false
		// instead of reading an old result.
		rset = null;
		try
		{
			sqlstr = sql;
			// Under JDBC, closing a statement also closes its result set, which is why rset was
			// dropped above.
			if(stmt!=null)
			{
				stmt.close();
				stmt = null;
			}
			stmt = getStatement(sql);
			rset = stmt.executeQuery();
		}
		catch(SQLException ex)
		{
			throw new DbException("executeQuery() error",sqlstr, ex);
		}
	}

	/**
	 * PreparedStatement準備
	 */
	public void prepareQuery(String sql) throws DbException
	{
		// Only prepares; the caller binds parameters on getStatement() and then runs
		// executePreparedQuery or executePrepared.
		rset = null;
		try
		{
			sqlstr = sql;
			if(stmt!=null)
			{
				stmt.close();
				stmt = null;
			}
			stmt = getStatement(sql);
		}
		catch(Exception ex)
		{
			// stmt is non-null here only when closing the previous statement failed, since it is
			// set to null before getStatement runs.
			if(stmt != null) {
				((DbPreparedStatement)stmt).printParameter();
			}
			throw new DbException("prepareQuery() error",sqlstr, ex);
		}

	}

	/**
	 * PreparedStatement実行。
	 * 結果はfetch()で取得する。
	 */
	public void executePreparedQuery() throws DbException
	{
		// Needs a statement from prepareQuery; the result set it stores is read with fetch.
		rset = null;
		try
		{
			rset = stmt.executeQuery();
		}
		catch(SQLException ex)
		{
			if(stmt != null) {
				((DbPreparedStatement)stmt).printParameter();
			}
			throw new DbException("executePreparedQuery() error",sqlstr, ex);
		}
	}

	/**
	 * fetch 次の行のデータを用意されたtblに読み込みます。
	 * isTrim()がtrueの場合、文字列はtrim()されます。<br>
	 * @return false fetch終了
	*/
	public boolean fetch(DbTable tbl) throws DbException
	{
		// Returns false once the rows are used up, because the end-of-rows branch below clears
		// rset.
		if(rset == null) {
			return false;
		}
		try
		{
			// Column metadata is read from the result set only the first time a table is used, so
			// one DbTable should be filled only from queries with the same column layout.
			if(!tbl.isInitColumn()) {
				tbl.setColumnInfo(rset);
			}
			// Advances the cursor; the row is then copied by fetch(ResultSet, DbTable).
			if(!rset.next())
			{
				rset = null;
				return false;
			}
		}
		catch(Exception ex)
		{
			// A failure here rolls back the whole transaction, discarding any uncommitted work
			// done earlier on this connection, and closes the statement.
			rollback();

			String msg = "fetch() error";
			throw new DbException(msg,sqlstr, ex);
		}

		return fetch(rset,tbl);
	}

	/**
	 * fetch 現在行のデータを用意されたtblに読み込みます。
	 * isTrim()がtrueの場合、文字列はtrim()されます。<br>
	 * @return false rsetがnullの場合
	*/
	public boolean fetch(ResultSet rset,DbTable tbl) throws DbException
	{
		if(rset == null) {
			return false;
		}
		// Kept outside the loop so the error message can name the column being read when an
		// exception occurs.
		String colName = null;
		int colType = -1;
		try
		{
			if(!tbl.isInitColumn()) {
				tbl.setColumnInfo(rset);
			}

			// Column i of the table is read from result position i+1, since JDBC counts from 1;
			// the table's column order must match the result set's.
			int nCol = tbl.getColumnCount();
			for(int nLoop = 0; nLoop < nCol; nLoop++)
			{
				colName = null;
				colType = -1;
				DbColumn col = tbl.getColumn(nLoop);
				colName = col.getName();
				colType = col.getType();
				switch(col.getType())
				{
				//*****************************
				// string系
				//*****************************
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
				case Types.NCHAR:
				case Types.NVARCHAR:
					String res = rset.getString(nLoop+1);
					// For SJIS the fullwidth hyphen-minus U+FF0D is replaced by the minus sign
					// U+2212, and for MS932 or Windows-31J the wave dash U+301C by the fullwidth
					// tilde U+FF5E; other encodings leave the text unchanged.
					if(res != null && inf.getEncode() != null)
					{
						if(inf.getEncode().equals("SJIS"))
						{
							res = res.replace('－', '−');
						}
						else if(inf.getEncode().equals("MS932")	|| inf.getEncode().equals("Windows-31J"))
						{
							res = res.replace('\u301c', '\uff5e');
						}

					}

					// A SQL NULL is stored as null and never trimmed; otherwise trim() applies
					// only when isTrim() is true, so "ab  " is stored as "ab".
					if(res != null && !rset.wasNull())
					{
						if(isTrim()) {
							col.setObject(res.trim());
						} else {
							col.setObject(res);
						}
					}
					else
					{
						col.setObject(null);
					}
					break;

				//*****************************
				// ↓integer系
				//*****************************
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.TINYINT:
					// getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a
					// missing value; the same check follows each primitive read below.
					int resi = rset.getInt(nLoop+1);
					if(rset.wasNull())
					{
						col.setObject(null);
					}
					else
					{
						// Autoboxed to Integer, while BIGINT columns give Long.
						col.setObject(resi);
					}
					break;
				case Types.BIGINT:
					long resl = rset.getLong(nLoop+1);
					if(rset.wasNull())
					{
						col.setObject(null);
					}
					else
					{
						col.setObject(resl);
					}
					break;

				//*****************************
				// ↓decimal系
				//*****************************
				case Types.DECIMAL:
				case Types.NUMERIC:
					BigDecimal resb = rset.getBigDecimal(nLoop+1);
					if(rset.wasNull())
					{
						col.setObject(null);
					}
					else
					{
						col.setObject(resb);
					}
					break;

				//*****************************
				// ↓double系
				//*****************************
				case Types.DOUBLE:
					double resd = rset.getDouble(nLoop+1);
					if(rset.wasNull())
					{
						col.setObject(null);
					}
					else
					{
						col.setObject(new Double(resd));
					}
					break;
				//*****************************
				// ↓float/real系
				//*****************************
				case Types.FLOAT:
				case Types.REAL:
					float resf = rset.getFloat(nLoop+1);
					if(rset.wasNull())
					{
						col.setObject(null);
					}
					else
					{
						col.setObject(new Float(resf));
					}
					break;
				//*****************************
				// ↓timestamp系
				//*****************************
				case Types.TIMESTAMP:
					Timestamp rests = rset.getTimestamp(nLoop+1);
					if(rset.wasNull())
					{
						col.setObject(null);
					}
					else
					{
						// Stores a new Timestamp built from the epoch milliseconds instead of the
						// object the driver returned.
						Timestamp timestamp = new Timestamp(rests.getTime());
						col.setObject(timestamp);
					}
					break;

				//*****************************
				// ↓date系
				//*****************************
				case Types.DATE:
					// DATE is read with getTimestamp, so date columns come back as Timestamp, as
					// TIMESTAMP and TIME columns do.
					Timestamp resdt = rset.getTimestamp(nLoop+1);
					if(rset.wasNull())
					{
						col.setObject(null);
					}
					else
					{
						Timestamp timestamp = new Timestamp(resdt.getTime());
						col.setObject(timestamp);
					}
					break;

				//*****************************
				// ↓time系
				//*****************************
				case Types.TIME:
					Time restm = rset.getTime(nLoop+1);
					if(rset.wasNull())
					{
						col.setObject(null);
					}
					else
					{
						//Timestampに変換
						Timestamp timestamp = new Timestamp(restm.getTime());
						col.setObject(timestamp);
					}
					break;

				//*****************************
				// ↓boolean系
				//*****************************
				case Types.BIT:
				case Types.BOOLEAN:
					boolean resbool = rset.getBoolean(nLoop+1);
					if(rset.wasNull())
					{
						col.setObject(null);
					}
					else
					{
						col.setObject(resbool);
					}
					break;
				//*****************************
				// ↓null系
				//*****************************
				case Types.NULL:
					col.setObject(null);
					break;

				//*****************************
				// ↓binary/other系
				//*****************************
				case Types.OTHER:
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
					// Binary and OTHER columns are stored as whatever object the driver returns,
					// with no conversion.
					Object obj = rset.getObject(nLoop+1);
					if(rset.wasNull())
					{
						col.setObject(null);
					}
					else
					{
						col.setObject(obj);
					}
					break;

				default:
					// Caught by the handler below and rethrown with the column after a rollback;
					// an ARRAY column named name gives "fetch() error column=[name:2003]".
					throw new DbException("type error:" + col.getType());

				}
			}
			return true;
		}
		catch(Exception ex)
		{
			// As in fetch(DbTable), any failure rolls back the transaction and closes the
			// statement before the error is thrown.
			rollback();
			String msg = "fetch() error";
			if(colName != null)
			{
				msg += " column=[" + colName
						+ ":" + colType + "]";
			}
			throw new DbException(msg,sqlstr, ex);
		}
	}


	/**
	* PreparedStatement実行
	* insert, update, delete文にも対応
	* @return 結果セットがある場合、trueを返す
	*/
	public boolean executePrepared() throws DbException
	{
		boolean bRet = true;
		try{
			// execute() returns true when the first result is a result set, which is kept for
			// fetch; for insert, update or delete it is false and getUpdateCount gives the row
			// count.
			bRet =	stmt.execute();
			if(bRet){
				rset = stmt.getResultSet();
			}
		}
		catch(SQLException ex)
		{
			if(stmt != null) {
				((DbPreparedStatement)stmt).printParameter();
			}

			if(ex.getSQLState() != null &&
					ex.getSQLState().equals(SQL99_DUPLICATE)){
				throw new DuplicateException("executePrepared() error SQLState=" + ex.getSQLState(),sqlstr, ex);
			}else{
				throw new DbException("executePrepared() error",sqlstr, ex);
			}

		}

		return bRet;
	}

	/**
	 * パラメータ付きではないSQL実行。
	 * insert,update,delete文にも対応
	 * @return 結果セットがある場合、trueを返す
	 */
	public boolean execute(String sql) throws DbException
	{
		boolean bRet = true;
		try
		{
			// Runs the SQL as a statement with no bound parameters.
			sqlstr = sql;
			if(stmt!=null)
			{
				stmt.close();
				stmt = null;
			}
			stmt = getStatement(sql);

			bRet = stmt.execute();
			if(bRet){rset = stmt.getResultSet();}
		}
		catch(SQLException ex)
		{
			// No parameters are printed here, since none were bound.
			if(ex.getSQLState() != null && ex.getSQLState().equals(SQL99_DUPLICATE)){
				throw new DuplicateException("execute() error SQLState=" + ex.getSQLState(),sqlstr, ex);
			}
			throw new DbException("execute() error",sqlstr, ex);
		}

		return bRet;
	}

	/**
	 * マルチResutsetsのResultSetに移動する
	 */
	public boolean getMoreResults() throws DbException
	{
		boolean bRet = false;
		try{
			// Per JDBC, false means the next result is an update count or there are none left;
			// rset is replaced only when a new result set is available.
			bRet = stmt.getMoreResults();
			if(bRet){
				rset = stmt.getResultSet();
			}
		}
		catch(SQLException ex)
		{
			throw new DbException("getMoreResults() error",sqlstr, ex);
		}
		return bRet;

	}

	/**
	 * retrun the previous warning
	 */
	public SQLWarning getWarnings() throws DbException
	{
		SQLWarning sw = null;
		try
		{
			// Returns null when no statement has been prepared yet.
			if(stmt != null)
			{
				sw = stmt.getWarnings();
			}
		}
		catch(SQLException ex)
		{
			throw new DbException("getWarning() error",sqlstr, ex);
		}
		return sw;
	}

	/**
	 * clear the previous warning
	 */
	public void clearWarnings() throws DbException
	{
		try
		{
			if(stmt != null)
			{
				stmt.clearWarnings();
			}
		}
		catch(SQLException ex)
		{
			throw new DbException("clearWarning() error",sqlstr, ex);
		}
	}

	/**
	 * 更新件数を返す。
	 * insert, update, delete文ののみ適用
	 */
	public int getUpdateCount() throws DbException
	{
		int rtn = -1;
		try
		{
			// Per JDBC, -1 when the current result is a result set or there are no more results.
			rtn = stmt.getUpdateCount();
		}
		catch(SQLException ex)
		{
			throw new DbException("getUpdateCount() error",sqlstr, ex);
		}
		return rtn;

	}

	ParameterMetaData md = null;
	/**
	 * ParameterMetaDataを取得する。
	 * 取得できない場合はfalse
	 */
	public boolean getParameter() throws DbException
	{
		boolean bRet = false;
		try
		{
			// The metadata is kept in md; the result is true only when the driver returns
			// non-null.
			md = stmt.getParameterMetaData();
			if(md != null)
			{
				bRet = true;
			}
		}
		catch(SQLException ex)
		{
			throw new DbException("getParameterMetaData() error",sqlstr, ex);
		}
		return bRet;
	}

	/**
	 * 問い合わせをキャンセルする。
	 */
	public void cancel() throws DbException
	{
		try
		{
			// Closes rather than cancels: the result set first, then the statement, leaving both
			// null so a later fetch returns false.
			if(rset != null)
			{
				rset.close();
				rset = null;
			}
			if(stmt != null)
			{
				stmt.close();
				stmt = null;
			}
		}
		catch(SQLException ex)
		{
			throw new DbException("cancel() error",sqlstr, ex);
		}
	}

	/**
	 * コミットを行う。
	 * Connectionのコミット。
	 * setAutoCommit(false)の場合、使用。
	 */
	public void commit() throws DbException
	{
		try
		{
			// Closing the statement first means a prepared statement is gone after commit, so
			// prepareQuery must be called again before another executePrepared.
			cancel();
			conn.commit();
		}
		catch(SQLException ex)
		{
			throw new DbException("commit() error",sqlstr, ex);
		}
	}

	/**
	 * rollbackを行う。
	 * Connectionのroolback。
	 * setAutoCommit(false)の場合、使用。
	 */
	public void rollback() throws DbException
	{
		try
		{
			// Also reached from fetch on any read error.
			cancel();
			conn.rollback();
		}
		catch(SQLException ex)
		{
			throw new DbException("rollback() error",sqlstr, ex);
		}
	}

	/**
	 * connectionの切断を行う。
	 */
	public void disconnect() throws DbException
	{
		try
		{
			// A second call finds the connection closed and skips close.
			cancel();
			if(conn != null && !conn.isClosed())
			{
				conn.close();
			}
		}
		catch(SQLException ex)
		{
			throw new DbException("disconnect() error",sqlstr, ex);
		}
	}


	/**
	 * connectionを取得する。
	 */
	public Connection getConnection()
	{
		return conn;
	}

	/**
	 * 現在のPreparedStatementを取得する。
	 */
	public PreparedStatement getStatement() throws DbException
	{
		return stmt;
	}

	/**
	 * connectionからSQLのPreparedStatementを作成する。
	 */
	public PreparedStatement getStatement(String sql) throws DbException
	{
		try {
			// Returns a new statement without storing it; callers in this class assign it to stmt
			// after closing the old one. The error message carries sqlstr, which those callers set
			// just before.
			PreparedStatement st = conn.prepareStatement(sql);
			return st;
		}
		catch(SQLException ex) {
			throw new DbException("getStatement(prepare) error",sqlstr, ex);
		}
	}

	/**
	 * executeQuery()時の結果セットを取得する
	 */
	public ResultSet getResultSet()
	{
		return rset;
	}

	/**
	 * resultSetを指定する
	 */
	public void setResultSet(ResultSet value)
	{
		this.rset = value;
	}

	/**
	 * 行数を取得する。
	 * @param	tbl
	 * @param	where
	 * @return	取得した行数
	 */
	public int countRow(String tbl,String where) throws DbException
	{
		if(tbl == null) {
			throw new DbException("table name not set");
		}
		// where is appended verbatim after one space, so it must hold the keyword itself:
		// countRow("emp", "where id=1") runs "select count(*) from emp where id=1". A null or
		// empty where counts every row.
		String sql = "select count(*) from " + tbl;
		if(where!=null && where.length()>0) { sql += (" " + where); }

		int nRow = -1;
		try {
			executeQuery(sql);
			boolean bRet = rset.next();
			// -1 when the count query yields no row.
			if(!bRet){return -1;}
			nRow = rset.getInt(1);
			cancel();
		}
		catch(SQLException ex)
		{
			throw new DbException("countRow() error",sqlstr, ex);
		}
		return nRow;
	}

	public void selectAll(DbTable tbl,String where)throws DbException
	{
		// Leaves the result set open; rows are then read with fetch(tbl) until it returns false.
		String sql = tbl.getSelectSql(where);
		executeQuery(sql);
	}

	/**
	 * 主キー指定方式による１件取得。
	 * 取得できない場合はfalse
	 */
	public boolean selectAllByKey(DbTable tbl)throws DbException
	{
		String sql = tbl.getSelectByKeySql();
		executeQuery(sql);
		// Only the first row is read into tbl, and the statement is closed in both branches.
		if(!fetch(tbl))
		{
			cancel();
			return false;
		}
		cancel();
		return true;
	}

	/**
	 * 挿入。<br>
	 * データをテーブルオブジェクトからまとめて挿入する
	 * prepareInsert();
	 * insertPrepared();
	 * と同じ。
	 */
	public boolean insert(DbTable tbl) throws DbException
	{
		prepareInsert(tbl);
		boolean bRet = insertPrepared(tbl);
		return bRet;
	}

	/**
	 * テーブルオブジェクトから挿入SQLを作成。
	 * というより、インサートセーブ.
	 * @param	tbl
	 */
	public void prepareInsert(DbTable tbl) throws DbException
	{
		String sql = tbl.getInsertSql();
		prepareQuery(sql);
	}

	/**
	 * テーブルオブジェクトから挿入SQLを実行。
	 * というより、インサートセーブ.
	 * @param	tbl
	 */
	//型チェック無しでセーブ
	public boolean insertPrepared(DbTable tbl) throws DbException
	{


		try{
			// nPos counts bound parameters apart from the column index, so audit columns are
			// skipped without gaps: for columns id, an audit column and name, id binds to 1 and
			// name to 2. The positions must line up with the placeholders of the SQL from
			// getInsertSql, and values are bound with setObject and no type check.
			int nPos = 1;
			for(int i=1;i <= tbl.getColumnCount(); i++)
			{
				if(!tbl.isAuditColumn(tbl.getColumn(i-1).getName()))
				{
					try
					{
						this.getStatement().setObject(nPos++,tbl.getObject(i-1));
					}
					catch(SQLException ex)
					{
						throw new DbException("insert() error,col="
								+ tbl.getColumn(i-1).getName(),sqlstr, ex);
					}
				}
			}
			boolean bRet = executePrepared();
			return bRet;
		}catch(DbException ex){
			// Before rethrowing, prints the parameters for bind failures as well as for execute
			// failures.
			if(stmt != null) {
				((DbPreparedStatement)stmt).printParameter();
			}
			throw ex;
		}
	}

	/**
	 * 削除。
	 * テーブルオブジェクトの主キー情報を元に削除を行う。
	 * @param	tbl
	 */
	public boolean delete(DbTable tbl)throws DbException
	{
		String sql = tbl.getDeleteSql();
		// Runs the SQL from getDeleteSql with no bound parameters; the return value is that of
		// execute.
		boolean bRet = execute(sql);
		return bRet;
	}

//*************************************************************
//
//	  共通関数。
//
//*************************************************************

	/**
	 * SQL表示有無
	 * @param value
	 */
	public void setSqlOutput(boolean value)
	{
		// Takes effect at the next connect, which copies it to DbConnectionFactory.
		this.sqlOutput = value;
	}
	/**
	 * SQL表示の有無
	 * @return
	 */
	public boolean isSqlOutput()
	{
		return sqlOutput;
	}

	/**
	* display class Information
	*/
	@Override
	public String toString()
	{
		return inf.toString();
	}

	public static void main(String[] args)
	{
		try
		{
			// Reads connection settings from the resource bundle named "db", then connects and
			// disconnects once; any failure is printed.
			ResourceBundle prop = ResourceBundle.getBundle("db");
			DbAccess db = new DbAccess(prop);
			db.connect();
			db.disconnect();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
