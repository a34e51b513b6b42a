/*
 * Wraps a driver PreparedStatement and keeps the SQL it was prepared with, plus a map from
 * parameter index to the last value set there, so printParameter can log the statement with its
 * current parameters. Every parameter setter records into the map before delegating, and
 * clearParameters empties it. All other calls, including execution, batches and close, go straight
 * to the driver statement and leave the map alone. The map therefore describes only the most
 * recent values, not each execution or batch row.
 */
package jp.co.telranex.util.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import jp.co.telranex.util.common.CmnLog;

/**
 * {@link java.sql.PreparedStatement}のラッパー。<br>
 * 全ての呼び出しを元のPreparedStatementに渡し、設定されたパラメータを記録する。
 */
public class DbPreparedStatement implements PreparedStatement
{
	/**
	 * Driver statement that all work is delegated to; it is not checked for null, so a null fails
	 * at the first call.
	 */
	PreparedStatement stmt;
	/**
	 * The SQL given at construction, used only by printParameter; SQL passed to execute(String)
	 * and similar overloads never replaces it.
	 */
	String sql;
	/**
	 * A TreeMap keeps indexes in ascending order for the log, whatever order the setters ran in. A
	 * later set on the same index replaces the earlier value, and setNull stores a null value
	 * under its index.
	 */
	Map<Integer, Object> params = new TreeMap<Integer, Object>();

	public DbPreparedStatement(PreparedStatement stmt, String sql)
	{
		this.stmt = stmt;
		this.sql = sql;
	}

	/**
	 * SQLと設定されたパラメータをログ出力する。
	 */
	public void printParameter()
	{
		// Example: prepared with "select * from t where a=? and b=?", then given setString(2, "x")
		// and setInt(1, 5), this logs "select * from t where a=? and b=? PARAM{1=5, 2=x}". Values
		// print through their own toString, so a byte array or a stream shows as an object
		// reference, not its content. No SQL display flag is checked here.
		CmnLog.sql(this, sql + " PARAM" + params);
	}

	@Override
	public void addBatch() throws SQLException {
		// Rows added to a batch are not copied out of the map, so after several addBatch calls
		// printParameter shows only the values of the last row.
		stmt.addBatch();
	}

	@Override
	public void addBatch(String arg0) throws SQLException {
		// SQL added this way is neither recorded nor logged.
		stmt.addBatch(arg0);
	}

	@Override
	public void cancel() throws SQLException {
		stmt.cancel();
	}

	@Override
	public void clearBatch() throws SQLException {
		stmt.clearBatch();
	}

	@Override
	public void clearParameters() throws SQLException {
		// The map is emptied first, so it is cleared even if the driver call then throws.
		params.clear();
		stmt.clearParameters();
	}

	@Override
	public void clearWarnings() throws SQLException {
		stmt.clearWarnings();
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		stmt.closeOnCompletion();
	}

	@Override
	public void close() throws SQLException {
		// Closing leaves sql and the map in place; printParameter still works afterwards because
		// it never touches the driver statement.
		stmt.close();
	}

	@Override
	public int[] executeBatch() throws SQLException {
		// The map is not reset after a batch, so the last row's values remain until they are
		// replaced or cleared.
		return stmt.executeBatch();
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		// Execution logs nothing; printParameter must be called separately to see the SQL with its
		// values.
		return stmt.executeQuery();
	}

	@Override
	public ResultSet executeQuery(String arg0) throws SQLException {
		// The string overloads of executeQuery, executeUpdate and execute run the given SQL on the
		// driver statement without logging it or touching sql or the map.
		return stmt.executeQuery(arg0);
	}

	@Override
	public int executeUpdate() throws SQLException {
		return stmt.executeUpdate();
	}

	@Override
	public int executeUpdate(String arg0, int[] arg1) throws SQLException {
		return stmt.executeUpdate(arg0, arg1);
	}

	@Override
	public int executeUpdate(String arg0, String[] arg1) throws SQLException {
		return stmt.executeUpdate(arg0, arg1);
	}

	@Override
	public int executeUpdate(String arg0, int arg1) throws SQLException {
		return stmt.executeUpdate(arg0, arg1);
	}

	@Override
	public int executeUpdate(String arg0) throws SQLException {
		return stmt.executeUpdate(arg0);
	}

	@Override
	public boolean execute() throws SQLException {
		return stmt.execute();
	}

	@Override
	public boolean execute(String arg0, int[] arg1) throws SQLException {
		return stmt.execute(arg0, arg1);
	}

	@Override
	public boolean execute(String arg0, String[] arg1) throws SQLException {
		return stmt.execute(arg0, arg1);
	}

