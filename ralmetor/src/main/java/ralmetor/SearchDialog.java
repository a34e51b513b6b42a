/*
 * Collects search conditions in a dialog, which the caller reads after the dialog hides. Each of
 * five word rows pairs a text field with a SearchModeButton. A spinner gives how many words must
 * match, and two radio groups give the search mode and the target as Dalvilio constants. The
 * search and cancel actions only set the canceled flag and hide the dialog. The caller therefore
 * shows the dialog, checks isCanceled, and only then reads getWords, getMatch, getSearchMode and
 * getTarget.
 */
package ralmetor;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.layout.GroupLayout;

import dalvilio.Dalvilio;
import dalvilio.SearchWord;
import ralmetor.editor.SearchModeButton;

/**
 * 検索条件の入力ダイアログ。<br>
 * 検索語(それぞれ通常・否定・優先のモード付き)、合致数、検索モード、検索対象を入力する。
 * 検索ボタン以外で閉じた場合はキャンセル扱い。
 */
public class SearchDialog extends javax.swing.JDialog {

    /** 検索語の入力欄の数 */
    private static final int WORD_COUNT = 5;

    /**
     * Starts true, so a dialog closed with the window's close box before any button is pressed
     * reads as cancelled. Only search, cancel and setCanceled change the flag, so a reused dialog
     * keeps the value set by the last button until the caller resets it.
     */
    private boolean canceled = true;

