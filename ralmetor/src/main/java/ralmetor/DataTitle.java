/*
 * Holds a title and its 1-based data number; neither field changes after construction.
 */
package ralmetor;

import dalvilio.AbstractDalvilioData;

/**
 * ツリーに表示する表題と、そのデータのファイル上のデータ番号
 */
public class DataTitle {
	private String title;
	private int dataNumber;

	public DataTitle(String title, int dataNumber) {
		this.title = title;
		this.dataNumber = dataNumber;
	}

	public DataTitle(AbstractDalvilioData data) {
		this(data.getTitle(), data.getDataNumber());
	}

	public String getTitle() {
		return title;
	}

	public int getDataNumber() {
		return dataNumber;
	}
}
