/*
 * Shows one AbstractDalvilioIndex in a dialog and writes the user's edits back into that same
 * object. Each time the dialog is shown, setToDialog copies the author, dates, title, file name
 * and up to 28 index values into the controls and sets each text field's baseline. Closing through
 * the save button, the close button, Escape or the window frame runs updateIndexes. That method
 * writes back the fields that report a change and sets the changed flag. The index fields are
 * reached by reflection on their public names indexFeild1 to indexFeild28, and that numbering also
 * drives the Tab order, which walks 1 to 28 across both tabs and then goes to the save button. A
 * static record of the last focused field lets the date action, from its button or from
 * Ctrl/Cmd+D, stamp today's date into that field or clear it.
 */
package ralmetor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import dalvilio.AbstractDalvilioIndex;
import dalvilio.IndexException;

import ralmetor.editor.UndoRedoTextField;

import utility.Utility;

/**
 * Modal editor for one AbstractDalvilioIndex: a title field, a file-name field and 28 index fields
 * split 14 and 14 over two tabs. Edits are written back into the same index object when the dialog
 * closes. Callers read isChanged() to learn whether anything was written and isSave() to learn
 * whether it was closed through the save button.
 */
public class IndexDialog extends javax.swing.JDialog{

    /**
     * Shared toolkit, read once when the class loads; its only use here is to get the menu
     * shortcut mask below.
     */
    private static final Toolkit tk = Toolkit.getDefaultToolkit();
    /**
     * Platform menu modifier (Ctrl on Windows and Linux, Command on macOS). It is combined with D,
     * S and C for the action accelerators and for the Ctrl/Cmd+D binding installed on every index
     * field.
     */
    private static final int shotcutKey = tk.getMenuShortcutKeyMask();
    /**
     * Resource map fetched when the class is first loaded. initComponents declares a local map
     * with the same lookup that hides this field, so the texts set there come from the local one.
     */
    private static ResourceMap resourceMap = Application.getInstance(RalmeTorApp.class).getContext().getResourceMap(IndexDialog.class);
    /**
     * Last component that gained focus through FocusSaveLister. It is static, so all IndexDialog
     * instances share it. Nothing clears it when focus leaves a field, and that is what lets the
     * date button act on the field that was focused just before the button was clicked.
     */
    private static Component focusedComponet;
    /**
     * The index being edited. setToDialog reads it and updateIndexes writes into it in place, so
     * the caller finds the edits in its own object rather than in a returned copy.
     */
    private AbstractDalvilioIndex dalvilioIndex;
    /**
     * Turned on only by SaveAction, or by a caller through setSave, right before closing. Window
     * close, Escape and the close button leave it false.
     */
    private boolean save=false;
    /**
     * Becomes true when updateIndexes writes at least one value into dalvilioIndex. This class
     * never sets it back to false, so it reports whether any close so far has written anything.
     */
    private boolean changed=false;
    /**
     * Runtime class of this dialog, used with getField to look up the indexFeildN fields by name.
     * getField sees only public fields, inherited ones included.
     */
    private Class thisClass;

    /** Creates new form IndexDialog */
    public IndexDialog(Frame parent, boolean modal,AbstractDalvilioIndex dalvilioIndex) {
        // When modal is true, a caller's setVisible(true) blocks until closeDialog or the window
        // frame disposes the dialog, so isSave and isChanged can be read as soon as it returns.
        super(parent, modal);
        // Builds every control, the focus policy and the button actions. It must run before the
        // listener and key wiring below, which use closeButton, dateButton and the index fields it
        // creates.
        initComponents();
        this.dalvilioIndex=dalvilioIndex;
        // Must be assigned before addFocusListener runs, because that method calls
        // thisClass.getField and would throw a NullPointerException with this field still null.
        thisClass=this.getClass();
        // Attaches the focus tracker to the title, file-name and index fields, and gives each
        // index field its Enter and Ctrl/Cmd+D behaviour.
        addFocusListener();
        // Covers closing from the window frame. DISPOSE_ON_CLOSE disposes the dialog after this
        // listener, so edits are written back even without a button, with save left false. The
        // dispose() call in closeDialog does not fire windowClosing, so the button path does not
        // write twice.
        addWindowListener(new WindowAdapter()   {
            @Override
            public void windowClosing(WindowEvent we) {
                updateIndexes();
            }
        } );
        save=false;
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever control inside the dialog
        // has focus.
        InputMap imap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close-it");
        // Escape runs the same framework action as the close button, so it also goes through
        // closeDialog and writes the edits back before disposing.
        getRootPane().getActionMap().put("close-it",closeButton.getAction());

    }
    

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        autherLabel = new javax.swing.JLabel();
        dateLabel = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        fileNameLabel = new javax.swing.JLabel();
        // The title and file-name fields are UndoRedoTextField so that setToDialog can set their
        // baseline and updateIndexes can ask isChanged(). Both methods cast to that type, so
        // building a plain JTextField here would throw ClassCastException.
        titleField = new UndoRedoTextField();
        fileNameField = new UndoRedoTextField();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel4 = new javax.swing.JPanel();
        indexLabel1 = new javax.swing.JLabel();
        // Every index field is built as UndoRedoTextField although it is declared as JTextField.
        // The casts in setToDialog, toggleDateIndex and updateIndexes depend on this for all 28
        // fields.
        indexFeild1 = new UndoRedoTextField();
        indexLabel2 = new javax.swing.JLabel();
        indexFeild2 = new UndoRedoTextField();
        indexLabel3 = new javax.swing.JLabel();
        indexFeild3 = new UndoRedoTextField();
        indexLabel4 = new javax.swing.JLabel();
        indexFeild4 = new UndoRedoTextField();
        indexLabel5 = new javax.swing.JLabel();
        indexFeild5 = new UndoRedoTextField();
        indexLabel6 = new javax.swing.JLabel();
        indexFeild6 = new UndoRedoTextField();
        indexLabel7 = new javax.swing.JLabel();
        indexFeild7 = new UndoRedoTextField();
        indexLabel8 = new javax.swing.JLabel();
        indexFeild8 = new UndoRedoTextField();
        indexLabel9 = new javax.swing.JLabel();
        indexFeild9 = new UndoRedoTextField();
        indexLabel10 = new javax.swing.JLabel();
        indexFeild10 = new UndoRedoTextField();
        indexLabel11 = new javax.swing.JLabel();
        indexFeild11 = new UndoRedoTextField();
        indexLabel12 = new javax.swing.JLabel();
        indexFeild12 = new UndoRedoTextField();
        indexLabel13 = new javax.swing.JLabel();
        indexFeild13 = new UndoRedoTextField();
        indexLabel14 = new javax.swing.JLabel();
        indexFeild14 = new UndoRedoTextField();
        jPanel5 = new javax.swing.JPanel();
        indexLabel15 = new javax.swing.JLabel();
        indexFeild15 = new UndoRedoTextField();
        indexLabel16 = new javax.swing.JLabel();
        indexFeild16 = new UndoRedoTextField();
        indexLabel17 = new javax.swing.JLabel();
        indexFeild17 = new UndoRedoTextField();
        indexLabel18 = new javax.swing.JLabel();
        indexFeild18 = new UndoRedoTextField();
        indexLabel19 = new javax.swing.JLabel();
        indexFeild19 = new UndoRedoTextField();
        indexLabel20 = new javax.swing.JLabel();
        indexFeild20 = new UndoRedoTextField();
        indexLabel21 = new javax.swing.JLabel();
        indexFeild21 = new UndoRedoTextField();
        indexLabel22 = new javax.swing.JLabel();
        indexFeild22 = new UndoRedoTextField();
        indexLabel23 = new javax.swing.JLabel();
        indexFeild23 = new UndoRedoTextField();
        indexLabel24 = new javax.swing.JLabel();
        indexFeild24 = new UndoRedoTextField();
        indexLabel25 = new javax.swing.JLabel();
        indexFeild25 = new UndoRedoTextField();
        indexLabel26 = new javax.swing.JLabel();
        indexFeild26 = new UndoRedoTextField();
        indexLabel27 = new javax.swing.JLabel();
        indexFeild27 = new UndoRedoTextField();
        indexLabel28 = new javax.swing.JLabel();
        indexFeild28 = new UndoRedoTextField();
        saveButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        dateButton = new javax.swing.JButton();