	@Override
	public boolean execute(String arg0, int arg1) throws SQLException {
		return stmt.execute(arg0, arg1);
	}

	@Override
	public boolean execute(String arg0) throws SQLException {
		return stmt.execute(arg0);
	}

	@Override
	public Connection getConnection() throws SQLException {
		// For statements made by DbConnection this is the wrapped driver connection, so preparing
		// through it bypasses DbConnection's logging and wrapping.
		return stmt.getConnection();
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return stmt.getFetchDirection();
	}

	@Override
	public int getFetchSize() throws SQLException {
		return stmt.getFetchSize();
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		return stmt.getGeneratedKeys();
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return stmt.getMaxFieldSize();
	}

	@Override
	public int getMaxRows() throws SQLException {
		return stmt.getMaxRows();
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return stmt.getMetaData();
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		return stmt.getMoreResults();
	}

	@Override
	public boolean getMoreResults(int arg0) throws SQLException {
		return stmt.getMoreResults(arg0);
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return stmt.getParameterMetaData();
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return stmt.getQueryTimeout();
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		return stmt.getResultSetConcurrency();
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return stmt.getResultSetHoldability();
	}

	@Override
	public int getResultSetType() throws SQLException {
		return stmt.getResultSetType();
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		return stmt.getResultSet();
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return stmt.getUpdateCount();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return stmt.getWarnings();
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return stmt.isCloseOnCompletion();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return stmt.isClosed();
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return stmt.isPoolable();
	}

	@Override
	public boolean isWrapperFor(Class<?> arg0) throws SQLException {
		return stmt.isWrapperFor(arg0);
	}

	@Override
	public void setArray(int arg0, Array arg1) throws SQLException {
		// Each setter records before delegating, so a value the driver rejects, for example at an
		// index out of range, still appears in the map.
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setArray(arg0, arg1);
	}

