/*
 * Highlights the display row that holds the caret and shows the caret's 1-based paragraph number
 * in an optional label. The constructor registers the object both as a caret listener and as the
 * painter of a highlight. On each repaint, paint locates the caret row through the UI and fills a
 * band across it. Each caret move recomputes the paragraph index, updates the label and repaints,
 * so the band follows the caret.
 */
package ralmetor.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ralmetor.RalmeTorApp;

/**
 * <code>LineHighlight</code> is a class to show cursor position.
 */
public class LineHighlight implements Highlighter.HighlightPainter,
		CaretListener, MouseListener {

	private Color highlightColor;
	private Element rootElement;
	private Document doc;
	private JTextComponent comp;
	private Highlighter highlighter;
	private JLabel lineCounterLabel;
	private boolean hightlightEnable = true;

	/**
	 * Zero-based paragraph index of the caret, set in caretUpdate.
	 */
	private int line;

	/**
	 * Constructor
	 * 
	 * @param textcomp
	 *            a JTextComponent
	 */
	public LineHighlight(javax.swing.text.JTextComponent textcomp) {
		ResourceMap resourceMap = Application
				.getInstance(RalmeTorApp.class).getContext()
				.getResourceMap(LineHighlight.class);
		highlightColor = new Color(
				resourceMap.getInteger("color.red").intValue(), resourceMap
						.getInteger("color.green").intValue(), resourceMap
						.getInteger("color.blue").intValue());
		comp = textcomp;
		highlighter = comp.getHighlighter();
		doc = comp.getDocument();
		rootElement = doc.getDefaultRootElement();
		init();
	}

	/**
	 * initialize
	 */
	private void init() {
		comp.addCaretListener(this);
		try {
			// The offsets 0,0 do not matter, because paint ignores its offset arguments and always
			// uses the caret position.
			highlighter.addHighlight(0, 0, this);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	public void paint(Graphics g, int startOffset, int endOffset,
			Shape bounds, javax.swing.text.JTextComponent textComponent) {
		int heightOfChar = 0;
		int y = 0;
		// The component and document passed to paint replace the stored ones, so later caret
		// updates read the current document.
		comp = textComponent;
		doc = textComponent.getDocument();
		int offset = textComponent.getCaretPosition();
		try {
			// 帯はキャレットの表示行に引く(折り返した段落の下でも行の位置と高さはビューから取る)。
			// 取得できなければ高さ0のままで帯は出ない。
			Rectangle caret = comp.getUI().modelToView(textComponent, offset);
			heightOfChar = caret.height;
			y = caret.y;
		} catch (BadLocationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		g.setColor(highlightColor);
		// Refreshed on every paint so that caretUpdate indexes into the current document's root.
		rootElement = doc.getDefaultRootElement();
		if (hightlightEnable) {
			// The very large width makes the band reach the right edge at any component width; the
			// graphics clip trims it.
			g.fillRect(0, y, 100000000,
					heightOfChar);
		}
	}

	public void caretUpdate(CaretEvent e) {
		int offset = comp.getCaretPosition();
		// The index of the root's child element is the paragraph number; for example, an offset in
		// the third paragraph gives 2 and the label shows 3.
		line = rootElement.getElementIndex(offset);
		if (lineCounterLabel != null) {
			lineCounterLabel.setText(Integer.toString(line + 1));
		}
		// The whole component is repainted so the band is redrawn at the new row.
		comp.repaint();
	}

	public void mouseClicked(MouseEvent e) {
		comp.repaint();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void setLineCounterLabel(JLabel lineCounterLabel) {
		this.lineCounterLabel = lineCounterLabel;
	}

	public JLabel getLineCounterLabel() {
		return lineCounterLabel;
	}

	public void setHightlightEnable(boolean hightlightEnable) {
		// Only paint reads this flag, and nothing here repaints, so the change shows on the next
		// repaint.
		this.hightlightEnable = hightlightEnable;
	}

	public boolean isHightlightEnable() {
		return hightlightEnable;
	}
}
