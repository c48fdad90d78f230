/*
 * Edits or creates one HorReq, which links a group to a subject, a teacher and a number of hours.
 * The caller passes the group id as the first extra argument to newForm or editForm, and it is
 * stored in grpId before begin runs. That order matters because begin looks up the group's level
 * and limits both choosers to that level's subjects and teachers. On OK the subject and hours are
 * required, and the values are copied into obj together with grpId. The record is then inserted or
 * updated through the model, and the dialog is disposed.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.interfaces.MySQLForm;

import java.awt.Window;

/**
 * Form where data about a specific HorReq is edited or created.
 *
 */
//extends modalWindow and gets MySQLForm functionality
public class FrmHorReq
                extends ModalWindow implements MySQLForm {
    
    //it will have local access to the instance being edited
    //the instance could be a new one (when isNew = true)
    private HorReq obj;
    
    //and a boolean to determine if new
    private boolean isNew;
    
    //and its class to have access to static methods
    private final HorReq modelClass = new HorReq();
    
    private int grpId;//group the requirement belongs to
    
    //mandatory constructor
    public FrmHorReq(Window parent, EndPoints ep) {
        super(parent, ep);
        initComponents();
    }
    
    /** 
     * Called when a new object of this type is needed
     */
    @Override
    public void newForm(Object ... args) throws Exception{
        setTitle("Nuevo Requisito");
        isNew = true;//set new flag
        // args[0] must be an Integer group id. With no args, or a value of another type, the index
        // or the cast throws and the form is not shown.
        grpId = (Integer) args[0];
        begin();
        // Focus starts on the subject chooser, the first required field.
        cmbSub.grabFocus();
        setVisible(true);//shows dialog in modal way
    }
    
    /**
     * Called when an object of this type needs to be modified
     * @param id the object's id
     */
    @Override
    public void editForm(int id, Object ... args) throws Exception{
        setTitle("Edición de Requisito");
        isNew = false;//set new flag
        grpId = (Integer) args[0];
        // begin runs before setId, so the choosers are already restricted to the group's level
        // when the stored subject and teacher are selected.
        begin();
        // grpId comes from the caller's args, not from the loaded record, and it is the value
        // okCancel1ActionPerformed saves back.
        obj = modelClass.select(id, ep());//get object
        //fillup form
        cmbSub.setId(obj.subId);
        cmbTeach.setId(obj.teachId);
        txtHours.setValue(obj.hours);
        
        setVisible(true);//shows dialog in modal way
    }
    
    /**
     * Called from table objects when an user requests object deletion
     */
    @Override
    public void deleteRecord(int id) throws Exception{
        // Deletes directly through the model by id, without using grpId or the choosers.
        modelClass.delete(id, ep());
    }
    
    
    //one time initialization and parameter configurations
    private void begin() throws Exception{
        //extract levelId
        Integer levelId =new MySQLQuery("SELECT level_id FROM hor_group WHERE id = "+grpId).getAsInteger(ep);
        
        //prepare subject and teachers choosers
        cmbSub.setListClass(FrmChooseSubject.class);
        (new HorSubject()).prepareChooserByLevel(ep(), cmbSub, levelId);
        // Subject is a required field, so its chooser loses the clear button; the teacher chooser
        // is not changed this way.
        cmbSub.hideClearButton();
        
        (new HorTeacher()).prepareChooserByLevel(ep(),cmbTeach,levelId);
    }
    
    //auto-generated UI code
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel2 = new javax.swing.JPanel();
        lblSub = new javax.swing.JLabel();
        cmbSub = new Utils.mysqlTable.mySQLChooser.MySQLChooser();
        lblTeach = new javax.swing.JLabel();
        cmbTeach = new Utils.mysqlTable.mySQLChooser.MySQLChooser();
        lblHours = new javax.swing.JLabel();
        txtHours = new Utils.controls.IntegerTextField();
        okCancel1 = new Utils.buttons.OkCancel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Placeholder title; newForm and editForm replace it before the dialog is shown.
        setTitle("Empleado");
        setLocationByPlatform(true);

        jPanel2.setLayout(new Utils.layouts.SimpleFormLayout());

        lblSub.setFont(lblSub.getFont().deriveFont(lblSub.getFont().getStyle() | java.awt.Font.BOLD));
        lblSub.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblSub.setText("Materia:");
        jPanel2.add(lblSub);
        jPanel2.add(cmbSub);

        // Unlike the subject and hours labels, the teacher label is not made bold, in line with
        // the teacher not being checked on OK.
        lblTeach.setFont(lblTeach.getFont());
        lblTeach.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblTeach.setText("Profesor:");
        jPanel2.add(lblTeach);
        jPanel2.add(cmbTeach);

        lblHours.setFont(lblHours.getFont().deriveFont(lblHours.getFont().getStyle() | java.awt.Font.BOLD));
        lblHours.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblHours.setText("Horas:");
        jPanel2.add(lblHours);
        jPanel2.add(txtHours);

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
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void okCancel1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okCancel1ActionPerformed

        try{
            //check if all mandatory fields are ok
            if(cmbSub.getId() == null){
                cmbSub.grabFocus();
                throw new Exception("Selecione una materia");
            }
            // Hours must have a value; a zero is not rejected here.
            if(txtHours.getValue() == null){
                txtHours.grabFocus();
                throw new Exception("Escriba unas horas");
            }
            
            //if the instance is new, creates it
            if(isNew){
                obj = new HorReq();
            }
            //sets values for the rest of the fields
            obj.grpId = grpId;
            obj.subId = cmbSub.getId();
            obj.teachId = cmbTeach.getId();
            obj.hours = txtHours.getValue();
            //prepare and execute DB operation
            if(isNew){
                // Unlike FrmHorLevel, the save goes straight through the model instance instead of
                // a MySQLBatch.
                modelClass.insert(obj,ep());
            }else{
                modelClass.update(obj,ep());
            }
            //closes this form
            dispose();
        //handle exception
        }catch(Exception ex){
            // Any exception from validation or from the database leaves the dialog open, so the
            // user can correct the fields and retry.
            Dialogs.errorDialog(getThis(), ex);
        }
    }//GEN-LAST:event_okCancel1ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private Utils.mysqlTable.mySQLChooser.MySQLChooser cmbSub;
    private Utils.mysqlTable.mySQLChooser.MySQLChooser cmbTeach;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblHours;
    private javax.swing.JLabel lblSub;
    private javax.swing.JLabel lblTeach;
    private Utils.buttons.OkCancel okCancel1;
    private Utils.controls.IntegerTextField txtHours;
    // End of variables declaration//GEN-END:variables
}
