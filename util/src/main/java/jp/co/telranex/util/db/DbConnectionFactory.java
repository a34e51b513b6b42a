/*
 * Builds a Connection from a DbInfo, either by looking up a DataSource through JNDI or by loading
 * a JDBC driver and connecting with a URL and Properties. User and password come from DbInfo, with
 * the password decrypted through PasswordEncrypt when DbInfo marks it encrypted. Each connection
 * is returned wrapped in a DbConnection that carries the static SQL output flag. Failures are
 * rethrown as DbException, with the DbInfo text for SQL errors and the driver name for any other
 * exception.
 */
package jp.co.telranex.util.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import jp.co.telranex.util.common.CmnLog;
import jp.co.telranex.util.common.JarClassLoader;
import jp.co.telranex.util.config.IConfiguration;

/**
 * DB接続ファクトリ(factory pattern)<br>
 * {@link java.sql.Connection}を作成する。
 */
public class DbConnectionFactory
{
	/**
	 * Static, so shared by every caller in the JVM; DbAccess.connect overwrites it with its own
	 * setting before each connection.
	 */
	static boolean sqlOutput = true;

	public DbConnectionFactory()
	{
		//getConectionのみ使用する。
	}

	/**
	 * SQL表示モード変更
	 * @param value
	 */
	public static void setSqlOutput(boolean value)
	{
		sqlOutput = value;
	}

	/**
	 * SQL表示モード取得
	 * @return SQL表示モード
	 */
	public static boolean isSqlOutput()
	{
		return sqlOutput;
	}

//*********************************************************
// DriverInfoの作成。
//*********************************************************

	public static DbInfo getDbInfo(ResourceBundle prop)
		throws DbException
	{
		DbInfo inf = new DbInfo(prop);
		return inf;
	}

	public static DbInfo getDbInfo(String key)
		throws DbException
	{
		DbInfo inf = new DbInfo(key);
		return inf;
	}

	public static DbInfo getDbInfo(IConfiguration config)
		throws Exception
	{
		DbInfo inf = new DbInfo(config);
		return inf;
	}

//*********************************************************
// Connectionの作成。<br>
// datasoourceタイプとjdbcタイプの２つがあります。<br>
// DbInfo参照
// @see jp.co.telranex.util.db.DbInfo
//*********************************************************

	public static Connection getConnection(DbInfo inf) throws DbException
	{
		return getConnection(inf, inf.getProperties());
	}

