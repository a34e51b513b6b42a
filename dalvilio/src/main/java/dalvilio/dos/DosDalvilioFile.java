/*
 * Stores entries in two files: an index file of fixed SUPERINDEX_LENGTH slots, one slot per entry,
 * and a data file of TOMOK_RECORD_LENGTH records chained by forward pointers. readSuperIndex finds
 * an entry's slot by its 1-based number, and readDalvilioData follows that slot's record chain.
 * writeDalvilioData appends a new chain to the data file before it writes the slot. All three
 * search modes run through one loop: speed checks only the slot, normal also loads the entry's
 * index, and full also checks the body. Each call opens and closes the files it uses, so no file
 * handle is held between calls.
 */
package dalvilio.dos;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

import dalvilio.AbstractDalvilioData;
import dalvilio.AbstractDalvilioFile;
import dalvilio.AbstractDalvilioIndex;
import dalvilio.AbstractSuperIndex;
import dalvilio.DataOutOfBoundsException;
import dalvilio.DeleteDataException;
import dalvilio.Dalvilio;
import dalvilio.SearchWord;

/**
 * DOS版友子のファイル(.TMM データファイルと .TMS インデックスファイル)を扱うクラス。
 * <br>.TMS にはデータ1件につき64バイトのスーパーインデックスが並び、
 * .TMM には128バイトのレコードが並ぶ。データ番号・レコード番号は1から始まる。
 */
public class DosDalvilioFile extends AbstractDalvilioFile implements Dalvilio {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * データファイル名からインスタンスを生成する。
	 * インデックスファイル名はデータファイルの接尾子を置き換えたものとする。
	 *
	 * @param fileName データファイル(.TMM)名
	 */
	public DosDalvilioFile(String fileName) {
		super();
		this.fileName = fileName;
		// The index file name is computed once, here, from the data file name.
		this.indexFileName = toIndexFileName(fileName);
	}

	/**
	 * データファイル名に対応するインデックスファイル名を求める。
	 * 接尾子の大文字・小文字はデータファイルに合わせる。
	 */
	private static String toIndexFileName(String fileName) {
		// The suffix is compared with the all-lowercase form first, so a lowercase data suffix
		// gets a lowercase index suffix, and any other casing gets INDEX_SUFFIX as declared. A
		// name that is shorter than the suffix or does not end with it gets INDEX_SUFFIX appended.
		// The tests expect "none.tmm" to give "none.tms" and "cards.TMM" to give "cards.TMS".
		int length = DALVILIO_SUFFIX.length();
		if (fileName.length() >= length) {
			String suffix = fileName.substring(fileName.length() - length);
			String base = fileName.substring(0, fileName.length() - length);
			if (suffix.equals(DALVILIO_SUFFIX.toLowerCase())) {
				return base + INDEX_SUFFIX.toLowerCase();
			}
			if (suffix.equalsIgnoreCase(DALVILIO_SUFFIX)) {
				return base + INDEX_SUFFIX;
			}
		}
		return fileName + INDEX_SUFFIX;
	}

	@Override
	public boolean isExist() {
		return AbstractDalvilioFile.isExist(fileName);
	}

	@Override
	public int getSize() {
		// インデックスファイルが無い場合は0件(File#lengthは0を返す)
		return (int) (new File(indexFileName).length() / SUPERINDEX_LENGTH);
	}

	@Override
	public String getTitle(int pos) throws IOException, DataOutOfBoundsException, DeleteDataException {
		return readDalvilioData(pos).getTitle();
	}

	/**
	 * 指定位置のスーパーインデックスを読み込む。
	 */
	private DosSuperIndex readSuperIndex(int pos) throws IOException, DataOutOfBoundsException {
		// This accepts 1 through getSize() inclusive. getSize() reads the index file's length
		// again on every call, so entries appended since the last call are counted.
		if (pos < 1 || pos > getSize()) {
			throw new DataOutOfBoundsException();
		}
		byte[] bytes = new byte[SUPERINDEX_LENGTH];
		RandomAccessFile index = new RandomAccessFile(indexFileName, "r");
		try {
			// The cast to long comes before the multiply, so a large position cannot overflow int.
			index.seek((long) (pos - 1) * SUPERINDEX_LENGTH);
			index.readFully(bytes);
		} finally {
			index.close();
		}
		return new DosSuperIndex(bytes);
	}