        // A frame close disposes the dialog after the windowClosing listener added in the
        // constructor has written the edits back.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Replaces the default Tab order with IndexFocusPolicy, which steps through the index
        // fields by number and switches tabs between fields 14 and 15. The policy receives this
        // dialog so it can read the fields reflectively.
        setFocusTraversalPolicy(new IndexFocusPolicy(this));
        setMinimumSize(new java.awt.Dimension(768, 448));
        setName("Form"); // NOI18N
        setResizable(false);
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                // Shown, not opened: this reloads the fields from dalvilioIndex every time the
                // dialog becomes visible.
                formComponentShown(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // The header panel and its labels are made non-focusable, so Tab never stops on them.
        jPanel1.setFocusTraversalKeysEnabled(false);
        jPanel1.setFocusable(false);
        jPanel1.setMaximumSize(new java.awt.Dimension(400, 80));
        jPanel1.setMinimumSize(new java.awt.Dimension(400, 80));
        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(400, 80));
        jPanel1.setRequestFocusEnabled(false);

        // Same lookup as the static resourceMap field; it hides that field for the rest of this
        // method.
        ResourceMap resourceMap = Application.getInstance(RalmeTorApp.class).getContext().getResourceMap(IndexDialog.class);
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setFocusTraversalKeysEnabled(false);
        jLabel1.setFocusable(false);
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setFocusTraversalKeysEnabled(false);
        jLabel2.setFocusable(false);
        jLabel2.setName("jLabel2"); // NOI18N

        // Resource text only until the dialog is shown, because setToDialog sets both the author
        // and date labels on every show in every branch.
        autherLabel.setText(resourceMap.getString("autherLabel.text")); // NOI18N
        autherLabel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        autherLabel.setFocusTraversalKeysEnabled(false);
        autherLabel.setFocusable(false);
        autherLabel.setName("autherLabel"); // NOI18N

