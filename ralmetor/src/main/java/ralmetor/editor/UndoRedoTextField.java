package ralmetor.editor;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ralmetor.RalmeTorApp;

/**
 * UndoRedoTextFieldは、この書類のお名前、作者等の、undo,redo機能をつけたテキストフィールドである。
 */
public class UndoRedoTextField extends JTextField {

	/**
	 * resourceMap
	 */
	private static ResourceMap resourceMap = Application
			.getInstance(RalmeTorApp.class).getContext().getResourceMap(
			UndoRedoTextField.class);

	/**
	 * ACTION TYPE UNDO
	 */
	public static final String ACTION_KEY_UNDO = "undo";

	/**
	 * ACTION TYPE REDO
	 */
	public static final String ACTION_KEY_REDO = "redo";

	/**
	 * true if the text has been changed.
	 */
	private boolean changed = false;

	/**
	 * number of edits since clear.
	 */
	private int count = 0;

	/**
	 * UndoManager
	 */
	private UndoManager manager = new UndoManager();

	/**
	 * dateIndexit determines this string should be date-indexed. 日付インデックスか否
	 */
	private boolean dateIndex = false;

	/**
	 * nullは無視する。
	 * 
	 * @param s
	 *            文字列
	 */
	public void setText(String s) {
		// Null is ignored and leaves both the text and the changed flag as they were.
		if (s != null) {
			super.setText(s);
			changed = true;
		}
	}

	/**
	 * 日付インデックス用に変換されたgetText。 日本語の日付パターンに関しては対応ができている。
	 * 
	 * @return 日付インデックス用に変換された文字列
	 */
	public String getText() {
		if (!dateIndex) {
			return super.getText();
		}
		// Matches a year, month and day in the four-digit year form; the first match gives an
		// escape character followed by YYYYMMDD, with month and day padded to two digits.
		String regstr = "(\\d{4})\u5e74(\\d{1,2})\u6708(\\d{1,2})\u65e5";
		Pattern pattern = Pattern.compile(regstr);
		Matcher matcher = pattern.matcher(super.getText());
		StringBuilder sb = new StringBuilder();
		// For example, 2005, 3 and 7 give an escape character followed by 20050307. Without a
		// match the fixed text "no match" is returned, never the raw text.
		if (matcher.find()) {
			sb.append('\u001b');
			sb.append(matcher.group(1));
			if (matcher.group(2).length() == 1)
				sb.append('0');
			sb.append(matcher.group(2));
			if (matcher.group(3).length() == 1)
				sb.append('0');
			sb.append(matcher.group(3));
			return (sb.toString());
		}
		return ("no match");
	}

	/**
	 * setText and clear
	 * 
	 * @param s
	 *            文字列入力
	 * @see setText
	 * @see clear
	 */
	public void setInitialText(String s) {
		// Clearing after setText makes the start text the baseline, with changed false and no undo
		// history.
		setText(s);
		clear();
	}

	/**
	 * returns changed (boolean)
	 * 
	 * @return the changed
	 */
	public boolean isChanged() {
		return changed;
	}

	/**
	 * sets changed field
	 * 
	 * @param changed
	 *            the changed to set
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * 初期化
	 */
	public void clear() {
		count = 0;
		changed = false;
		manager.discardAllEdits();
	}

	/**
	 * Returns true if there is no argument string.
	 * 
	 * @return true if there is no argument string.
	 */
	public boolean isEnpty() {
		// Goes through the overridden getText, so with dateIndex on this is never true, since the
		// text is either a formatted date or "no match".
		return (getText().length() == 0 ? true : false);
	}

