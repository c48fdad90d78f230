/*
 * Modal form that creates or edits a HorGroup belonging to one HorLevel. newForm and editForm
 * store the level from args[0] and run begin, which loads the facilitator chooser for that level
 * and the modality options. editForm also loads the record and copies its values into the
 * controls. On OK the name and modality are validated, the controls are copied into a HorGroup,
 * and a single insert or update is sent through a MySQLBatch before the window closes.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.TitleTypeTextField;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.MySQLEnumCombo;
import Utils.mysqlTable.interfaces.MySQLForm;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class FrmHorGroup extends ModalWindow implements MySQLForm
{

    /**
     * Decides whether OK builds a new HorGroup and an insert, or reuses the loaded obj and an
     * update.
     */
    private boolean isNew;
    /**
     * Null on a new form until OK creates it. On an edit it holds the loaded record, whose id
     * drives the update.
     */
    private HorGroup obj;
    private final HorGroup modelClass = new HorGroup();
    /**
     * Owning level from args[0]. Its id filters the facilitator list and is saved as the group's
     * levelId.
     */
    private HorLevel level;

    public FrmHorGroup(Window parent, EndPoints ep)
    {
        super(parent, ep);
        initComponents();
    }

    @Override
    public void newForm(Object... args) throws Exception
    {
        this.setTitle("Nuevo Grupo");
        this.isNew = true;
        // args[0] must be a HorLevel. An empty args array or any other type throws before the
        // window opens.
        this.level = (HorLevel) args[0];
        this.begin();
        this.setVisible(true);
    }

    @Override
    public void editForm(int id, Object... args) throws Exception
    {
        this.setTitle("Edición de Grupo");
        this.isNew = false;
        this.obj = modelClass.select(id, ep());
        this.level = (HorLevel) args[0];
        // begin runs before the controls are filled, so the chooser and the modality combo already
        // have their options when the stored values are set.
        this.begin();

        txtName.setText(obj.name);
        // The combo works with strings while the record holds the enum value. toString converts it
        // here, and HorGroupModality.fromString converts it back on save.
        cmbModality.setValue(obj.modality.toString());
        txtSem.setText(obj.sem);
        cmbTeach.setId(obj.teachId);
        chkActive.setSelected(obj.active);

        this.setVisible(true);
    }

    @Override
    public void deleteRecord(int id) throws Exception
    {
        modelClass.delete(id, ep());
    }

    private void begin() throws Exception
    {
        txtName.setMaxLength(255);
        txtSem.setMaxLength(255);

        // Only facilitators tied to this level are offered.
        new HorTeacher().prepareChooserByLevel(ep, cmbTeach, level.id);


        // New groups always start active, and the box is locked so that a new group cannot be
        // created inactive.
        if (isNew)
        {
            chkActive.setSelected(true);
            chkActive.setEnabled(false);
        }

        this.cmbModality.setOptions(modelClass.getEnumOptions("modality"));
        lblTeach.setText("Facilitador:");
    }

    private void initComponents()
    {

        jPanel2 = new JPanel();
        lblName = new JLabel();
        txtName = new TitleTypeTextField();
        lblSem = new JLabel();
        txtSem = new TitleTypeTextField();
        lblTeach = new JLabel();
        cmbTeach = new MySQLChooser();
        lblModality = new JLabel();
        cmbModality = new MySQLEnumCombo();
        lblActive = new JLabel();
        chkActive = new JCheckBox();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Empleado");
        setLocationByPlatform(true);

        jPanel2.setName("25"); // NOI18N
        jPanel2.setLayout(new SimpleFormLayout());

        lblName.setFont(lblName.getFont().deriveFont(lblName.getFont().getStyle() | Font.BOLD));
        lblName.setHorizontalAlignment(SwingConstants.RIGHT);
        lblName.setText("Nombre:");
        jPanel2.add(lblName);
        jPanel2.add(txtName);

        lblSem.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSem.setText("Semestre:");
        jPanel2.add(lblSem);
        jPanel2.add(txtSem);

        lblTeach.setHorizontalAlignment(SwingConstants.RIGHT);
        lblTeach.setText("Facilitador:");
        jPanel2.add(lblTeach);
        jPanel2.add(cmbTeach);

        lblModality.setFont(lblModality.getFont().deriveFont(lblModality.getFont().getStyle() | Font.BOLD));
        lblModality.setHorizontalAlignment(SwingConstants.RIGHT);
        lblModality.setText("Modalidad:");
        jPanel2.add(lblModality);
        jPanel2.add(cmbModality);

        lblActive.setHorizontalAlignment(SwingConstants.RIGHT);
        lblActive.setText("Activo:");
        jPanel2.add(lblActive);
        jPanel2.add(chkActive);

        okCancel1.addActionListener(this::okCancel1ActionPerformed);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE))
                    .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }    

    private void okCancel1ActionPerformed(ActionEvent evt) {                                          

        try
        {

            // Each check moves focus to the offending control and then throws, so the catch shows
            // the message in an error dialog and the form stays open.
            if (txtName.getText().trim().isEmpty())
            {
                txtName.grabFocus();
                throw new Exception("Escriba un nombre");
            }
            if (this.cmbModality.getValue() == null)
            {
                this.cmbModality.grabFocus();
                throw new Exception("Seleccione una modalidad");
            }


            // On an edit the obj loaded in editForm is kept, so its id goes into the update query.
            if (isNew)
            {
                obj = new HorGroup();
            }

            // The name is stored as typed. trim is used only for the emptiness check.
            obj.name = txtName.getText();
            obj.modality = HorGroupModality.fromString(this.cmbModality.getValue());
            obj.sem = txtSem.getText();
            obj.teachId = this.cmbTeach.getId();
            obj.levelId = this.level.id;
            obj.active = chkActive.isSelected();

            // The batch holds one query. dispose runs only after sendData returns, so a failed
            // write leaves the form open with the user's input.
            MySQLBatch b = new MySQLBatch();
            if (isNew)
            {
                b.addQuery(HorGroup.getInsertQuery(obj));
            }
            else
            {
                b.addQuery(HorGroup.getUpdateQuery(obj));
            }
            b.sendData(ep());
            dispose();

        }
        catch (Exception ex)
        {
            // Validation messages and database errors are reported here the same way.
            Dialogs.errorDialog(getThis(), ex);
        }
    }                                         

    // Variables declaration - do not modify                     
    private JCheckBox chkActive;
    private MySQLEnumCombo cmbModality;
    private MySQLChooser cmbTeach;
    private JPanel jPanel2;
    private JLabel lblActive;
    private JLabel lblModality;
    private JLabel lblName;
    private JLabel lblSem;
    private JLabel lblTeach;
    private OkCancel okCancel1;
    private TitleTypeTextField txtName;
    private TitleTypeTextField txtSem;
    // End of variables declaration                   
}