	@Override
	public AbstractDalvilioData readDalvilioData(int pos)
			throws IOException, DataOutOfBoundsException, DeleteDataException {
		return readDalvilioData(pos, readSuperIndex(pos));
	}

	/**
	 * 読み込み済みのスーパーインデックスからデータを読み込む。
	 */
	private AbstractDalvilioData readDalvilioData(int pos, DosSuperIndex superIndex)
			throws IOException, DeleteDataException {
		// The deleted check runs before the data file is opened, so a deleted entry never reads a
		// record.
		if (superIndex.isDeleted()) {
			throw new DeleteDataException();
		}
		// 先頭レコードから次レコード番号をたどり、0で終わる
		ArrayList<DosDalvilioRecord> records = new ArrayList<DosDalvilioRecord>();
		RandomAccessFile data = new RandomAccessFile(fileName, "r");
		try {
			byte[] bytes = new byte[TOMOK_RECORD_LENGTH];
			for (long record = superIndex.getStartRecord(); record != 0; ) {
				// Record numbers start at 1, so record n begins at byte (n − 1) × record length.
				// The loop ends when a forward point of 0 is read.
				data.seek((record - 1) * TOMOK_RECORD_LENGTH);
				data.readFully(bytes);
				DosDalvilioRecord dalvilioRecord = new DosDalvilioRecord(bytes);
				records.add(dalvilioRecord);
				record = dalvilioRecord.getForwardPoint();
			}
		} finally {
			data.close();
		}
		return new DosDalvilioData(pos, superIndex, records);
	}

	@Override
	public AbstractDalvilioData getDalvilioData(int pos) throws IOException, DataOutOfBoundsException {
		// An out-of-range number still throws DataOutOfBoundsException, because the catch handles
		// only deletion. For a deleted entry the slot is read a second time to build the
		// placeholder.
		try {
			return readDalvilioData(pos);
		} catch (DeleteDataException e) {
			// 削除済データは本文・索引の無い削除データとして返す
			DosDalvilioData deleted = new DosDalvilioData();
			deleted.setDataNumber(pos);
			deleted.setSIndex(readSuperIndex(pos));
			deleted.setData(new ArrayList<Byte>());
			return deleted;
		}
	}

	@Override
	public void writeDalvilioData(AbstractDalvilioData data)
			throws IOException, DataOutOfBoundsException, DeleteDataException {
		int number = data.getDataNumber();
		int size = getSize();
		// A data number of 0 passes this check and means "append as a new entry"; a number above
		// the current count is refused before anything is written.
		if (number > size) {
			throw new DataOutOfBoundsException();
		}
		AbstractSuperIndex superIndex = data.getSIndex();
		WriteData writeData = (WriteData) data.getWriteData();
		ArrayList<DosDalvilioRecord> records = writeData.getRecords();

		// レコードはデータファイルの末尾に追加する(書き換え前のレコードは未使用のまま残る)
		RandomAccessFile dataFile = new RandomAccessFile(fileName, "rw");
		try {
			// The start record is the rounded-up count of records already in the file, plus 1, so
			// a partial last record is skipped rather than overwritten. For example, with 128-byte
			// records and a 300-byte file, the rounded-up count is 3, start is 4, and writing
			// begins at byte 384. An empty file gives start 1 at byte 0.
			long start = (dataFile.length() + TOMOK_RECORD_LENGTH - 1) / TOMOK_RECORD_LENGTH + 1;
			dataFile.seek((start - 1) * TOMOK_RECORD_LENGTH);
			for (int i = 0; i < records.size(); i++) {
				DosDalvilioRecord record = records.get(i);
				// Each record points to the next consecutive record number, and the last record
				// points to 0, which ends the read loop in readDalvilioData.
				record.setForwardPoint(i < records.size() - 1 ? start + i + 1 : 0);
				dataFile.write(record.getByteData());
			}
			// The start record is stored into the caller's own super index object, so the caller's
			// data reflects the new chain.
			superIndex.setStartRecord(start);
		} finally {
			dataFile.close();
		}

		// The slot is written only after every record has been written, so an exception during the
		// record writes leaves the old slot pointing at the old chain.
		RandomAccessFile index = new RandomAccessFile(indexFileName, "rw");
		try {
			if (number == 0) {
				number = size + 1;
			}
			index.seek((long) (number - 1) * SUPERINDEX_LENGTH);
			index.write(superIndex.getBytes());
		} finally {
			index.close();
		}
		// The number is written back so that a newly appended entry learns its position; for an
		// append it is size + 1.
		data.setDataNumber(number);
	}

