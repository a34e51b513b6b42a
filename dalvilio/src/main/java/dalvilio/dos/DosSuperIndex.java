/*
 * Holds the 64-byte super index record of one entry. Bytes 0–55 are 28 two-byte little-endian
 * slots, bytes 56–59 hold the start record number low byte first, and bytes 60–63 are left as
 * zero. The byte-array constructor reads the non-zero slots and marks the entry deleted when the
 * first slot is empty. getBytes writes the same layout, or all zeros when the entry is deleted.
 */
package dalvilio.dos;

import java.util.ArrayList;

import dalvilio.AbstractSuperIndex;

/**
 * DOS版友子のスーパーインデックス情報を保有するクラス。
 */
public class DosSuperIndex extends AbstractSuperIndex {

	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	public DosSuperIndex() {
		super();
	}

	/**
	 * @param superIndexes
	 * @param startRecord
	 */
	public DosSuperIndex(ArrayList<Integer> superIndexes, long startRecord) {
		super();
		setSuperIndexes(superIndexes);
		setStartRecord(startRecord);
	}

	/**
	 * 入力として読み込んだ
	 * スーパーインデックスのバイナリをクラス化し、スーパーインデックスを表す。
	 * 
	 * @param 	superIndex	スーパーインデックスバイナリ
	 */
	public DosSuperIndex(byte[] superIndex) {

		// Input of any other length leaves the instance with default values.
		if (superIndex.length == SUPERINDEX_LENGTH) {
			for (int i = 0; i < MAX_INDEX_COUNT; i++) {
				int low = superIndex[i * 2] & 0xff;		// Byte -> INT に変換
				int high = superIndex[i * 2 +1] & 0xff; // Byte -> INT に変換
				
				// Example: low 0x34 and high 0x12 give 0x34 + 0x12 × 256 = 4660.
				int value = low + high * 256;
				
				// 0は未使用の枠
				if (value != 0) {
					// Empty slots are skipped, so getBytes later packs the remaining values from
					// slot 0 onward.
					superIndexes.add(Integer.valueOf(value));
				}
			}
			// 索引が１つも無い場合は、削除されたデータと判断する。
			if (superIndex[0] == 0 && superIndex[1] == 0) {
				deleted = true;
			}
			// The start record is read even for a deleted entry, though getBytes writes zeros for
			// one.
			long record = (superIndex[56] & 0xff) + (superIndex[57] & 0xff) * 256L + (superIndex[58] & 0xff) * 65536L + (superIndex[59] & 0xff) * 16777216L;
			setStartRecord(record);
		}
	}

	/* (非 Javadoc)
	 * @see dalvilio.AbstractSuperIndex#getBytes()
	 */
	@Override
	public byte[] getBytes() {

		byte[] bytes = new byte[SUPERINDEX_LENGTH];

		// A deleted entry is written as 64 zero bytes, start record included.
		if (deleted) {
			return bytes;
		}

		for (int i = 0; i < superIndexes.size(); i++) {
			int value = superIndexes.get(i).intValue();
			
			bytes[i * 2] = (byte)(value & 0xff);
			// Division binds tighter than &, so this is the high byte. Values above 65535 lose
			// their upper bits.
			bytes[i * 2 + 1] = (byte)(value / 256 & 0xff);
		}
		bytes[56] = (byte)(startRecord & 0xff);
		bytes[57] = (byte)(startRecord / 256 & 0xff);
		bytes[58] = (byte)(startRecord / 65536 & 0xFF);
		bytes[59] = (byte)(startRecord / 16777216 & 0xFF);

		return bytes;
	}
}
