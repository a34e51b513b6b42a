/*
 * Collects three inputs for a text conversion: an output folder, a character encoding, and
 * conditions written one per line. The caller shows the dialog, then checks isConvert to learn
 * whether the convert action closed it, and only after that reads getRootPath, getEncoding and
 * getConditions. Those getters read the widgets directly. Buttons are bound by name through the
 * application framework's ActionMap, so each @Action method name must match a key used in
 * initComponents.
 */
package ralmetor;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.JFileChooser;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.layout.GroupLayout;

/**
 * テキスト変換の条件を入力するダイアログ。<br>
 * 出力先のフォルダ、文字コード、条件(索引語を1行に1つ。合致したデータはその名前のフォルダへ)を入力する。
 */
public class ConvertToTextDialog extends javax.swing.JDialog {

    /**
     * The array order sets the combo order, and the first item, UTF-8, starts out selected.
     */
    private static final String[] ENCODINGS = { "UTF-8", "Windows-31J", "EUC-JP" };

    /**
     * This stays false unless the convert action runs. Cancel, or closing the window, which
     * disposes it, leaves it false.
     */
    private boolean convert = false;

    public ConvertToTextDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The output folder defaults to the user's home directory. This must come after
        // initComponents, which creates the field.
        rootPathField.setText(System.getProperty("user.home"));
    }

    @Action
    public void convert() {
        // The flag is set before dispose, so a modal caller that resumes after dispose already
        // sees true.
        convert = true;
        dispose();
    }

    @Action
    public void cancel() {
        convert = false;
        dispose();
    }

    /**
     * 出力先フォルダを選択する
     */
    @Action
    public void chooseRootPath() {
        // The chooser opens at the folder currently typed in the field; if the user cancels, the
        // field is left unchanged.
        JFileChooser chooser = new JFileChooser(rootPathField.getText());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            rootPathField.setText(chooser.getSelectedFile().getPath());
        }
    }

    public boolean isConvert() {
        return convert;
    }

    public String getRootPath() {
        return rootPathField.getText();
    }

    public String getEncoding() {
        // The combo holds only the ENCODINGS strings, so this returns one of them.
        return (String) encodingCombo.getSelectedItem();
    }

    /**
     * 変換条件(空行を除く)
     * @return 条件の索引語のリスト
     */
    public List<String> getConditions() {
        // The text is split on line feeds and each line is trimmed, which also removes a trailing
        // carriage return; blank lines are dropped and duplicates kept. Example: "  果物 \n\n赤"
        // gives [果物, 赤], and empty text gives an empty list.
        List<String> conditions = new ArrayList<String>();
        for (String line : conditionArea.getText().split("\n")) {
            if (line.trim().length() != 0) {
                conditions.add(line.trim());
            }
        }
        return conditions;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        rootPathLabel = new javax.swing.JLabel();
        rootPathField = new javax.swing.JTextField();
        chooseButton = new javax.swing.JButton();
        encodingLabel = new javax.swing.JLabel();
        encodingCombo = new javax.swing.JComboBox<String>(ENCODINGS);
        conditionLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        conditionArea = new javax.swing.JTextArea();
        convertButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Label and tooltip texts come from this class's resource map, looked up by key.
        ResourceMap resourceMap = Application.getInstance(RalmeTorApp.class).getContext().getResourceMap(ConvertToTextDialog.class);
        setName("Form"); // NOI18N

        rootPathLabel.setText(resourceMap.getString("rootPathLabel.text")); // NOI18N
        rootPathField.setColumns(30);
        rootPathField.setName("rootPathField"); // NOI18N
        encodingLabel.setText(resourceMap.getString("encodingLabel.text")); // NOI18N
        encodingCombo.setName("encodingCombo"); // NOI18N
        conditionLabel.setText(resourceMap.getString("conditionLabel.text")); // NOI18N
        conditionArea.setRows(6);
        conditionArea.setToolTipText(resourceMap.getString("conditionArea.toolTipText")); // NOI18N
        conditionArea.setName("conditionArea"); // NOI18N
        jScrollPane1.setViewportView(conditionArea);

        // The action keys must match the @Action method names chooseRootPath, convert and cancel.
        ActionMap actionMap = Application.getInstance(RalmeTorApp.class).getContext().getActionMap(ConvertToTextDialog.class, this);
        chooseButton.setAction(actionMap.get("chooseRootPath")); // NOI18N
        chooseButton.setName("chooseButton"); // NOI18N
        convertButton.setAction(actionMap.get("convert")); // NOI18N
        convertButton.setName("convertButton"); // NOI18N
        cancelButton.setAction(actionMap.get("cancel")); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N

        // The horizontal layout has a label column and a field column, with the field and text
        // area stretching and the buttons aligned to the trailing edge; the vertical layout gives
        // one row per input.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createSequentialGroup()
            .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(rootPathLabel)
                .add(encodingLabel)
                .add(conditionLabel))
            .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(rootPathField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .add(chooseButton))
                .add(encodingCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                    .add(convertButton)
                    .add(cancelButton))));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(rootPathLabel)
                .add(rootPathField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(chooseButton))
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(encodingLabel)
                .add(encodingCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(conditionLabel)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE))
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(convertButton)
                .add(cancelButton)));

        // pack sizes the dialog to the layout's preferred sizes.
        pack();
    }// </editor-fold>

    // Variables declaration - do not modify
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton chooseButton;
    /**
     * getConditions reads this area's text each time it is called.
     */
    private javax.swing.JTextArea conditionArea;
    private javax.swing.JLabel conditionLabel;
    private javax.swing.JButton convertButton;
    private javax.swing.JComboBox<String> encodingCombo;
    private javax.swing.JLabel encodingLabel;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField rootPathField;
    private javax.swing.JLabel rootPathLabel;
    // End of variables declaration
}
