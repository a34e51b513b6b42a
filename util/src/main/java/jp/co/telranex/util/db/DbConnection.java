/*
 * Wraps a JDBC Connection so that each prepareStatement overload logs its SQL while the display
 * flag is on and returns a DbPreparedStatement that keeps that SQL for parameter logging. Every
 * other method passes straight to the wrapped connection, which holds all transaction, close and
 * warning state.
 */
package jp.co.telranex.util.db;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import jp.co.telranex.util.common.CmnLog;

/**
 * {@link java.sql.Connection}のラッパー。<br>
 * 全ての呼び出しを元のConnectionに渡し、PreparedStatementは{@link DbPreparedStatement}で返す。
 * SQL表示モードの場合は作成するSQLをログ出力する。
 */
public class DbConnection implements Connection
{
	/**
	 * Package-visible driver connection that each method delegates to; it is not checked for null,
	 * so a null fails only at the first delegated call.
	 */
	Connection con;
	/**
	 * Starts true, so SQL logging is on from construction; it governs only the prepareStatement
	 * overloads.
	 */
	boolean sqlOutput = true;

	/**
	 * The given connection is kept, not copied, so closing either the wrapper or the given
	 * connection ends the same session.
	 */
	public DbConnection(Connection con)
	{
		this.con = con;
	}

	/**
	 * SQL表示モード変更
	 * @param value
	 */
	public void setSqlOutput(boolean value)
	{
		// Affects only later prepareStatement calls; statements already returned are unaffected,
		// and their printParameter output does not consult this flag.
		sqlOutput = value;
	}

	private void sqlLog(String sql)
	{
		if(sqlOutput){
			CmnLog.sql(this, sql);
		}
	}

	@Override
	public void abort(Executor arg0) throws SQLException {
		con.abort(arg0);
	}

	@Override
	public void clearWarnings() throws SQLException {
		con.clearWarnings();
	}

	@Override
	public void close() throws SQLException {
		// Closes the driver connection; the wrapper keeps no resources of its own to release.
		con.close();
	}

	@Override
	public void commit() throws SQLException {
		con.commit();
	}

	@Override
	public Array createArrayOf(String arg0, Object[] arg1) throws SQLException {
		return con.createArrayOf(arg0, arg1);
	}

	@Override
	public Blob createBlob() throws SQLException {
		return con.createBlob();
	}

	@Override
	public Clob createClob() throws SQLException {
		return con.createClob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return con.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return con.createSQLXML();
	}

	@Override
	public Statement createStatement() throws SQLException {
		// Plain statements are returned unwrapped and unlogged, so SQL run through createStatement
		// never reaches the SQL log or printParameter.
		return con.createStatement();
	}

	@Override
	public Statement createStatement(int arg0, int arg1, int arg2) throws SQLException {
		return con.createStatement(arg0, arg1, arg2);
	}

	@Override
	public Statement createStatement(int arg0, int arg1) throws SQLException {
		return con.createStatement(arg0, arg1);
	}

	@Override
	public Struct createStruct(String arg0, Object[] arg1) throws SQLException {
		return con.createStruct(arg0, arg1);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return con.getAutoCommit();
	}

	@Override
	public String getCatalog() throws SQLException {
		return con.getCatalog();
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return con.getClientInfo();
	}

	@Override
	public String getClientInfo(String arg0) throws SQLException {
		return con.getClientInfo(arg0);
	}

	@Override
	public int getHoldability() throws SQLException {
		return con.getHoldability();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return con.getMetaData();
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return con.getNetworkTimeout();
	}

	@Override
	public String getSchema() throws SQLException {
		return con.getSchema();
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return con.getTransactionIsolation();
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return con.getTypeMap();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return con.getWarnings();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return con.isClosed();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return con.isReadOnly();
	}

	@Override
	public boolean isValid(int arg0) throws SQLException {
		return con.isValid(arg0);
	}

	@Override
	public boolean isWrapperFor(Class<?> arg0) throws SQLException {
		return con.isWrapperFor(arg0);
	}

