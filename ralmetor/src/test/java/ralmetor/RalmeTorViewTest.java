/*
 * Drives the running application end to end through its own actions and widgets. It launches the
 * app once per class. Before each test it writes a three-card file into a temporary folder and
 * opens it through the view's open action, using a FileDialog whose setVisible only fills in the
 * path. Helpers read private view fields by reflection, fire actions on the EDT without waiting,
 * poll UI state with waitFor, and answer option panes found among the showing windows. Because app
 * and view are static, all tests share one window and rely on openCards to reset what it shows.
 */
package ralmetor;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;
import javax.swing.text.StyleConstants;
import javax.swing.tree.TreeNode;

import org.jdesktop.application.Application;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dalvilio.AbstractDalvilioData;
import dalvilio.dos.DosDalvilioData;
import dalvilio.dos.DosDalvilioFile;
import jp.co.telranex.util.window.FontChooser;

/**
 * RalmeTor の各機能を、起動した画面のアクションと部品から操作して確かめる(Xvfb 上で実行)。
 */
public class RalmeTorViewTest {

	/**
	 * JUnit creates a fresh folder for every test, so openCards always writes a new cards.TMM.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static RalmeTorApp app;
	private static RalmeTorView view;
	private File cards;

	@BeforeClass
	public static void launch() throws Exception {
		Application.launch(RalmeTorApp.class, new String[0]);
		// launch は起動を EDT に積むので、その後に積んだ処理は起動の後に動く
		onEdt(new Callable<Void>() {
			public Void call() {
				return null;
			}
		});
		app = RalmeTorApp.getApplication();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getMainFrame().isShowing();
			}
		});
		// This is the view that startup passed to show.
		view = (RalmeTorView) app.getMainView();
	}

	/**
	 * Builds an in-memory card from a title, one index word per extra argument, and body text.
	 */
	private static DosDalvilioData card(String title, String body, String... words) throws Exception {
		DosDalvilioData data = new DosDalvilioData("知子もどき");
		data.getIndex().setTitle(title);
		for (String w : words) {
			data.addIndex(w);
		}
		data.setStringData(body);
		return data;
	}

