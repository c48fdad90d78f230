/*
 * Shows one teacher's weekly timetable as a grid of time spans by weekdays, and lets the user add,
 * edit, remove and copy that teacher's schedule entries. setParams must run first: it stores the
 * connection, builds the TblModel and wires the renderer and mouse handling. setLevelId then loads
 * the level's spans and teacher list. Picking a teacher fills the grid. A right-click stores the
 * clicked cell in currCell, which the popup actions read. Every change writes to the database and
 * then calls update, which reloads the model and the hours label.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.mysqlTable.MySQLQuery;
import Utils.panels.SchedPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class PnlHorSchedsTeacher extends javax.swing.JPanel {

    /**
     * Connection used by every query and form here; it stays null until setParams is called.
     */
    private EndPoints ep;
    /**
     * Grid data for the chosen teacher; it is created in setParams, so every method that reads it
     * needs setParams to have run.
     */
    private TblModel model;
    /**
     * Cell picked by the last popup trigger or double-click; each mouse release first resets it to
     * null, and the popup actions act on whatever it holds.
     */
    private SchedPanel.SchedCell currCell;
    /**
     * Level most recently passed to setLevelId; it is handed to the schedule and copy forms so
     * they work within the same level.
     */
    private int levelId;
    
    public PnlHorSchedsTeacher() {
        initComponents();
    }
    
    /**
     * Reloads the teacher chooser for the level and rebuilds the model's span rows. It then clears
     * the chosen teacher, so setHoursLabel leaves the label blank until a teacher is picked again.
     */
    public void setLevelId(int levelId) throws Exception{
        new HorTeacher().prepareChooserByLevel(ep, cmbTeacher, levelId);
        model.setLevelId(levelId);
        cmbTeacher.setId(null);
        this.levelId = levelId;
        setHoursLabel();
    }
    
    /**
     * Reloads the grid first and then the hours total, so both reflect the same database state
     * after a change.
     */
    public void update() throws Exception{
        model.update();
        setHoursLabel();
    }
    
    /**
     * Shows how many schedule entries the chosen teacher has whose subject type is not
     * COMPLEMENTARY; with no teacher chosen the label is emptied.
     */
    private void setHoursLabel() throws Exception{
        if(cmbTeacher.getId() != null){
            // The count joins each schedule row to its subject so the subject type can be
            // filtered, and the COMPLEMENTARY type is bound as parameter 1.
            Integer total = new MySQLQuery("SELECT count(*) FROM hor_sched "
                    + "INNER JOIN hor_subject ON hor_sched.sub_id = hor_subject.id "
                    + "WHERE teach_id = " + cmbTeacher.getId() + " AND hor_subject.type <> ?1")
                    .setParam(1, HorSubjectType.COMPLEMENTARY)
                    .getAsInteger(ep);
            lblSpans.setText("<html><b>Total Académicas:</b> " + total + "</html>");
        }else{
            lblSpans.setText("");
        }
            
    }
    
    /**
     * Must be called once before setLevelId or any other call that touches the model or the
     * database.
     */
    public void setParams(Window w, EndPoints ep) throws Exception{
        this.ep = ep;
        cmbTeacher.hideClearButton();
        model = new TblModel(ep);
        tblTeacher.setIntercellSpacing(new Dimension(0, 0));
        tblTeacher.setModel(model);
        // The colours are read from the current look and feel, so selected and normal cells match
        // the table's usual look.
        UIDefaults defaults = UIManager.getDefaults();
        Color selected = defaults.getColor("Table.selectionBackground");
        Color bg = defaults.getColor("Table.background");
        // Selected cells use the selection colour, rest rows are light gray, and every other cell
        // uses the normal table background.
        DefaultTableCellRenderer r = new DefaultTableCellRenderer(){

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                lbl.setBackground(isSelected?selected: (!model.isRest(row))?bg:Color.LIGHT_GRAY);
                return lbl;
            }
        }; 
        // Runs after the table itself has handled the model change. This way the renderer reaches
        // every column the table now has and row heights are set for the rows the model now
        // reports.
        model.addTableModelListener(e->{
            SwingUtilities.invokeLater(()->{
                for(int i = 0; i < model.getColumnCount(); i++){
                    tblTeacher.getColumnModel().getColumn(i).setCellRenderer(r);
                }
                // rest spans are drawn shorter than class spans
                for(int i = 0; i < model.getRowCount(); i++){
                    tblTeacher.setRowHeight(i, (model.isRest(i))? 20:35);
                }
            });
        });
        // Right-click opens the cell menu and double-click opens the schedule form. The table
        // stays disabled until a teacher is chosen.
        tblTeacher.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseReleased(MouseEvent me){
                // Cleared first so a stale cell from an earlier click is never acted on.
                currCell = null;
                // The clicked cell is selected before the menu shows, so the copy actions can use
                // getSelectedRow; the menu appears only when that cell holds an entry.
                if(me.isPopupTrigger() || SwingUtilities.isRightMouseButton(me)){
                    int row = tblTeacher.rowAtPoint(me.getPoint());
                    int col = tblTeacher.columnAtPoint(me.getPoint());
                    // Column 0 holds span labels, not a day.
                    if(col==0)
                        return;
                    tblTeacher.setRowSelectionInterval(row, row);
                    tblTeacher.setColumnSelectionInterval(col, col);
                    currCell = model.getCell(row, col);
                    if(currCell != null){
                        pop.show(tblTeacher, me.getX(), me.getY());
                    }
                }else if(me.getClickCount() == 2){
                    int row = tblTeacher.rowAtPoint(me.getPoint());
                    int col = tblTeacher.columnAtPoint(me.getPoint());
                    // Column 0 holds span labels, not a day.
                    if(col==0)
                        return;
                    // Table columns 1 to 5 map to day indexes 0 to 4; for example, column 3 gives
                    // day 2.
                    int day = col - 1;
                    int spanId = model.getSpanId(row);
                    try{
                        currCell = model.getCell(row, col);
                        if(currCell==null){
                            // The new form gets the day, the row's span id and the chosen teacher,
                            // so it opens already set to the clicked slot.
                            new FrmHorSchedTeacher(Dialogs.getParentWindow(Dialogs.getParentWindow(PnlHorSchedsTeacher.this)), levelId, ep)
                                    .newForm(day, spanId, cmbTeacher.getId());
                        }else{
                            new FrmHorSchedTeacher(Dialogs.getParentWindow(Dialogs.getParentWindow(PnlHorSchedsTeacher.this)), levelId, ep)
                                    .editForm(currCell.schedId());
                        }
                        // Qualified with the outer class, because a bare update() would resolve
                        // against the anonymous listener.
                        PnlHorSchedsTeacher.this.update();
                    }catch(Exception ex){
                        Dialogs.errorDialog(tblTeacher, ex);
                    }
                }
            }
        });
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pop = new javax.swing.JPopupMenu();
        btnRemove = new javax.swing.JMenuItem();
        btnCopyUp = new javax.swing.JMenuItem();
        btnCopyDown = new javax.swing.JMenuItem();
        btnCopyDay = new javax.swing.JMenuItem();
        lblTeacher = new javax.swing.JLabel();
        cmbTeacher = new Utils.mysqlTable.mySQLChooser.MySQLChooser();
        scrollTeacher = new javax.swing.JScrollPane();
        tblTeacher = new javax.swing.JTable();
        lblSpans = new javax.swing.JLabel();

        btnRemove.setText("Quitar");
        btnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });
        pop.add(btnRemove);

        btnCopyUp.setText("Copiar Arriba");
        btnCopyUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCopyUpActionPerformed(evt);
            }
        });
        pop.add(btnCopyUp);

        btnCopyDown.setText("Copiar Abajo");
        btnCopyDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCopyDownActionPerformed(evt);
            }
        });
        pop.add(btnCopyDown);

        btnCopyDay.setText("Copiar Otro Día");
        btnCopyDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCopyDayActionPerformed(evt);
            }
        });
        pop.add(btnCopyDay);

        lblTeacher.setText("Profesor:");

        cmbTeacher.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbTeacherActionPerformed(evt);
            }
        });

        tblTeacher.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // Starts disabled; selecting a teacher enables it.
        tblTeacher.setEnabled(false);
        tblTeacher.setRowHeight(30);
        tblTeacher.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scrollTeacher.setViewportView(tblTeacher);

        lblSpans.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblSpans.setText("jLabel1");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(scrollTeacher, javax.swing.GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblTeacher)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cmbTeacher, javax.swing.GroupLayout.PREFERRED_SIZE, 311, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSpans, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(cmbTeacher, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblTeacher, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblSpans, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollTeacher, javax.swing.GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Enables the grid, loads the chosen teacher's entries into the model and refreshes the total.
     */
    private void cmbTeacherActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbTeacherActionPerformed
        try{
            tblTeacher.setEnabled(true);
            model.setTeacherId(cmbTeacher.getId());
            setHoursLabel();
        }catch(Exception ex){
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_cmbTeacherActionPerformed

    /**
     * Deletes the schedule row behind the cell picked by the last right-click, after a yes/no
     * confirmation, then refreshes the grid.
     */
    private void btnRemoveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed
        if(currCell != null){
            if(!Dialogs.yesNoDialog(Dialogs.getParentWindow(this), "¿Quitar?")){
                return;
            }
            try{
                new MySQLQuery("DELETE FROM hor_sched WHERE id = " + currCell.schedId())
                    .executeDelete(ep);
                update();
            }catch(Exception ex){
                Dialogs.errorDialog(this, ex);
            }
        }
    }//GEN-LAST:event_btnRemoveActionPerformed

    /**
     * Copies the picked entry's group, subject, teacher and weekday into a new entry one slot
     * lower. For example, with row 2 selected and row 3 a rest span, the copy goes to the span of
     * row 4.
     */
    private void btnCopyDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCopyDownActionPerformed
        try {
            // Nothing happens when no class span lies below.
            int below = tblTeacher.getSelectedRow()+1;
            if(below >= model.getRowCount() || (model.isRest(below) && below+1 >= model.getRowCount()))
                return;
            // The full record is loaded from the database, because the grid cell only carries what
            // it displays.
            HorSched cur = new HorSched().select(currCell.schedId(), ep);
            HorSched crea = new HorSched();
            crea.grpId = cur.grpId;
            crea.subId = cur.subId;
            crea.teachId = cur.teachId;
            crea.weekDay = cur.weekDay;
            // a rest span below is skipped
            if(!model.isRest(tblTeacher.getSelectedRow()+1))
                crea.spanId = model.getSpanId(tblTeacher.getSelectedRow()+1);
            else
                crea.spanId = model.getSpanId(tblTeacher.getSelectedRow()+2);
            // Inserts the copy and then reloads the grid so it appears at once.
            crea.insert(crea, ep);
            update();                
            } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_btnCopyDownActionPerformed

    /**
     * Opens the copy form for the picked entry within the current level, then refreshes the grid
     * with any copies it made.
     */
    private void btnCopyDayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCopyDayActionPerformed
        try {
            new FrmCopyHorSched(ep, Dialogs.getParentWindow(this), currCell.schedId(), levelId).setVisible(true);
            update();
                
            } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_btnCopyDayActionPerformed

    /**
     * Mirror of the copy-down action, one slot higher. For example, with row 3 selected and row 2
     * a rest span, the copy goes to the span of row 1.
     */
    private void btnCopyUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCopyUpActionPerformed
        try {
            // Nothing happens on the first row, since there is no slot above it.
            if (tblTeacher.getSelectedRow() > 0 ) {
                HorSched cur = new HorSched().select(currCell.schedId(), ep);
                HorSched crea = new HorSched();
                crea.grpId = cur.grpId;
                crea.subId = cur.subId;
                crea.teachId = cur.teachId;
                crea.weekDay = cur.weekDay;
                // a rest span above is skipped
                if(!model.isRest(tblTeacher.getSelectedRow()-1))
                    crea.spanId = model.getSpanId(tblTeacher.getSelectedRow()-1);
                else
                    crea.spanId = model.getSpanId(tblTeacher.getSelectedRow()-2);
                crea.insert(crea, ep);
                update();
            }
            } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_btnCopyUpActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JMenuItem btnCopyDay;
    private javax.swing.JMenuItem btnCopyDown;
    private javax.swing.JMenuItem btnCopyUp;
    private javax.swing.JMenuItem btnRemove;
    private Utils.mysqlTable.mySQLChooser.MySQLChooser cmbTeacher;
    private javax.swing.JLabel lblSpans;
    private javax.swing.JLabel lblTeacher;
    private javax.swing.JPopupMenu pop;
    private javax.swing.JScrollPane scrollTeacher;
    private javax.swing.JTable tblTeacher;
    // End of variables declaration//GEN-END:variables


}
