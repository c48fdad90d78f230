/*
 * Lets the user create or edit one HorTeacher record (name, afternoons, external flag, active
 * flag) in a form window. A caller first builds the window and then calls exactly one of newForm
 * or editForm, which set the mode, run begin() for shared setup, fill the fields and show the
 * window. The OK action validates the input, copies the fields into a HorTeacher, and sends a
 * one-query MySQLBatch (insert or update) through the window's end points. deleteRecord needs no
 * window state and deletes by id through the model class.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.TitleTypeTextField;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.interfaces.MySQLForm;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FrmHorTeacher extends ModalWindow implements MySQLForm {

    /**
     * Set by newForm or editForm before begin() runs; it decides whether begin() applies
     * new-record defaults and whether saving inserts or updates.
     */
    private boolean isNew;
    /**
     * In edit mode this holds the loaded record, and saving updates that same object; in new mode
     * it is replaced by a fresh HorTeacher only when the user saves.
     */
    private HorTeacher obj;

    /**
     * Used only for select and delete by id; saving builds its SQL through HorTeacher's static
     * query methods instead.
     */
    private final HorTeacher modelClass = new HorTeacher();
    /**
     * Level id taken from the first extra argument; every save copies it into levelId, so an edit
     * also writes back whatever level the caller passed.
     */
    private int parId;

    private JCheckBox chkExternal;
    private JCheckBox chkVisible;
    private JPanel jPanel2;
    private JLabel lblAfternoons;
    private JLabel lblExternal;
    private JLabel lblName;
    private JLabel lblVisible;
    private OkCancel okCancel1;
    private TitleTypeTextField txtAfternoons;
    private TitleTypeTextField txtName;

    /**
     * Only builds the widgets; the form has no mode and stays hidden until newForm or editForm is
     * called.
     */
    public FrmHorTeacher(Window parent, EndPoints ep) {
        super(parent, ep);
        initComponents();
    }

    @Override
    public void newForm(Object... args) throws Exception {

        setTitle("Nuevo Profesor");
        isNew = true;
        // args[0] must hold an Integer because of the unboxing cast; an empty args array throws
        // here, before the window is shown.
        parId = (int) args[0];
        begin();
        // Set after begin() so new records start with 2 afternoons.
        txtAfternoons.setText("2");

        //Muestra el Formulario
        setVisible(true);
    }

    @Override
    public void editForm(int id, Object... args) throws Exception {
        setTitle("Edición de Profesor");
        isNew = false;
        // The record is loaded before begin() so the field values set below come from the
        // database, not from defaults.
        obj = modelClass.select(id, ep());
        parId = (int) args[0];
        begin();
        txtName.setText(obj.name);
        txtAfternoons.setText("" + obj.maxAfternoons);
        chkVisible.setSelected(obj.visible);
        chkExternal.setSelected(obj.external);

        //Muestra el Formulario
        setVisible(true);
    }

    @Override
    public void deleteRecord(int id) throws Exception {
        modelClass.delete(id, ep());
    }

    /**
     * Shared setup for both modes; it reads isNew, so callers must set that flag first.
     */
    private void begin() throws Exception {
        //Establecer características del formulario;
        txtName.setMaxLength(255);

        // In edit mode the checkboxes are left alone because editForm fills them from the loaded
        // record right after this call.
        if (isNew) {
            //Si es nuevo registro
            chkVisible.setSelected(true);
            chkVisible.setEnabled(true);
            chkExternal.setSelected(false);

        }

    }

    private void initComponents() {
        jPanel2 = new JPanel();
        lblName = new JLabel();
        txtName = new TitleTypeTextField();
        lblAfternoons = new JLabel();
        txtAfternoons = new TitleTypeTextField();
        lblExternal = new JLabel();
        chkExternal = new JCheckBox();
        lblVisible = new JLabel();
        chkVisible = new JCheckBox();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Placeholder title; newForm and editForm replace it before the window is shown.
        setTitle("Empleado");
        setLocationByPlatform(true);

        jPanel2.setName("25"); // NOI18N
        jPanel2.setLayout(new SimpleFormLayout());

        lblName.setFont(lblName.getFont().deriveFont(lblName.getFont().getStyle() | java.awt.Font.BOLD));
        lblName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblName.setText("Nombre:");
        jPanel2.add(lblName);
        jPanel2.add(txtName);

        lblAfternoons.setFont(lblAfternoons.getFont().deriveFont(lblAfternoons.getFont().getStyle() | java.awt.Font.BOLD));
        lblAfternoons.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblAfternoons.setText("Tardes:");
        jPanel2.add(lblAfternoons);
        jPanel2.add(txtAfternoons);

        lblExternal.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblExternal.setText("Externo:");
        jPanel2.add(lblExternal);
        jPanel2.add(chkExternal);

        lblVisible.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblVisible.setText("Activo:");
        jPanel2.add(lblVisible);
        jPanel2.add(chkVisible);

        okCancel1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE))
                    .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Save handler: it validates the name, fills obj, sends the insert or update, and closes the
     * window on success; any failure goes to one error dialog.
     */
    private void okCancel1ActionPerformed(ActionEvent evt) {
        try {

            //Validaciones
            if (txtName.getText().trim().isEmpty()) {
                txtName.grabFocus();
                throw new Exception("Escriba un Nombre");
            }

            if (isNew) {
                obj = new HorTeacher();
            }

            obj.levelId = parId;
            obj.name = txtName.getText();
            // The afternoons text is converted by MySQLQuery.getAsInteger; if that throws, the
            // catch below reports it and nothing is sent.
            obj.maxAfternoons = MySQLQuery.getAsInteger(txtAfternoons.getText());
            obj.visible = chkVisible.isSelected();
            obj.external = chkExternal.isSelected();

            //Grabación de los datos
            MySQLBatch b = new MySQLBatch();

            if (isNew) {
                b.addQuery(HorTeacher.getInsertQuery(obj));
            } else {
                b.addQuery(HorTeacher.getUpdateQuery(obj));
            }

            // dispose() runs only after sendData returns; if sendData throws, the window stays
            // open with the user's input intact.
            b.sendData(ep());

            //Cierra
            dispose();

        } catch (Exception ex) {
            Dialogs.errorDialog(getThis(), ex);
        }
    }

}