	@Override
	protected ArrayList<Integer> speedSearch(ArrayList<SearchWord> keys, int target, ArrayList<Integer> number) {
		return search(keys, target, number, SPEED_SEARCH);
	}

	@Override
	protected ArrayList<Integer> normalSearch(ArrayList<SearchWord> keys, int target, ArrayList<Integer> number) {
		return search(keys, target, number, NORMAL_SEARCH);
	}

	@Override
	protected ArrayList<Integer> fullSearch(ArrayList<SearchWord> keys, int target, ArrayList<Integer> number) {
		return search(keys, target, number, FULL_SEARCH);
	}

	/**
	 * 検索対象のデータ番号を順に調べ、合致したものを対象の順で返す。
	 * 削除済データ、読めないデータは合致しない。
	 *
	 * @param keys 検索語のリスト
	 * @param match 合致させたい数
	 * @param number 検索対象位置(nullは全データ)
	 * @param mode 検索モード
	 * @return 合致したデータ番号のリスト
	 */
	private ArrayList<Integer> search(ArrayList<SearchWord> keys, int match, ArrayList<Integer> number, int mode) {
		if (number == null) {
			// A null target list means every entry, in the order that getAllDataNumbers gives.
			number = getAllDataNumbers();
		}
		ArrayList<Integer> hits = new ArrayList<Integer>();
		for (Iterator<Integer> it = number.iterator(); it.hasNext(); ) {
			Integer pos = it.next();
			try {
				DosSuperIndex superIndex = readSuperIndex(pos.intValue());
				// Full search skips the slot test, so a word found only in the body can still
				// match.
				if (mode != FULL_SEARCH) {
					if (superIndex.isDeleted() || !superIndex.isExist(keys, match)) {
						continue;
					}
					if (mode == SPEED_SEARCH) {
						hits.add(pos);
						continue;
					}
				}
				// 通常検索は索引の文字列、全文検索は索引と本文で調べる
				AbstractDalvilioData data = readDalvilioData(pos.intValue(), superIndex);
				// Normal search checks the entry's stored index; full search checks the index and
				// the body word by word through isExistInIndexOrBody.
				if (mode == NORMAL_SEARCH ? data.getIndex().isExist(keys, match) : isExistInIndexOrBody(data, keys, match)) {
					hits.add(pos);
				}
			} catch (IOException e) {
			} catch (DataOutOfBoundsException e) {
			} catch (DeleteDataException e) {
				// 読めないデータは合致しない
			}
		}
		return hits;
	}

	/**
	 * 全文検索で合致するかを調べる。索引か本文のどちらかにあれば、その語はあるものとする。
	 * 拒否語があれば、優先語がなければ不一致とし、条件を満たした語の数が合致させたい数以上で合致とする。
	 */
	private boolean isExistInIndexOrBody(AbstractDalvilioData data, ArrayList<SearchWord> keys, int match) {
		// Each key is tested on its own as a plain one-word search, needing 1 match, in the index
		// and then the body. A denial word that is present, or a priority word that is absent,
		// rejects the entry at once. A present word counts, and so does an absent denial word.
		// Example: with the keys 果物 and denial りんご and a match of 2, an entry with only 果物 counts
		// 2 and matches, while an entry that also has りんご is rejected.
		int exist = 0;
		AbstractDalvilioIndex index = data.getIndex();
		for (Iterator<SearchWord> it = keys.iterator(); it.hasNext(); ) {
			SearchWord sw = it.next();
			ArrayList<SearchWord> word = new ArrayList<SearchWord>();
			word.add(new SearchWord(sw.getWord()));
			boolean present = index.isExist(word, 1) || data.isExist(word, 1);
			if (sw.getMode() == DENIAL_KEYWORD ? present : sw.getMode() == PRIORITY_KEYWORD && !present) {
				return false;
			}
			if (present || sw.getMode() == DENIAL_KEYWORD) {
				exist++;
			}
		}
		return exist >= match;
	}
}
