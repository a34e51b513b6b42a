/*
 * Paints each paragraph with the standard Swing paragraph view and then draws a small mark at the
 * paragraph's end. The constructor reads the mark's RGB from the application resource map, and
 * paint calls the superclass first so the mark lands on top of the text.
 */
package ralmetor.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.ParagraphView;
import javax.swing.text.Position;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ralmetor.RalmeTorApp;

/**
 * DalvilioParagraphView is a view for drawing a paragraph mark.
 */
public class DalvilioParagraphView extends ParagraphView {

	/**
	 * Static and shared by every instance, but each constructor rebuilds it from the resource map.
	 */
	private static Color color = null;

	private ResourceMap resourceMap = null;

	/**
	 * Constructor
	 */
	public DalvilioParagraphView(Element elem) {
		super(elem);
		resourceMap = Application
				.getInstance(RalmeTorApp.class).getContext()
				.getResourceMap(DalvilioParagraphView.class);
		color = new Color(
				resourceMap.getInteger("color.red").intValue(), resourceMap
						.getInteger("color.green").intValue(), resourceMap
						.getInteger("color.blue").intValue());
	}

	/**
	 * override paint method
	 */
	public void paint(Graphics g, Shape shape) {
		super.paint(g, shape);

		paintParagraph(g, shape);
	}

	/**
	 * draw paragraph mark
	 */
	private void paintParagraph(Graphics g, Shape shape) {
		try {
			// The backward bias gives the box of the position just before the paragraph's end
			// offset, which is where the mark is drawn.
			Shape paragraph = modelToView(getEndOffset(), shape,
					Position.Bias.Backward);

			Rectangle r = null;

			// If no box comes back, the mark falls back to the whole paragraph's bounds.
			if (paragraph == null) {
				r = shape.getBounds();
			} else {
				r = paragraph.getBounds();
			}

			int x = r.x;
			int y = r.y;
			int h = r.height;

			Color old = g.getColor();
			g.setColor(color);
			// Two short vertical strokes and one pixel make the mark; with h = 16 they run
			// y+8..y+12, y+8..y+11 and a dot at y+10.
			g.drawLine(x + 1, y + h / 2, x + 1, y + h - 4);
			g.drawLine(x + 2, y + h / 2, x + 2, y + h - 5);
			g.drawLine(x + 3, y + h - 6, x + 3, y + h - 6);
			// The previous color is restored so later painting is not tinted.
			g.setColor(old);
		} catch (Exception e) {
			// Any failure only skips the mark; the paragraph text is already painted.
			e.printStackTrace();
		}
	}
}