	@Override
	public void setAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		// Stream setters store the stream object itself, not its bytes; the length argument is
		// passed to the driver but not recorded.
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setAsciiStream(arg0, arg1, arg2);
	}

	@Override
	public void setAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setAsciiStream(arg0, arg1, arg2);
	}

	@Override
	public void setAsciiStream(int arg0, InputStream arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setAsciiStream(arg0, arg1);
	}

	@Override
	public void setBigDecimal(int arg0, BigDecimal arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setBigDecimal(arg0, arg1);
	}

	@Override
	public void setBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setBinaryStream(arg0, arg1, arg2);
	}

	@Override
	public void setBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setBinaryStream(arg0, arg1, arg2);
	}

	@Override
	public void setBinaryStream(int arg0, InputStream arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setBinaryStream(arg0, arg1);
	}

	@Override
	public void setBlob(int arg0, InputStream arg1, long arg2) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setBlob(arg0, arg1, arg2);
	}

	@Override
	public void setBlob(int arg0, InputStream arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setBlob(arg0, arg1);
	}

	@Override
	public void setBlob(int arg0, Blob arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setBlob(arg0, arg1);
	}

	@Override
	public void setBoolean(int arg0, boolean arg1) throws SQLException {
		// Primitive values are boxed into the map, so setBoolean(3, true) logs as 3=true.
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setBoolean(arg0, arg1);
	}

	@Override
	public void setByte(int arg0, byte arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setByte(arg0, arg1);
	}

	@Override
	public void setBytes(int arg0, byte[] arg1) throws SQLException {
		// The caller's array is kept by reference, not copied.
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setBytes(arg0, arg1);
	}

	@Override
	public void setCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setCharacterStream(arg0, arg1, arg2);
	}

	@Override
	public void setCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setCharacterStream(arg0, arg1, arg2);
	}

	@Override
	public void setCharacterStream(int arg0, Reader arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setCharacterStream(arg0, arg1);
	}

	@Override
	public void setClob(int arg0, Reader arg1, long arg2) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setClob(arg0, arg1, arg2);
	}

	@Override
	public void setClob(int arg0, Reader arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setClob(arg0, arg1);
	}

	@Override
	public void setClob(int arg0, Clob arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setClob(arg0, arg1);
	}

	@Override
	public void setCursorName(String arg0) throws SQLException {
		// Statement-level settings such as this one are not parameters and are not recorded.
		stmt.setCursorName(arg0);
	}

	@Override
	public void setDate(int arg0, Date arg1, Calendar arg2) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		// The Calendar argument goes only to the driver; the map shows the Date as given, not as
		// adjusted by that calendar.
		stmt.setDate(arg0, arg1, arg2);
	}

	@Override
	public void setDate(int arg0, Date arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setDate(arg0, arg1);
	}

	@Override
	public void setDouble(int arg0, double arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setDouble(arg0, arg1);
	}

	@Override
	public void setEscapeProcessing(boolean arg0) throws SQLException {
		stmt.setEscapeProcessing(arg0);
	}

	@Override
	public void setFetchDirection(int arg0) throws SQLException {
		stmt.setFetchDirection(arg0);
	}

	@Override
	public void setFetchSize(int arg0) throws SQLException {
		stmt.setFetchSize(arg0);
	}

	@Override
	public void setFloat(int arg0, float arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setFloat(arg0, arg1);
	}

	@Override
	public void setInt(int arg0, int arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setInt(arg0, arg1);
	}

	@Override
	public void setLong(int arg0, long arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setLong(arg0, arg1);
	}

	@Override
	public void setMaxFieldSize(int arg0) throws SQLException {
		stmt.setMaxFieldSize(arg0);
	}

	@Override
	public void setMaxRows(int arg0) throws SQLException {
		stmt.setMaxRows(arg0);
	}

	@Override
	public void setNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setNCharacterStream(arg0, arg1, arg2);
	}

	@Override
	public void setNCharacterStream(int arg0, Reader arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setNCharacterStream(arg0, arg1);
	}

	@Override
	public void setNClob(int arg0, Reader arg1, long arg2) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setNClob(arg0, arg1, arg2);
	}

	@Override
	public void setNClob(int arg0, Reader arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setNClob(arg0, arg1);
	}

	@Override
	public void setNClob(int arg0, NClob arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setNClob(arg0, arg1);
	}

	@Override
	public void setNString(int arg0, String arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setNString(arg0, arg1);
	}

	@Override
	public void setNull(int arg0, int arg1, String arg2) throws SQLException {
		// The SQL type and type name go only to the driver; the map keeps the index with a null
		// value, which prints as 3=null for index 3.
		params.put(Integer.valueOf(arg0), null);
		stmt.setNull(arg0, arg1, arg2);
	}

	@Override
	public void setNull(int arg0, int arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), null);
		stmt.setNull(arg0, arg1);
	}

	@Override
	public void setObject(int arg0, Object arg1, int arg2, int arg3) throws SQLException {
		// Only the value is recorded; the target SQL type and scale reach the driver but not the
		// log.
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setObject(arg0, arg1, arg2, arg3);
	}

	@Override
	public void setObject(int arg0, Object arg1, int arg2) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setObject(arg0, arg1, arg2);
	}

	@Override
	public void setObject(int arg0, Object arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setObject(arg0, arg1);
	}

	@Override
	public void setPoolable(boolean arg0) throws SQLException {
		stmt.setPoolable(arg0);
	}

	@Override
	public void setQueryTimeout(int arg0) throws SQLException {
		stmt.setQueryTimeout(arg0);
	}

	@Override
	public void setRef(int arg0, Ref arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setRef(arg0, arg1);
	}

	@Override
	public void setRowId(int arg0, RowId arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setRowId(arg0, arg1);
	}

	@Override
	public void setSQLXML(int arg0, SQLXML arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setSQLXML(arg0, arg1);
	}

	@Override
	public void setShort(int arg0, short arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setShort(arg0, arg1);
	}

	@Override
	public void setString(int arg0, String arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setString(arg0, arg1);
	}

	@Override
	public void setTime(int arg0, Time arg1, Calendar arg2) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setTime(arg0, arg1, arg2);
	}

	@Override
	public void setTime(int arg0, Time arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setTime(arg0, arg1);
	}

	@Override
	public void setTimestamp(int arg0, Timestamp arg1, Calendar arg2) throws SQLException {
		// As with setDate, the Calendar is not reflected in the recorded value.
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setTimestamp(arg0, arg1, arg2);
	}

	@Override
	public void setTimestamp(int arg0, Timestamp arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setTimestamp(arg0, arg1);
	}

	@Override
	public void setURL(int arg0, URL arg1) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setURL(arg0, arg1);
	}

	@Override
	public void setUnicodeStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		params.put(Integer.valueOf(arg0), arg1);
		stmt.setUnicodeStream(arg0, arg1, arg2);
	}

	@Override
	public <T> T unwrap(Class<T> arg0) throws SQLException {
		// unwrap and isWrapperFor consult only the driver statement, so a request for
		// DbPreparedStatement does not yield this wrapper.
		return stmt.unwrap(arg0);
	}

}
