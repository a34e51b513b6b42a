/*
 * Integration tests that run DbAccess against the MariaDB database described by the "db" resource
 * bundle. A class-level step creates the db_item table. Each test gets a fresh connection with the
 * table emptied and committed, and closes it afterwards, so no test sees another's rows.
 * Connections are built from a bundle name, a bundle, an IConfiguration, a driver jar, a direct
 * Driver, a JNDI data source and an encrypted password. Other tests cover insert, select and
 * delete with commit and rollback, error mapping, BCP line output and SQL logging.
 */
package jp.co.telranex.util.db;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.DriverManager;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;

import jp.co.telranex.util.config.TestConfiguration;

/**
 * このマシンの MariaDB (db バンドルの設定) に対する DbAccess の試験
 */
public class DbAccessTest {

	/**
	 * The same factory name builds the InitialContext the data source is bound in and is given to
	 * DbAccess as its context setting, so the lookup goes through that factory.
	 */
	private static final String JNDI_FACTORY = "org.osjava.sj.SimpleJndiContextFactory";

	/** 利用側が作るテーブルクラス(SQLはサブクラスが用意する) */
	static class Item extends DbTable {
		Item() {
			super("db_item");
		}

		@Override
		public String getSelectSql(String where) {
			// A null where gives the plain select; otherwise the clause is appended after a space,
			// e.g. "order by id" gives "... from db_item order by id".
			return "select id, name, qty, price, created, note from db_item" + (where == null ? "" : " " + where);
		}

		@Override
		public String getSelectByKeySql() {
			// The id column must already hold an Integer; its value is written into the SQL text
			// rather than bound as a parameter.
			return getSelectSql("where id = " + ((Integer) getObject("id")).intValue());
		}

		@Override
		public String getInsertSql() {
			// The six placeholders follow the select's column order, which is the 1-to-6 numbering
			// the log test expects in PARAM{...}.
			return "insert into db_item (id, name, qty, price, created, note) values (?, ?, ?, ?, ?, ?)";
		}

		@Override
		public String getDeleteSql() {
			return "delete from db_item where id = " + ((Integer) getObject("id")).intValue();
		}
	}

	/**
	 * Opened in connect() before each test and closed in disconnect() after it.
	 */
	private DbAccess db;

	/** db バンドルの設定のうち利用者と、指定の設定からなるバンドル */
	private static ResourceBundle bundle(String text) throws Exception {
		ResourceBundle db = ResourceBundle.getBundle("db");
		// Builds properties text with user on the first line, so any text passed in must put each
		// of its keys on its own line.
		return new PropertyResourceBundle(new StringReader("user=" + db.getString("user") + "\n" + text));
	}

	/** db バンドルと同じ JDBC 接続に、パスワードと指定の設定を加えたバンドル */
	private static ResourceBundle jdbc(String password, String text) throws Exception {
		ResourceBundle db = ResourceBundle.getBundle("db");
		// The given password replaces the bundle's, which lets a test pass an encrypted one.
		return bundle("driver=" + db.getString("driver") + "\nurl=" + db.getString("url") + "\npassword=" + password + "\n" + text);
	}

	@BeforeClass
	public static void createTable() throws Exception {
		// "if not exists" keeps repeated runs from failing, and the commit is needed because
		// DbAccess does not autocommit, as loadsTheDriverFromAJar shows.
		DbAccess db = new DbAccess("db");
		db.connect();
		db.execute("create table if not exists db_item (id int primary key, name char(20), qty int, "
				+ "price decimal(10,2), created timestamp null, note varchar(50))");
		db.commit();
		db.disconnect();
	}

	@Before
	public void connect() throws Exception {
		db = new DbAccess(ResourceBundle.getBundle("db"));
		db.connect();
		// Emptying and committing here is what lets later count() checks expect exact numbers such
		// as 0, 1 or 2.
		db.execute("delete from db_item");
		db.commit();
	}

	@After
	public void disconnect() throws Exception {
		db.disconnect();
	}

	/** 列情報を読み込んだ空のテーブルオブジェクト */
	private Item emptyItem() throws Exception {
		Item item = new Item();
		// "where 1 = 0" matches no rows, but the select still gives column information, so the
		// item learns its columns while fetch returns false.
		db.selectAll(item, "where 1 = 0");
		assertFalse(db.fetch(item));
		return item;
	}

	/**
	 * Fills the empty template; note is set to null so the round trip of a null value is checked
	 * too.
	 */
	private Item item(int id, String name) throws Exception {
		Item item = emptyItem();
		item.setObject("id", id);
		item.setObject("name", name);
		item.setObject("qty", 3);
		item.setObject("price", new BigDecimal("12.50"));
		item.setObject("created", Timestamp.valueOf("2024-03-05 10:20:30"));
		item.setObject("note", null);
		return item;
	}

	private int count() throws Exception {
		// A null condition counts every row in the table.
		return db.countRow("db_item", null);
	}