        dateLabel.setText(resourceMap.getString("dateLabel.text")); // NOI18N
        dateLabel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        dateLabel.setFocusTraversalKeysEnabled(false);
        dateLabel.setFocusable(false);
        dateLabel.setName("dateLabel"); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(dateLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 618, Short.MAX_VALUE)
                    .add(autherLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 618, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(autherLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(dateLabel))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel2.setName("jPanel2"); // NOI18N

        titleLabel.setText(resourceMap.getString("titleLabel.text")); // NOI18N
        titleLabel.setName("titleLabel"); // NOI18N

        fileNameLabel.setText(resourceMap.getString("fileNameLabel.text")); // NOI18N
        fileNameLabel.setName("fileNameLabel"); // NOI18N

        // This default is replaced by setInitialText in setToDialog before the user sees the
        // field.
        titleField.setText(resourceMap.getString("titleField.text")); // NOI18N
        titleField.setToolTipText(resourceMap.getString("titleField.toolTipText")); // NOI18N
        titleField.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // Focus accelerator: the look and feel's modifier, typically Alt, together with this
        // letter moves focus straight to the field; 'f' does the same for the file name.
        titleField.setFocusAccelerator('t');
        titleField.setName("titleField"); // NOI18N
        titleField.setPreferredSize(new java.awt.Dimension(300, 20));

        fileNameField.setText(resourceMap.getString("fileNameField.text")); // NOI18N
        fileNameField.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        fileNameField.setFocusAccelerator('f');
        fileNameField.setName("fileNameField"); // NOI18N

        // IndexFocusPolicy treats this pane itself specially: Tab from the tab header selects the
        // first tab and moves to indexFeild1.
        jTabbedPane1.setFocusTraversalPolicyProvider(true);
        jTabbedPane1.setMaximumSize(new java.awt.Dimension(621, 268));
        jTabbedPane1.setMinimumSize(new java.awt.Dimension(621, 268));
        jTabbedPane1.setName("jTabbedPane1"); // NOI18N
        jTabbedPane1.setSize(new java.awt.Dimension(621, 268));

        jPanel4.setMaximumSize(new java.awt.Dimension(600, 32767));
        jPanel4.setName("jPanel4"); // NOI18N
        jPanel4.setPreferredSize(new java.awt.Dimension(600, 222));

        indexLabel1.setText(resourceMap.getString("indexLabel1.text")); // NOI18N
        indexLabel1.setFocusTraversalKeysEnabled(false);
        indexLabel1.setFocusable(false);
        indexLabel1.setName("indexLabel1"); // NOI18N

        // Like every index field, this resource default is overwritten by setInitialText in
        // setToDialog each time the dialog is shown.
        indexFeild1.setText(resourceMap.getString("indexFeild1.text")); // NOI18N
        indexFeild1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild1.setName("indexFeild1"); // NOI18N

        indexLabel2.setText(resourceMap.getString("indexLabel2.text")); // NOI18N
        indexLabel2.setFocusTraversalKeysEnabled(false);
        indexLabel2.setFocusable(false);
        indexLabel2.setName("indexLabel2"); // NOI18N

        indexFeild2.setText(resourceMap.getString("indexFeild2.text")); // NOI18N
        indexFeild2.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild2.setName("indexFeild2"); // NOI18N

        indexLabel3.setText(resourceMap.getString("indexLabel3.text")); // NOI18N
        indexLabel3.setFocusTraversalKeysEnabled(false);
        indexLabel3.setFocusable(false);
        indexLabel3.setName("indexLabel3"); // NOI18N

        indexFeild3.setText(resourceMap.getString("indexFeild3.text")); // NOI18N
        indexFeild3.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild3.setName("indexFeild3"); // NOI18N

        indexLabel4.setText(resourceMap.getString("indexLabel4.text")); // NOI18N
        indexLabel4.setFocusTraversalKeysEnabled(false);
        indexLabel4.setFocusable(false);
        indexLabel4.setName("indexLabel4"); // NOI18N

        indexFeild4.setText(resourceMap.getString("indexFeild4.text")); // NOI18N
        indexFeild4.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild4.setName("indexFeild4"); // NOI18N

        indexLabel5.setText(resourceMap.getString("indexLabel5.text")); // NOI18N
        indexLabel5.setFocusTraversalKeysEnabled(false);
        indexLabel5.setFocusable(false);
        indexLabel5.setName("indexLabel5"); // NOI18N

        indexFeild5.setText(resourceMap.getString("indexFeild5.text")); // NOI18N
        indexFeild5.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild5.setName("indexFeild5"); // NOI18N

        indexLabel6.setText(resourceMap.getString("indexLabel6.text")); // NOI18N
        indexLabel6.setFocusTraversalKeysEnabled(false);
        indexLabel6.setFocusable(false);
        indexLabel6.setName("indexLabel6"); // NOI18N

        indexFeild6.setText(resourceMap.getString("indexFeild6.text")); // NOI18N
        indexFeild6.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild6.setName("indexFeild6"); // NOI18N

        indexLabel7.setText(resourceMap.getString("indexLabel7.text")); // NOI18N
        indexLabel7.setFocusTraversalKeysEnabled(false);
        indexLabel7.setFocusable(false);
        indexLabel7.setName("indexLabel7"); // NOI18N

        indexFeild7.setText(resourceMap.getString("indexFeild7.text")); // NOI18N
        indexFeild7.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild7.setName("indexFeild7"); // NOI18N

        indexLabel8.setText(resourceMap.getString("indexLabel8.text")); // NOI18N
        indexLabel8.setFocusTraversalKeysEnabled(false);
        indexLabel8.setFocusable(false);
        indexLabel8.setName("indexLabel8"); // NOI18N

        indexFeild8.setText(resourceMap.getString("indexFeild8.text")); // NOI18N
        indexFeild8.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild8.setName("indexFeild8"); // NOI18N

        indexLabel9.setText(resourceMap.getString("indexLabel9.text")); // NOI18N
        indexLabel9.setFocusTraversalKeysEnabled(false);
        indexLabel9.setFocusable(false);
        indexLabel9.setName("indexLabel9"); // NOI18N

        indexFeild9.setText(resourceMap.getString("indexFeild9.text")); // NOI18N
        indexFeild9.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild9.setName("indexFeild9"); // NOI18N

        indexLabel10.setText(resourceMap.getString("indexLabel10.text")); // NOI18N
        indexLabel10.setFocusTraversalKeysEnabled(false);
        indexLabel10.setFocusable(false);
        indexLabel10.setName("indexLabel10"); // NOI18N

        indexFeild10.setText(resourceMap.getString("indexFeild10.text")); // NOI18N
        indexFeild10.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild10.setName("indexFeild10"); // NOI18N

        indexLabel11.setText(resourceMap.getString("indexLabel11.text")); // NOI18N
        indexLabel11.setFocusTraversalKeysEnabled(false);
        indexLabel11.setFocusable(false);
        indexLabel11.setName("indexLabel11"); // NOI18N

        indexFeild11.setText(resourceMap.getString("indexFeild11.text")); // NOI18N
        indexFeild11.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild11.setName("indexFeild11"); // NOI18N

        indexLabel12.setText(resourceMap.getString("indexLabel12.text")); // NOI18N
        indexLabel12.setFocusTraversalKeysEnabled(false);
        indexLabel12.setFocusable(false);
        indexLabel12.setName("indexLabel12"); // NOI18N

        indexFeild12.setText(resourceMap.getString("indexFeild12.text")); // NOI18N
        indexFeild12.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild12.setName("indexFeild12"); // NOI18N

        indexLabel13.setText(resourceMap.getString("indexLabel13.text")); // NOI18N
        indexLabel13.setFocusTraversalKeysEnabled(false);
        indexLabel13.setFocusable(false);
        indexLabel13.setName("indexLabel13"); // NOI18N

        indexFeild13.setText(resourceMap.getString("indexFeild13.text")); // NOI18N
        indexFeild13.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild13.setName("indexFeild13"); // NOI18N

        indexLabel14.setText(resourceMap.getString("indexLabel14.text")); // NOI18N
        indexLabel14.setFocusTraversalKeysEnabled(false);
        indexLabel14.setFocusable(false);
        indexLabel14.setName("indexLabel14"); // NOI18N

        indexFeild14.setText(resourceMap.getString("indexFeild14.text")); // NOI18N
        indexFeild14.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild14.setName("indexFeild14"); // NOI18N

        // Fields 1 to 7 form the left column and 8 to 14 the right one. Tab order comes from the
        // field numbers through IndexFocusPolicy, not from this layout, so moving a field here
        // does not change where Tab goes.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(11, 11, 11)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(indexLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(indexLabel3)
                    .add(indexLabel4)
                    .add(indexLabel5)
                    .add(indexLabel6)
                    .add(indexLabel7)
                    .add(indexLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(indexFeild1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
                    .add(indexFeild2)
                    .add(indexFeild3)
                    .add(indexFeild4)
                    .add(indexFeild5)
                    .add(indexFeild6)
                    .add(indexFeild7))
                .add(18, 18, 18)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel8)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel9)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel10)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel11)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel12)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel13)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel14))
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(indexFeild8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 310, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(9, 9, 9)
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(indexFeild9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                            .add(indexFeild10, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                            .add(indexFeild11, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                            .add(indexFeild12, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                            .add(indexFeild13, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                            .add(indexFeild14, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE))))
                .add(258, 258, 258))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(8, 8, 8)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(indexFeild1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(indexLabel1)
                    .add(indexFeild8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(indexLabel8))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel2))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel3))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel4))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel5))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel6))
                        .add(10, 10, 10)
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexLabel7)
                            .add(indexFeild7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel9))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(indexFeild10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel11))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild12, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel12))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild13, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel13))
                        .add(8, 8, 8)
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel14)))
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(30, 30, 30)
                        .add(indexLabel10)))
                .add(40, 40, 40))
        );

        // The first tab, at index 0, holds fields 1 to 14. setToDialog and the focus policy select
        // it by that index.
        jTabbedPane1.addTab(resourceMap.getString("jPanel4.TabConstraints.tabTitle"), jPanel4); // NOI18N

        jPanel5.setMaximumSize(new java.awt.Dimension(600, 32767));
        jPanel5.setName("jPanel5"); // NOI18N
        jPanel5.setPreferredSize(new java.awt.Dimension(600, 222));

        indexLabel15.setText(resourceMap.getString("indexLabel15.text")); // NOI18N
        indexLabel15.setFocusTraversalKeysEnabled(false);
        indexLabel15.setFocusable(false);
        indexLabel15.setName("indexLabel15"); // NOI18N

        indexFeild15.setText(resourceMap.getString("indexFeild15.text")); // NOI18N
        indexFeild15.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild15.setName("indexFeild15"); // NOI18N

        indexLabel16.setText(resourceMap.getString("indexLabel16.text")); // NOI18N
        indexLabel16.setFocusTraversalKeysEnabled(false);
        indexLabel16.setFocusable(false);
        indexLabel16.setName("indexLabel16"); // NOI18N

        indexFeild16.setText(resourceMap.getString("indexFeild16.text")); // NOI18N
        indexFeild16.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild16.setName("indexFeild16"); // NOI18N

        indexLabel17.setText(resourceMap.getString("indexLabel17.text")); // NOI18N
        indexLabel17.setFocusTraversalKeysEnabled(false);
        indexLabel17.setFocusable(false);
        indexLabel17.setName("indexLabel17"); // NOI18N

        indexFeild17.setText(resourceMap.getString("indexFeild17.text")); // NOI18N
        indexFeild17.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild17.setName("indexFeild17"); // NOI18N

        indexLabel18.setText(resourceMap.getString("indexLabel18.text")); // NOI18N
        indexLabel18.setFocusTraversalKeysEnabled(false);
        indexLabel18.setFocusable(false);
        indexLabel18.setName("indexLabel18"); // NOI18N

        indexFeild18.setText(resourceMap.getString("indexFeild18.text")); // NOI18N
        indexFeild18.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild18.setName("indexFeild18"); // NOI18N

        indexLabel19.setText(resourceMap.getString("indexLabel19.text")); // NOI18N
        indexLabel19.setFocusTraversalKeysEnabled(false);
        indexLabel19.setFocusable(false);
        indexLabel19.setName("indexLabel19"); // NOI18N

        indexFeild19.setText(resourceMap.getString("indexFeild19.text")); // NOI18N
        indexFeild19.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild19.setName("indexFeild19"); // NOI18N

        indexLabel20.setText(resourceMap.getString("indexLabel20.text")); // NOI18N
        indexLabel20.setFocusTraversalKeysEnabled(false);
        indexLabel20.setFocusable(false);
        indexLabel20.setName("indexLabel20"); // NOI18N

        indexFeild20.setText(resourceMap.getString("indexFeild20.text")); // NOI18N
        indexFeild20.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild20.setName("indexFeild20"); // NOI18N

        indexLabel21.setText(resourceMap.getString("indexLabel21.text")); // NOI18N
        indexLabel21.setFocusTraversalKeysEnabled(false);
        indexLabel21.setFocusable(false);
        indexLabel21.setName("indexLabel21"); // NOI18N

        indexFeild21.setText(resourceMap.getString("indexFeild21.text")); // NOI18N
        indexFeild21.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild21.setName("indexFeild21"); // NOI18N

        indexLabel22.setText(resourceMap.getString("indexLabel22.text")); // NOI18N
        indexLabel22.setFocusTraversalKeysEnabled(false);
        indexLabel22.setFocusable(false);
        indexLabel22.setName("indexLabel22"); // NOI18N

        indexFeild22.setText(resourceMap.getString("indexFeild22.text")); // NOI18N
        indexFeild22.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild22.setName("indexFeild22"); // NOI18N

        indexLabel23.setText(resourceMap.getString("indexLabel23.text")); // NOI18N
        indexLabel23.setFocusTraversalKeysEnabled(false);
        indexLabel23.setFocusable(false);
        indexLabel23.setName("indexLabel23"); // NOI18N

        indexFeild23.setText(resourceMap.getString("indexFeild23.text")); // NOI18N
        indexFeild23.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild23.setName("indexFeild23"); // NOI18N

        indexLabel24.setText(resourceMap.getString("indexLabel24.text")); // NOI18N
        indexLabel24.setFocusTraversalKeysEnabled(false);
        indexLabel24.setFocusable(false);
        indexLabel24.setName("indexLabel24"); // NOI18N

        indexFeild24.setText(resourceMap.getString("indexFeild24.text")); // NOI18N
        indexFeild24.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild24.setName("indexFeild24"); // NOI18N

        indexLabel25.setText(resourceMap.getString("indexLabel25.text")); // NOI18N
        indexLabel25.setFocusTraversalKeysEnabled(false);
        indexLabel25.setFocusable(false);
        indexLabel25.setName("indexLabel25"); // NOI18N

        indexFeild25.setText(resourceMap.getString("indexFeild25.text")); // NOI18N
        indexFeild25.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild25.setName("indexFeild25"); // NOI18N

        indexLabel26.setText(resourceMap.getString("indexLabel26.text")); // NOI18N
        indexLabel26.setFocusTraversalKeysEnabled(false);
        indexLabel26.setFocusable(false);
        indexLabel26.setName("indexLabel26"); // NOI18N

        indexFeild26.setText(resourceMap.getString("indexFeild26.text")); // NOI18N
        indexFeild26.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild26.setName("indexFeild26"); // NOI18N

        indexLabel27.setText(resourceMap.getString("indexLabel27.text")); // NOI18N
        indexLabel27.setFocusTraversalKeysEnabled(false);
        indexLabel27.setFocusable(false);
        indexLabel27.setName("indexLabel27"); // NOI18N

        indexFeild27.setText(resourceMap.getString("indexFeild27.text")); // NOI18N
        indexFeild27.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild27.setName("indexFeild27"); // NOI18N

        indexLabel28.setText(resourceMap.getString("indexLabel28.text")); // NOI18N
        indexLabel28.setFocusTraversalKeysEnabled(false);
        indexLabel28.setFocusable(false);
        indexLabel28.setName("indexLabel28"); // NOI18N

        indexFeild28.setText(resourceMap.getString("indexFeild28.text")); // NOI18N
        indexFeild28.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        indexFeild28.setName("indexFeild28"); // NOI18N

        // Same two-column arrangement as the first tab, with 15 to 21 on the left and 22 to 28 on
        // the right.
        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(11, 11, 11)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(indexLabel16, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(indexLabel15, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(indexLabel17)
                    .add(indexLabel18)
                    .add(indexLabel19)
                    .add(indexLabel20)
                    .add(indexLabel21))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(indexFeild15, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
                    .add(indexFeild16)
                    .add(indexFeild17)
                    .add(indexFeild18)
                    .add(indexFeild19)
                    .add(indexFeild20)
                    .add(indexFeild21))
                .add(18, 18, 18)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel22)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel23)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel24)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel25)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel26)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel27)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, indexLabel28))
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(indexFeild22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 310, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(9, 9, 9)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(indexFeild23, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                            .add(indexFeild24, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                            .add(indexFeild25, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                            .add(indexFeild26, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                            .add(indexFeild27, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                            .add(indexFeild28, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE))))
                .add(258, 258, 258))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(8, 8, 8)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(indexFeild15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(indexLabel15)
                    .add(indexFeild22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(indexLabel22))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel17))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel18))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel19))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel20))
                        .add(10, 10, 10)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexLabel21)
                            .add(indexFeild21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel23))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(indexFeild24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel25))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel26))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel27))
                        .add(8, 8, 8)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(indexFeild28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(indexLabel28)))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(30, 30, 30)
                        .add(indexLabel24)))
                .add(40, 40, 40))
        );

        // The second tab, at index 1, holds fields 15 to 28. The focus policy selects it when Tab
        // leaves field 14 or when Shift+Tab leaves the save button.
        jTabbedPane1.addTab(resourceMap.getString("jPanel5.TabConstraints.tabTitle"), jPanel5); // NOI18N

        // SaveAction sets save before closing, which is the only thing that sets it apart from the
        // close button.
        saveButton.setAction(new SaveAction());
        saveButton.setMnemonic('S');
        saveButton.setText(resourceMap.getString("saveButton.text")); // NOI18N
        // The tooltip comes from a separate bundle. ResourceBundle.getBundle and getString throw
        // MissingResourceException if the bundle or key is absent, which would abort building the
        // dialog.
        ResourceBundle bundle = ResourceBundle.getBundle("ralmetor/resources/RalmeTorView");
        saveButton.setToolTipText(bundle.getString("saveButton.toolTips"));
        saveButton.setName("saveButton"); // NOI18N
        // Application-framework action map built from this class's @Action methods and bound to
        // this instance; its "closeDialog" entry invokes closeDialog().
        ActionMap actionMap = Application.getInstance(RalmeTorApp.class).getContext().getActionMap(IndexDialog.class, this);
        closeButton.setAction(actionMap.get("closeDialog")); // NOI18N
        closeButton.setText(resourceMap.getString("closeButton.text")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        // DateIndexAction runs toggleDateIndex. Its constructor reads dateButton, which already
        // exists at this point.
        dateButton.setAction(new DateIndexAction());
        dateButton.setText(resourceMap.getString("dateButton.text")); // NOI18N
        dateButton.setName("dateButton"); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(fileNameLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(fileNameField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 584, Short.MAX_VALUE))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(titleField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(saveButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(dateButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 491, Short.MAX_VALUE)
                        .add(closeButton)))
                .addContainerGap())
            .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(titleField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(titleLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(fileNameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(fileNameLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 267, Short.MAX_VALUE)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(saveButton)
                        .add(dateButton))
                    .add(closeButton)))
            .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                    .addContainerGap(76, Short.MAX_VALUE)
                    .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 257, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(31, 31, 31)))
        );
        // ニーモニック設定
        if (!isMac()) {
            // Outside macOS the label shows its mnemonic letter in brackets, so a label X becomes
            // X(S), and the look and feel's mnemonic modifier plus S presses the button.
            saveButton.setText(saveButton.getText() +"(S)");
            saveButton.setMnemonic('s');
        }
        if (!isMac()) {
            closeButton.setText(closeButton.getText() + "(C)");
            closeButton.setMnemonic('c');
        }
        // Starts disabled. FocusSaveLister enables it only while an index field has focus, and the
        // focus policy disables it when traversal leaves the numbered fields at either end. While
        // it is disabled, the Ctrl/Cmd+D bindings also do nothing.
        dateButton.getAction().setEnabled(false);
        if (!isMac()) {
            dateButton.setText(dateButton.getText() + "(D)");
            dateButton.setMnemonic('d');
        }
        getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the layouts, held at no less than the 768x448 minimum set
        // above.
        pack();
    }// </editor-fold>                        

    /**
     * Every show always lands on the first tab and reloads all text from dalvilioIndex.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {                                    
        setToDialog();
    }                                   

    /**
     * Copies dalvilioIndex into the controls. setInitialText sets each field's baseline, and
     * updateIndexes later uses isChanged() against that baseline to decide what to write back.
     */
    private void setToDialog(){
        jTabbedPane1.setSelectedIndex(0);
        if(dalvilioIndex.getAuthor()==null||dalvilioIndex.getAuthor().length()==0){
            autherLabel.setText(" ");
        }else{
            autherLabel.setText(dalvilioIndex.getAuthor());
        }
        // Date label rules. Create and edit dates both set gives "C => E". Only an edit date gives
        // "E(更新日)". Neither gives a blank " ". A create date without an edit date gives "C => ".
        if(dalvilioIndex.getCreateDate()==null||dalvilioIndex.getCreateDate().length()==0){
            if(dalvilioIndex.getEditDate()==null||dalvilioIndex.getEditDate().length()==0){
                dateLabel.setText(" ");
            }else{
                dateLabel.setText(dalvilioIndex.getEditDate()+"(更新日)");
            }
        }else{
            dateLabel.setText(dalvilioIndex.getCreateDate()+" => "+(dalvilioIndex.getEditDate()==null?"":dalvilioIndex.getEditDate()));
        }
        ((UndoRedoTextField)titleField).setInitialText(dalvilioIndex.getTitle());
        // A null file name and an empty one both give an empty baseline, so the field never starts
        // with null text.
        if(dalvilioIndex.getFileName()==null||dalvilioIndex.getFileName().length()==0){
            ((UndoRedoTextField)fileNameField).setInitialText("");
        }else{
            ((UndoRedoTextField)fileNameField).setInitialText(dalvilioIndex.getFileName());
        }
        // Always fills all 28 fields, and positions past getIndexSize() get an empty baseline. For
        // example, with 3 stored indexes, fields 1 to 3 show values and fields 4 to 28 start
        // empty, so anything typed into them later counts as a change.
        for(int i=0;i<28;i++){
            String s="";
            if(i<dalvilioIndex.getIndexSize()){
                // Date indexes are shown through getDateIndexByString and all other entries
                // through getIndexAt.
                s=(dalvilioIndex.isDateIndex(i))?dalvilioIndex.getDateIndexByString(i):dalvilioIndex.getIndexAt(i);
            }
            try {
                // The field number is i+1 because the loop counts from zero while the names start
                // at indexFeild1. Renaming a field makes getField throw, and that field is then
                // skipped with only a stack trace.
                Field f=thisClass.getField("indexFeild"+(i+1));
                UndoRedoTextField field=(UndoRedoTextField)f.get(this);
                field.setInitialText(s);
                // A stored date index is shown read-only and flagged as a date, so toggleDateIndex
                // treats a non-empty value here as a date to clear.
                if(i<dalvilioIndex.getIndexSize() && dalvilioIndex.isDateIndex(i)){
                    field.setEditable(false);
                    field.setDateindex(true);
                }else{
                    // Each other field has its date flag cleared on every show.
                    field.setDateindex(false);
                }
            }catch (NoSuchFieldException e) {
                e.printStackTrace();
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Writes the edits back, then disposes. The save button also comes through here, after setting
     * save=true. Plain close, Escape and window close leave save false but still update
     * dalvilioIndex and may set changed.
     */
    @Action
    public void closeDialog() {
        // Writes first, so by the time a modal caller's setVisible returns, dalvilioIndex and
        // changed are already updated.
        updateIndexes();
        dispose();
    }
    /**
     * Returns the object passed in, which holds any edits written by updateIndexes.
     */
    public AbstractDalvilioIndex getDalvilioIndex() {
        return dalvilioIndex;
    }

    /**
     * The new index is loaded on the next show, because componentShown reloads the fields from
     * whatever object is set at that moment.
     */
    public void setDalvilioIndex(AbstractDalvilioIndex dalvilioIndex) {
        this.dalvilioIndex = dalvilioIndex;
    }

    /**
     * Custom Tab order. Numbered index fields are visited in numeric order across both tabs, and
     * the right tab is selected on the way; all other components fall back to the layout-based
     * order of the parent class.
     */
    private class IndexFocusPolicy extends LayoutFocusTraversalPolicy {
        /**
         * The dialog whose indexFeildN fields are read reflectively. It is passed in because this
         * policy is created inside initComponents.
         */
        private Component parentComponet;

        public IndexFocusPolicy(Component comp) {
            super();
            parentComponet = comp;
        }

        @Override
        public Component getComponentAfter(Container container, Component comp) {

            // 1 to 28 for an index field, -1 for anything else.
            int order = checkTextFieldOrder(comp);
            // Default successor, computed before any tab switch. It is returned for components
            // that are not index fields and whenever the reflective lookup below fails.
            Component after = super.getComponentAfter(container, comp);
            // Tab from the tab pane itself counts as position 0, so the increment below lands on
            // indexFeild1 on the first tab.
            if (comp == jTabbedPane1) {
                order = 0;
                jTabbedPane1.setSelectedIndex(0);
            }
            if (order == -1) {
                return after;
            }
            // After the last field, focus goes to the save button. The date action is disabled
            // because no index field will have focus.
            if (order == 28) {
                dateButton.getAction().setEnabled(false);
                return saveButton;
            }
            // Leaving field 14 switches to the second tab so that field 15 is visible when it gets
            // focus. For example, Tab in indexFeild14 selects tab 1 and returns indexFeild15.
            if (order == 14) {
                jTabbedPane1.setSelectedIndex(1);
            }
            order++;
            try {
                Field f = thisClass.getField("indexFeild" + order);
                // Read from the dialog instance. If the lookup fails, the default successor
                // computed above is kept.
                after = (JTextField) f.get(parentComponet);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
            return after;
        }

        @Override
        public Component getComponentBefore(Container container, Component comp) {
            // Shift+Tab from the save button mirrors the forward step: it shows the second tab and
            // goes back to field 28.
            if (comp == saveButton) {
                jTabbedPane1.setSelectedIndex(1);
                return indexFeild28;
            }
            int order = checkTextFieldOrder(comp);
            Component before = super.getComponentBefore(container, comp);
            // Components that are not index fields, and field 1, use the default predecessor, so
            // Shift+Tab from field 1 leaves the numbered run. The date action is disabled on the
            // way out; FocusSaveLister re-enables it if the new focus owner is an index field.
            if((order == -1) || (order == 1)){
                dateButton.getAction().setEnabled(false);
                return before;
            }
            else if ((order == 15)) {
                // Going back from field 15 selects the first tab so that field 14 is visible. For
                // example, Shift+Tab in indexFeild15 returns indexFeild14 on tab 0.
                jTabbedPane1.setSelectedIndex(0);
            }
            // Any other index field steps to the number below it, so field 9 gives field 8.
            order--;

            try {
                Field f = thisClass.getField("indexFeild" + order);
                before = (JTextField) f.get(parentComponet);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }

            return before;
        }

    }
    /**
     * Maps a component to its index-field number by identity, trying indexFeild1 to indexFeild28
     * in turn. It returns -1 for any other component, including null and the title and file-name
     * fields. For example, the indexFeild15 object gives 15. Each call does up to 28 reflective
     * lookups, and the focus policy, the focus listener and the date action all rely on it.
     */
    public int checkTextFieldOrder(Component comp){
        int order=-1;
        for(int i=1;i<=28;i++){
            try {
                Field f=thisClass.getField("indexFeild"+i);
                JTextField field = (JTextField) f.get(this);
                if(comp==field){
                    order=i;
                    break;
                }

            } catch (NoSuchFieldException e) {
                // A missing field is reported and skipped, and the remaining numbers are still
                // checked.
                e.printStackTrace();
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return order;
    }

    /**
     * One shared instance serves the title field, the file-name field and every index field.
     */
    private class FocusSaveLister implements FocusListener{
        public void focusGained(FocusEvent e) {
            // Also stored for the title and file-name fields, so toggleDateIndex has to check the
            // number again before casting.
            focusedComponet = e.getComponent();
            // Enables the date action only while the focused field is numbered 1 to 28; focus on
            // the title or file name disables it.
            dateButton.getAction().setEnabled(!(checkTextFieldOrder(focusedComponet)==-1));
        }

        /**
         * Does nothing, so focusedComponet keeps pointing at the last field after focus moves to
         * the date button, and a click on that button acts on that field.
         */
        public void focusLost(FocusEvent e) {

        }

    }
    /**
     * Toggles a date stamp in the last focused index field. A flagged field with text is cleared
     * and unflagged. Any other field, including a flagged but empty one, is flagged and filled
     * with today's date. Calendar months are zero-based, hence the +1: a date in March has MONTH 2
     * and passes 3.
     */
    @Action
    public void toggleDateIndex() {
        // Returns early on -1. That covers a null focusedComponet before any field has had focus,
        // and also the title and file-name fields.
        int order = checkTextFieldOrder(focusedComponet);
        if (order == -1) return;
        // The cast holds because initComponents builds every indexFeildN as an UndoRedoTextField.
        UndoRedoTextField field = (UndoRedoTextField) focusedComponet;
        if (field.isDateindex()&&field.getText().length()!=0) {
            field.setDateindex(false);
            // Clearing leaves the field empty. On close, this writes an empty string when the
            // position is within the stored count and the stored value differs.
            field.setText("");
        } else {
            field.setDateindex(true);
            Calendar cal = Calendar.getInstance();
            // setText works on read-only fields too, so a stored date field made non-editable by
            // setToDialog can still be stamped or cleared here.
            field.setText(AbstractDalvilioIndex.converDateToString(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DATE)));
        }
        // Gives focus back to the field, because clicking the date button took it away.
        field.requestFocusInWindow();
    }

    /**
     * Wires every text field to the shared focus tracker and gives each index field two extra key
     * behaviours.
     */
    private void addFocusListener() {
        FocusListener listener = new FocusSaveLister();
        titleField.addFocusListener(listener);
        fileNameField.addFocusListener(listener);
        for(int i=1;i<=28;i++){
            try {
                Field f=thisClass.getField("indexFeild"+i);
                JTextField field = (JTextField) f.get(this);
                field.addFocusListener(listener);
                // Enterで次の項目へフォーカスを移す
                field.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent e){
                            JTextField tf = (JTextField)e.getSource();
                            // transferFocus goes through IndexFocusPolicy, so Enter follows the
                            // same numbered order as Tab: it switches tabs after field 14 and goes
                            // to the save button after field 28.
                            tf.transferFocus();
                        }
                    });
                // WHEN_IN_FOCUSED_WINDOW lets Ctrl/Cmd+D fire while any control in the dialog has
                // focus, not only this field. All 28 fields register the same action, and that
                // action works on focusedComponet rather than on the field that holds the binding.
                // A JButton does not install its action's accelerator, so these bindings are what
                // make the shortcut work.
                InputMap inputMap= field.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
                inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_D, shotcutKey), "Date");
                field.getActionMap().put("Date", dateButton.getAction());
            } catch (NoSuchFieldException e) {
                // Missing fields are reported and skipped, and the remaining ones are still wired.
                e.printStackTrace();
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies edited values into dalvilioIndex and sets changed for each write. It is reached from
     * closeDialog and from the window-closing listener.
     */
    private void updateIndexes(){
        // The title and file name are written whenever their field reports a change, even if the
        // text ended up equal to the stored value.
        if(((UndoRedoTextField)titleField).isChanged()){
            dalvilioIndex.setTitle(titleField.getText());
            changed = true;
        }
        if(((UndoRedoTextField)fileNameField).isChanged()){
            dalvilioIndex.setFileName(fileNameField.getText());
            changed = true;
        }
        // Field number i maps to index position i-1.
        for(int i=1;i<=28;i++){
            // Any failure, including an IndexException from setIndex, silently skips that field
            // and leaves changed as it was; later fields are still processed.
            try {
                Field f=thisClass.getField("indexFeild"+i);
                UndoRedoTextField field=(UndoRedoTextField)f.get(this);
                if(field.isChanged()){
                    // Past the stored count, only non-empty text is written, so a spare field left
                    // empty adds nothing. For example, with 5 stored indexes, typing abc into
                    // field 9 calls setIndex(8, "abc").
                    if(i>dalvilioIndex.getIndexSize()&&!field.isEnpty()){
                        dalvilioIndex.setIndex(i-1, field.getText());
                        changed = true;
                    }else if(i<=dalvilioIndex.getIndexSize()&&!dalvilioIndex.getIndexAt(i-1).equals(field.getText())){
                        dalvilioIndex.setIndex(i-1, field.getText());
                        changed = true;
                    }
                }
            }catch (NoSuchFieldException e) {
            }catch(IllegalAccessException e){
            }catch (IndexException e){
            }
        }
    }

    /**
     * Action behind the date button and the Ctrl/Cmd+D bindings. Every trigger calls
     * toggleDateIndex, which works on the last focused index field.
     */
    private class DateIndexAction extends AbstractAction
    {
        /**
         * Runs inside initComponents when the date button's action is set.
         */
        public DateIndexAction(){
            // ニーモニック設定
            if (!isMac()) {
                putValue(MNEMONIC_KEY, KeyEvent.VK_D);
                dateButton.setText(dateButton.getText() + "(D)");
            }
            // The accelerator is stored on the action. The shortcut that works comes from the
            // per-field input-map bindings in addFocusListener.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, shotcutKey));
        }

        public void actionPerformed(ActionEvent event) {
            toggleDateIndex();
        }
    }

    /**
     * Close action with a C mnemonic and a Ctrl/Cmd+C accelerator. It calls closeDialog, the same
     * write-back-then-dispose path as the close button.
     */
    private class DialogCloseAction extends AbstractAction
    {
        public DialogCloseAction(){
            // ニーモニック設定
            if (!isMac()) {
                putValue(MNEMONIC_KEY, KeyEvent.VK_C);
                closeButton.setText(closeButton.getText() + "(C)");                
            }
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, shotcutKey));
        }

        public void actionPerformed(ActionEvent event) {
            closeDialog();
        }
    }

    // Macか否か
    protected static boolean isMac() {
        // Every mnemonic and label-suffix choice in this class goes through this check.
        return Utility.isMac();
    }

    /**
     * Action for the save button: it marks the dialog as saved and then closes it through
     * closeDialog.
     */
    private class SaveAction extends AbstractAction
    {
        public SaveAction(){
            // ニーモニック設定
            if (!isMac()) {
                putValue(MNEMONIC_KEY, KeyEvent.VK_S);
                closeButton.setText(closeButton.getText() + "(S)");
            }
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, shotcutKey));
        }

        public void actionPerformed(ActionEvent event) {
            // Set before closing, so isSave is already true when a modal caller resumes after
            // dispose.
            setSave(true);
            closeDialog();
        }
    }

    /**
     * True after any close that wrote at least one value; see updateIndexes.
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * The only way to clear the flag, because updateIndexes only ever sets it to true.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * True only after a close through the save button, or after a caller sets it.
     */
    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }
    // Variables declaration - do not modify                     
    private javax.swing.JLabel autherLabel;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton dateButton;
    private javax.swing.JLabel dateLabel;
    private javax.swing.JTextField fileNameField;
    private javax.swing.JLabel fileNameLabel;
    /**
     * The 28 index fields are public because getField sees only public fields. Every reflective
     * lookup in this class depends on the exact names indexFeild1 to indexFeild28.
     */
    public javax.swing.JTextField indexFeild1;
    public javax.swing.JTextField indexFeild10;
    public javax.swing.JTextField indexFeild11;
    public javax.swing.JTextField indexFeild12;
    public javax.swing.JTextField indexFeild13;
    public javax.swing.JTextField indexFeild14;
    public javax.swing.JTextField indexFeild15;
    public javax.swing.JTextField indexFeild16;
    public javax.swing.JTextField indexFeild17;
    public javax.swing.JTextField indexFeild18;
    public javax.swing.JTextField indexFeild19;
    public javax.swing.JTextField indexFeild2;
    public javax.swing.JTextField indexFeild20;
    public javax.swing.JTextField indexFeild21;
    public javax.swing.JTextField indexFeild22;
    public javax.swing.JTextField indexFeild23;
    public javax.swing.JTextField indexFeild24;
    public javax.swing.JTextField indexFeild25;
    public javax.swing.JTextField indexFeild26;
    public javax.swing.JTextField indexFeild27;
    public javax.swing.JTextField indexFeild28;
    public javax.swing.JTextField indexFeild3;
    public javax.swing.JTextField indexFeild4;
    public javax.swing.JTextField indexFeild5;
    public javax.swing.JTextField indexFeild6;
    public javax.swing.JTextField indexFeild7;
    public javax.swing.JTextField indexFeild8;
    public javax.swing.JTextField indexFeild9;
    private javax.swing.JLabel indexLabel1;
    private javax.swing.JLabel indexLabel10;
    private javax.swing.JLabel indexLabel11;
    private javax.swing.JLabel indexLabel12;
    private javax.swing.JLabel indexLabel13;
    private javax.swing.JLabel indexLabel14;
    private javax.swing.JLabel indexLabel15;
    private javax.swing.JLabel indexLabel16;
    private javax.swing.JLabel indexLabel17;
    private javax.swing.JLabel indexLabel18;
    private javax.swing.JLabel indexLabel19;
    private javax.swing.JLabel indexLabel2;
    private javax.swing.JLabel indexLabel20;
    private javax.swing.JLabel indexLabel21;
    private javax.swing.JLabel indexLabel22;
    private javax.swing.JLabel indexLabel23;
    private javax.swing.JLabel indexLabel24;
    private javax.swing.JLabel indexLabel25;
    private javax.swing.JLabel indexLabel26;
    private javax.swing.JLabel indexLabel27;
    private javax.swing.JLabel indexLabel28;
    private javax.swing.JLabel indexLabel3;
    private javax.swing.JLabel indexLabel4;
    private javax.swing.JLabel indexLabel5;
    private javax.swing.JLabel indexLabel6;
    private javax.swing.JLabel indexLabel7;
    private javax.swing.JLabel indexLabel8;
    private javax.swing.JLabel indexLabel9;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JButton saveButton;
    private javax.swing.JTextField titleField;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration                   

}
