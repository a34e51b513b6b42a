/*
 * Holds connection settings as flat strings copied in once at construction, from a ResourceBundle
 * or from a configuration node's attributes. Each getter returns the stored value, or null when it
 * is absent. getType and isEncrypted interpret their values, and getProperties strips the prop.
 * prefix to build driver properties.
 */
package jp.co.telranex.util.db;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import jp.co.telranex.util.config.IConfiguration;

/**
 * DB接続情報。<br>
 * 設定名(ResourceBundleのキー、IConfigurationの属性名)は次のとおり。<br>
 * type (jdbc / datasource, 既定はjdbc), driver, url, user, password,
 * encrypted (true でpasswordは暗号化済み), encryptKey, jar (JDBCドライバのjarファイル),
 * datasource (JNDI名), context (InitialContextFactoryのクラス名), jndiUrl, encode,
 * prop.XXX (ドライバに渡す追加プロパティXXX)
 */
public class DbInfo
{
	/** 接続タイプ */
	public enum Type { JDBC, DATASOURCE }

	/** 追加プロパティの接頭辞 */
	private static final String PROP_PREFIX = "prop.";

	private Properties settings = new Properties();

	/**
	 * 既定の設定(バンドル db)から作成する。
	 */
	public DbInfo()
	{
		this("db");
	}

	/**
	 * ResourceBundleから作成する。
	 * @param prop 接続情報
	 */
	public DbInfo(ResourceBundle prop)
	{
		for(Enumeration<String> e = prop.getKeys(); e.hasMoreElements();)
		{
			String key = e.nextElement();
			// getString fails with ClassCastException on a bundle value that is not a string.
			settings.setProperty(key, prop.getString(key));
		}
	}

	/**
	 * バンドル名から作成する。
	 * @param key バンドル名
	 */
	public DbInfo(String key)
	{
		// ResourceBundle.getBundle throws MissingResourceException when no bundle of that name is
		// found, so the no-argument constructor needs a bundle named db.
		this(ResourceBundle.getBundle(key));
	}

	/**
	 * configurationの属性から作成する。
	 * @param config 接続情報
	 */
	public DbInfo(IConfiguration config) throws Exception
	{
		// Entries are copied at construction, so later setAttribute calls on the node do not reach
		// this object.
		settings.putAll(config.getAttributes());
	}

	private String get(String key)
	{
		return settings.getProperty(key);
	}

	public Type getType()
	{
		// Case is ignored: "DataSource" gives DATASOURCE, while a missing value or any other value
		// gives JDBC.
		return "datasource".equalsIgnoreCase(get("type")) ? Type.DATASOURCE : Type.JDBC;
	}

	public String getDriver()
	{
		return get("driver");
	}

	public String getUrl()
	{
		return get("url");
	}

	public String getUser()
	{
		return get("user");
	}

	public String getPassword()
	{
		return get("password");
	}

	public boolean isEncrypted()
	{
		return "true".equalsIgnoreCase(get("encrypted"));
	}

	public String getEncryptKey()
	{
		return get("encryptKey");
	}

	public String getJar()
	{
		return get("jar");
	}

	public String getDataSource()
	{
		return get("datasource");
	}

	public String getContext()
	{
		return get("context");
	}

	public String getJndiUrl()
	{
		return get("jndiUrl");
	}

	public String getEncode()
	{
		return get("encode");
	}

	/**
	 * ドライバに渡す追加プロパティ(prop.XXX)を取得する。呼び出しごとに新しいPropertiesを返す。
	 * @return 追加プロパティ
	 */
	public Properties getProperties()
	{
		Properties prop = new Properties();
		for(Map.Entry<Object, Object> e : settings.entrySet())
		{
			String key = (String)e.getKey();
			if(key.startsWith(PROP_PREFIX))
			{
				// Example: prop.charSet=x becomes charSet=x; a key of just "prop." yields a
				// property with an empty name.
				prop.setProperty(key.substring(PROP_PREFIX.length()), (String)e.getValue());
			}
		}
		return prop;
	}

	/**
	 * 接続情報の文字列表現(パスワードは含まない)
	 */
	@Override
	public String toString()
	{
		// Besides the password, encryptKey, encode and the prop. entries are also left out.
		return "DbInfo[type=" + getType() + ",driver=" + getDriver() + ",url=" + getUrl()
			+ ",user=" + getUser() + ",jar=" + getJar() + ",datasource=" + getDataSource()
			+ ",context=" + getContext() + ",jndiUrl=" + getJndiUrl() + "]";
	}
}
