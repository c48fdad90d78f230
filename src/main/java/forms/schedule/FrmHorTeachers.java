/*
 * Shows teacher records in a MySQLPanel, filtered by the level picked in a LevelChooser. The
 * constructor points the panel at the HorTeacher model and registers FrmHorTeacher as its
 * create/edit form class. Choosing a level passes that level's id to the panel as its arguments;
 * FrmHorTeacher reads its first extra argument as an int level id. Two extra toolbar buttons open
 * child windows for the selected row: complementary activities, and availability for that row and
 * level.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLPanel;

import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class FrmHorTeachers extends ModalWindow {

    /**
     * Single model instance handed to the panel; the panel uses it for the record type and for
     * database access.
     */
    private final HorTeacher modelClass = new HorTeacher();
    private JButton btnAvail;
    private JButton btnComp;
    /**
     * Level filter; it needs setEndPoints from the constructor before it can be used.
     */
    private LevelChooser cmbLevel;
    private MySQLPanel tbl;

    /**
     * initComponents must run first because the lines below configure tbl, btnComp, btnAvail and
     * cmbLevel, which it creates.
     */
    public FrmHorTeachers(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();

        // Replaces the placeholder title that initComponents sets.
        setTitle("Administración de Profesores");

        tbl.setModelClass(modelClass, ep());
        tbl.setCrudClass(FrmHorTeacher.class);
        // Buttons are added in this order, complementary activities then availability, followed by
        // a space.
        tbl.addButton(btnComp);
        tbl.addButton(btnAvail);
        tbl.addSpace();
        tbl.setShowActiveBox(true);

        // Called after the panel is configured; whatever the chooser does with its end points then
        // happens with the panel already set up.
        cmbLevel.setEndPoints(ep);
    }

    private void initComponents() {
        btnComp = new JButton();
        btnAvail = new JButton();
        tbl = new MySQLPanel();
        cmbLevel = new LevelChooser();

        btnComp.setIcon(new ImageIcon(getClass().getResource("/icons/meter.png"))); // NOI18N
        btnComp.setToolTipText("Actividades Complementarias");
        btnComp.setIconTextGap(0);
        btnComp.setMargin(new Insets(4, 4, 4, 4));
        btnComp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCompActionPerformed(evt);
            }
        });

        btnAvail.setIcon(new ImageIcon(getClass().getResource("/icons/calendar.png"))); // NOI18N
        btnAvail.setToolTipText("Disponibilidad");
        btnAvail.setIconTextGap(0);
        btnAvail.setMargin(new Insets(4, 4, 4, 4));
        btnAvail.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAvailActionPerformed(evt);
            }
        });

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conductores");

        cmbLevel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbLevelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmbLevel, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cmbLevel, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(tbl, javax.swing.GroupLayout.PREFERRED_SIZE, 349, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Opens the complementary-activities window for the selected row's integer key; if getting the
     * key or building the window throws, the user sees an error dialog instead.
     */
    private void btnCompActionPerformed(ActionEvent evt) {

        try {
            FrmHorTeachComps frmHorTeachComp = new FrmHorTeachComps(this, ep, tbl.getSelectedIntKey());

            frmHorTeachComp.setVisible(true);
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }

    }

    /**
     * Each selection change sends the chosen level id to the panel as its argument.
     */
    private void cmbLevelActionPerformed(ActionEvent evt) {

        tbl.setArgs(cmbLevel.getId());
    }

    /**
     * Passes both the selected row key and the current level id; errors from either lookup or from
     * the constructor are shown in a dialog.
     */
    private void btnAvailActionPerformed(ActionEvent evt) {
        try {
            FrmHorTeachAvails frmAvails = new FrmHorTeachAvails(this, ep, tbl.getSelectedIntKey(), cmbLevel.getId());

            frmAvails.setVisible(true);
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

}