	/** 3件の知子ファイルを書いて開く */
	@Before
	public void openCards() throws Exception {
		// The save test shows that the index file sits beside this file as cards.TMS.
		// opensFileAndListsTitles shows that a name without the .tmm extension is refused.
		cards = new File(folder.getRoot(), "cards.TMM");
		DosDalvilioFile file = new DosDalvilioFile(cards.getPath());
		file.writeDalvilioData(card("りんご", "赤い果物\n二行目", "果物", "赤"));
		file.writeDalvilioData(card("みかん", "冬の果物", "果物", "橙"));
		file.writeDalvilioData(card("ピーマン", "緑の野菜", "野菜"));
		// Replacing the view's chooser field lets the open action run without a real dialog,
		// because this setVisible returns at once with the path already set.
		final FileDialog chooser = new FileDialog((Frame) null) {
			@Override
			public void setVisible(boolean b) {
				// 利用者が cards.TMM を選んだものとする
				setDirectory(cards.getParent());
				setFile(cards.getName());
			}
		};
		set("jDalvilioFileChooser", chooser);
		fire("openDalvilioFile");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Loading counts as finished when three things are true: the root reads "cards.TMM
				// (3)", the first card's title is shown, and a tree row is selected.
				return rootName().equals("cards.TMM (3)") && titleField().getText().equals("りんご")
						&& tree().getSelectionRows() != null;
			}
		});
	}

	// ---- 画面を操作する道具 ----

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition gets a 15-second deadline and is polled every 50 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(50);
		}
		// The extra 100 ms lets work queued right after the condition became true finish.
		Thread.sleep(100);
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(String name) throws Exception {
		// Uses reflection on declared fields, so the name must match the view's private field name
		// exactly as written.
		Field f = RalmeTorView.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(view);
	}

	private static void set(String name, Object value) throws Exception {
		Field f = RalmeTorView.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(view, value);
	}

	/**
	 * Uses invokeAndWait, so this must not be called on the EDT itself. Exceptions from c are
	 * wrapped in a RuntimeException, and invokeAndWait reports that as an
	 * InvocationTargetException.
	 */
	private static <T> T onEdt(final Callable<T> c) throws Exception {
		final AtomicReference<T> ref = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					ref.set(c.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return ref.get();
	}

	/** 画面のアクションを利用者の操作と同じく EDT で実行する(モーダルダイアログが出ても待たない) */
	private static void fire(String action) {
		// Looks the action up by name in the view's framework action map. A wrong name fails at
		// once, with the name as the message.
		final javax.swing.Action a = app.getContext().getActionMap(RalmeTorView.class, view).get(action);
		assertNotNull(action, a);
		// Uses invokeLater, so a modal dialog opened by the action does not block the test thread,
		// which must then answer it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				a.actionPerformed(new ActionEvent(view.getFrame(), ActionEvent.ACTION_PERFORMED, "test"));
			}
		});
	}

	private static JTree tree() throws Exception {
		return get("titleTree");
	}

	private static JTextPane text() throws Exception {
		return get("text");
	}

	private static JTextField titleField() throws Exception {
		return get("titleField");
	}

	/**
	 * The root's text is the header, for example "cards.TMM (3)", or "cards.TMM (2/3)" after a
	 * search.
	 */
	private static String rootName() throws Exception {
		return tree().getModel().getRoot().toString();
	}

	private static List<String> treeTitles() throws Exception {
		// Reads only the root's direct children, one per listed card, in tree order.
		TreeNode root = (TreeNode) tree().getModel().getRoot();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < root.getChildCount(); i++) {
			titles.add(root.getChildAt(i).toString());
		}
		return titles;
	}

	/** 表示中のダイアログを待つ */
	@SuppressWarnings("unchecked")
	private static <T extends Window> T window(final Class<T> type) throws Exception {
		final AtomicReference<T> found = new AtomicReference<T>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Takes the first showing window of the type in getWindows order.
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isShowing()) {
						found.set((T) w);
						return true;
					}
				}
				return false;
			}
		});
		return found.get();
	}

	/**
	 * Searches depth first and checks each child before its descendants, returning the first
	 * match.
	 */
	private static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** 表示中の JOptionPane に答える */
	private static String answer(final int option) throws Exception {
		JDialog dialog = null;
		long end = System.currentTimeMillis() + 15000;
		// Unlike waitFor, running out of time falls through to the assertNotNull below, which
		// gives a clearer message.
		while (dialog == null && System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				// Matches a showing JDialog that contains a JOptionPane. A later match overwrites
				// an earlier one, so the last such window in getWindows order is used.
				if (w instanceof JDialog && w.isShowing() && find((Container) w, JOptionPane.class) != null) {
					dialog = (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		assertNotNull("no option pane", dialog);
		final JOptionPane pane = find(dialog, JOptionPane.class);
		// The message is captured before answering, while the dialog is still up.
		String message = String.valueOf(pane.getMessage());
		onEdt(new Callable<Void>() {
			public Void call() {
				// Setting the pane's value on the EDT ends its dialog with that option chosen.
				pane.setValue(Integer.valueOf(option));
				return null;
			}
		});
		return message;
	}

	private static void click(final AbstractButton button) throws Exception {
		// Queued so that a modal dialog opened by the click does not block the caller.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	private static Object dialogField(Object dialog, String name) throws Exception {
		// Looks the field up on the runtime class, so it must be declared in that exact class and
		// not inherited.
		Field f = dialog.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(dialog);
	}

	private static void type(final String s) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				// Inserts at offset 0, so the typed text goes before the existing body: "追記" makes
				// "追記赤い果物…".
				text().getDocument().insertString(0, s, null);
				return null;
			}
		});
		// Lets the view's queued reactions to the document change run before any assertion.
		flush();
	}

	/** invokeLater で積まれた表示の更新を待つ */
	private static void flush() throws Exception {
		// An empty invokeAndWait returns only after everything already queued on the EDT has run.
		onEdt(new Callable<Void>() {
			public Void call() {
				return null;
			}
		});
	}

	private AbstractDalvilioData read(int n) throws Exception {
		// Opens the file anew on every call, so it sees what was last written. Records count from
		// 1, so read(1) is りんご.
		return new DosDalvilioFile(cards.getPath()).getDalvilioData(n);
	}

	// ---- 1つの機能に1つのテスト ----

	@Test
	public void opensFileAndListsTitles() throws Exception {
		// The tree lists the cards in the order they were written.
		assertEquals(Arrays.asList("りんご", "みかん", "ピーマン"), treeTitles());
		assertEquals("赤い果物\n二行目", text().getText());
		// .tmm でない名前は断られ、開いているファイルはそのまま
		final File notes = folder.newFile("notes.txt");
		set("jDalvilioFileChooser", new FileDialog((Frame) null) {
			@Override
			public void setVisible(boolean b) {
				setDirectory(notes.getParent());
				setFile(notes.getName());
			}
		});
		fire("openDalvilioFile");
		flush();
		// The stored path is unchanged, so the refused file did not replace the open one.
		assertEquals(cards.getPath(), get("dalvilioFileName"));
	}

	@Test
	public void doubleClickShowsCardWithTabStops() throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				// Row 0 is the root, so row 2 is the second card, みかん.
				Rectangle r = tree().getRowBounds(2);
				// A click count of 2 makes this a double click.
				tree().dispatchEvent(new MouseEvent(tree(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						r.x + 5, r.y + 5, 2, false));
				return null;
			}
		});
		assertEquals("冬の果物", text().getText());
		assertEquals("みかん", titleField().getText());
		assertTrue(text().isEditable());
		// 表示幅81、TAB幅4 → 21個のタブ位置
		assertEquals(21, StyleConstants.getTabSet(text().getStyledDocument().getParagraphElement(0).getAttributes()).getTabCount());
	}

	@Test
	public void binaryCardIsReadOnly() throws Exception {
		// Appends a fourth, binary card after the file was opened. clearSelectData then rereads
		// the file, so the tree shows four titles.
		DosDalvilioData binary = card("画像", "xyz", "絵");
		binary.setBinary(true);
		new DosDalvilioFile(cards.getPath()).writeDalvilioData(binary);
		fire("clearSelectData");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return treeTitles().size() == 4;
			}
		});
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				// setDalvilioDataToPanel takes a 0-based position, so 3 is the appended binary
				// card.
				view.setDalvilioDataToPanel(3);
				return null;
			}
		});
		assertFalse(text().isEditable());
		assertTrue(titleField().getText().startsWith("[バイナリ]"));
	}

	private void waitForTitle(final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return titleField().getText().equals(title);
			}
		});
	}

	@Test
	public void nextAndPreviousWrapAtTheEnds() throws Exception {
		// 読み込むたびにハイライトを増やさない
		int listeners = text().getCaretListeners().length;
		// From the first card, previous wraps to the last card, ピーマン; next from the last card
		// wraps back to りんご.
		fire("moveToPreviousData");
		waitForTitle("ピーマン");
		fire("moveToNextData");
		waitForTitle("りんご");
		fire("moveToNextData");
		waitForTitle("みかん");
		fire("moveToPreviousData");
		waitForTitle("りんご");
		assertEquals(listeners, text().getCaretListeners().length);
	}

	@Test
	public void editingShowsChangedMarkerAndUndoes() throws Exception {
		final JLabel changed = get("chengedLabel");
		final javax.swing.Action save = ((AbstractButton) get("saveButton")).getAction();
		// Save is disabled until the body differs from what was loaded.
		assertFalse(save.isEnabled());
		type("追記");
		assertTrue(changed.isVisible());
		assertTrue(save.isEnabled());
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				// Runs undo through the text pane's action map key "undo". The changed marker
				// hides again once the text matches the loaded body.
				text().getActionMap().get("undo").actionPerformed(null);
				return null;
			}
		});
		flush();
		assertEquals("赤い果物\n二行目", text().getText());
		assertFalse(changed.isVisible());
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				text().getActionMap().get("redo").actionPerformed(null);
				// Moves the caret to the end, which is on the body's second line, so the line
				// label must read "2".
				text().setCaretPosition(text().getDocument().getLength());
				return null;
			}
		});
		assertEquals("追記赤い果物\n二行目", text().getText());
		assertEquals("2", ((JLabel) get("currentLine")).getText());

		// 折り返した段落の下の行でも、帯はキャレットの表示行に引かれる
		int[] band = onEdt(new Callable<int[]>() {
			public int[] call() throws Exception {
				StringBuilder s = new StringBuilder();
				for (int i = 0; i < 40; i++) {
					s.append("長い段落の文章です。");
				}
				text().setText(s + "\n次の段落");
				text().setCaretPosition(text().getDocument().getLength());
				BufferedImage image = new BufferedImage(text().getWidth(), text().getHeight(), BufferedImage.TYPE_INT_RGB);
				((Highlighter.HighlightPainter) get("highlight")).paint(image.getGraphics(), 0, 0, null, text());
				int top = 0;
				// A new TYPE_INT_RGB image starts opaque black, so the first non-black pixel in
				// column 5 marks the top of the painted band. That top must equal the caret's y
				// position.
				while (image.getRGB(5, top) == 0xff000000) {
					top++;
				}
				return new int[] { top, text().modelToView(text().getCaretPosition()).y };
			}
		});
		assertEquals(band[1], band[0]);
	}

	@Test
	public void fieldUndoReturnsToUnchanged() throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				ralmetor.editor.UndoRedoTextField field = new ralmetor.editor.UndoRedoTextField();
				// setInitialText sets the baseline: undoing back to "apple" clears isChanged, and
				// redoing sets it again.
				field.setInitialText("apple");
				field.getDocument().insertString(5, "x", null);
				field.getActionMap().get("undo").actionPerformed(null);
				assertEquals("apple", field.getText());
				assertFalse(field.isChanged());
				field.getActionMap().get("redo").actionPerformed(null);
				assertTrue(field.isChanged());
				return null;
			}
		});
	}

	@Test
	public void indexDialogSetsWordsAndDateIndexAndSaves() throws Exception {
		fire("showIndexDialog");
		final IndexDialog dialog = window(IndexDialog.class);
		// The first index field holds the card's first index word, 果物.
		assertEquals("果物", dialog.indexFeild1.getText());
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				dialog.indexFeild3.setText("秋");
				dialog.indexFeild4.requestFocusInWindow();
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog.indexFeild4.isFocusOwner();
			}
		});
		// Ctrl+D と同じアクション
		click((AbstractButton) dialogField(dialog, "dateButton"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ralmetor.editor.UndoRedoTextField) dialog.indexFeild4).isDateindex();
			}
		});
		click((AbstractButton) dialogField(dialog, "saveButton"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Size 4 means the two original words plus the two new ones were written: 秋 at
				// position 2 and the date at position 3.
				return read(1).getIndex().getIndexSize() == 4;
			}
		});
		AbstractDalvilioData saved = read(1);
		assertEquals("秋", saved.getIndex().getIndexAt(2));
		assertTrue(saved.getIndex().isDateIndex(3));
		// The date index text is one leading character followed by today's date as yyyyMMdd.
		assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()),
				saved.getIndex().getIndexAt(3).substring(1));
		// There are still three records, so the save replaced card 1 instead of appending a card.
		assertEquals(3, new DosDalvilioFile(cards.getPath()).getSize());

		// 索引数より後ろの欄に入力して消しても閉じられる
		fire("showIndexDialog");
		final IndexDialog again = window(IndexDialog.class);
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				// Field 6 lies past the four saved indexes. Typing in it and clearing it must not
				// stop the dialog from closing or change the index count.
				again.indexFeild6.setText("x");
				again.indexFeild6.setText("");
				return null;
			}
		});
		click((AbstractButton) dialogField(again, "closeButton"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !anyShowing(IndexDialog.class);
			}
		});
		assertEquals(4, read(1).getIndex().getIndexSize());
	}

	@Test
	public void savesExistingCardInPlace() throws Exception {
		type("追記");
		fire("saveDalvilioData");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return read(1).getDataByString().equals("追記赤い果物\n二行目");
			}
		});
		// The save rewrites the card in place: the count and the root label stay the same.
		assertEquals(3, new DosDalvilioFile(cards.getPath()).getSize());
		assertEquals("cards.TMM (3)", rootName());
		assertFalse(((JLabel) get("chengedLabel")).isVisible());

		// 書き込めなければ(索引ファイルが3件目の前で切れている)知らせ、変更は残り、移動もしない
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				view.setDalvilioDataToPanel(2);
				return null;
			}
		});
		File index = new File(folder.getRoot(), "cards.TMS");
		// Keeps only the first 128 bytes of cards.TMS.
		Files.write(index.toPath(), Arrays.copyOf(Files.readAllBytes(index.toPath()), 128));
		type("再");
		fire("saveDalvilioData");
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("保存できませんでした"));
		assertTrue(((JLabel) get("chengedLabel")).isVisible());
		fire("moveToNextData");
		// YES answers the unsaved-changes question by trying to save, and that save fails with the
		// same message.
		answer(JOptionPane.YES_OPTION);
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("保存できませんでした"));
		// A fixed pause, since nothing visible changes when the move is abandoned.
		Thread.sleep(300);
		assertEquals("ピーマン", titleField().getText());
	}

	@Test
	public void newCardAsksForIndexThenIsAppended() throws Exception {
		fire("makeNewData");
		waitForTitle("新規データ");
		// 新しいデータは未変更で、前のデータの本文を取り消しで戻せない
		assertFalse(((AbstractButton) get("saveButton")).getAction().isEnabled());
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				text().getActionMap().get("undo").actionPerformed(null);
				return null;
			}
		});
		assertEquals("", text().getText());
		type("新しい本文\n");
		fire("saveDalvilioData");
		// Saving a card with no index words asks first, and OK opens IndexDialog.
		assertEquals("索引が一つもありません。索引をつけますか", answer(JOptionPane.OK_OPTION));
		final IndexDialog dialog = window(IndexDialog.class);
		// The title is prefilled from the body's first line plus "…": "新しい本文\n" gives "新しい本文…".
		assertEquals("新しい本文…", ((JTextField) dialogField(dialog, "titleField")).getText());
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				((JTextField) dialogField(dialog, "titleField")).setText("ぶどう");
				dialog.indexFeild1.setText("果物");
				return null;
			}
		});
		click((AbstractButton) dialogField(dialog, "saveButton"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return treeTitles().size() == 4;
			}
		});
		assertEquals(4, new DosDalvilioFile(cards.getPath()).getSize());
		// The new card is appended as record 4, and the tree adds it as the fourth title.
		assertEquals("ぶどう", read(4).getTitle());
		assertEquals("新しい本文\n", read(4).getDataByString());
		assertEquals("ぶどう", treeTitles().get(3));
	}

	@Test
	public void savingWithoutIndexCanBeCancelled() throws Exception {
		fire("makeNewData");
		waitForTitle("新規データ");
		type("本文だけ");
		fire("saveDalvilioData");
		// Cancel on the index question drops the save: no IndexDialog appears and the file keeps
		// three records.
		answer(JOptionPane.CANCEL_OPTION);
		Thread.sleep(300);
		for (Window w : Window.getWindows()) {
			assertFalse(w instanceof IndexDialog && w.isShowing());
		}
		assertEquals(3, new DosDalvilioFile(cards.getPath()).getSize());
	}

	@Test
	public void unsavedEditsAskBeforeMoving() throws Exception {
		type("追記");
		fire("moveToNextData");
		// CANCEL keeps the current card. NO moves on without writing, so record 1 keeps its old
		// body.
		answer(JOptionPane.CANCEL_OPTION);
		Thread.sleep(300);
		assertEquals("りんご", titleField().getText());
		fire("moveToNextData");
		answer(JOptionPane.NO_OPTION);
		waitForTitle("みかん");
		assertEquals("赤い果物\n二行目", read(1).getDataByString());

		// 「はい」なら保存し終えてから新規データにする
		for (int k = 0; k < 3; k++) {
			// Row k is a 0-based position, so the edit of card k is saved to record k+1. The
			// record count stays 3 because each save overwrites in place.
			final int row = k;
			onEdt(new Callable<Void>() {
				public Void call() throws Exception {
					view.setDalvilioDataToPanel(row);
					return null;
				}
			});
			type("編集" + k);
			fire("makeNewData");
			answer(JOptionPane.YES_OPTION);
			waitForTitle("新規データ");
		}
		assertEquals(3, new DosDalvilioFile(cards.getPath()).getSize());
		assertEquals("編集1冬の果物", read(2).getDataByString());
		assertEquals("編集2緑の野菜", read(3).getDataByString());
	}

	private SearchDialog search(final String word) throws Exception {
		// Types the word only into the first field, keeps the default mode, match count and
		// target, then clicks search without waiting for the result.
		fire("SearchData");
		final SearchDialog dialog = window(SearchDialog.class);
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				((JTextField[]) dialogField(dialog, "wordFields"))[0].setText(word);
				return null;
			}
		});
		click((AbstractButton) dialogField(dialog, "searchButton"));
		return dialog;
	}

	@Test
	public void searchListsHitsAndClearRestoresAll() throws Exception {
		search("果物");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// "(2/3)" means two hits out of three cards.
				return rootName().equals("cards.TMM (2/3)");
			}
		});
		assertEquals(Arrays.asList("りんご", "みかん"), treeTitles());

		search("肉");
		// With no hit, the listing stays as it was.
		assertEquals("条件に合致するデータが見つかりませんでした", answer(JOptionPane.OK_OPTION));
		Thread.sleep(300);
		assertEquals("cards.TMM (2/3)", rootName());

		// 2回目以降は表示中の表題の中から絞り込む
		search("橙");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return rootName().equals("cards.TMM (1/3)");
			}
		});
		waitForTitle("みかん");

		fire("clearSelectData");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return rootName().equals("cards.TMM (3)");
			}
		});
		// Clearing the search restores all titles and keeps the current card on screen.
		assertEquals("みかん", titleField().getText());
		assertEquals(Arrays.asList("りんご", "みかん", "ピーマン"), treeTitles());
		// 表示中のデータの行が選ばれたまま
		fire("moveToNextData");
		waitForTitle("ピーマン");
	}

	@Test
	public void convertsAllCardsToTextFiles() throws Exception {
		final File out = new File(folder.getRoot(), "text");
		// The action name is used exactly as the view declares it.
		fire("converAllToText");
		final ConvertToTextDialog dialog = window(ConvertToTextDialog.class);
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				((JTextField) dialogField(dialog, "rootPathField")).setText(out.getPath());
				((javax.swing.JComboBox<?>) dialogField(dialog, "encodingCombo")).setSelectedItem("Windows-31J");
				((javax.swing.JTextArea) dialogField(dialog, "conditionArea")).setText("橙\n果物\n");
				return null;
			}
		});
		click((AbstractButton) dialogField(dialog, "convertButton"));
		final ProgressDialog progress = window(ProgressDialog.class);
		final AbstractButton close = (AbstractButton) dialogField(progress, "closeButton");
		final javax.swing.JTextArea log = (javax.swing.JTextArea) dialogField(progress, "progressText");
		// 経過は一件ずつ追記され、最後に書込終了
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return close.isEnabled() && log.getText().endsWith("書込終了\n");
			}
		});
		// The log gives each written file a line numbered from 1, so りんご, the first card, heads
		// the log.
		assertTrue(log.getText(), log.getText().startsWith("1 : " + new File(out, "果物/りんご.txt").getPath() + "\n"));
		// The body's "\n" is written as the platform line separator and encoded as Windows-31J.
		assertEquals("赤い果物" + System.lineSeparator() + "二行目",
				new String(Files.readAllBytes(new File(out, "果物/りんご.txt").toPath()), "Windows-31J"));
		assertTrue(new File(out, "橙/みかん.txt").exists());
		assertTrue(new File(out, "ピーマン.txt").exists());
		click(close);
	}

	private FontChooser fontChooser() throws Exception {
		fire("setFont");
		JDialog dialog = window(JDialog.class);
		return find(dialog, FontChooser.class);
	}

	@Test
	public void fontChangesOnlyAfterOk() throws Exception {
		final Font before = text().getFont();
		final FontChooser chooser = fontChooser();
		onEdt(new Callable<Void>() {
			public Void call() {
				// Changing the chooser's selection alone must not affect the editor until OK is
				// pressed.
				chooser.setSelectedFont(before.deriveFont(24f));
				return null;
			}
		});
		answer(JOptionPane.CANCEL_OPTION);
		Thread.sleep(300);
		assertEquals(before, text().getFont());

		final FontChooser again = fontChooser();
		onEdt(new Callable<Void>() {
			public Void call() {
				again.setSelectedFont(before.deriveFont(24f));
				return null;
			}
		});
		answer(JOptionPane.OK_OPTION);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return text().getFont().getSize() == 24;
			}
		});
		// タブ位置はすぐ新しいフォントに合い、フォントの変更は編集ではない
		int charWidth = (int) Math.round(text().getFontMetrics(text().getFont()).charWidth('愛') / 2.0);
		assertEquals(4 * charWidth, StyleConstants.getTabSet(text().getStyledDocument().getParagraphElement(0).getAttributes()).getTab(0).getPosition(), 0);
		assertFalse(((AbstractButton) get("saveButton")).getAction().isEnabled());
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				// Restores the font, because later tests share the same static view.
				text().setFont(before);
				return null;
			}
		});
	}

	@Test
	public void aboutBoxShowsApplicationAndCloses() throws Exception {
		fire("showAboutBox");
		RalmeTorAboutBox about = window(RalmeTorAboutBox.class);
		// The about box's title and labels come from the application's resources.
		assertEquals("知子もどきについて", about.getTitle());
		List<String> labels = new ArrayList<String>();
		collectLabels(about, labels);
		assertTrue(labels.toString(), labels.contains("知子もどき RalmeTor"));
		assertTrue(labels.contains("1.0"));
		click((AbstractButton) dialogField(about, "closeButton"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !anyShowing(RalmeTorAboutBox.class);
			}
		});
	}

	private static boolean anyShowing(Class<?> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return true;
			}
		}
		return false;
	}

	private static void collectLabels(Container c, List<String> labels) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel) {
				labels.add(((JLabel) child).getText());
			} else if (child instanceof Container) {
				collectLabels((Container) child, labels);
			}
		}
	}

	@Test
	public void quitAsksTheApplicationToExit() throws Exception {
		final List<EventObject> asked = new ArrayList<EventObject>();
		Application.ExitListener listener = new Application.ExitListener() {
			public boolean canExit(EventObject event) {
				// Returning false from canExit vetoes the exit, so the count records that quit
				// asked exactly once.
				asked.add(event);
				// テストの JVM を終わらせないため、終了はここで止める
				return false;
			}

			public void willExit(EventObject event) {
			}
		};
		app.addExitListener(listener);
		try {
			fire("quit");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return asked.size() == 1;
				}
			});
		} finally {
			// Removed in finally, so the veto does not outlive this test.
			app.removeExitListener(listener);
		}
	}
}
