package ralmetor.editor;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ralmetor.RalmeTorApp;

/**
 * UndoHelper is a helper for undo and redo.
 */
public class UndoHelper {

	/**
	 * ACTION TYPE UNDO
	 */
	public static final String ACTION_KEY_UNDO = "undo";

	/**
	 * ACTION TYPE REDO
	 */
	public static final String ACTION_KEY_REDO = "redo";

	/**
	 * ACTION_LIMIT THIS IS NUMBER OF EDITS TO SAVE.
	 */
	private final int LIMIT = 200;

	/**
	 * UndoManger
	 */
	private UndoManager manager = new UndoManager();

	/**
	 * Resource Map
	 */
	private ResourceMap resourceMap;

	/**
	 * DocumentListener
	 */
	private DocumentListener listener;

	/**
	 * JLabel showing 'CHANGED'
	 */
	private JLabel changedLabel;

	/**
	 * changed
	 */
	private boolean changed = false;
	private boolean indexChanged = false;

	/**
	 * count
	 */
	private int count = 0;

	/**
	 * undoAction
	 */
	private AbstractAction undoAction;

	/**
	 * redoAction
	 */
	private AbstractAction redoAction;

	/**
	 * saveButton
	 */
	private JButton saveButton;

	/**
	 * toolkit
	 */
	private static final Toolkit tk = Toolkit.getDefaultToolkit();

	/**
	 * mask
	 */
	private static final int shotcutKey = tk.getMenuShortcutKeyMask();

	/**
	 * Constructor
	 */
	public UndoHelper(JTextComponent comp) {

		resourceMap = Application
				.getInstance(RalmeTorApp.class).getContext()
				.getResourceMap(UndoHelper.class);

		ActionMap actionMap = comp.getActionMap();
		InputMap inputMap = comp.getInputMap();

		// Undo and redo are only installed if the component has none under these keys; otherwise
		// the fields stay null and clear and the actions throw NullPointerException.
		if (actionMap.get(ACTION_KEY_UNDO) == null) {
			undoAction = new UndoAction();
			actionMap.put(ACTION_KEY_UNDO, undoAction);
			inputMap.put((KeyStroke) undoAction
					.getValue(Action.ACCELERATOR_KEY), ACTION_KEY_UNDO);
		}
		if (actionMap.get(ACTION_KEY_REDO) == null) {
			redoAction = new RedoAction();
			actionMap.put(ACTION_KEY_REDO, redoAction);
			inputMap.put((KeyStroke) redoAction
					.getValue(Action.ACCELERATOR_KEY), ACTION_KEY_REDO);
		}

		// The manager records edits and the listener counts them; both are needed for the changed
		// label to match the undo state.
		comp.getDocument().addUndoableEditListener(manager);
		comp.getDocument().addDocumentListener(listener = new DocUndoListener());
		// At most 200 edits are kept; older ones are dropped and can no longer be undone.
		manager.setLimit(LIMIT);
	}

	/**
	 * return UndoManager
	 * 
	 * @return the manager
	 */
	public UndoManager getManager() {
		return manager;
	}

	/**
	 * setter
	 * 
	 * @param changedLabel
	 *            the changedLabel to set
	 */
	public void setChangedLabel(JLabel changedLabel) {
		this.changedLabel = changedLabel;
	}

	/**
	 * getter
	 * 
	 * @return the listener
	 */
	public DocumentListener getListener() {
		return listener;
	}

	/**
	 * returns boolean
	 * 
	 * @return the changed
	 */
	public boolean isChanged() {
		return changed;
	}

	/**
	 * setter
	 * 
	 * @param changed
	 *            the changed to set
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
		if (saveButton != null) {
			// Saving is enabled while either the text or the index has changed, so both setters
			// apply the same rule.
			saveButton.getAction().setEnabled((changed || indexChanged));
		}
	}

	/**
	 * getter
	 * 
	 * @return the undoAction
	 */
	public AbstractAction getUndoAction() {
		return undoAction;
	}

	/**
	 * returns redoAction
	 * 
	 * @return the redoAction
	 */
	public AbstractAction getRedoAction() {
		return redoAction;
	}

	/**
	 * initialize
	 */
	public void clear() {
		// Resets the edit count and flags, hides the changed label and empties the history, so an
		// undo cannot go back past the reset point.
		count = 0;
		setChanged(false);
		setIndexChanged(false);
		if (changedLabel != null) {
			changedLabel.setVisible(false);
		}
		if (manager != null) {
			manager.discardAllEdits();
		}
		undoAction.setEnabled(false);
		redoAction.setEnabled(false);
	}