	@Test
	public void connectsFromBundleKeyAndConfiguration() throws Exception {
		// Takes the driver count before any connection, so the test can check that connect does
		// not register a driver again each time.
		int drivers = Collections.list(DriverManager.getDrivers()).size();
		DbAccess byKey = new DbAccess("db");
		byKey.connect();
		assertEquals(0, byKey.countRow("db_item", null));
		byKey.disconnect();

		ResourceBundle db = ResourceBundle.getBundle("db");
		// Copies every bundle key into attributes of a node named "Db", so the configuration route
		// uses the same settings as the bundle route.
		TestConfiguration config = new TestConfiguration("Db", null);
		for (String key : db.keySet()) {
			config.setAttribute(key, db.getString(key));
		}
		DbAccess byConfig = new DbAccess(config);
		byConfig.connect();
		assertEquals(0, byConfig.countRow("db_item", null));
		byConfig.disconnect();
		// 接続のたびにドライバを登録し直さない
		assertEquals(drivers, Collections.list(DriverManager.getDrivers()).size());

		// Runs main with no arguments while stderr is captured; the test requires that nothing is
		// written to stderr.
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out));
		try {
			DbAccess.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		assertEquals("", out.toString());
	}

	@Test
	public void insertsFetchesCountsAndDeletes() throws Exception {
		// The test expects insert to return false after a successful insert.
		assertTrue(!db.insert(item(1, "  知子 ")));
		db.commit();

		Item row = new Item();
		db.selectAll(row, "order by id");
		assertTrue(db.fetch(row));
		assertEquals(Integer.valueOf(1), row.getObject("id"));
		// The name was stored with spaces around it in a char(20) column and is expected back
		// without them.
		assertEquals("知子", row.getObject("name"));
		assertEquals(Integer.valueOf(3), row.getObject("qty"));
		assertEquals(new BigDecimal("12.50"), row.getObject("price"));
		assertEquals(Timestamp.valueOf("2024-03-05 10:20:30"), row.getObject("created"));
		assertNull(row.getObject("note"));
		// The second fetch is false because only one row exists.
		assertFalse(db.fetch(row));

		Item key = emptyItem();
		key.setObject("id", 1);
		// selectAllByKey fills the object from the matching row and returns true; for id 2 no row
		// matches and it returns false.
		assertTrue(db.selectAllByKey(key));
		assertEquals("知子", key.getObject("name"));
		key.setObject("id", 2);
		assertFalse(db.selectAllByKey(key));

		db.insert(item(2, "取り消す"));
		assertEquals(2, count());
		// The uncommitted insert of id 2 is visible on the same connection, so the count is 2;
		// rollback removes it and leaves the committed row, so the count is 1.
		db.rollback();
		assertEquals(1, count());

		key.setObject("id", 1);
		db.delete(key);
		db.commit();
		assertEquals(0, count());
	}

	@Test
	public void duplicateKeyAndBadSqlAreReported() throws Exception {
		// A primary key clash surfaces as DuplicateException, whose message carries SQLState
		// 23000, the integrity constraint class.
		db.insert(item(1, "一件目"));
		try {
			db.insert(item(1, "同じキー"));
			fail();
		} catch (DuplicateException e) {
			assertTrue(e.getMessage().contains("SQLState=23000"));
		}
		// The rollback discards the first insert as well, so the table is empty before the bad SQL
		// runs.
		db.rollback();
		try {
			db.execute("select no_such_column from db_item");
			fail();
		} catch (DbException e) {
			// Other SQL errors surface as DbException, which keeps the failing statement and ends
			// its message with it inside sql[...].
			assertEquals("select no_such_column from db_item", e.getSql());
			assertTrue(e.getMessage().endsWith("sql[select no_such_column from db_item]"));
		}
	}

	@Test
	public void loadsTheDriverFromAJar() throws Exception {
		// Finds the file the MariaDB driver class was loaded from, so DbAccess can load the driver
		// from that path through the jar= setting.
		String jar = new java.io.File(org.mariadb.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// A key with the prop. prefix becomes the connection property sessionVariables; the test
		// reads back the session time zone to confirm it was applied.
		DbAccess fromJar = new DbAccess(jdbc(ResourceBundle.getBundle("db").getString("password"), "jar=" + jar
				+ "\nprop.sessionVariables=time_zone='+09:00'\n"));
		fromJar.connect();
		assertEquals(0, fromJar.countRow("db_item", null));
		// バンドルの設定は jar= でも渡る
		java.sql.ResultSet rs = fromJar.getConnection().createStatement().executeQuery("select @@session.time_zone");
		assertTrue(rs.next());
		assertEquals("+09:00", rs.getString(1));
		fromJar.disconnect();

		// Driver を直接渡しても自動コミットはしない
		DbAccess direct = new DbAccess(ResourceBundle.getBundle("db"));
		// Uses connect(Driver, Properties). The insert is rolled back and the table stays empty,
		// which shows autocommit is off on this route too.
		direct.connect(new org.mariadb.jdbc.Driver(), new java.util.Properties());
		direct.insert(item(1, "取り消す"));
		direct.rollback();
		direct.disconnect();
		assertEquals(0, count());
	}

	@Test
	public void readsBigintAndWritesBcpLines() throws Exception {
		// An anonymous table that has only a select. The cast yields a value past the int range,
		// which is read as a Long; parse of a one-field line keeps the Long type.
		DbTable big = new DbTable() {
			public String getSelectSql(String where) {
				return "select cast(3000000000 as signed) as big";
			}
		};
		db.selectAll(big, null);
		assertTrue(db.fetch(big));
		assertEquals(Long.valueOf(3000000000L), big.getObject("big"));
		big.parse("3000000001");
		assertEquals(Long.valueOf(3000000001L), big.getObject("big"));

		// 監査列が空なら現在日時を書き、parse で読み戻せる
		Item row = new Item() {
			{
				// The instance initializer marks created as the audit column before any columns
				// are loaded.
				setAuditColumn("created");
			}
		};
		db.selectAll(row, "where 1 = 0");
		assertFalse(db.fetch(row));
		row.copyAllColumn(item(1, "監査"));
		// created is cleared so putBcp writes the current time in its place.
		row.setObject("created", null);
		java.io.StringWriter line = new java.io.StringWriter();
		row.putBcp(new java.io.PrintWriter(line));
		long before = System.currentTimeMillis();
		// Line endings are stripped because parse takes a single line; the time read back must be
		// within 5000 ms of when the test started reading it.
		row.parse(line.toString().replaceAll("[\r\n]", ""));
		assertEquals(before, ((Timestamp) row.getObject("created")).getTime(), 5000);
		// Tab-separated fields in column order. The date has a month name, day, year, hh:mm:ss:mmm
		// and AM/PM, so 02:20:30:000PM is read as 14:20:30. The last field is a single space for
		// note.
		row.parse("1\t監査\t3\t12.50\tMar 5 2024 02:20:30:000PM\t ");
		assertEquals(Timestamp.valueOf("2024-03-05 14:20:30"), row.getObject("created"));
	}

	@Test
	public void looksUpADataSourceThroughJndi() throws Exception {
		ResourceBundle db = ResourceBundle.getBundle("db");
		// The data source gets only the url; the user comes from bundle() and the password from
		// the settings passed to DbAccess.
		MariaDbDataSource ds = new MariaDbDataSource(db.getString("url"));
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);
		InitialContext ctx = new InitialContext(env);
		// createSubcontext throws NameAlreadyBoundException when jdbc already exists, which is
		// ignored; rebind then replaces any earlier binding.
		try {
			ctx.createSubcontext("jdbc");
		} catch (javax.naming.NameAlreadyBoundException e) {
		}
		ctx.rebind("jdbc/ralmetor", ds);

		// type=datasource makes DbAccess look up the datasource name through the given context
		// factory instead of using a JDBC url.
		DbAccess jndi = new DbAccess(bundle("type=datasource\ndatasource=jdbc/ralmetor\ncontext=" + JNDI_FACTORY
				+ "\npassword=" + db.getString("password") + "\n"));
		jndi.connect();
		assertEquals(0, jndi.countRow("db_item", null));
		jndi.disconnect();
	}

	@Test
	public void decryptsAnEncryptedPassword() throws Exception {
		ResourceBundle db = ResourceBundle.getBundle("db");
		// The bundle's encryptKey is the same key written as a properties unicode escape, which
		// PropertyResourceBundle turns back into the character.
		String encrypted = PasswordEncrypt.encrypt("鍵", db.getString("password"));
		DbAccess secret = new DbAccess(jdbc(encrypted, "encrypted=true\nencryptKey=\\u9375\n"));
		// toString must not show the encrypted password.
		assertFalse(secret.toString().contains(encrypted));
		secret.connect();
		secret.disconnect();

		// Both a string that is not base64 and a valid base64 string that decrypt refuses must
		// raise PasswordFormatException.
		for (String bad : new String[] { "!!not base64!!", "c2hvcnQ=" }) {
			try {
				PasswordEncrypt.decrypt("鍵", bad);
				fail(bad);
			} catch (PasswordFormatException e) {
			}
		}
	}

	@Test
	public void writesSqlAndParametersToTheLog() throws Exception {
		final List<String> sql = new ArrayList<String>();
		// Level ALL lets statements logged at any level reach the handler added below.
		Logger logger = Logger.getLogger("jp.co.telranex.SQL");
		logger.setLevel(Level.ALL);
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				sql.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		logger.addHandler(handler);
		try {
			db.insert(item(1, "一件目"));
			// A successful insert logs the SQL text exactly as getInsertSql returns it.
			assertTrue(sql.contains(new Item().getInsertSql()));
			sql.clear();
			try {
				db.insert(item(1, "同じキー"));
				fail();
			} catch (DuplicateException e) {
			}
			// A failed insert logs the SQL followed by PARAM{...}, which maps 1-based positions to
			// values; null shows as null and the timestamp appears in Timestamp.toString form.
			assertTrue(sql.toString(), sql.contains(new Item().getInsertSql()
					+ " PARAM{1=1, 2=同じキー, 3=3, 4=12.50, 5=2024-03-05 10:20:30.0, 6=null}"));
		} finally {
			logger.removeHandler(handler);
			// Resetting removes the handler and level set here, so later tests' logging is not
			// affected.
			LogManager.getLogManager().reset();
		}
	}
}
