/*
 * Builds a panel of three single-selection lists for font family, style and size, plus a preview
 * label. One shared listener rebuilds the preview from getSelectedFont whenever any list's
 * selection changes. setSelectedFont preloads the lists, and showDialog shows the panel in a modal
 * OK/Cancel dialog. Afterwards, isOk tells how the dialog closed, and getSelectedFont returns the
 * choice.
 */
package jp.co.telranex.util.window;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * フォント選択パネル。<br>
 * フォント名・スタイル・サイズを選び、見本で確認する。
 * showDialogでOK/取消のダイアログとして表示する。
 */
public class FontChooser extends JPanel
{
	private static final long serialVersionUID = 1L;

	private static final String[] STYLE_NAMES = {"標準", "太字", "斜体", "太字斜体"};
	/**
	 * Runs parallel to STYLE_NAMES: the selected list index picks the Font style constant at the
	 * same position.
	 */
	private static final int[] STYLES = {Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC};
	private static final Integer[] SIZES = {8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 24, 28, 32, 36, 48, 72};

	private JList<String> familyList;
	private JList<String> styleList;
	private JList<Integer> sizeList;
	private JLabel preview;
	/**
	 * Stays false until showDialog runs, then holds whether the most recent dialog ended with OK.
	 */
	private boolean ok = false;

	/**
	 * フォント選択パネルを作成する。
	 */
	public FontChooser()
	{
		initComponents();
	}

	private void initComponents()
	{
		familyList = new JList<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		styleList = new JList<String>(STYLE_NAMES);
		sizeList = new JList<Integer>(SIZES);
		preview = new JLabel("あいうえお 漢字 AaBbYyZz 0123", JLabel.CENTER);

		// All three lists share this listener, so a change in any one of them rebuilds the whole
		// preview font.
		ListSelectionListener listener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				preview.setFont(getSelectedFont());
			}
		};
		JPanel lists = new JPanel(new GridLayout(1, 3, 4, 4));
		lists.add(titled("フォント名", familyList, listener));
		lists.add(titled("スタイル", styleList, listener));
		lists.add(titled("サイズ", sizeList, listener));

		preview.setBorder(BorderFactory.createTitledBorder("見本"));
		preview.setPreferredSize(new Dimension(400, 70));

		setLayout(new BorderLayout(4, 4));
		add(lists, BorderLayout.CENTER);
		add(preview, BorderLayout.SOUTH);
	}

	private static JScrollPane titled(String title, JList<?> list, ListSelectionListener listener)
	{
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(listener);
		JScrollPane pane = new JScrollPane(list);
		pane.setBorder(BorderFactory.createTitledBorder(title));
		pane.setPreferredSize(new Dimension(160, 200));
		return pane;
	}

	/**
	 * 選択するフォントを設定する。
	 * @param font フォント
	 */
	public void setSelectedFont(Font font)
	{
		// A family or size that is not in its list clears that list's selection, so
		// getSelectedFont falls back to its defaults; for example, size 15 yields 12.
		familyList.setSelectedValue(font.getFamily(), true);
		// Font keeps its style within the four combinations, so exactly one index matches.
		for (int i = 0; i < STYLES.length; i++) {
			if (STYLES[i] == font.getStyle()) {
				styleList.setSelectedIndex(i);
			}
		}
		sizeList.setSelectedValue(Integer.valueOf(font.getSize()), true);
		// Set directly, because no selection event fires when the lists already hold these values.
		preview.setFont(getSelectedFont());
	}

	/**
	 * 選択されているフォントを取得する。
	 * @return フォント
	 */
	public Font getSelectedFont()
	{
		String family = familyList.getSelectedValue();
		// With nothing selected the index is -1, which falls back to a plain style.
		int style = styleList.getSelectedIndex() < 0 ? Font.PLAIN : STYLES[styleList.getSelectedIndex()];
		Integer size = sizeList.getSelectedValue();
		// An unselected family or size falls back to the logical Dialog font and 12 points, so a
		// Font is returned even with empty selections.
		return new Font(family == null ? Font.DIALOG : family, style, size == null ? 12 : size.intValue());
	}

	/**
	 * OK/取消のダイアログでモーダル表示する。
	 * @param parent 親コンポーネント
	 */
	public void showDialog(Component parent)
	{
		// Blocks until the dialog closes. Cancel, or closing the window, leaves ok false.
		ok = JOptionPane.showConfirmDialog(parent, this, "フォントの選択",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
	}

	/**
	 * OKで閉じられたか
	 * @return OKの場合true
	 */
	public boolean isOk()
	{
		return ok;
	}
}