	/**
	 * <code>UndoAction</code> is an editor for undo action.
	 */
	private class UndoAction extends AbstractAction {

		/**
		 * Constructor
		 */
		public UndoAction() {
			super(resourceMap.getString("UndoAction.name"));
			putValue(AbstractAction.MNEMONIC_KEY, new Integer('U'));
			putValue(AbstractAction.SHORT_DESCRIPTION, resourceMap
					.getString("UndoAction.short"));
			putValue(AbstractAction.LONG_DESCRIPTION, resourceMap
					.getString("UndoAction.long"));
			putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_Z, shotcutKey));
			putValue(Action.SMALL_ICON, resourceMap
					.getIcon("UndoAction.undoIcon"));
		}

		/**
		 * Override actionPerformed
		 */
		public void actionPerformed(ActionEvent ae) {
			if (manager.canUndo()) {
				manager.undo();
				// An undo fires a document event that adds one to count, so taking away two gives
				// a net step of minus one. For example, count 1 goes to -1 and then back to 0.
				count -= 2;
				invokeShowLabel();
			}
			update();
			((RedoAction) redoAction).update();
		}

		/**
		 * update method
		 */
		protected void update() {
			if (manager.canUndo()) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
	}

	/**
	 * <code>RedoAction</code> is an editor for redo action.
	 */
	private class RedoAction extends AbstractAction {

		/**
		 * Constructor
		 */
		public RedoAction() {
			super(resourceMap.getString("RedoAction.name"));
			putValue(AbstractAction.MNEMONIC_KEY, new Integer('R'));
			putValue(AbstractAction.SHORT_DESCRIPTION, resourceMap
					.getString("RedoAction.short"));
			putValue(AbstractAction.LONG_DESCRIPTION, resourceMap
					.getString("RedoAction.long"));
			putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_Y, shotcutKey));
			putValue(Action.SMALL_ICON, resourceMap
					.getIcon("RedoAction.redoIcon"));
		}

		/**
		 * Override actionPerformed
		 */
		public void actionPerformed(ActionEvent ae) {
			if (manager.canRedo()) {
				// Redo goes through the document listener, which raises count by one; no change is
				// made here.
				manager.redo();
			}
			update();
			((UndoAction) undoAction).update();
		}

		/**
		 * update method
		 */
		public void update() {
			if (manager.canRedo()) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
	}

	/**
	 * invoke ShowLabel
	 */
	private void invokeShowLabel() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// This runs later on the event thread so that it sees count after all listeners
				// have run; the label and changed flag are only updated when the visibility has to
				// flip. changedLabel must be set beforehand.
				if (changedLabel.isVisible() != (count != 0)) {
					setChanged(count != 0);
					changedLabel.setVisible(isChanged());
				}
				((UndoAction) undoAction).update();
				((RedoAction) redoAction).update();
			}
		});
	}

	/**
	 * <code>DocUndoListener</code> is a class implements DocumentListener for
	 * Undo and Redo.
	 */
	private class DocUndoListener implements DocumentListener {

		/**
		 * Override of insertUpdate method.
		 * 
		 * @param e
		 */
		public void insertUpdate(DocumentEvent e) {
			// Every insert or remove counts as one step, whether it was typed or replayed by undo
			// or redo.
			count++;
			invokeShowLabel();
		}

		/**
		 * Override of removeUpdate method.
		 * 
		 * @param e
		 */
		public void removeUpdate(DocumentEvent e) {
			count++;
			invokeShowLabel();
		}

		/**
		 * Override of changedUpdate method.
		 * 
		 * @param e
		 */
		public void changedUpdate(DocumentEvent e) {
		}
	}

	/**
	 * getter
	 * 
	 * @return the saveButton
	 */
	public JButton getSaveButton() {
		return saveButton;
	}

	/**
	 * setter
	 * 
	 * @param saveButton
	 *            the saveButton to set
	 */
	public void setSaveButton(JButton saveButton) {
		this.saveButton = saveButton;
	}

	/**
	 * returns indexChanged.
	 * 
	 * @return the indexChanged
	 */
	public boolean isIndexChanged() {
		return indexChanged;
	}

	/**
	 * sets indexChanged.
	 * 
	 * @param indexChanged
	 *            the indexChanged to set
	 */
	public void setIndexChanged(boolean indexChanged) {
		this.indexChanged = indexChanged;
		if (saveButton != null) {
			saveButton.getAction().setEnabled((changed || indexChanged));
		}
	}
}
