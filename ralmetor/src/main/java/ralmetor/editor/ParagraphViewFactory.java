/*
 * Maps each document element to a Swing view by its element name. Paragraphs get
 * DalvilioParagraphView, so each paragraph end gets a mark.
 */
package ralmetor.editor;

import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * ViewFactory for paragraph mark.
 * 
 */
public class ParagraphViewFactory implements ViewFactory {

	/**
	 * Constructor
	 */
	public ParagraphViewFactory() {
	}

	/**
	 * override returning specifed view object.
	 */
	public View create(Element element) {
		// Names are compared by equality, so case must match exactly.
		String kind = element.getName();
		if (kind != null) {
			if (kind.equals("content")) {
				return new LabelView(element);

			} else if (kind.equals("paragraph")) {
				// Only paragraph elements get the marking view; sections stack their children
				// vertically.
				return new DalvilioParagraphView(element);

			} else if (kind.equals("section")) {
				return new BoxView(element, View.Y_AXIS);

			} else if (kind.equals("component")) {
				return new ComponentView(element);

			} else if (kind.equals("icon")) {
				return new IconView(element);
			}
		}
		// Elements with a null or unrecognised name fall back to a plain LabelView.
		return new LabelView(element);
	}

}
