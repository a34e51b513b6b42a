/*
 * A button that steps keywordMode through the search modes from the Dalvilio interface on each
 * click. After every change its text becomes the LABELS entry at index keywordMode.
 */
package ralmetor.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import dalvilio.Dalvilio;

/**
 * SearchModeButton is a button switching search modes.
 */
public class SearchModeButton extends JButton implements Dalvilio {

	private int keywordMode = NORMAL_KEYWORD;

	/**
	 * Indexed directly by keywordMode, and the first entry is empty.
	 */
	private static final String[] LABELS = { "", "\u3000", "\u5426", "\u512a" };

	/**
	 * Constructor
	 */
	public SearchModeButton() {

		setText(LABELS[keywordMode]);

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// After PRIORITY_KEYWORD the mode wraps back to NORMAL_KEYWORD.
				keywordMode++;
				if (keywordMode > PRIORITY_KEYWORD) {
					keywordMode = NORMAL_KEYWORD;
				}
				setText(LABELS[keywordMode]);
			}
		});
	}

	/**
	 * returns keywordMode
	 * 
	 * @return keywordMode
	 */
	public int getKeywordMode() {
		return keywordMode;
	}

	/**
	 * keywordMode
	 * 
	 * @param keywordMode
	 *            keywordMode to set
	 */
	public void setKeywordMode(int keywordMode) {
		// The field is assigned before the array lookup, so a value outside LABELS' indices is
		// stored and then setText's lookup throws ArrayIndexOutOfBoundsException.
		this.keywordMode = keywordMode;
		setText(LABELS[this.keywordMode]);
	}
}