	public static Connection getConnection(DbInfo inf, Properties prop) throws DbException
	{
		Connection con = null;

		if(isSqlOutput()){
			// The Properties are logged before user and password are added to them.
			CmnLog.sql(inf, inf.toString() + " PROP[" + prop + "]");
		}

		try
		{
			//*******************************
			//データソースタイプ
			//*******************************
			if(inf.getType() == DbInfo.Type.DATASOURCE)
			{
				Context ctx = null;
				// A non-empty context names the initial context factory, with the JNDI URL as
				// provider URL when given; otherwise the default InitialContext environment is
				// used.
				if(inf.getContext() != null
						&& inf.getContext().length()>0){
					Hashtable<String, String> ht = new Hashtable<String, String>();
					ht.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY,
							inf.getContext());
					if(inf.getJndiUrl() != null){
						ht.put(javax.naming.Context.PROVIDER_URL,
								inf.getJndiUrl());
					}
					ctx = new InitialContext(ht);
				}else{
					ctx = new InitialContext();
				}

				DataSource ds =
					(DataSource)ctx.lookup(inf.getDataSource());

				// With no user set, the DataSource's own credentials are used through
				// getConnection().
				if(inf.getUser() != null
					&& inf.getUser().length() > 0)
				{
					String pwd = inf.getPassword();
					if(inf.isEncrypted())
					{
						pwd = PasswordEncrypt.decrypt(inf.getEncryptKey(), pwd);
					}
					con = ds.getConnection(
						inf.getUser(),pwd);
				}
				else
				{
					con = ds.getConnection();
				}
			}
			//*******************************
			//↓jdbcタイプ
			//*******************************
			else if(inf.getType() == DbInfo.Type.JDBC)
			{
				Driver drv = null;
				//*************************
				//jarファイルより
				//*************************
				if(inf.getJar() != null && inf.getJar().length()>0)
				{
					// The driver class is loaded from the jar with DbInfo's class loader as
					// parent, and the Driver overload then connects through drv.connect instead of
					// DriverManager.getConnection.
					JarClassLoader loader =
						new JarClassLoader(inf.getJar(),inf.getClass().getClassLoader());
					Class<?> cl = loader.loadClass(inf.getDriver());
					drv = (Driver) cl.newInstance();
					// The jar branch delegates with the same Properties as the class path branch.
					return getConnection(drv,inf,prop);
				}
				//*************************
				//クラスパスより
				//*************************
				drv = (Driver)Class.forName(inf.getDriver()).newInstance();
				// 同じクラスのドライバが登録済みなら登録しない(接続のたびに積み上げない)
				boolean registered = false;
				for(Enumeration<Driver> e = DriverManager.getDrivers(); e.hasMoreElements();)
				{
					registered |= e.nextElement().getClass() == drv.getClass();
				}
				if(!registered)
				{
					DriverManager.registerDriver(drv);
				}

				//userID..
				if(inf.getUser() != null
					&& inf.getUser().length() > 0)
				{
					// user and password are written into the given Properties object, so the
					// caller's object holds them afterwards.
					prop.put("user",inf.getUser());
					//passwd
					if(inf.getPassword() != null
						&& inf.getPassword().length() > 0)
					{
						String pwd = inf.getPassword();
						if(inf.isEncrypted())
						{
							pwd = PasswordEncrypt.decrypt(inf.getEncryptKey(), pwd);
						}
						prop.put("password",pwd);
					}
				}

				//コネクション
				con = DriverManager.getConnection(inf.getUrl(),prop);
			}
		}
		catch(SQLException ex)
		{
			throw new DbException("connect() error"
					,inf.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new DbException("connect() error"
					,inf.getDriver(),ex);
		}
		// The wrapper receives the flag value as it is at creation time.
		DbConnection ret = new DbConnection(con);
		ret.setSqlOutput(isSqlOutput());
		return ret;
	}


	/**
	 * Driverから直接作成する場合。<br>
	 */
	public static Connection getConnection(Driver drv, DbInfo inf) throws DbException
	{
		Properties prop = new Properties();
		return getConnection(drv, inf, prop);
	}

	/**
	 * Driverから直接作成する場合。<br>
	 */
	public static Connection getConnection(Driver drv, DbInfo inf, Properties prop) throws DbException
	{
		if(isSqlOutput()) {
			CmnLog.sql(inf, inf.toString() + " PROP[" + prop + "]");
		}
		Connection con = null;
		try
		{
			DriverManager.registerDriver(drv);

			//userID..
			if(inf.getUser() != null && inf.getUser().length() > 0)
			{
				prop.put("user", inf.getUser());
				//passwd
				if(inf.getPassword() != null
					&& inf.getPassword().length() > 0)
				{
					String pwd = inf.getPassword();
					if(inf.isEncrypted())
					{
						pwd = PasswordEncrypt.decrypt(inf.getEncryptKey(), pwd);
					}
					prop.put("password", pwd);
				}
			}

			// Per JDBC, Driver.connect returns null when the driver does not accept the URL.
			con = drv.connect(inf.getUrl(),prop);
		}
		catch(SQLException ex)
		{
			throw new DbException("connect() error"
					,inf.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new DbException("connect() error"
					,inf.getDriver(),ex);
		}
		DbConnection ret = new DbConnection(con);
		ret.setSqlOutput(isSqlOutput());
		return ret;
	}
}
