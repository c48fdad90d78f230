/*
 * Edits or creates one HorLevel record (name, label, footer, visible flag) as the MySQLForm the
 * level table calls into. The table calls newForm or editForm, which set isNew, run begin for
 * field limits and then show the modal dialog; editForm first loads obj and fills the fields from
 * it. Pressing OK validates the fields and copies them into obj, which is a fresh HorLevel when
 * isNew is set. It then sends one insert or update query through a MySQLBatch and disposes the
 * dialog only on success. deleteRecord removes a record by id without opening the form.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.interfaces.MySQLForm;

import java.awt.Window;

/**
 * Form where data about a specific HorLevel is edited or created.
 * Edition requires Admin privileges
 *
 */
//extends modalWindow and gets MySQLForm functionality
public class FrmHorLevel 
                extends ModalWindow implements MySQLForm {
    
    //it will have local access to the instance being edited
    //the instance could be a new one (when isNew = true)
    private HorLevel obj;
    
    //and a boolean to determine if new
    private boolean isNew;
    
    //and its class to have access to static methods
    private final HorLevel modelClass = new HorLevel();
    
    //mandatory constructor
    public FrmHorLevel(Window parent, EndPoints ep) {
        super(parent, ep);
        initComponents();
    }
    
    /** 
     * Called when a new object of this type is needed
     */
    @Override
    public void newForm(Object ... args) throws Exception{
        // Any args passed by the caller are ignored for a new level.
        setTitle("Nuevo Nivel");
        isNew = true;//set new flag
        begin();
        // Set after begin, so a new level starts checked as active, while an edited one takes its
        // stored flag in editForm.
        chkVisible.setSelected(true);//defaults to visible
        setVisible(true);//shows dialog in modal way
    }
    
    /** 
     * Called when an object of this type needs to be modified
     * @param id the object's id
     */
    @Override
    public void editForm(int id, Object ... args) throws Exception{
        setTitle("Edición de Nivel");
        isNew = false;//set new flag
        // obj is loaded before begin and before the fields are filled, and it is kept so that
        // okCancel1ActionPerformed writes the update from this same object. If select throws, the
        // exception goes back to the caller and the dialog is never shown.
        obj = modelClass.select(id, ep());//get object
        begin();
        //fillup form
        txtName.setText(obj.name);
        txtLabel.setText(obj.label);
        txtFooter.setText(obj.footer);
        chkVisible.setSelected(obj.visible);
        //users with no edition privileges
        if(ep().getEmployeeId() != 1){
            txtName.setEnabled(false);
            chkVisible.setEnabled(false);
        }
        setVisible(true);//shows dialog in modal way
    }
    
    /**
     * Called from table objects when an user requests object deletion
     */
    @Override
    public void deleteRecord(int id) throws Exception{
        // Deletes directly through the model by id; neither the fields nor isNew are involved.
        modelClass.delete(id, ep());
    }
    
    
    //one time initialization and parameter configurations
    private void begin() throws Exception{
        // The name is limited to 128 characters and the label to 256; the footer gets no limit
        // here. Both newForm and editForm call this, so both paths share the same limits.
        txtName.setMaxLength(128);
        txtLabel.setMaxLength(256);
    }
    
    //auto-generated UI code
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel2 = new javax.swing.JPanel();
        lblName = new javax.swing.JLabel();
        txtName = new Utils.controls.TitleTypeTextField();
        lblLabel = new javax.swing.JLabel();
        txtLabel = new Utils.controls.NotesTextField();
        lblFooter = new javax.swing.JLabel();
        txtFooter = new Utils.controls.NotesTextField();
        jLabel1 = new javax.swing.JLabel();
        chkVisible = new javax.swing.JCheckBox();
        okCancel1 = new Utils.buttons.OkCancel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Placeholder title; newForm and editForm always replace it before the dialog is shown.
        setTitle("Empleado");
        setLocationByPlatform(true);

        jPanel2.setName("25"); // NOI18N
        jPanel2.setLayout(new Utils.layouts.SimpleFormLayout());

        lblName.setFont(lblName.getFont().deriveFont(lblName.getFont().getStyle() | java.awt.Font.BOLD));
        lblName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblName.setText("Nombre:");
        jPanel2.add(lblName);

        jPanel2.add(txtName);

        lblLabel.setFont(lblLabel.getFont().deriveFont(lblLabel.getFont().getStyle() | java.awt.Font.BOLD));
        lblLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblLabel.setText("Periodo:");
        jPanel2.add(lblLabel);

        jPanel2.add(txtLabel);

        lblFooter.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblFooter.setText("Pie de Pág:");
        jPanel2.add(lblFooter);

        jPanel2.add(txtFooter);
        jPanel2.add(jLabel1);

        chkVisible.setText("Activo");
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
                    .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void okCancel1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okCancel1ActionPerformed

        try{
            //check if all mandatory fields are ok 
            if(txtName.getText().trim().isEmpty()){
                txtName.grabFocus();
                throw new Exception("Escriba un nombre");
            }
            if(txtLabel.getText().trim().isEmpty()){
                txtLabel.grabFocus();
                throw new Exception("Escriba un periodo");
            }
            //if the instance is new, creates it
            if(isNew){
                obj = new HorLevel();
            }
            //sets values for the rest of the fields
            obj.name = txtName.getText();
            obj.label = txtLabel.getText();
            // The footer is not validated and may be saved empty.
            obj.footer = txtFooter.getText();
            obj.visible = chkVisible.isSelected();
            //prepare and execute DB operation
            MySQLBatch b = new MySQLBatch();
            // Only one query is batched: an insert built from the fresh obj for a new level, or an
            // update built from the object loaded in editForm.
            if(isNew){
                b.addQuery(HorLevel.getInsertQuery(obj));
            }else{
                b.addQuery(HorLevel.getUpdateQuery(obj));
            }
            // dispose is reached only if sendData returns without throwing. On a failure the error
            // dialog appears and the form stays open with its values, so OK can be pressed again.
            b.sendData(ep());
            //closes this form
            dispose();
        //handle exception
        }catch(Exception ex){
            Dialogs.errorDialog(getThis(), ex);
        }
    }//GEN-LAST:event_okCancel1ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox chkVisible;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblFooter;
    private javax.swing.JLabel lblLabel;
    private javax.swing.JLabel lblName;
    private Utils.buttons.OkCancel okCancel1;
    private Utils.controls.NotesTextField txtFooter;
    private Utils.controls.NotesTextField txtLabel;
    private Utils.controls.TitleTypeTextField txtName;
    // End of variables declaration//GEN-END:variables
}