	@Override
	public String nativeSQL(String arg0) throws SQLException {
		return con.nativeSQL(arg0);
	}

	@Override
	public CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException {
		return con.prepareCall(arg0, arg1, arg2, arg3);
	}

	@Override
	public CallableStatement prepareCall(String arg0, int arg1, int arg2) throws SQLException {
		return con.prepareCall(arg0, arg1, arg2);
	}

	@Override
	public CallableStatement prepareCall(String arg0) throws SQLException {
		// Callable statements are likewise the driver's own objects; neither their SQL nor their
		// parameters are logged.
		return con.prepareCall(arg0);
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException {
		// Logging happens before preparing, so SQL that the driver then rejects with an
		// SQLException is still logged.
		sqlLog(arg0);
		// The wrapper keeps the same SQL string for printParameter and owns the driver statement;
		// closing the wrapper closes that statement.
		return new DbPreparedStatement(con.prepareStatement(arg0, arg1), arg0);
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException {
		sqlLog(arg0);
		return new DbPreparedStatement(con.prepareStatement(arg0, arg1), arg0);
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException {
		sqlLog(arg0);
		// Every overload follows the same two steps; the extra arguments (generated-key columns,
		// result set type, concurrency, holdability) reach only the driver.
		return new DbPreparedStatement(con.prepareStatement(arg0, arg1, arg2, arg3), arg0);
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2) throws SQLException {
		sqlLog(arg0);
		return new DbPreparedStatement(con.prepareStatement(arg0, arg1, arg2), arg0);
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException {
		sqlLog(arg0);
		return new DbPreparedStatement(con.prepareStatement(arg0, arg1), arg0);
	}

	@Override
	public PreparedStatement prepareStatement(String arg0) throws SQLException {
		sqlLog(arg0);
		return new DbPreparedStatement(con.prepareStatement(arg0), arg0);
	}

	@Override
	public void releaseSavepoint(Savepoint arg0) throws SQLException {
		con.releaseSavepoint(arg0);
	}

	@Override
	public void rollback() throws SQLException {
		con.rollback();
	}

	@Override
	public void rollback(Savepoint arg0) throws SQLException {
		con.rollback(arg0);
	}

	@Override
	public void setAutoCommit(boolean arg0) throws SQLException {
		// Auto-commit and other transaction state live in the driver connection; this class adds
		// nothing around commit, rollback or savepoints.
		con.setAutoCommit(arg0);
	}

	@Override
	public void setCatalog(String arg0) throws SQLException {
		con.setCatalog(arg0);
	}

	@Override
	public void setClientInfo(String arg0, String arg1) throws SQLClientInfoException {
		con.setClientInfo(arg0, arg1);
	}

	@Override
	public void setClientInfo(Properties arg0) throws SQLClientInfoException {
		con.setClientInfo(arg0);
	}

	@Override
	public void setHoldability(int arg0) throws SQLException {
		con.setHoldability(arg0);
	}

	@Override
	public void setNetworkTimeout(Executor arg0, int arg1) throws SQLException {
		con.setNetworkTimeout(arg0, arg1);
	}

	@Override
	public void setReadOnly(boolean arg0) throws SQLException {
		con.setReadOnly(arg0);
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return con.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String arg0) throws SQLException {
		return con.setSavepoint(arg0);
	}

	@Override
	public void setSchema(String arg0) throws SQLException {
		con.setSchema(arg0);
	}

	@Override
	public void setTransactionIsolation(int arg0) throws SQLException {
		con.setTransactionIsolation(arg0);
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> arg0) throws SQLException {
		con.setTypeMap(arg0);
	}

	@Override
	public <T> T unwrap(Class<T> arg0) throws SQLException {
		// unwrap and isWrapperFor consult only the driver connection, so a request for
		// DbConnection itself is answered by the driver, not by this object.
		return con.unwrap(arg0);
	}

}
