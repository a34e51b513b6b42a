package ralmetor.editor;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/**
 * EditorKit for paragraph mark.
 * 
 */
public class ParagraphEditorKit extends StyledEditorKit {

	/**
	 * Constructor
	 */
	public ParagraphEditorKit() {
	}

	/**
	 * override returning ParagraphViewFactory.
	 */
	public ViewFactory getViewFactory() {
		// A new factory is returned on each call; the factory holds no state, so instances are
		// interchangeable.
		return new ParagraphViewFactory();
	}
}
