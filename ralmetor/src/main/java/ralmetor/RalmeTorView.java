/*
 * Builds and drives the main window of a Swing Application Framework program that browses and
 * edits the records of a .tmm file: a title tree on the left, an editor pane on the right, menus,
 * a toolbar and a status bar fed by a TaskMonitor. Actions open a file, load its record titles
 * into the list titles, mirror them as tree rows, and show a chosen record in the editor through
 * setDalvilioDataToPanel. The shared state is dalvilioFileName, titles, dalvilioData and the tree
 * selection, where tree row r stands for titles index r-1 because row 0 is the root. Searching
 * narrows titles, clearing restores the full list, saving writes the edited record back and
 * updates the tree, and a conversion task writes every record to a text file. An enabled save
 * action marks unsaved edits, and the move and new-data actions ask before discarding them.
 */
package ralmetor;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import jp.co.telranex.util.window.FontChooser;

import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskMonitor;

import dalvilio.AbstractDalvilioData;
import dalvilio.AbstractDalvilioFile;
import dalvilio.AbstractDalvilioIndex;
import dalvilio.DataOutOfBoundsException;
import dalvilio.DeleteDataException;
import dalvilio.SearchWord;
import dalvilio.dos.DosDalvilioData;
import dalvilio.dos.DosDalvilioFile;

import ralmetor.config.Config;
import ralmetor.editor.LineHighlight;
import ralmetor.editor.ParagraphEditorKit;
import ralmetor.editor.UndoHelper;

import utility.Utility;

/**
 * DalvilioModokiアプリケーションのメイン画面。 画面構成やイベントを処理する
 *
 */
public class RalmeTorView extends FrameView {
	/**
	 * Author name handed to each record created by the new-data action.
	 */
	private final String AUTHOR = "知子もどき";

	/**
	 * Clears the status message a resource-defined number of milliseconds after the last message
	 * arrives.
	 */
	private final Timer messageTimer;
	/**
	 * Steps through busyIcons while a task runs; the TaskMonitor listener in the constructor
	 * starts and stops it.
	 */
	private final Timer busyIconTimer;
	private final Icon idleIcon;
	/**
	 * Animation frames loaded from the resource keys StatusBar.busyIcons[0] to [14]; the array
	 * length decides how many keys are read and where busyIconIndex wraps.
	 */
	private final Icon[] busyIcons = new Icon[15];
	private int busyIconIndex = 0;

	private JDialog aboutBox;
	private JDialog indexDialog;
	private JDialog searchDialog;
	private String dalvilioFileName;
	/**
	 * Titles shown in the tree, in tree order, so titles index i is tree row i+1. After opening or
	 * clearing it holds every readable record; after a search it holds only the matches. Each
	 * entry keeps its record number in the file, which need not equal its index.
	 */
	private ArrayList<DataTitle> titles = null;

	/**
	 * Current-line highlighter, created on the first record load and reused for every later
	 * record.
	 */
	private LineHighlight highlight;
	/**
	 * Record currently in the editor; save, the index dialog and tab setup all read it. It stays
	 * null until a record is loaded or a new one is made, and the actions that dereference it
	 * start disabled.
	 */
	private AbstractDalvilioData dalvilioData;

	// config
	private Config config = new Config();

	/**
	 * Created on the first record load and given the changed label and the save button; the move
	 * and new-data actions read the save action's enabled state as the sign of unsaved edits.
	 */
	private UndoHelper undoHelper;

	// ショートカット
	private static Toolkit tk = Toolkit.getDefaultToolkit();
	/**
	 * Platform menu-shortcut modifier from the AWT toolkit (Command on macOS, Control elsewhere),
	 * shared by the open, save and index shortcuts.
	 */
	private static int shotcutKey = tk.getMenuShortcutKeyMask();

