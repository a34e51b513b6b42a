/*
 * JUnit tests on DosDalvilioFile that use a data file in a temporary folder. Before each test,
 * setUp appends two entries: entry 1 with a long body and two index words, and entry 2 with a
 * short body and the index words 果物 and りんごジュース. The tests cover reading back, rewriting in place,
 * the three search modes with denial and priority words, index limits, binary and crypt bodies,
 * range checks, deleted slots, splitting into records, and a missing index file. The file.search
 * calls pass the keys, the mode, the match count and the target list, in that order.
 */
package dalvilio.dos;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dalvilio.AbstractDalvilioData;
import dalvilio.DataOutOfBoundsException;
import dalvilio.Dalvilio;
import dalvilio.DeleteDataException;
import dalvilio.IndexException;
import dalvilio.SearchWord;

public class DosDalvilioFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DosDalvilioFile file;
	/**
	 * The body is long enough to span several records, which bodyIsSplitInto122ByteRecords relies
	 * on.
	 */
	private static final String BODY1 = "一行目の本文です。\n二行目は長い本文で、一レコード(122バイト)を超えるように全角文字をたくさん並べています。あいうえおかきくけこ。";

	/**
	 * This builds an unsaved entry with a title, index words in the given order, and a body.
	 * Writing it appends a new entry, as the assertion on the second card in setUp shows.
	 */
	private static DosDalvilioData card(String title, String body, String... words) throws Exception {
		DosDalvilioData data = new DosDalvilioData("知子もどき");
		data.getIndex().setTitle(title);
		for (String w : words) {
			data.addIndex(w);
		}
		data.setStringData(body);
		return data;
	}

	@Before
	public void setUp() throws Exception {
		// The data file does not exist yet; the first write creates both files, because they are
		// opened in "rw" mode.
		file = new DosDalvilioFile(new File(folder.getRoot(), "cards.TMM").getPath());
		// The second index word begins with an ESC character, and writesAndReadsCards expects it
		// to read back as a date index.
		file.writeDalvilioData(card("一件目", BODY1, "果物", "\u001b20240115"));
		DosDalvilioData second = card("二件目", "みかんの話", "果物", "りんごジュース");
		file.writeDalvilioData(second);
		assertEquals(2, second.getDataNumber());
	}

	@Test
	public void writesAndReadsCards() throws Exception {
		assertEquals(2, file.getSize());
		assertTrue(file.getIndexFileName().endsWith("cards.TMS"));
		assertEquals("一件目", file.getTitle(1));
		assertEquals("二件目", file.getTitle(2));
		AbstractDalvilioData data = file.getDalvilioData(1);
		assertEquals(BODY1, data.getDataByString());
		// Index words come back in the order they were added.
		assertEquals(Arrays.asList("果物", "\u001b20240115"), data.getIndex().getIndexes());
		assertTrue(data.getIndex().isDateIndex(1));
		assertEquals("日付：2024年1月15日", data.getIndex().getDateIndexByString(1));
		assertFalse(data.isDeleted());
	}

	@Test
	public void rewritesCardInPlace() throws Exception {
		// A rewrite appends new records but keeps the entry at number 1. The count stays 2, and
		// entry 2's chain is not touched.
		AbstractDalvilioData data = file.getDalvilioData(1);
		data.setStringData("書き換えた本文");
		data.getIndex().setTitle("改題");
		file.writeDalvilioData(data);
		assertEquals(2, file.getSize());
		assertEquals("改題", file.getTitle(1));
		assertEquals("書き換えた本文", file.getDalvilioData(1).getDataByString());
		assertEquals("みかんの話", file.getDalvilioData(2).getDataByString());
	}

	private ArrayList<Integer> search(int mode, int match, SearchWord... words) {
		// A null target list searches every entry.
		return file.search(new ArrayList<SearchWord>(Arrays.asList(words)), mode, match, null);
	}

	@Test
	public void searchesInThreeModes() {
		// 索引の前方一致
		SearchWord apple = new SearchWord("りんご");
		// りんご matches entry 2's index word りんごジュース, because the index is matched by prefix.
		assertEquals(Arrays.asList(2), search(Dalvilio.SPEED_SEARCH, 1, apple));
		assertEquals(Arrays.asList(2), search(Dalvilio.NORMAL_SEARCH, 1, apple));
		// 本文にだけある語は完全検索でのみ見つかる
		SearchWord orange = new SearchWord("みかん");
		assertEquals(Arrays.asList(), search(Dalvilio.SPEED_SEARCH, 1, orange));
		assertEquals(Arrays.asList(), search(Dalvilio.NORMAL_SEARCH, 1, orange));
		assertEquals(Arrays.asList(2), search(Dalvilio.FULL_SEARCH, 1, orange));
		// 否定語・優先語と合致数
		SearchWord fruit = new SearchWord("果物");
		SearchWord notApple = new SearchWord("りんご", Dalvilio.DENIAL_KEYWORD);
		// Entry 1 counts 果物 plus the absent denial word, which reaches 2. Entry 2 is rejected by
		// its りんご word.
		assertEquals(Arrays.asList(1), search(Dalvilio.NORMAL_SEARCH, 2, fruit, notApple));
		assertEquals(Arrays.asList(2), search(Dalvilio.NORMAL_SEARCH, 2, fruit, new SearchWord("りんご", Dalvilio.PRIORITY_KEYWORD)));
		// A match count of 3 is more than the two keys can give, so no entry matches.
		assertEquals(Arrays.asList(), search(Dalvilio.NORMAL_SEARCH, 3, fruit, apple));
		// When a target list is given, the results keep its order, 2 before 1.
		assertEquals(Arrays.asList(2, 1), file.search(new ArrayList<SearchWord>(Arrays.asList(fruit)), Dalvilio.FULL_SEARCH, 1, new ArrayList<Integer>(Arrays.asList(2, 1))));
	}

	@Test
	public void denialAndPriorityWordsAreCheckedInAnyOrder() throws Exception {
		SearchWord fruit = new SearchWord("果物");
		SearchWord notApple = new SearchWord("りんご", Dalvilio.DENIAL_KEYWORD);
		for (int mode : new int[] { Dalvilio.SPEED_SEARCH, Dalvilio.NORMAL_SEARCH, Dalvilio.FULL_SEARCH }) {
			assertEquals(Arrays.asList(1), search(mode, 1, fruit, notApple));
			// Swapping the key order does not change the result, because denial words are checked
			// wherever they appear.
			assertEquals(Arrays.asList(1), search(mode, 1, notApple, fruit));
		}
		// 全文検索: 索引か本文にある語で数える
		assertEquals(Arrays.asList(2), search(Dalvilio.FULL_SEARCH, 2, fruit, new SearchWord("みかん", Dalvilio.PRIORITY_KEYWORD)));
		assertEquals(Arrays.asList(), search(Dalvilio.FULL_SEARCH, 1, fruit, new SearchWord("ぶどう", Dalvilio.PRIORITY_KEYWORD)));
		// 本文
		DosDalvilioData data = card("本文", "果物 赤");
		ArrayList<SearchWord> words = new ArrayList<SearchWord>(Arrays.asList(fruit, new SearchWord("赤", Dalvilio.DENIAL_KEYWORD)));
		// isExist on an unsaved entry checks the body directly, and the denial word 赤 in the body
		// rejects it.
		assertFalse(data.isExist(words, 1));
		// 値0のスーパーインデックスは空き枠
		assertEquals(Arrays.asList(), search(Dalvilio.SPEED_SEARCH, 1, new SearchWord("")));
	}

	@Test
	public void editsIndexes() throws Exception {
		DosDalvilioIndex index = new DosDalvilioIndex();
		index.addIndex("果物");
		index.addIndex("赤");
		index.setIndex(1, "緑");
		assertEquals(Arrays.asList("果物", "緑"), index.getIndexes());
		// Setting a position past the end, whether to null or to an empty string, leaves the list
		// unchanged.
		index.setIndex(5, null);
		index.setIndex(5, "");
		assertEquals(Arrays.asList("果物", "緑"), index.getIndexes());
		for (int i = 3; i <= 28; i++) {
			index.addIndex("語" + i);
		}
		index.addIndex("果物");
		index.addIndex("緑色");
		// After 果物 and 緑色 are added again, the count stays at 28, and the next addition is refused
		// with IndexException.
		assertEquals(28, index.getIndexSize());
		assertEquals("緑色", index.getIndexAt(27));
		try {
			index.addIndex("二十九");
			fail();
		} catch (IndexException e) {
		}
		// ファイルから読んだデータにも索引を足せる
		AbstractDalvilioData read = file.getDalvilioData(1);
		read.addIndex("追加");
		// Adding an index word to an entry read from the file also grows its super index list,
		// here to three words.
		assertEquals(3, read.getSIndex().getSuperIndexes().size());
	}

	@Test
	public void savesKeepBinaryAndCryptBodies() throws Exception {
		byte[] body = { 0x01, 0x02, 0x0c, 0x13, 0x7f };
		DosDalvilioData binary = card("バイナリ", "", "データ");
		binary.setBinary(true);
		ArrayList<Byte> bytes = new ArrayList<Byte>();
		for (byte b : body) {
			bytes.add(b);
		}
		binary.setData(bytes);
		file.writeDalvilioData(binary);
		// The binary bytes read back unchanged, and only a binary entry flags its first record as
		// binary.
		assertArrayEquals(body, file.getDalvilioData(3).getDataByBinary());
		assertTrue(((WriteData) binary.getWriteData()).getRecords().get(0).isFirstBinaryRecord());
		assertFalse(((WriteData) file.getDalvilioData(1).getWriteData()).getRecords().get(0).isFirstBinaryRecord());
		// A form feed in a text body reads back as a space.
		assertEquals("一 二", card("", "一\f二").getDataByString());

		// This builds a crypt entry by hand: the bytes of an empty index, then the body mark and
		// two bytes, all in one record flagged as the first crypt record. The entry stays crypt
		// after an index word is added and the entry is rewritten.
		byte[] stream = DosDalvilioData.mergeByteArrays(new DosDalvilioIndex().getByteData(), new byte[] { Dalvilio.DATA_BODY_MARK, 0x11, 0x22 });
		ArrayList<DosDalvilioRecord> records = new ArrayList<DosDalvilioRecord>();
		records.add(new DosDalvilioRecord((byte) Dalvilio.CRYPT_FIRST_RECORD, 0, (byte) stream.length, stream));
		DosDalvilioData crypt = new DosDalvilioData(1, new DosSuperIndex(), records);
		assertTrue(crypt.isCrypt());
		crypt.addIndex("暗号");
		file.writeDalvilioData(crypt);
		assertTrue(file.getDalvilioData(1).isCrypt());
	}

	@Test
	public void fieldsReadBackAsWritten() throws Exception {
		DosDalvilioData data = card("", "line1\r\nline2");
		// CRLF line ends read back as LF.
		assertEquals("line1\nline2", data.getDataByString());
		data.getIndex().setFileName("apple.txt");
		data.getIndex().setAuthor("me");
		data.getIndex().setAttachedFiles(new ArrayList<String>(Arrays.asList("a.txt", "b.txt")));
		DosDalvilioIndex written = (DosDalvilioIndex) data.getIndex();
		ArrayList<Byte> bytes = new ArrayList<Byte>();
		// The index bytes are followed by DATA_BODY_MARK before they are passed to the
		// DosDalvilioIndex reader.
		for (byte b : DosDalvilioData.mergeByteArrays(written.getByteData(), new byte[] { Dalvilio.DATA_BODY_MARK })) {
			bytes.add(b);
		}
		DosDalvilioIndex read = new DosDalvilioIndex(bytes);
		assertEquals("apple.txt", read.getFileName());
		assertEquals("", read.getTitle());
		assertEquals("me", read.getAuthor());
		assertEquals(Arrays.asList("a.txt", "b.txt"), read.getAttachedFiles());
	}

	@Test
	public void numbersOutOfRangeAreRefused() throws Exception {
		// Both 0 and size + 1 are out of range; writing with number 5 when the file has 2 entries
		// is refused in the same way.
		for (int pos : new int[] { 0, 3 }) {
			try {
				file.getDalvilioData(pos);
				fail();
			} catch (DataOutOfBoundsException e) {
			}
		}
		DosDalvilioData data = card("範囲外", "本文", "語");
		data.setDataNumber(5);
		try {
			file.writeDalvilioData(data);
			fail();
		} catch (DataOutOfBoundsException e) {
		}
	}

	@Test
	public void deletedEntryIsShownReadOnlyAndNeverFound() throws Exception {
		// This appends a slot of zero bytes, which the file then counts as a third entry that
		// reads as deleted.
		FileOutputStream out = new FileOutputStream(file.getIndexFileName(), true);
		out.write(new byte[Dalvilio.SUPERINDEX_LENGTH]);
		out.close();
		assertEquals(3, file.getSize());
		try {
			file.getTitle(3);
			fail();
		} catch (DeleteDataException e) {
		}
		AbstractDalvilioData deleted = file.getDalvilioData(3);
		assertTrue(deleted.isDeleted());
		assertEquals("", deleted.getDataByString());
		assertEquals(0, deleted.getIndex().getIndexSize());
		// A full search with no words and a match of 0 returns every live entry but skips the
		// deleted one, because its DeleteDataException is caught.
		assertEquals(Arrays.asList(1, 2), search(Dalvilio.FULL_SEARCH, 0));
	}

	@Test
	public void bodyIsSplitInto122ByteRecords() throws Exception {
		// 1件目: 索引等 + 本文 が122バイトずつに分かれ、128バイトのレコードとして並ぶ
		long records = new File(file.getFileName()).length() / Dalvilio.TOMOK_RECORD_LENGTH;
		// The data file is a whole number of records, because every write starts on a record
		// boundary.
		assertEquals(0, new File(file.getFileName()).length() % Dalvilio.TOMOK_RECORD_LENGTH);
		assertTrue(records >= 3);
		WriteData writeData = (WriteData) file.getDalvilioData(1).getWriteData();
		int total = 0;
		for (DosDalvilioRecord record : writeData.getRecords()) {
			assertTrue(record.getLength() <= Dalvilio.DATA_LENGTH);
			total += record.getLength();
		}
		// The record count equals the total stored length divided by DATA_LENGTH, rounded up, so
		// every record but the last is full.
		assertEquals((total + Dalvilio.DATA_LENGTH - 1) / Dalvilio.DATA_LENGTH, writeData.getRecords().size());
	}

	@Test
	public void missingIndexFileReadsAsEmpty() throws Exception {
		// A lowercase data suffix gives a lowercase index suffix, and a missing index file gives
		// size 0, an empty search and an out-of-range title.
		DosDalvilioFile lower = new DosDalvilioFile(new File(folder.getRoot(), "none.tmm").getPath());
		assertTrue(lower.getIndexFileName().endsWith("none.tms"));
		File inDirectory = new File(folder.newFolder("MEMO.TMM.bak"), "MEMO.TMM");
		// getDirectory returns the parent path plus a separator, even when a folder name on the
		// path contains the suffix.
		assertEquals(inDirectory.getParent() + File.separator, lower.getDirectory(inDirectory.getPath()));
		assertFalse(lower.isExist());
		assertEquals(0, lower.getSize());
		assertEquals(Arrays.asList(), lower.search(new ArrayList<SearchWord>(), Dalvilio.SPEED_SEARCH, 0, null));
		try {
			lower.getTitle(1);
			fail();
		} catch (DataOutOfBoundsException e) {
		}
	}
}