    public SearchDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Makes Enter in any field press searchButton, which runs search().
        getRootPane().setDefaultButton(searchButton);
    }

    /**
     * Bound to searchButton through the action map built in initComponents, where the method name
     * "search" is the action key.
     */
    @Action
    public void search() {
        canceled = false;
        // Hiding instead of disposing keeps the entered words and choices for the next showing.
        // For a modal dialog it also returns control to the code that called setVisible(true).
        setVisible(false);
    }

    @Action
    public void cancel() {
        canceled = true;
        setVisible(false);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * 検索語の入力欄を空にし、モードを通常に戻す
     */
    public void clearSearchWordField() {
        for (int i = 0; i < WORD_COUNT; i++) {
            wordFields[i].setText("");
            // Resets each row's mode as well, so a reused dialog does not carry an earlier
            // non-normal mode into the next search.
            modeButtons[i].setKeywordMode(Dalvilio.NORMAL_KEYWORD);
        }
    }

    /**
     * 入力された検索語を取得する(空欄は除く)
     * @return 検索語のリスト
     */
    public ArrayList<SearchWord> getWords() {
        ArrayList<SearchWord> words = new ArrayList<SearchWord>();
        for (int i = 0; i < WORD_COUNT; i++) {
            // trim makes a field holding only spaces count as empty. The list keeps field order
            // and skips blanks: if fields 1 and 3 are filled, the list has two entries in that
            // order.
            String word = wordFields[i].getText().trim();
            if (word.length() != 0) {
                words.add(new SearchWord(word, modeButtons[i].getKeywordMode()));
            }
        }
        return words;
    }

    /**
     * 合致させる検索語の数
     */
    public int getMatch() {
        // The spinner model only allows 1 to WORD_COUNT, so the value is an Integer from 1 to 5.
        // It is not checked against how many words were actually entered.
        return ((Integer) matchSpinner.getValue()).intValue();
    }

    /**
     * 検索モード(Dalvilio.SPEED_SEARCH, NORMAL_SEARCH, FULL_SEARCH)
     */
    public int getSearchMode() {
        if (speedRadio.isSelected()) {
            return Dalvilio.SPEED_SEARCH;
        }
        // All three radios share one ButtonGroup with normal preselected, so normal is both the
        // default choice and the fallback.
        return fullRadio.isSelected() ? Dalvilio.FULL_SEARCH : Dalvilio.NORMAL_SEARCH;
    }

    /**
     * 検索対象(Dalvilio.ALL_TARGET, SELECT_TARGET, ADD_TARGET)
     */
    public int getTarget() {
        if (selectRadio.isSelected()) {
            return Dalvilio.SELECT_TARGET;
        }
        // Follows the same pattern as getSearchMode: ALL_TARGET is both the preselected choice and
        // the fallback.
        return addRadio.isSelected() ? Dalvilio.ADD_TARGET : Dalvilio.ALL_TARGET;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        wordLabels = new JLabel[WORD_COUNT];
        wordFields = new JTextField[WORD_COUNT];
        modeButtons = new SearchModeButton[WORD_COUNT];
        matchLabel = new javax.swing.JLabel();
        matchSpinner = new javax.swing.JSpinner();
        modeLabel = new javax.swing.JLabel();
        speedRadio = new javax.swing.JRadioButton();
        normalRadio = new javax.swing.JRadioButton();
        fullRadio = new javax.swing.JRadioButton();
        targetLabel = new javax.swing.JLabel();
        allRadio = new javax.swing.JRadioButton();
        selectRadio = new javax.swing.JRadioButton();
        addRadio = new javax.swing.JRadioButton();
        searchButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // The close box hides the dialog instead of disposing it, and it leaves canceled
        // unchanged.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        // Texts come from SearchDialog's resource map through the application context, so
        // RalmeTorApp must already be launched before this dialog is built.
        ResourceMap resourceMap = Application.getInstance(RalmeTorApp.class).getContext().getResourceMap(SearchDialog.class);
        setName("Form"); // NOI18N
        setResizable(false);

        for (int i = 0; i < WORD_COUNT; i++) {
            // wordLabel.text is used as a pattern that receives the 1-based row number, so the
            // labels are numbered 1 to 5.
            wordLabels[i] = new JLabel(resourceMap.getString("wordLabel.text", new Object[] { Integer.valueOf(i + 1) })); // NOI18N
            wordFields[i] = new JTextField(20);
            // Component names are numbered from 1 to match the label numbers, for example
            // wordField1 to wordField5.
            wordFields[i].setName("wordField" + (i + 1)); // NOI18N
            modeButtons[i] = new SearchModeButton();
            modeButtons[i].setName("modeButton" + (i + 1)); // NOI18N
            modeButtons[i].setToolTipText(resourceMap.getString("modeButton.toolTipText")); // NOI18N
        }

        matchLabel.setText(resourceMap.getString("matchLabel.text")); // NOI18N
        // Initial value 1, minimum 1, maximum WORD_COUNT, step 1.
        matchSpinner.setModel(new javax.swing.SpinnerNumberModel(1, 1, WORD_COUNT, 1));
        matchSpinner.setName("matchSpinner"); // NOI18N

        modeLabel.setText(resourceMap.getString("modeLabel.text")); // NOI18N
        ButtonGroup modeGroup = new ButtonGroup();
        initRadio(modeGroup, speedRadio, "speedRadio", resourceMap);
        initRadio(modeGroup, normalRadio, "normalRadio", resourceMap);
        initRadio(modeGroup, fullRadio, "fullRadio", resourceMap);
        normalRadio.setSelected(true);

        targetLabel.setText(resourceMap.getString("targetLabel.text")); // NOI18N
        ButtonGroup targetGroup = new ButtonGroup();
        initRadio(targetGroup, allRadio, "allRadio", resourceMap);
        initRadio(targetGroup, selectRadio, "selectRadio", resourceMap);
        initRadio(targetGroup, addRadio, "addRadio", resourceMap);
        allRadio.setSelected(true);

        // The action map for this instance supplies the @Action methods search and cancel under
        // their method names.
        ActionMap actionMap = Application.getInstance(RalmeTorApp.class).getContext().getActionMap(SearchDialog.class, this);
        searchButton.setAction(actionMap.get("search")); // NOI18N
        searchButton.setName("searchButton"); // NOI18N
        cancelButton.setAction(actionMap.get("cancel")); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        // The horizontal layout has three columns: labels, fields and mode buttons. The vertical
        // layout is one baseline-aligned row per word, followed by rows for match, mode, target
        // and the two buttons.
        GroupLayout.ParallelGroup labels = layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.ParallelGroup fields = layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.ParallelGroup buttons = layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        for (int i = 0; i < WORD_COUNT; i++) {
            labels.add(wordLabels[i]);
            fields.add(wordFields[i]);
            buttons.add(modeButtons[i]);
            // The field's height is fixed at its preferred size, so the rows do not stretch.
            rows.add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(wordLabels[i])
                .add(wordFields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(modeButtons[i]));
        }
        labels.add(matchLabel).add(modeLabel).add(targetLabel);
        // The spinner's width is pinned at 60 pixels. The search and cancel pair is right-aligned
        // within the field column.
        fields.add(matchSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
            .add(layout.createSequentialGroup().add(speedRadio).add(normalRadio).add(fullRadio))
            .add(layout.createSequentialGroup().add(allRadio).add(selectRadio).add(addRadio))
            .add(GroupLayout.TRAILING, layout.createSequentialGroup().add(searchButton).add(cancelButton));
        rows.add(layout.createParallelGroup(GroupLayout.BASELINE).add(matchLabel)
                .add(matchSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(modeLabel).add(speedRadio).add(normalRadio).add(fullRadio))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(targetLabel).add(allRadio).add(selectRadio).add(addRadio))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(searchButton).add(cancelButton));
        layout.setHorizontalGroup(layout.createSequentialGroup().add(labels).add(fields).add(buttons));
        layout.setVerticalGroup(rows);

        // pack sizes the non-resizable dialog to the layout's preferred size.
        pack();
    }// </editor-fold>

    /**
     * Looks up the text under name plus ".text", for example "speedRadio.text". Adding the radio
     * to the group makes its choices mutually exclusive.
     */
    private static void initRadio(ButtonGroup group, JRadioButton radio, String name, ResourceMap resourceMap) {
        radio.setText(resourceMap.getString(name + ".text")); // NOI18N
        radio.setName(name); // NOI18N
        group.add(radio);
    }

    // Variables declaration - do not modify
    private javax.swing.JRadioButton addRadio;
    private javax.swing.JRadioButton allRadio;
    private javax.swing.JButton cancelButton;
    private javax.swing.JRadioButton fullRadio;
    private javax.swing.JLabel matchLabel;
    private javax.swing.JSpinner matchSpinner;
    private SearchModeButton[] modeButtons;
    private javax.swing.JLabel modeLabel;
    private javax.swing.JRadioButton normalRadio;
    private javax.swing.JButton searchButton;
    private javax.swing.JRadioButton selectRadio;
    private javax.swing.JRadioButton speedRadio;
    private javax.swing.JLabel targetLabel;
    private JLabel[] wordLabels;
    private JTextField[] wordFields;
    // End of variables declaration
}