	/**
	 * Builds the components first, then sets up the status bar timers and icons from the resource
	 * map, then subscribes to the application's TaskMonitor so that background tasks drive the
	 * status bar.
	 */
	public RalmeTorView(SingleFrameApplication app) {
		super(app);

		// Must run first: the timers and listener below touch statusMessageLabel,
		// statusAnimationLabel and progressBar, which exist only after this call.
		initComponents();

		// ステータスバーのメッセージとアイコンの設定
		ResourceMap resourceMap = getResourceMap();
		int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
		messageTimer = new Timer(messageTimeout, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				statusMessageLabel.setText("");
			}
		});
		// One-shot, so the timer stops after clearing the label; restart() in the message handler
		// then gives each new message the full timeout.
		messageTimer.setRepeats(false);
		int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
		for (int i = 0; i < busyIcons.length; i++) {
			busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
		}
		busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Wraps with modulo, so with 15 frames index 14 is followed by 0.
				busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
				statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
			}
		});
		idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
		statusAnimationLabel.setIcon(idleIcon);
		progressBar.setVisible(false);

		// タスクの状態をステータスバーに反映する
		TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
		// Mirrors the foreground task's lifecycle: started shows the busy animation and an
		// indeterminate bar, progress switches the bar to determinate, done restores the idle icon
		// and hides the bar, and message text is shown until messageTimer clears it.
		taskMonitor.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				String propertyName = evt.getPropertyName();
				if ("started".equals(propertyName)) {
					// A second started event while the animation already runs does not reset it to
					// frame 0.
					if (!busyIconTimer.isRunning()) {
						statusAnimationLabel.setIcon(busyIcons[0]);
						busyIconIndex = 0;
						busyIconTimer.start();
					}
					progressBar.setVisible(true);
					progressBar.setIndeterminate(true);
				} else if ("done".equals(propertyName)) {
					busyIconTimer.stop();
					statusAnimationLabel.setIcon(idleIcon);
					progressBar.setVisible(false);
					progressBar.setValue(0);
				} else if ("message".equals(propertyName)) {
					String text = (String) evt.getNewValue();
					// A null message is shown as an empty label.
					statusMessageLabel.setText((text == null) ? "" : text);
					messageTimer.restart();
				} else if ("progress".equals(propertyName)) {
					// Task progress values lie in 0 to 100, which matches the bar's default range.
					int value = (Integer) evt.getNewValue();
					progressBar.setVisible(true);
					progressBar.setIndeterminate(false);
					progressBar.setValue(value);
				}
			}
		});
	}

	@Action
	public void showAboutBox() {
		// The about box is created on the first call and reused on later calls.
		if (aboutBox == null) {
			JFrame mainFrame = RalmeTorApp.getApplication().getMainFrame();
			aboutBox = new RalmeTorAboutBox(mainFrame);
			aboutBox.setLocationRelativeTo(mainFrame);
		}
		RalmeTorApp.getApplication().show(aboutBox);
	}

	/**
	 * Builds the component tree and binds each menu item and toolbar button to a framework action
	 * looked up by method name. Items bound to the same name share one Action object from the same
	 * map, so enabling or disabling, say, the save button's action also changes the save menu
	 * item.
	 */
	private void initComponents() {

		mainPanel = new JPanel();
		jPanel1 = new JPanel();
		jSplitPane1 = new JSplitPane();
		jScrollPane1 = new JScrollPane();
		titleTree = new JTree();
		jPanel2 = new JPanel();
		titleField = new JTextField();
		jPanel3 = new JPanel();
		jPanel4 = new JPanel();
		lineCountLabel = new JLabel();
		currentLine = new JLabel();
		chengedLabel = new JLabel();
		jPanel5 = new JPanel();
		insertModeLable = new JLabel();
		jScrollPane2 = new JScrollPane();
		text = new JTextPane();
		menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu();
		openMenuItem = new JMenuItem();
		JMenuItem exitMenuItem = new JMenuItem();
		jSeparator1 = new javax.swing.JPopupMenu.Separator();
		saveMenuItem = new JMenuItem();
		editMenu = new javax.swing.JMenu();
		undoMenuItem = new javax.swing.JMenuItem();
		redoMenuItem = new javax.swing.JMenuItem();
		dalvilioMenu = new javax.swing.JMenu();
		newDataMenuItem = new JMenuItem();
		searchMenuItem = new javax.swing.JMenuItem();
		jMenuItem1 = new javax.swing.JMenuItem();
		jSeparator4 = new javax.swing.JPopupMenu.Separator();
		indexMenuItem = new javax.swing.JMenuItem();
		jSeparator5 = new javax.swing.JPopupMenu.Separator();
		nextDataMenu = new javax.swing.JMenuItem();
		previousDataMenu = new javax.swing.JMenuItem();
		toolMenu = new javax.swing.JMenu();
		convertAllMenu = new javax.swing.JMenuItem();
		jMenuItem2 = new javax.swing.JMenuItem();
		jSeparator6 = new javax.swing.JPopupMenu.Separator();
		fontMenu = new javax.swing.JMenuItem();
		JMenu helpMenu = new JMenu();
		JMenuItem aboutMenuItem = new JMenuItem();
		statusPanel = new JPanel();
		progressBar = new JProgressBar();
		statusMessageLabel = new JLabel();
		statusAnimationLabel = new JLabel();
		jLayeredPane1 = new JLayeredPane();
		toolBar = new JToolBar();
		jOpenButton = new javax.swing.JButton();
		saveButton = new javax.swing.JButton();
		jSeparator2 = new javax.swing.JToolBar.Separator();
		previousButton = new javax.swing.JButton();
		nextButton = new javax.swing.JButton();
		jSeparator3 = new javax.swing.JToolBar.Separator();
		indexButton = new javax.swing.JButton();
		searchButton = new javax.swing.JButton();
		clearButton = new javax.swing.JButton();

		mainPanel.setMinimumSize(new java.awt.Dimension(400, 300));
		mainPanel.setName("mainPanel"); // NOI18N
		mainPanel.setPreferredSize(new java.awt.Dimension(500, 350));
		mainPanel.setSize(new java.awt.Dimension(500, 350));
		mainPanel.setLayout(new java.awt.BorderLayout(2, 2));

		jPanel1.setMaximumSize(new java.awt.Dimension(200, 32767));
		jPanel1.setMinimumSize(new java.awt.Dimension(100, 100));
		jPanel1.setName("jPanel1"); // NOI18N
		jPanel1.setRequestFocusEnabled(false);
		jPanel1.setLayout(new java.awt.BorderLayout());
		mainPanel.add(jPanel1, java.awt.BorderLayout.WEST);

		jSplitPane1.setName("jSplitPanel"); // NOI18N

		jScrollPane1.setName("jScrollPane1"); // NOI18N

		// Strings, fonts and icons come from this class's resource map, keyed by component name
		// plus property such as titleField.text.
		ResourceMap resourceMap = org.jdesktop.application.Application
				.getInstance(ralmetor.RalmeTorApp.class).getContext()
				.getResourceMap(RalmeTorView.class);
		titleTree.setToolTipText(resourceMap.getString("titleTree.toolTipText"));
		titleTree.setName("titleTree"); // NOI18N
		titleTree.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				titleTreeMouseClicked(evt);
			}
		});
		jScrollPane1.setViewportView(titleTree);
		DefaultTreeModel model = (DefaultTreeModel) titleTree.getModel();
		// Placeholder root shown before any file is opened; makeDalvilioTree later swaps in a
		// whole new root.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("知子データ");
		model.setRoot(root);

		jSplitPane1.setLeftComponent(jScrollPane1);

		jPanel2.setName("jPanel2"); // NOI18N
		jPanel2.setLayout(new java.awt.BorderLayout());

		titleField.setEditable(false);
		titleField.setFont(resourceMap.getFont("titleField.font")); // NOI18N
		titleField.setText(resourceMap.getString("titleField.text")); // NOI18N
		titleField.setToolTipText(resourceMap.getString("titleField.toolTipText"));
		titleField.setAutoscrolls(false);
		titleField.setName("titleField"); // NOI18N
		jPanel2.add(titleField, java.awt.BorderLayout.NORTH);

		jPanel3.setMaximumSize(new java.awt.Dimension(32767, 20));
		jPanel3.setMinimumSize(new java.awt.Dimension(100, 20));
		jPanel3.setName("jPanel3"); // NOI18N
		jPanel3.setPreferredSize(new java.awt.Dimension(495, 20));
		jPanel3.setLayout(new java.awt.BorderLayout());

		jPanel4.setName("jPanel4"); // NOI18N

		lineCountLabel.setFont(resourceMap.getFont("lineCountLabel.font")); // NOI18N
		lineCountLabel.setText(resourceMap.getString("lineCountLabel.text")); // NOI18N
		lineCountLabel.setToolTipText(resourceMap.getString("lineCountLabel.toolTipText"));
		lineCountLabel.setFocusTraversalKeysEnabled(false);
		lineCountLabel.setFocusable(false);
		lineCountLabel.setInheritsPopupMenu(false);
		lineCountLabel.setName("lineCountLabel"); // NOI18N
		lineCountLabel.setRequestFocusEnabled(false);
		lineCountLabel.setVerifyInputWhenFocusTarget(false);

		currentLine.setFont(resourceMap.getFont("currentLine.font")); // NOI18N
		currentLine.setText(resourceMap.getString("currentLine.text")); // NOI18N
		currentLine.setFocusTraversalKeysEnabled(false);
		currentLine.setFocusable(false);
		currentLine.setName("currentLine"); // NOI18N
		currentLine.setRequestFocusEnabled(false);

		chengedLabel.setFont(resourceMap.getFont("chengedLabel.font")); // NOI18N
		chengedLabel.setHorizontalAlignment(SwingConstants.CENTER);
		chengedLabel.setText(resourceMap.getString("chengedLabel.text")); // NOI18N
		chengedLabel.setToolTipText(resourceMap.getString("chengedLabel.toolTipText"));
		chengedLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		chengedLabel.setFocusTraversalKeysEnabled(false);
		chengedLabel.setFocusable(false);
		chengedLabel.setMaximumSize(new java.awt.Dimension(39, 18));
		chengedLabel.setMinimumSize(new java.awt.Dimension(39, 18));
		chengedLabel.setName("chengedLabel"); // NOI18N
		chengedLabel.setPreferredSize(new java.awt.Dimension(38, 18));
		chengedLabel.setRequestFocusEnabled(false);
		chengedLabel.setSize(new java.awt.Dimension(38, 18));
		chengedLabel.setVerifyInputWhenFocusTarget(false);

		org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout
				.setHorizontalGroup(jPanel4Layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(jPanel4Layout
								.createSequentialGroup()
								.add(lineCountLabel,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										36,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(0, 0, 0)
								.add(currentLine,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										40,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(18, 18, 18)
								.add(chengedLabel,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										39,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addContainerGap(326, Short.MAX_VALUE)));
		jPanel4Layout
				.setVerticalGroup(jPanel4Layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(jPanel4Layout
								.createSequentialGroup()
								.add(jPanel4Layout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.BASELINE)
										.add(lineCountLabel,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												20,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(chengedLabel,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(currentLine,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												20,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
								.add(0, 0, 0)));
		// The changed marker starts hidden; setDalvilioDataToPanel hides it again on each load and
		// hands it to UndoHelper.
		chengedLabel.setVisible(false);

		jPanel3.add(jPanel4, java.awt.BorderLayout.CENTER);

		jPanel5.setFocusTraversalKeysEnabled(false);
		jPanel5.setFocusable(false);
		jPanel5.setMaximumSize(new java.awt.Dimension(60, 20));
		jPanel5.setName("jPanel5"); // NOI18N
		jPanel5.setPreferredSize(new java.awt.Dimension(40, 20));
		jPanel5.setRequestFocusEnabled(false);
		jPanel5.setSize(new java.awt.Dimension(40, 20));
		jPanel5.setVerifyInputWhenFocusTarget(false);

		insertModeLable.setFont(resourceMap.getFont("insertModeLable.font")); // NOI18N
		insertModeLable.setHorizontalAlignment(SwingConstants.CENTER);
		insertModeLable.setText(resourceMap.getString("insertModeLable.text")); // NOI18N
		insertModeLable.setToolTipText(resourceMap.getString("insertModeLable.toolTipText"));
		insertModeLable.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		insertModeLable.setFocusTraversalKeysEnabled(false);
		insertModeLable.setFocusable(false);
		insertModeLable.setMaximumSize(new java.awt.Dimension(39, 18));
		insertModeLable.setMinimumSize(new java.awt.Dimension(39, 18));
		insertModeLable.setName("insertModeLable"); // NOI18N
		insertModeLable.setPreferredSize(new java.awt.Dimension(38, 18));
		insertModeLable.setRequestFocusEnabled(false);
		insertModeLable.setSize(new java.awt.Dimension(38, 18));
		insertModeLable.setVerifyInputWhenFocusTarget(false);

		org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(insertModeLable,
				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 40,
				Short.MAX_VALUE));
		jPanel5Layout
				.setVerticalGroup(jPanel5Layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(jPanel5Layout
								.createSequentialGroup()
								.add(insertModeLable,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addContainerGap(
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		jPanel3.add(jPanel5, java.awt.BorderLayout.EAST);

		jPanel2.add(jPanel3, java.awt.BorderLayout.SOUTH);

		jScrollPane2.setName("jScrollPane2"); // NOI18N

		text.setFont(text.getFont());
		text.setName("text"); // NOI18N
		jScrollPane2.setViewportView(text);
		text.setEditorKit(new ParagraphEditorKit());
		InputMap imap = text.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_I, shotcutKey), "Index");
		text.getActionMap().put("Index", indexButton.getAction());
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, shotcutKey), "SaveTo");
		text.getActionMap().put("SaveTo", saveButton.getAction());
		// A fixed monospaced font per platform replaces the font set above; setFont can change it
		// later, and tab stops are measured from whichever font is current.
		if (isMac())
			text.setFont(new Font("Osaka-Mono", Font.PLAIN, 14));
		else
			text.setFont(new Font("Monospaced", Font.PLAIN, 13));
		jPanel2.add(jScrollPane2, java.awt.BorderLayout.CENTER);

		jSplitPane1.setRightComponent(jPanel2);

		mainPanel.add(jSplitPane1, java.awt.BorderLayout.CENTER);

		menuBar.setName("menuBar"); // NOI18N

		fileMenu.setMnemonic('h');
		fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
		fileMenu.setName("fileMenu"); // NOI18N

		// Action map built from this view's @Action methods; each name passed to get() is a method
		// name in this class.
		ActionMap actionMap = org.jdesktop.application.Application
				.getInstance(ralmetor.RalmeTorApp.class).getContext()
				.getActionMap(RalmeTorView.class, this);
		openMenuItem.setAction(actionMap.get("openDalvilioFile"));
		openMenuItem.setText(resourceMap.getString("openMenuItem.text")); // NOI18N
		openMenuItem.setName("openMenuItem"); // NOI18N
		fileMenu.add(openMenuItem);
		// Outside macOS each top-level menu and item gets a letter suffix such as (O) and a
		// matching mnemonic; on macOS the labels stay plain.
		if (!isMac()) {
			openMenuItem.setText(openMenuItem.getText() + "(O)");
			openMenuItem.setMnemonic('o'); // ショートカット
		}
		// The accelerator is put on the shared action, so it applies to every component bound to
		// openDalvilioFile.
		openMenuItem.getAction().putValue(javax.swing.Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_O, shotcutKey));

		exitMenuItem.setAction(actionMap.get("quit"));
		exitMenuItem.setName("exitMenuItem"); // NOI18N
		fileMenu.add(exitMenuItem);
		// On macOS the quit item is taken out of the file menu again right after being added.
		if (isMac())
			fileMenu.remove(exitMenuItem);
		jSeparator1.setName("jSeparator1"); // NOI18N
		fileMenu.add(jSeparator1);

		saveMenuItem.setAction(actionMap.get("saveDalvilioData"));
		saveMenuItem.setText(resourceMap.getString("saveMenuItem.text")); // NOI18N
		saveMenuItem.setName("saveMenuItem"); // NOI18N
		fileMenu.add(saveMenuItem);
		if (!isMac()) {
			saveMenuItem.setText(saveMenuItem.getText() + "(S)");
			saveMenuItem.setMnemonic('s'); // ショートカット
		}
		menuBar.add(fileMenu);
		if (!isMac()) {
			fileMenu.setText(fileMenu.getText() + "(F)");
			fileMenu.setMnemonic('f'); // ショートカット
		}
		editMenu.setMnemonic('e');
		editMenu.setText(resourceMap.getString("editMenu.text")); // NOI18N
		editMenu.setName("editMenu"); // NOI18N

		undoMenuItem.setIcon(resourceMap.getIcon("undoMenuItem.icon")); // NOI18N
		undoMenuItem.setText(resourceMap.getString("undoMenuItem.text")); // NOI18N
		undoMenuItem.setEnabled(false);
		undoMenuItem.setName("undoMenuItem"); // NOI18N
		editMenu.add(undoMenuItem);

		redoMenuItem.setIcon(resourceMap.getIcon("redoMenuItem.icon")); // NOI18N
		redoMenuItem.setText(resourceMap.getString("redoMenuItem.text")); // NOI18N
		redoMenuItem.setEnabled(false);
		redoMenuItem.setName("redoMenuItem"); // NOI18N
		editMenu.add(redoMenuItem);

		menuBar.add(editMenu);
		if (!isMac()) {
			editMenu.setText(editMenu.getText() + "(E)");
			editMenu.setMnemonic('e'); // ショートカット
		}
		dalvilioMenu
				.setText(resourceMap.getString("dalvilioMenu.text")); // NOI18N
		dalvilioMenu.setName("dalvilioMenu"); // NOI18N

		newDataMenuItem.setAction(actionMap.get("makeNewData"));
		newDataMenuItem.setText(resourceMap.getString("newDataMenuItem.text")); // NOI18N
		newDataMenuItem.setName("newDataMenuItem"); // NOI18N
		dalvilioMenu.add(newDataMenuItem);
		if (!isMac()) {
			newDataMenuItem.setText(newDataMenuItem.getText() + "(I)");
			newDataMenuItem.setMnemonic('i'); // ショートカット
		}
		// The ellipsis goes after the optional mnemonic suffix, giving labels like text(I)…
		// outside macOS and text… on macOS.
		newDataMenuItem.setText(newDataMenuItem.getText() +'…');

		searchMenuItem.setAction(actionMap.get("SearchData"));
		searchMenuItem.setText(resourceMap.getString("searchMenuItem.text")); // NOI18N
		searchMenuItem.setName("searchMenuItem"); // NOI18N
		dalvilioMenu.add(searchMenuItem);
		if (!isMac()) {
			searchMenuItem.setText(searchMenuItem.getText() + "(X)");
			searchMenuItem.setMnemonic('x'); // ショートカット
		}
		searchMenuItem.setText(searchMenuItem.getText() +'…');

		jMenuItem1.setText(resourceMap.getString("jMenuItem1.text")); // NOI18N
		jMenuItem1.setEnabled(false);
		jMenuItem1.setName("jMenuItem1"); // NOI18N
		dalvilioMenu.add(jMenuItem1);

		jSeparator4.setName("jSeparator4"); // NOI18N
		dalvilioMenu.add(jSeparator4);

		indexMenuItem.setAction(actionMap.get("showIndexDialog"));
		indexMenuItem.setText(resourceMap.getString("indexMenuItem.text")); // NOI18N
		indexMenuItem.setName("indexMenuItem"); // NOI18N
		dalvilioMenu.add(indexMenuItem);
		if (!isMac()) {
			indexMenuItem.setText(indexMenuItem.getText() + "(K)");
			indexMenuItem.setMnemonic('k'); // ショートカット
		}
		indexMenuItem.setText(indexMenuItem.getText() +'…');

		jSeparator5.setName("jSeparator5"); // NOI18N
		dalvilioMenu.add(jSeparator5);

		nextDataMenu.setAction(actionMap.get("moveToNextData"));
		nextDataMenu.setText(resourceMap.getString("nextDataMenu.text")); // NOI18N
		nextDataMenu.setName("nextDataMenu"); // NOI18N
		dalvilioMenu.add(nextDataMenu);
		// Navigation stays disabled until a file is opened, when setEnableButtons turns it on.
		// These accelerators use Control plus an arrow key on every platform rather than the
		// menu-shortcut mask.
		nextDataMenu.getAction().setEnabled(false);
		nextDataMenu.getAction().putValue(javax.swing.Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK));

		previousDataMenu.setAction(actionMap.get("moveToPreviousData"));
		previousDataMenu.setText(resourceMap.getString("previousDataMenu.text")); // NOI18N
		previousDataMenu.setName("previousDataMenu"); // NOI18N
		dalvilioMenu.add(previousDataMenu);
		previousDataMenu.getAction().setEnabled(false);
		previousDataMenu.getAction().putValue(javax.swing.Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK));

		menuBar.add(dalvilioMenu);
		if (!isMac()) {
			dalvilioMenu.setText(dalvilioMenu.getText() + "(T)");
			dalvilioMenu.setMnemonic('t'); // ショートカット
		}
		toolMenu.setText(resourceMap.getString("toolMenu.text")); // NOI18N
		toolMenu.setName("toolMenu"); // NOI18N

		convertAllMenu.setAction(actionMap.get("converAllToText"));
		convertAllMenu.setText(resourceMap.getString("convertAllMenu.text")); // NOI18N
		convertAllMenu.setName("convertAllMenu"); // NOI18N
		toolMenu.add(convertAllMenu);
		convertAllMenu.getAction().setEnabled(false);

		jMenuItem2.setText(resourceMap.getString("jMenuItem2.text")); // NOI18N
		jMenuItem2.setEnabled(false);
		jMenuItem2.setName("jMenuItem2"); // NOI18N
		toolMenu.add(jMenuItem2);

		jSeparator6.setName("jSeparator6"); // NOI18N
		toolMenu.add(jSeparator6);

		fontMenu.setAction(actionMap.get("setFont"));
		fontMenu.setText(resourceMap.getString("fontMenu.text")); // NOI18N
		fontMenu.setName("fontMenu"); // NOI18N
		toolMenu.add(fontMenu);

		menuBar.add(toolMenu);
		if (!isMac()) {
			toolMenu.setText(toolMenu.getText() + "(M)");
			toolMenu.setMnemonic('m'); // ショートカット
		}
		helpMenu.setMnemonic('h');
		helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
		helpMenu.setName("helpMenu"); // NOI18N

		aboutMenuItem.setAction(actionMap.get("showAboutBox"));
		aboutMenuItem.setName("aboutMenuItem"); // NOI18N
		helpMenu.add(aboutMenuItem);

		menuBar.add(helpMenu);
		// On macOS the help menu is removed, so the about action has no entry in this menu bar
		// there.
		if (isMac())
			menuBar.remove(helpMenu);
		statusPanel.setName("statusPanel"); // NOI18N

		progressBar.setName("progressBar"); // NOI18N

		statusMessageLabel.setText(resourceMap.getString("statusMessageLabel.text")); // NOI18N
		statusMessageLabel.setName("statusMessageLabel"); // NOI18N

		statusAnimationLabel.setText(resourceMap.getString("statusAnimationLabel.text")); // NOI18N
		statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

		org.jdesktop.layout.GroupLayout statusPanelLayout = new org.jdesktop.layout.GroupLayout(
				statusPanel);
		statusPanel.setLayout(statusPanelLayout);
		statusPanelLayout
				.setHorizontalGroup(statusPanelLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(2,
								statusPanelLayout
										.createSequentialGroup()
										.add(statusMessageLabel,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												145,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED,
												82, Short.MAX_VALUE)
										.add(progressBar,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												316,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(18, 18, 18)
										.add(statusAnimationLabel,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												16,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(20, 20, 20)));
		statusPanelLayout
				.setVerticalGroup(statusPanelLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(statusPanelLayout
								.createSequentialGroup()
								.add(8, 8, 8)
								.add(statusPanelLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(statusPanelLayout
												.createSequentialGroup()
												.add(progressBar,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.addContainerGap())
										.add(statusPanelLayout
												.createSequentialGroup()
												.add(statusAnimationLabel,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														24, Short.MAX_VALUE)
												.add(12, 12, 12))))
						.add(statusPanelLayout
								.createSequentialGroup()
								.add(statusMessageLabel,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										24, Short.MAX_VALUE)
								.addContainerGap()));

		jLayeredPane1.setName("jLayeredPane1"); // NOI18N

		toolBar.setRollover(true);
		toolBar.setMaximumSize(new java.awt.Dimension(200, 20));
		toolBar.setMinimumSize(new java.awt.Dimension(100, 20));
		toolBar.setName("toolBar"); // NOI18N

		jOpenButton.setAction(actionMap.get("openDalvilioFile"));
		jOpenButton.setIcon(resourceMap.getIcon("folderopen.icon")); // NOI18N
		jOpenButton.setText(resourceMap.getString("jOpenButton.text")); // NOI18N
		jOpenButton.setToolTipText(resourceMap.getString("jOpenButton.toolTipText"));
		jOpenButton.setFocusable(false);
		jOpenButton.setHorizontalTextPosition(SwingConstants.CENTER);
		jOpenButton.setName("jOpenButton"); // NOI18N
		jOpenButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolBar.add(jOpenButton);

		saveButton.setAction(actionMap.get("saveDalvilioData"));
		saveButton.setIcon(resourceMap.getIcon("saveButton.icon")); // NOI18N
		saveButton.setText(resourceMap.getString("saveButton.text")); // NOI18N
		saveButton.setToolTipText(resourceMap.getString("saveButton.toolTipText"));
		saveButton.setFocusable(false);
		saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
		saveButton.setName("saveButton"); // NOI18N
		saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolBar.add(saveButton);
		// Save starts disabled; from the first load on, UndoHelper holds saveButton, and its
		// enabled state stands for unsaved edits.
		saveButton.getAction().setEnabled(false);
		saveButton.getAction().putValue(javax.swing.Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_S, shotcutKey));

		jSeparator2.setName("jSeparator2"); // NOI18N
		toolBar.add(jSeparator2);

		previousButton.setAction(actionMap.get("moveToPreviousData"));
		previousButton.setIcon(resourceMap.getIcon("previousButton.icon")); // NOI18N
		previousButton.setText(resourceMap.getString("previousButton.text")); // NOI18N
		previousButton.setFocusable(false);
		previousButton.setHorizontalTextPosition(SwingConstants.CENTER);
		previousButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolBar.add(previousButton);
		previousButton.setEnabled(false);

		nextButton.setAction(actionMap.get("moveToNextData"));
		nextButton.setIcon(resourceMap.getIcon("nextButton.icon")); // NOI18N
		nextButton.setText(resourceMap.getString("nextButton.text")); // NOI18N
		nextButton.setToolTipText(resourceMap.getString("nextButton.toolTipText"));
		nextButton.setFocusable(false);
		nextButton.setHorizontalTextPosition(SwingConstants.CENTER);
		nextButton.setName("nextButton"); // NOI18N
		nextButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolBar.add(nextButton);
		nextButton.setEnabled(false);

		jSeparator3.setName("jSeparator3"); // NOI18N
		toolBar.add(jSeparator3);

		indexButton.setAction(actionMap.get("showIndexDialog"));
		indexButton.setIcon(resourceMap.getIcon("indexButton.icon")); // NOI18N
		indexButton.setMnemonic(KeyEvent.VK_F9);
		indexButton.setText(resourceMap.getString("indexButton.text")); // NOI18N
		indexButton.setToolTipText(resourceMap.getString("indexButton.toolTipText"));
		indexButton.setFocusable(false);
		indexButton.setHorizontalTextPosition(SwingConstants.CENTER);
		indexButton.setName("indexButton"); // NOI18N
		indexButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolBar.add(indexButton);
		indexButton.getAction().putValue(javax.swing.Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_I, shotcutKey));
		// Index, search, next, previous and convert stay off until setEnableButtons(true) runs
		// after a file is opened.
		indexButton.getAction().setEnabled(false);

		searchButton.setAction(actionMap.get("SearchData"));
		searchButton.setIcon(resourceMap.getIcon("searchButton.icon")); // NOI18N
		searchButton.setText(resourceMap.getString("searchButton.text")); // NOI18N
		searchButton.setToolTipText(resourceMap.getString("searchButton.toolTipText"));
		searchButton.setFocusable(false);
		searchButton.setHorizontalTextPosition(SwingConstants.CENTER);
		searchButton.setName("searchButton"); // NOI18N
		searchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolBar.add(searchButton);
		searchButton.getAction().setEnabled(false);

		clearButton.setAction(actionMap.get("clearSelectData"));
		clearButton.setIcon(resourceMap.getIcon("clearButton.icon")); // NOI18N
		clearButton.setText(resourceMap.getString("clearButton.text")); // NOI18N
		clearButton.setToolTipText(resourceMap.getString("clearButton.toolTipText"));
		clearButton.setFocusable(false);
		clearButton.setHorizontalTextPosition(SwingConstants.CENTER);
		clearButton.setName("clearButton"); // NOI18N
		clearButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolBar.add(clearButton);
		// Clear is enabled only after a search has narrowed the list, and disabled again by
		// opening a file or clearing.
		clearButton.getAction().setEnabled(false);

		// Hands the built pieces to FrameView, which places them in the main frame.
		setComponent(mainPanel);
		setMenuBar(menuBar);
		setStatusBar(statusPanel);
		setToolBar(toolBar);
	}

	public String getDalvilioFileName() {
		return dalvilioFileName;
	}

	public void setDalvilioFileName(String dalvilioFileName) {
		// A null argument is ignored and the current name kept.
		if (dalvilioFileName != null)
			this.dalvilioFileName = dalvilioFileName;
	}

	/**
	 * Only a double click on a title row loads data. Row 0 is the root node, so it is ignored, and
	 * row r maps to titles index r-1. Load failures leave the previous record, its title and its
	 * row on screen.
	 */
	private void titleTreeMouseClicked(java.awt.event.MouseEvent evt) {
		JTree tree = (JTree) evt.getSource();
		int row = tree.getRowForLocation(evt.getX(), evt.getY());
		if (row > 0) {
			if (evt.getClickCount() >= 2) {
				try {
					setDalvilioDataToPanel(row - 1);
					titleField.setText(titles.get(row - 1).getTitle());
				} catch (DataOutOfBoundsException e) {
				} catch (IOException e) {
				} catch (Exception e) {
				}
			}
		}
	}

	private void alertNoSelectedDalvilioFile() {
		JOptionPane.showMessageDialog(getFrame(), "知子ファイルが選択されていません", "警告",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Reads the title of each record numbered 1 to getSize() from the open file and pairs it with
	 * that number. Records whose title cannot be read (I/O error, out of range or deleted) are
	 * skipped, so indexes and record numbers can drift apart: with record 2 deleted, index 1 holds
	 * record 3. Progress is i*100/size, so record 25 of 200 reports 12. An empty file gives an
	 * empty list.
	 */
	private ArrayList<DataTitle> getAllTitles(RalmeTorTask task, String fileName) {
		ArrayList<DataTitle> titleArray = new ArrayList<DataTitle>();
		AbstractDalvilioFile file = new DosDalvilioFile(dalvilioFileName);
		int size = file.getSize();
		if (task != null)
			task.setProgressValue(0);
		for (int i = 1; i <= size; i++) {
			try {
				titleArray.add(new DataTitle(file.getTitle(i), i));
			} catch (IOException e) {
			} catch (DataOutOfBoundsException e) {
			} catch (DeleteDataException e) {
				// 参照できない場合があるので無視する
			}
			if (task != null)
				task.setProgressValue(i * 100 / size);
		}
		return titleArray;
	}

	/**
	 * Like getAllTitles, but only for the record numbers in selectList, kept in that order;
	 * unreadable ones are dropped, so the result can be shorter than selectList.
	 */
	private ArrayList<DataTitle> getTitles(ArrayList<Integer> selectList) {
		ArrayList<DataTitle> titleArray = new ArrayList<DataTitle>(selectList.size());
		AbstractDalvilioFile file = new DosDalvilioFile(dalvilioFileName);
		int size = selectList.size();
		for (int i = 0; i < size; i++) {
			try {
				titleArray.add(new DataTitle(file.getTitle(selectList.get(i)),
						selectList.get(i)));
			} catch (IOException e) {
			} catch (DataOutOfBoundsException e) {
			} catch (DeleteDataException e) {
				// 参照できない場合があるので無視する
			}
		}
		return titleArray;
	}

	@Action
	public Task moveToPreviousData() {
		// An enabled save action means unsaved edits; the user can save, discard or cancel the
		// move.
		if(saveButton.getAction().isEnabled()) {
			if ( checkSave() == JOptionPane.CANCEL_OPTION )
				return null;
		}

		// Being an @Action, the returned task is executed by the framework; a null return means no
		// task runs.
		return new MoveToPreviousDataTask(getApplication());
	}

	/**
	 * Computes, from the tree selection, the titles index of the previous record, and loads it on
	 * the event thread once done.
	 */
	private class MoveToPreviousDataTask extends org.jdesktop.application.Task<Object, Void> {
		MoveToPreviousDataTask(org.jdesktop.application.Application app) {
			super(app);
		}
		@Override
		protected Integer doInBackground() {
			int dataNumber;
			int[] nums = titleTree.getSelectionRows();
			if ( nums == null || nums.length == 0 )
				return null;
			// Tree row r holds titles index r-1, so the previous index is r-2: row 3 (index 2)
			// gives index 1. From row 1 the result is -1, which wraps to the last title. With no
			// selection the task returns null and nothing moves.
			dataNumber = nums[0];
			dataNumber -= 2;
			if ( dataNumber < 0 ) {
				// 0番目で前を押した場合(最後のデータを表示する)
				dataNumber = titles.size() - 1;
			}
			return dataNumber;
		}
		@Override
		protected void succeeded(Object result) {
			// Null means there was no selection; the current record stays.
			if(result == null)
				return;
			setDalvilioData((Integer)result);
		}
	}

	/**
	 * If the chooser is cancelled while a file is already open, that file stays open and nothing
	 * is reloaded. A chosen name must contain ".tmm" anywhere, ignoring case, or the open is
	 * dropped and the open file stays in place.
	 */
	@Action
	public Task openDalvilioFile() {
		int returnVal = showDalvilioFileChooser();
		File f = null;
		if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
			f = new File(jDalvilioFileChooser.getDirectory() + File.separator
					+ jDalvilioFileChooser.getFile());
			if (f.getName().toLowerCase().indexOf(".tmm") == -1) {
				return null;
			}
			dalvilioFileName = f.getPath();
		} else {
			if ( dalvilioFileName != null )
				return null;
		}
		// Reached when no file name has ever been set: the file-dependent actions are disabled and
		// no task runs.
		if (dalvilioFileName == null) {
			setEnableButtons(false);
			return null;
		}
		return new OpenDalvilioFileTask(getApplication());
	}

	/**
	 * Loads all titles in the background while reporting progress, then builds the tree and shows
	 * the first record on the event thread.
	 */
	private class OpenDalvilioFileTask extends RalmeTorTask {
		OpenDalvilioFileTask(org.jdesktop.application.Application app) {
			super(app);
		}
		@Override
		protected Object doInBackground() {
			setMessage("表題を取得中");
			setProgress(0);
			// Replaces the shared titles list; tree rows line up with it again only after
			// succeeded() rebuilds the tree.
			titles = getAllTitles(this, dalvilioFileName);
			File f = new File(dalvilioFileName);
			String nodeName = f.getName();
			// The root label is the file name with the title count, for example memo.tmm (42).
			nodeName += " (" + titles.size() + ")";
			return nodeName;
		}
		@Override
		protected void succeeded(Object result) {
			setMessage("");
			setEnableButtons(true);

			// The tree is built before the first record is shown, so that the record's row stays
			// selected. Any load error for record 0, such as an empty file, is ignored.
			makeDalvilioTree(this, (String) result);
			try {
				setDalvilioDataToPanel(0);
			} catch (Exception e) {
				// 何もしない
			}
			// The full list is on screen, so there is no search to clear.
			clearButton.getAction().setEnabled(false);
		}
	}

	/**
	 * Loads the record at titles index dataNumber into the editor: reads it by record number,
	 * selects tree row dataNumber+1, sets tab stops, text and editability, then clears undo
	 * history so the load does not count as an edit. Errors from the read, including an index
	 * outside titles, propagate before the tree selection or the text change.
	 */
	public void setDalvilioDataToPanel(int dataNumber) throws Exception {

		// UndoManagerの初期化処理
		if (undoHelper == null) {
			// UndoHelper is built on the first load and reused; the undo and redo items take its
			// actions here, replacing their disabled placeholders.
			undoHelper = new UndoHelper(text);
			undoHelper.setChangedLabel(chengedLabel);
			undoHelper.setSaveButton(saveButton);
			redoMenuItem.setAction(undoHelper.getRedoAction());
			undoMenuItem.setAction(undoHelper.getUndoAction());
		}

		// データを読めてから木の行を選ぶ(読めなければ前のデータの行のまま)
		AbstractDalvilioFile file = new DosDalvilioFile(dalvilioFileName);
		// The file is opened by name on each load; titles index dataNumber is translated to the
		// record number stored in that title.
		AbstractDalvilioData dalvilioData = file.getDalvilioData(titles.get(dataNumber).getDataNumber());
		titleTree.setSelectionRow(dataNumber + 1);

		// カレント行ハイライト(エディタに一つ)
		if (highlight == null) {
			highlight = new LineHighlight(text);
			highlight.setLineCounterLabel(currentLine);
		}
		// The highlight setting from config is applied again on every load.
		highlight.setHightlightEnable(config.isHighlight());

		setTabSize(dalvilioData);

		// permissionの確認
		this.dalvilioData = dalvilioData;
		text.setText(dalvilioData.getDataByString());
		// Binary, encrypted or deleted records are shown read-only.
		text.setEditable(!dalvilioData.isBinary() && !dalvilioData.isCrypt()
				&& !dalvilioData.isDeleted());
		// The caret goes to the top so each record opens at its start.
		text.setCaretPosition(0);
		text.requestFocusInWindow();
		// Hidden here and undo cleared below, both after setText, so the text replaced by the load
		// does not count as a change.
		chengedLabel.setVisible(false);

		undoHelper.clear();
		titleField.setText(dalvilioData.getTitle());

	}

	// タブサイズをセット
	private void setTabSize(AbstractDalvilioData dalvilioData) {

		FontMetrics metrics = text.getFontMetrics(text.getFont());
		// Half the width of a full-width character, rounded, serves as the column unit: a 14-pixel
		// glyph gives 7.
		int charWidth = (int) Math.round(metrics.charWidth('愛') / 2.0);

		int lineWidth = dalvilioData.getIndex().getWidth();
		int tabsize = dalvilioData.getIndex().getTabSize();

		// One stop per tab column across the line, plus one: width 80 and tab size 8 give 11 stops
		// at 56, 112, … 616 pixels with a 7-pixel unit.
		TabStop[] tabs = new TabStop[(lineWidth / tabsize) + 1];

		for (int i = 0; i < tabs.length; i++) {

			tabs[i] = new TabStop((i + 1) * tabsize * charWidth);
		}
		TabSet tabSet = new TabSet(tabs);
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setTabSet(attrs, tabSet);

		int len = text.getDocument().getLength();
		// false merges the tab set into the existing paragraph attributes instead of replacing
		// them.
		text.getStyledDocument().setParagraphAttributes(0, len, attrs, false);

	}

	/**
	 * Loads the record at titles index dataNumber and scrolls its tree row, dataNumber+1, into
	 * view; failures are printed and the previous record stays in the editor.
	 */
	private void setDalvilioData(int dataNumber) {
		try {
			setDalvilioDataToPanel(dataNumber);
			scrollToSelectRow(dataNumber + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the user's answer so callers can stop on CANCEL_OPTION. On YES, the save task is
	 * run to its end before the caller continues; a save that failed gives CANCEL_OPTION. NO
	 * carries on without saving.
	 */
	private int checkSave() {
		int ans = JOptionPane.showConfirmDialog(RalmeTorApp.getApplication()
				.getMainFrame(), "データが変更されています。保存しますか？", "保存確認",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (ans == JOptionPane.YES_OPTION) {
			// データの保存
			Task<Object,Void> task = saveDalvilioData();
			// Null means save did not start, for instance when the user was sent to the index
			// dialog first; YES is then returned and the caller goes on.
			if (task != null) {
				// run() executes the task on this thread, so the write has finished before get()
				// reports its outcome.
				task.run();
				// 保存できなかった場合は移動しない
				try {
					task.get();
				} catch (Exception e) {
					return JOptionPane.CANCEL_OPTION;
				}
			}
		}
		return ans;
	}

	@Action
	public Task moveToNextData() {
		if(saveButton.getAction().isEnabled()) {
			if ( checkSave() == JOptionPane.CANCEL_OPTION )
				return null;
		}
		return new MoveToNextDataTask(getApplication());
	}

	/**
	 * Computes, from the tree selection, the titles index of the next record, and loads it on the
	 * event thread once done.
	 */
	private class MoveToNextDataTask extends org.jdesktop.application.Task<Object, Void> {
		MoveToNextDataTask(org.jdesktop.application.Application app) {
			super(app);
		}
		@Override
		protected Integer doInBackground() {
			int dataNumber;
			int[] nums = titleTree.getSelectionRows();
			if ( nums == null || nums.length == 0 )
				return null;
			// Tree row r holds index r-1, so the next index is r itself: row 1 gives index 1. At
			// the last row, r equals titles.size() and wraps to index 0. With no selection the
			// task returns null.
			dataNumber = nums[0];
			if ( dataNumber >= titles.size() ) {
				dataNumber = 0;
			}
			return dataNumber;
		}
		@Override
		protected void succeeded(Object result) {
			if(result == null)
				return;
			setDalvilioData((Integer)result);
		}

	}

/**
 * Shows the native load dialog, created once and reused, starting in the user's home folder and
 * filtered by DalvilioFilenameFilter. The menu bar is disabled while it is open and re-enabled in
 * finally even if showing fails. The result is mapped to JFileChooser constants: no chosen file
 * means CANCEL_OPTION.
 */
public int showDalvilioFileChooser() {
	if (jDalvilioFileChooser == null) {
		jDalvilioFileChooser = new java.awt.FileDialog(this.getFrame(), "知子ファイルを開く", java.awt.FileDialog.LOAD);
		jDalvilioFileChooser.setDirectory(System.getProperty("user.home"));
		jDalvilioFileChooser.setFilenameFilter(new DalvilioFilenameFilter());
	}
	try {
		this.getMenuBar().setEnabled(false);
		jDalvilioFileChooser.setVisible(true);
	} catch (java.lang.Exception e) {
		;
	} finally {
		this.getMenuBar().setEnabled(true);
	}
	return (jDalvilioFileChooser.getFile() == null) ? javax.swing.JFileChooser.CANCEL_OPTION : javax.swing.JFileChooser.APPROVE_OPTION;
}

	@Action
	public void showIndexDialog() {
		// Without a title, a default is taken from the first 30 characters of the trimmed text
		// plus an ellipsis: "  Hello world  " gives "Hello world…", and empty text gives 無題…. The
		// default is stored in the index before the dialog opens.
		String title = dalvilioData.getIndex().getTitle();
		if(title == null || title.length() == 0) {
			// 表題の設定
			int strLen = text.getText().trim().length();
			strLen = strLen < 30 ? strLen:30;
			title = text.getText().trim().substring(0,strLen);
			if(title.length() == 0) {
				title = "無題";
			}
			title += "…";

			dalvilioData.getIndex().setTitle(title);
		}
		JFrame mainFrame = RalmeTorApp.getApplication().getMainFrame();
		// A new dialog is built on each call and given the current record's index.
		indexDialog = new IndexDialog(mainFrame, true, dalvilioData.getIndex());
		indexDialog.setLocationRelativeTo(mainFrame);
		indexDialog.setTitle("索引・表題入力");
		((IndexDialog) indexDialog).setChanged(false);
		RalmeTorApp.getApplication().show(indexDialog);
		// インデックスが変更された場合、「変更された」状態にする
		if (((IndexDialog) indexDialog).isChanged()) {
			undoHelper.setIndexChanged(true);
		}
		// 保存
		if(( (IndexDialog)indexDialog).isSave() ) {
			// The save task is started asynchronously here, unlike checkSave, which runs it to the
			// end.
			Task<Object,Void> task = saveDalvilioData();
			if (task != null)
				task.execute();
		}
	}

	/**
	 * Switches the actions that need an open file; save and clear are managed elsewhere.
	 */
	private void setEnableButtons(boolean enable) {
		nextDataMenu.getAction().setEnabled(enable);
		previousDataMenu.getAction().setEnabled(enable);
		searchButton.getAction().setEnabled(enable);
		indexButton.getAction().setEnabled(enable);
		convertAllMenu.getAction().setEnabled(enable);
	}
	/**
	 * Consulted throughout initComponents to choose fonts, mnemonics and menus per platform.
	 */
	protected static boolean isMac() {
		return Utility.isMac();
	}
	@Action
	public void quit() {
		getApplication().quit(null);
	}
	@Action
	public void showSearchDialog() {
		// The search dialog is created once and reused; each showing marks it cancelled and clears
		// the word field, so unless the dialog clears the flag, the search task sees a cancel and
		// no old words are shown.
		if (searchDialog == null) {
			JFrame mainFrame = RalmeTorApp.getApplication().getMainFrame();
			searchDialog = new SearchDialog(mainFrame, true);
			searchDialog.setLocationRelativeTo(mainFrame);
		}
		searchDialog.setTitle("データ検索");
		((SearchDialog)searchDialog).setCanceled(true);
		((SearchDialog)searchDialog).clearSearchWordField();
		RalmeTorApp.getApplication().show(searchDialog);
	}
	@Action
	public Task SearchData() {
		// The dialog is shown before the task is created, and the task reads the dialog's state
		// when it runs.
		showSearchDialog();
		return new SearchDataTask(getApplication());
	}
	/**
	 * Searches only the records currently in titles, so repeated searches narrow the previous
	 * result. On a match it replaces titles, rebuilds the tree with a label such as memo.tmm
	 * (5/120), loads the first match and enables clear.
	 */
	private class SearchDataTask extends RalmeTorTask {
		SearchDataTask(org.jdesktop.application.Application app) {
			super(app);
		}
		@Override protected Object doInBackground() {
			if(((SearchDialog)searchDialog).isCanceled())
				return null;

			// 条件を取得
			ArrayList<SearchWord> words = ((SearchDialog)searchDialog).getWords();
			// Match and mode values go to the file search unchanged.
			int match = ((SearchDialog)searchDialog).getMatch();
			int searchMode = ((SearchDialog)searchDialog).getSearchMode();
			((SearchDialog)searchDialog).getTarget();
			// 表示されている表題を検索対象にする(二回目以降の絞り込みは前回の件数に対して絞り込み)
			ArrayList<Integer> targetList = new ArrayList<Integer>(titles.size());
			for ( DataTitle title : titles ) {
				targetList.add(title.getDataNumber());
			}
			// 検索を実行
			AbstractDalvilioFile dalvilioFile = new DosDalvilioFile(dalvilioFileName);
			// The search returns record numbers, which getTitles turns back into titles.
			ArrayList<Integer> selectList = dalvilioFile.search(words, searchMode, match, targetList);
			// With no match, titles and the tree stay as they were.
			if(selectList.isEmpty()) {
				JOptionPane.showMessageDialog(null, "条件に合致するデータが見つかりませんでした", "検索終了", JOptionPane.INFORMATION_MESSAGE);
				return null;
			}
			// 結果を表示
			titles = getTitles(selectList);
			File f = new File(dalvilioFileName);
			String nodeName = f.getName();
			nodeName += " (" + selectList.size() + "/" + dalvilioFile.getSize() + ")";
			return nodeName;
		}
		@Override protected void succeeded(Object result) {
			if(result == null)
				return;
			makeDalvilioTree(this,(String)result);
			try {
				setDalvilioDataToPanel(0);
			} catch (Exception e) {
				showAlertDialog(null,e.getMessage());
			}
			clearButton.getAction().setEnabled(true);
		}
	}
	/**
	 * Builds a fresh root named nodeName with one child per title in titles order and installs it
	 * only after all children exist, so tree rows follow titles. Progress is (i+1)/size*100: child
	 * 3 of 4 reports 75. An exception leaves the old tree in place.
	 */
	private void makeDalvilioTree(RalmeTorTask task,String nodeName) {
		DefaultTreeModel model = (DefaultTreeModel) titleTree.getModel();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(nodeName);
		int size = titles.size();
		if(task != null)
			task.setProgressValue(0);
		try {
			for (int i = 0; i < size; i++) {
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(
						titles.get(i).getTitle());
				root.add(node);
				if(task != null)
					task.setProgressValue((int)(((double)(i+1) / size) * 100));
			}
			model.setRoot(root);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Action
	public Task clearSelectData() {
		return new ClearSelectDataTask(getApplication());
	}
	/**
	 * Restores the full title list while keeping the same record on screen: it notes the record
	 * number under the selected row, reloads all titles and the tree, then finds that record's new
	 * index and loads it.
	 */
	private class ClearSelectDataTask extends RalmeTorTask {
		ClearSelectDataTask(org.jdesktop.application.Application app) {
			super(app);
		}
		@Override protected Object doInBackground() {
			// 選択されているデータを保存
			int[] nums = titleTree.getSelectionRows();
			// 行0は根なのでデータではない
			if(nums == null || nums.length == 0 || nums[0] == 0)
				return this;
			int dataNumber = nums[0];
			// Kept as a record number rather than an index, because indexes change once the
			// narrowed list is replaced: row 2 of a search result might be record 57.
			dataNumber = titles.get(dataNumber - 1).getDataNumber();

			// The full list is rebuilt before the record is looked up in it.
			titles = getAllTitles(this, dalvilioFileName);
			File f = new File(dalvilioFileName);
			String nodeName = f.getName();
			nodeName += " (" + titles.size() + ")";
			makeDalvilioTree(this, nodeName);
			// 選択したデータを検索
			for (int i = 0; i < titles.size(); i++) {
				if(titles.get(i).getDataNumber() == dataNumber) {
					dataNumber = i;
					break;
				}
			}
			try {
				// Load errors are ignored, leaving the editor as it was.
				setDalvilioDataToPanel(dataNumber);
			} catch (Exception e) {
			}
			clearButton.getAction().setEnabled(false);
			return this;
		}
		@Override
		protected void succeeded(Object result) {
		}
	}

	@Action
	public Task<Object,Void> saveDalvilioData() {
		// A title and at least one index entry are required before saving. If either is missing
		// the user is asked; either answer returns null without saving, and OK opens the index
		// dialog, which can start its own save.
		String title = dalvilioData.getIndex().getTitle();
		int indexSize = dalvilioData.getIndex().getIndexSize();
		// 表題または索引がつけられているか検査
		if(title == null || title.length() == 0 || indexSize == 0) {
			int ant = JOptionPane.showConfirmDialog(RalmeTorApp.getApplication().getMainFrame(),
					"索引が一つもありません。索引をつけますか","索引確認",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
			if(ant == JOptionPane.CANCEL_OPTION) {
				return null;
			}
			showIndexDialog();
			return null;
		}
		return new SaveDalvilioDataTask(getApplication());
	}
	private class SaveDalvilioDataTask extends org.jdesktop.application.Task<Object, Void> {
		SaveDalvilioDataTask(org.jdesktop.application.Application app) {
			super(app);
		}
		@Override
		protected Integer doInBackground() throws Exception {
			// A data number of 0 marks a record that has never been written. After the write it
			// holds the number the file assigned, and that number is returned so succeeded() can
			// append a tree node. A write error goes to failed(), and the edit stays unsaved.
			boolean newData = (dalvilioData.getDataNumber() == 0);
			setMessage("保存中");
			// The editor text is copied into the record just before the write, so the saved record
			// matches what is on screen.
			dalvilioData.setStringData(text.getText());
			AbstractDalvilioFile file = new DosDalvilioFile(dalvilioFileName);
			file.writeDalvilioData(dalvilioData);

			// Undo history is cleared only after the write returns; a failed write throws before
			// this line.
			undoHelper.clear();

			if(newData)
				return dalvilioData.getDataNumber();
			else
				return null;
		}
		@Override
		protected void failed(Throwable cause) {
			setMessage("");
			showAlertDialog(null, "保存できませんでした\n" + cause);
		}
		@Override
		protected void succeeded(Object result) {
			setMessage("");
			// Refreshes the title field; for a new record it appends a title and a tree node at
			// the end and selects its row, which is titles.size() because row r holds index r-1.
			titleField.setText(dalvilioData.getTitle());
			DefaultTreeModel model = (DefaultTreeModel) titleTree.getModel();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) model
					.getRoot();
			if (result != null) {
				titles.add(new DataTitle(dalvilioData));
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(
						dalvilioData.getIndex().getTitle());
				root.add(node);
				// reload() is needed because the node was added to the root directly rather than
				// through the model.
				model.reload();
				titleTree.setSelectionRow(titles.size());
			}

			// 選択中のデータ
			int[] nums = titleTree.getSelectionRows();
			int selectRow;
			// Without a selection the last row is used.
			if(nums == null)
				selectRow = titles.size();
			else
				selectRow = nums[0];

			File f = new File(dalvilioFileName);
			String nodeName = f.getName();
			AbstractDalvilioFile dalvilioFile = new DosDalvilioFile(dalvilioFileName);
			// The root shows listed/total while the list is narrowed and only the total otherwise:
			// after a 5-of-120 search plus one new record it reads (6/121).
			if(titles.size() != dalvilioFile.getSize()) {
				nodeName += " (" + titles.size() + "/" + dalvilioFile.getSize() + ")";
			} else {
				nodeName += " (" + dalvilioFile.getSize() + ")";
			}
			// valueForPathChanged renames a node in place: first the root, then the selected
			// record's node, which gets the record's current title.
			model.valueForPathChanged(titleTree.getPathForRow(0), nodeName);
			nodeName = dalvilioData.getTitle();
			titleTree.setSelectionRow(selectRow);
			model.valueForPathChanged(titleTree.getSelectionPath(), nodeName);
			scrollToSelectRow(selectRow);
		}
	}

	// 選択何行をスクロールする
	private void scrollToSelectRow(int row) {
		Rectangle rect = titleTree.getRowBounds(row);
		Rectangle viewRect = jScrollPane1.getViewport().getViewRect();
		rect.setBounds(0, rect.y, viewRect.width, rect.height);
		titleTree.scrollRectToVisible(rect);
	}

	/* アラートダイアログを表示
	 * @param parent メッセージを表示するコンポーネント
	 * @param msg 表示するメッセージ
	 * */
	private void showAlertDialog(JComponent parent, String msg) {
		JOptionPane
				.showMessageDialog(parent, msg, "警告", JOptionPane.WARNING_MESSAGE);
	}


	// 新規作成
	@Action
	public Task makeNewData() {
		// Unsaved edits prompt first; cancel keeps the current record.
		if(saveButton.getAction().isEnabled()) {
			if( checkSave() == JOptionPane.CANCEL_OPTION )
				return null;
		}
		return new MakeNewDataTask(getApplication());

	}
	/**
	 * Replaces the current record with a new empty one owned by AUTHOR; titles and the tree are
	 * untouched until a save appends it.
	 */
	private class MakeNewDataTask extends org.jdesktop.application.Task<Object, Void> {
		MakeNewDataTask(org.jdesktop.application.Application app) {
			super(app);
		}
		@Override
		protected Object doInBackground() {
			// Only the record is swapped here; editor changes happen in succeeded() on the event
			// thread.
			dalvilioData = new DosDalvilioData(AUTHOR);
			return null;
		}
		@Override
		protected void succeeded(Object result) {
			// The new record is editable even if the previous one was read-only.
			text.setEditable(true);
			text.setText("");
			// 読み込み時と同じく、新しいデータは未変更で取り消す履歴もない
			if (undoHelper != null)
				undoHelper.clear();
			titleField.setText("新規データ");
		}
	}

	/**
	 * フォント変更
	 */
	@Action
	public void setFont() {
		// ダイアログのフォント
		Font font = getFrame().getFont();
		// Option-pane dialogs opened afterwards use the main frame's font for buttons and
		// messages; the UIManager entries apply application-wide.
		UIManager.put("OptionPane.buttonFont",font);
		UIManager.put("OptionPane.font",font);
		UIManager.put("OptionPane.messageFont",font);

		// The chooser opens on the editor's current font.
		FontChooser fontChooser = new FontChooser();
		fontChooser.setSelectedFont(text.getFont());
		fontChooser.showDialog(getFrame());
		if(fontChooser.isOk()) {
			text.setFont(fontChooser.getSelectedFont());
			// タブ位置を新しいフォントに合わせる(編集としては記録しない)
			if (undoHelper != null) {
				// Runs only once undoHelper exists, that is after the first record load; tab stops
				// are pixel positions from font metrics, so they must follow the new font.
				text.getDocument().removeUndoableEditListener(undoHelper.getManager());
				setTabSize(dalvilioData);
				text.getDocument().addUndoableEditListener(undoHelper.getManager());
			}
		}
	}

	/**
	 * The conversion dialog is shown first; a task is made only if the user confirmed conversion.
	 */
	@Action
	public Task converAllToText() {
		ConvertToTextDialog convertDialog = new ConvertToTextDialog(this.getFrame(),true);
		convertDialog.setTitle("変換条件の設定");
		RalmeTorApp.getApplication().show(convertDialog);
		// 変換実行なら
		if(convertDialog.isConvert()) {
			return new ConverAllToTextTask(getApplication(),convertDialog);
		} else {
			return null;
		}
	}
	/**
	 * Writes each record of the open file to its own text file under the chosen root folder, in a
	 * subfolder named by the first matching condition, and reports each written path to a progress
	 * dialog through publish and process.
	 */
	private class ConverAllToTextTask extends org.jdesktop.application.Task<Object, String> {
		private ConvertToTextDialog dialog;
		private ProgressDialog progressDialog;
		ConverAllToTextTask(org.jdesktop.application.Application app,ConvertToTextDialog dialog) {
			super(app);
			this.dialog = dialog;
			// The progress dialog is shown as soon as the task is built, with its close button off
			// until finished() runs.
			progressDialog = new ProgressDialog(RalmeTorApp.getApplication().getMainFrame(),false);
			progressDialog.setCloseButtonEnable(false);
			RalmeTorApp.getApplication().show(progressDialog);
		}
		/**
		 * Runs on the event thread with batched publish() strings, appended in order.
		 */
		@Override protected void process(List<String> values) {
			Iterator<String> it = values.iterator();
			while(it.hasNext()) {
				progressDialog.appendText(it.next());
			}
		}

		@Override
		protected Object doInBackground() {
			setProgress(0);
			// A root that cannot be created is reported, but the loop still runs and makeTextFile
			// creates each file's folder on its own.
			if(!makeDirectrys(dialog.getRootPath())) {
				showAlertDialog(RalmeTorApp.getApplication().getMainFrame().getRootPane(), "ディレクトリを作ることができませんでした");
			}

			// 変換処理を実行
			AbstractDalvilioFile dalvilioFile = new DosDalvilioFile(dalvilioFileName);
			int size = dalvilioFile.getSize();
			try {
				// Records are read by number from 1 to getSize(); the first error ends the run,
				// and the end line below is still published.
				for(int i = 1;i <= size;i ++) {
					// 進捗状況を報告
					setProgress(i * 100 / size);
					// 実際の処理
					AbstractDalvilioData workDalvilioData = dalvilioFile.getDalvilioData(i);
					// 条件を判定
					int pos = indexOfConditions(workDalvilioData);
					// The first matching condition names the subfolder; no match puts the file
					// directly under the root.
					String dir = (pos == -1) ? null : dialog.getConditions().get(pos);
					String textFileName = getTextFileName(dir, workDalvilioData.getTitle());
					makeTextFile(textFileName, workDalvilioData);
					// Each written file is reported as "number : path" on its own line.
					publish(i + " : " + textFileName + "\n");
				}

			} catch (IOException e) {
				e.printStackTrace();
				showAlertDialog(RalmeTorApp.getApplication().getMainFrame().getRootPane(), "知子ファイルの読み込みに失敗しました。\n処理を終了します。");
			} catch (DataOutOfBoundsException e) {
				e.printStackTrace();
				showAlertDialog(RalmeTorApp.getApplication().getMainFrame().getRootPane(), "範囲外のデータを読もうとしました。\n索引ファイルの再構築が必要かもしれません。");
			} catch (RuntimeException e) {
				e.printStackTrace();
				showAlertDialog(RalmeTorApp.getApplication().getMainFrame().getRootPane(), "原因不明のエラーが発生しました。\n恐らくバグです…。");
			}
			publish("書込終了\n");

			return null;
		}
		@Override
		protected void finished() {
			// finished() runs after success, failure or cancellation, so the close button is
			// re-enabled in each case.
			progressDialog.setCloseButtonEnable(true);
		}

		@Override
		protected void succeeded(Object result) {
			progressDialog.setCloseButtonEnable(true);
		}

		/**
		 * テキストファイル出力
		 * @param fileName ファイル名（絶対パスで渡すこと）
		 * @param dalvilioData データ
		 * @throws IOException
		 */
		private void makeTextFile(String fileName,AbstractDalvilioData dalvilioData) throws IOException {
			// Writes the record text in the encoding chosen in the dialog, turning each \n into
			// the platform line separator through newLine(); the tokenizer returns the delimiters,
			// so blank lines are kept. An unknown encoding name fails when the writer is built and
			// is rethrown as an IOException.
			File file = new File(fileName);
			// Parent folders are created on demand; if that fails, this record is aborted with an
			// IOException.
			if(!makeDirectrys(file.getParent()))
				throw new IOException("フォルダ作成に失敗:" + file.getAbsolutePath());
			OutputStreamWriter writer;
			BufferedWriter bw;
			FileOutputStream out = null;
			String encode = dialog.getEncoding();
			try {
				out = new FileOutputStream(file);
				writer = new OutputStreamWriter(out,encode);
				bw = new BufferedWriter(writer);
				StringTokenizer st = new StringTokenizer(dalvilioData.getDataByString(), "\n", true);
				while(st.hasMoreTokens()) {
					String token = st.nextToken();
					if(token.equals("\n")) {
						bw.newLine();
						continue;
					}
					bw.write(token);
				}
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
				// 書込みや文字コードのエラーでもファイルは閉じる
				if (out != null)
					out.close();
				throw e;
			}

		}
		/**
		 * テキストファイル名を取得する
		 * @param dir ファイルを作成するフォルダ名
		 * @param name ファイル名
		 * @return 絶対パスのファイル
		 */
		private String getTextFileName(String dir,String name) {
			String fullPath = "";
			if(dir == null)
				dir = "";
			else
				dir = File.separator + dir;
			name = sanitize(name);
			fullPath = dialog.getRootPath() + dir + File.separator + name + TEXT_FILE_EXTENSTION;
			File f = new File(fullPath);
			for(int count = 1;;count ++) {
				if(!f.exists())
					break;
				String suffix = "00000" + count;
				fullPath = dialog.getRootPath() + dir + File.separator + name + "_" + suffix.substring(suffix.length() - 4) + TEXT_FILE_EXTENSTION;
				f = new File(fullPath);
			}
			return fullPath;
		}
		/**
		 * 文字のサニタイズを行う
		 * @param org 元となる文字
		 * @return サニタイズ済みの文字
		 */
		private String sanitize(String org) {
			// Replaces . ? * \ / : ' " and newlines with underscores, then collapses pairs of
			// whitespace characters into one space until no double space remains: " a:b  c "
			// becomes "a_b c".
			org = org.trim().replaceAll("[.?*\\\\/:'\"]|\n", "_");
			while(org.indexOf("  ") != -1) {
				org = org.replaceAll("(\\s{2})", " ");
			}
			return org;
		}
		/**
		 * インデックスが変換条件のどこに該当するか返す。
		 * -1の場合はなし。
		 * @param dalvilioData
		 * @return
		 */
		private int indexOfConditions(AbstractDalvilioData dalvilioData) {
			// 最初にみつかった場合のポジションのみを返す
			int pos = -1;
			// Returns the position in the dialog's condition list of the first condition found as
			// a substring of any index entry of the record, or -1 if none is.
			int i = 0;
			AbstractDalvilioIndex dalvilioIndex = dalvilioData.getIndex();
			Iterator<String> it = dialog.getConditions().iterator();
			while(it.hasNext()) {
				String keyword = it.next();
				if(indexOfStringArray(keyword, dalvilioIndex.getIndexes()) != -1) {
					pos = i;
					break;
				}
				i++;
			}
			return pos;
		}
		/**
		 * 文字列が文字列の配列に含まれているか返す(例：ファイル名に対して
		 * inedxが含まれているかなど)
		 * @param keyword 検索文字列
		 * @param array 検索対象
		 * @return 含まれている場合0以上。含まれていない場合-1
		 */
		private int indexOfStringArray(String keyword,ArrayList<String> array) {
			// Returns the character offset of keyword within the first entry containing it, not
			// that entry's position, so any value other than -1 only means found: "cat" in ["dog",
			// "tomcat"] gives 3. An empty list gives -1.
			int pos = -1;
			Iterator<String> it = array.iterator();
			while(it.hasNext()) {
				pos = it.next().indexOf(keyword);
				if(pos != -1)
					break;
			}
			return pos;
		}

	}

	/**
	 * True if the path already exists or mkdirs created it together with its missing parents.
	 */
	private boolean makeDirectrys(String path) {
		File file = new File(path);
		if(file.exists()) {
			return true;
		} else {
			return file.mkdirs();
		}
	}
	/**
	 * Extension for converted files, appended after the sanitized title and any numeric suffix.
	 */
	private static final String TEXT_FILE_EXTENSTION = ".txt";
	// Variables declaration - do not modify
	private javax.swing.JMenuItem convertAllMenu;
	private javax.swing.JButton clearButton;
	private javax.swing.JButton indexButton;
	private javax.swing.JLabel insertModeLable;
	private javax.swing.JPopupMenu.Separator jSeparator1;
	private javax.swing.JToolBar.Separator jSeparator2;
	private javax.swing.JToolBar.Separator jSeparator3;
	private javax.swing.JPopupMenu.Separator jSeparator4;
	private javax.swing.JPopupMenu.Separator jSeparator5;
	private javax.swing.JPopupMenu.Separator jSeparator6;
	private javax.swing.JMenuItem fontMenu;
	private javax.swing.JButton nextButton;
	private javax.swing.JMenuItem nextDataMenu;
	private javax.swing.JMenuItem previousDataMenu;
	private javax.swing.JButton previousButton;
	private javax.swing.JButton saveButton;
	private javax.swing.JButton searchButton;
	private javax.swing.JMenuItem searchMenuItem;
	private javax.swing.JMenuItem saveMenuItem;
	private javax.swing.JTree titleTree;
	private javax.swing.JTextField titleField;
	private javax.swing.JTextPane text;
	/**
	 * Native file dialog, created on first use by showDalvilioFileChooser and reused afterwards.
	 */
	private java.awt.FileDialog jDalvilioFileChooser;
	private javax.swing.JButton jOpenButton;
	private javax.swing.JMenuItem openMenuItem;
	private javax.swing.JMenuItem indexMenuItem;
	private javax.swing.JMenuItem newDataMenuItem;
	private javax.swing.JMenuItem undoMenuItem;
	private javax.swing.JMenuItem redoMenuItem;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JLabel chengedLabel;
	private javax.swing.JLabel currentLine;
	private javax.swing.JLabel lineCountLabel;
	private javax.swing.JMenuItem jMenuItem1;
	private javax.swing.JMenuItem jMenuItem2;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JLayeredPane jLayeredPane1;
	private javax.swing.JSplitPane jSplitPane1;
	private javax.swing.JToolBar toolBar;
	private javax.swing.JMenu dalvilioMenu;
	private javax.swing.JMenu editMenu;
	private javax.swing.JMenu toolMenu;
	private javax.swing.JProgressBar progressBar;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JMenuBar menuBar;
	private javax.swing.JPanel statusPanel;
	private javax.swing.JLabel statusAnimationLabel;
	private javax.swing.JLabel statusMessageLabel;

}
