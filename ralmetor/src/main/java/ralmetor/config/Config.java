/*
 * Holds editor settings in mutable fields with defaults of highlighting on, tab size 4 and width
 * 100.
 */
package ralmetor.config;

public class Config {

	private boolean highlight = true;
	/**
	 * No setter checks its value, so a zero or negative tab size or width is stored as given.
	 */
	private int defaultTabSize = 4;
	private int defaultWidth = 100;

	public Config() {
	}

	public boolean isHighlight() {
		return highlight;
	}

	public int getDefaultTabSize() {
		return defaultTabSize;
	}

	public int getDefaultWidth() {
		return defaultWidth;
	}

	public void setDefaultWidth(int defaultWidth) {
		this.defaultWidth = defaultWidth;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	public void setDefaultTabSize(int defaultTabSize) {
		this.defaultTabSize = defaultTabSize;
	}
}
