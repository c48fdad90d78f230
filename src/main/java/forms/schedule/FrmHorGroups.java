/*
 * Lists HorGroup records in a MySQLPanel whose add and edit actions open FrmHorGroup, with a
 * LevelChooser above the table and two extra buttons in the table's button area. The constructor
 * builds the controls through initComponents and only then configures the table, so every setter
 * acts on a component that already exists. Picking a level loads that HorLevel and hands it to the
 * table as its arguments. The requirements button opens FrmHorReqs for the selected row using its
 * keys, and reloads the table when that call returns.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.Reports;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLQuery;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Form that lists available HorGroup objects
 *
 */
public class FrmHorGroups extends ModalWindow {
    
    //get the model instance
    private final HorGroup modelClass = new HorGroup();
    
    //gets the callers frame and calls the super() method
    public FrmHorGroups(Window w, EndPoints ep) throws Exception {
        super(w,ep);
        initComponents();
        // Runs after initComponents, so it replaces the "Conductores" title set there.
        this.setTitle("Administración de Grupos");
        //set the table class with CrudClass
        tbl.setModelClass(modelClass,ep());
        tbl.setCrudClass(FrmHorGroup.class);
        tbl.setShowActiveBox(true);
        // The two extra buttons are added to the table panel's own button row, followed by a
        // spacer, and both start disabled below.
        tbl.addButton(btnExp);
        tbl.addButton(btnReq);
        tbl.addSpace();
        btnExp.setEnabled(false);
        btnReq.setEnabled(false);
        cmbLevel.setEndPoints(ep);
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnExp;
    private javax.swing.JButton btnReq;
    private forms.schedule.LevelChooser cmbLevel;
    private Utils.mysqlTable.MySQLPanel tbl;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        btnExp = new javax.swing.JButton();
        btnReq = new javax.swing.JButton();
        tbl = new Utils.mysqlTable.MySQLPanel();
        cmbLevel = new forms.schedule.LevelChooser();

        btnExp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/export.png"))); // NOI18N
        btnExp.setToolTipText("Exportar a Hoja de Cálculo");
        btnExp.setIconTextGap(0);
        btnExp.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnExp.addActionListener(new java.awt.event.ActionListener() {
            @Override
public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExpActionPerformed(evt);
            }
        });

        btnReq.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/cheklist.png"))); // NOI18N
        btnReq.setToolTipText("Materias");
        btnReq.setIconTextGap(0);
        btnReq.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnReq.addActionListener(new java.awt.event.ActionListener() {
            @Override
public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnReqActionPerformed(evt);
            }
        });

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Temporary title; the constructor overwrites it right after initComponents returns.
        setTitle("Conductores");

        cmbLevel.addActionListener(new java.awt.event.ActionListener() {
            @Override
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
                    .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 626, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmbLevel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cmbLevel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Writes the list as the table shows it (titles, then one line per row) to a CSV file that the
     * user picks, with values separated by ";" and quoted where needed, and opens it.
     */
    private void btnExpActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            JFileChooser fc = new JFileChooser();
            fc.setFileFilter(new FileNameExtensionFilter("Archivo Separado por Comas (csv)", "csv"));
            // Cancelling writes nothing.
            if(fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
            File file = fc.getSelectedFile();
            if(!file.getName().toLowerCase().endsWith(".csv")) file = new File(file.getPath() + ".csv");
            StringBuilder sb = new StringBuilder();
            for(Object[] row : tbl.getShownTable()){
                for(int i = 0; i < row.length; i++){
                    String v = row[i] == null ? "" : row[i].toString();
                    if(v.matches("(?s).*[;\"\r\n].*")) v = "\"" + v.replace("\"", "\"\"") + "\"";
                    sb.append(i > 0 ? ";" : "").append(v);
                }
                sb.append("\r\n");
            }
            Files.writeString(file.toPath(), sb, StandardCharsets.UTF_8);
            Reports.openInExternalViewer(file, "Grupos", "csv");
        }catch(Exception ex){
            Dialogs.errorDialog(this, ex);
        }
    }

    private void btnReqActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            // The selected row's keys come back as an array, and the second entry is read as the
            // level id, while getSelectedIntKey below supplies the group id. A row must therefore
            // be selected before this button is used; any failure lands in the catch and is shown
            // as an error dialog.
            Integer levelId = MySQLQuery.getAsInteger(tbl.getSelectedKeys()[1]);
            // FrmHorReqs receives this window as parent, the group id and the level id.
            // tbl.update() then reloads the list so changes made there appear in the table.
            new FrmHorReqs(this,ep(),tbl.getSelectedIntKey(),levelId).setVisible(true);
            tbl.update();
        }catch(Exception ex){
            Dialogs.errorDialog(this, ex);
        }
    } 

    private void cmbLevelActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            // With no level chosen the chooser id is null, and the handler returns early, leaving
            // the table's previous arguments untouched.
            if(cmbLevel.getId() == null) return;
            // The full HorLevel is fetched by the chosen id and passed to setArgs, so the table is
            // given the level object rather than a bare id.
            HorLevel level = (new HorLevel()).select(cmbLevel.getId(),ep);
            tbl.setArgs(level);
        }catch(Exception ex){
            // Errors here are shown over the table, whereas btnReqActionPerformed shows them over
            // the window.
            Dialogs.errorDialog(tbl, ex);
        }
    }
}