	/**
	 * Constructor
	 */
	public UndoRedoTextField() {
		super();
		getDocument().addUndoableEditListener(manager);
		getDocument().addDocumentListener(new DocUndoListener());
		getActionMap().put(ACTION_KEY_UNDO, new UndoAction(manager));
		getActionMap().put(ACTION_KEY_REDO, new RedoAction(manager));
		// The keys act while focus is anywhere inside this field, and use Ctrl rather than the
		// platform menu key.
		InputMap map = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK),
				ACTION_KEY_UNDO);
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK),
				ACTION_KEY_REDO);
		addFocusListener(new BGFocusListener());
		// contains no text at the first time. 最初は空である。
		super.setText("");
	}

	/**
	 * <code>UndoAction</code> is an editor for undo action.
	 */
	private class UndoAction extends AbstractAction {

		/**
		 * UndoManager
		 */
		private final UndoManager undoManager;

		/**
		 * Constructor
		 */
		public UndoAction(UndoManager manager) {
			super(ACTION_KEY_UNDO);
			undoManager = manager;
		}

		/**
		 * Performs undo.
		 * 
		 * @param e
		 *            ActionEvent
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				undoManager.undo();
				// The undo's document event also adds one, so taking away two gives a net step of
				// minus one.
				count -= 2;
				changed = (count != 0);
			} catch (CannotUndoException ex) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/**
	 * <code>RedoAction</code> is an editor for redo action.
	 */
	private class RedoAction extends AbstractAction {

		/**
		 * UndoManger
		 */
		private final UndoManager undoManager;

		/**
		 * Constructor
		 */
		public RedoAction(final UndoManager manager) {
			super(ACTION_KEY_REDO);
			undoManager = manager;
		}

		/**
		 * redo後、countが0になればchanged=falseになる。
		 * 
		 * @param e
		 *            ActionEvent
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				undoManager.redo();
				// The redo's document event adds one to count.
				changed = (count != 0);
			} catch (CannotRedoException ex) {
				// beep.
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/**
	 * <code>DocUndoListener</code> is a class implements DocumentListener for
	 * Undo and Redo.
	 */
	private class DocUndoListener implements DocumentListener {

		/**
		 * 挿入時にcountを増やし、changedをtrueにする。
		 * 
		 * @param e
		 */
		public void insertUpdate(DocumentEvent e) {
			count++;
			// The constructor's setText("") goes through super, yet an empty field fires no
			// insert, so count starts at 0.
			changed = true;
		}

		/**
		 * 削除時にcountを増やし、changedをtrueにする。
		 * 
		 * @param e
		 */
		public void removeUpdate(DocumentEvent e) {
			count++;
			changed = true;
		}

		/**
		 * 何もしない。
		 * 
		 * @param e
		 *            DocumentEvent
		 */
		public void changedUpdate(DocumentEvent e) {
		}
	}

	private class BGFocusListener implements FocusListener {

		public BGFocusListener() {

		}

		/**
		 * @param e
		 *            FocusEvent
		 */
		public void focusGained(FocusEvent e) {
			// The color is built again from resources on each focus gain; missing keys throw here.
			Color dColor = new Color(resourceMap.getInteger(
					"focus.bgcolor.red").intValue(), resourceMap.getInteger(
					"focus.bgcolor.green").intValue(), resourceMap.getInteger(
					"focus.bgcolor.blue").intValue());
			((JTextField) e.getSource()).setBackground(dColor);
		}

		/**
		 * @param e
		 *            FocusEvent
		 */
		public void focusLost(FocusEvent e) {
			// On focus loss the color is reset by index type, the same as setDateindex uses.
			Color oColor = getBgColor(dateIndex);
			((JTextField) e.getSource()).setBackground(oColor);
		}

	}

	/**
	 * @return the dateindex
	 */
	public boolean isDateindex() {
		return dateIndex;
	}

	/**
	 * @param dateIndex
	 *            the dateindex to set
	 */
	public void setDateindex(boolean dateIndex) {
		this.dateIndex = dateIndex;
		this.setBackground(getBgColor(dateIndex));
		// Date-indexed fields can't be edited, since their getText returns a derived value.
		this.setEditable(!dateIndex);
	}

	/**
	 * Returns background color for specified string-index-type.
	 * 
	 * @param dateIndex
	 *            日付インデックス用ならtrueで、それ以外ならfalse。
	 * @return アプリケーション標準色で背景色がきまる。
	 */
	public Color getBgColor(boolean dateIndex) {
		Color color = null;
		if (dateIndex) {
			color = new Color(
					resourceMap.getInteger("date.bgcolor.red").intValue(),
					resourceMap.getInteger("date.bgcolor.green").intValue(),
					resourceMap.getInteger("date.bgcolor.blue").intValue());
		} else {
			color = new Color(
					resourceMap.getInteger("normal.bgcolor.red").intValue(),
					resourceMap.getInteger("normal.bgcolor.green").intValue(),
					resourceMap.getInteger("normal.bgcolor.blue").intValue());
		}
		return color;
	}

}
