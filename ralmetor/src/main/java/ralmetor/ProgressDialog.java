/*
 * Dialog showing a read-only progress log with a close button. A caller adds text with appendText
 * and can keep the close button disabled until its work ends, although the window's own close box
 * still disposes the dialog. closeDialog is bound by name through the application framework's
 * ActionMap. Like all Swing components, these methods are meant to run on the event dispatch
 * thread.
 */
package ralmetor;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * 処理の経過を表示するダイアログ
 */
public class ProgressDialog extends javax.swing.JDialog {

    public ProgressDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * 経過の文字列を追加する
     * @param text 追加する文字列
     */
    public void appendText(String text) {
        progressText.append(text);
        // Moving the caret to the end of the document makes the scroll pane follow the newest
        // text.
        progressText.setCaretPosition(progressText.getDocument().getLength());
    }

    /**
     * 閉じるボタンの有効・無効を設定する
     * @param enable 有効にする場合true
     */
    public void setCloseButtonEnable(boolean enable) {
        closeButton.setEnabled(enable);
    }

    @Action
    public void closeDialog() {
        dispose();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        progressText = new javax.swing.JTextArea();
        closeButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The dialog title comes from the resource key Form.title.
        ResourceMap resourceMap = Application.getInstance(RalmeTorApp.class).getContext().getResourceMap(ProgressDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Read-only, so only appendText changes the log.
        progressText.setEditable(false);
        progressText.setColumns(50);
        progressText.setRows(15);
        progressText.setName("progressText"); // NOI18N
        jScrollPane1.setViewportView(progressText);

        // The key closeDialog must match the @Action method name.
        javax.swing.ActionMap actionMap = Application.getInstance(RalmeTorApp.class).getContext().getActionMap(ProgressDialog.class, this);
        closeButton.setAction(actionMap.get("closeDialog")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The text area stretches in both directions, with the close button aligned to the
        // trailing edge below it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .add(closeButton))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(closeButton)
                .addContainerGap())
        );

        // pack sizes the dialog to the layout's preferred sizes.
        pack();
    }// </editor-fold>

    // Variables declaration - do not modify
    private javax.swing.JButton closeButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea progressText;
    // End of variables declaration
}
