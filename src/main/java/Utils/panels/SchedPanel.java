/*
 * Swing panel for editing a weekly timetable, with a "Grupos" tab showing one group's grid and a
 * "Profesores" tab handled by PnlHorSchedsTeacher. Picking a level fills the group chooser, passes
 * the level to the teacher panel and enables the tabs. Picking a group makes TblModelGroup load
 * that level's time spans as rows and the group's hor_sched entries as cells, one per weekday.
 * Mouse actions on the grid open forms or a popup menu for remove and copy. Every change ends with
 * modelGroup.update(), which reloads both the grid and the hour-count label. setEndPoints must run
 * before use, because it creates the model and attaches all grid listeners.
 */
package Utils.panels;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import forms.general.Menu;
import forms.general.Profile;
import forms.schedule.FrmCopyHorSched;
import forms.schedule.FrmCountGrpHours;
import forms.schedule.FrmHorSchedGroup;
import forms.schedule.HorGroup;
import forms.schedule.HorSched;
import forms.schedule.HorSubjectType;
import forms.schedule.LevelChooser;
import forms.schedule.PnlHorSchedsTeacher;
import forms.schedule.autoPlanning.FrmReport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The panel holds no schedule data of its own; all grid state lives in modelGroup, and edits go
 * straight to the database through ep.
 */
public class SchedPanel extends MainFramePanel {

    /**
     * Null until setEndPoints runs, which is why tabStateChanged checks it before calling update.
     */
    private TblModelGroup modelGroup;
    /**
     * The cell picked by the latest right-click or double-click. It is reset to null on every
     * mouse release over the table, so popup actions always work on the most recent pick.
     */
    private SchedCell currCellGroup;

    /**
     * Passed to every query and every form opened from here.
     */
    private EndPoints ep;

    /**
     * The count label switches between these two fonts on hover, so it looks like a link.
     */
    private final Font normal, underline;

    public SchedPanel() {
        initComponents();

        // Takes the default label font and derives a copy that is the same apart from
        // UNDERLINE_ON, for the hover effect.
        this.normal = new JLabel().getFont();
        Map attributes = normal.getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        underline = normal.deriveFont(attributes);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pop = new JPopupMenu();
        btnRemove = new JMenuItem();
        btnCopyUp = new JMenuItem();
        btnCopyDown = new JMenuItem();
        btnCopyDay = new JMenuItem();
        tab = new JTabbedPane();
        jPanel1 = new JPanel();
        lblGroup = new JLabel();
        cmbGroup = new MySQLChooser();
        scrollGroup = new JScrollPane();
        tblGroup = new JTable();
        lblCount = new JLabel();
        chkSeminar = new JCheckBox();
        btnReview = new JButton();
        pnlHorSchedsTeacher1 = new PnlHorSchedsTeacher();
        cmbLevel = new LevelChooser();

        btnRemove.setText("Quitar");
        btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });
        pop.add(btnRemove);

        btnCopyUp.setText("Copiar Arriba");
        btnCopyUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCopyUpActionPerformed(evt);
            }
        });
        pop.add(btnCopyUp);

        btnCopyDown.setText("Copiar Abajo");
        btnCopyDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCopyDownActionPerformed(evt);
            }
        });
        pop.add(btnCopyDown);

        btnCopyDay.setText("Copiar Otro Día");
        btnCopyDay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCopyDayActionPerformed(evt);
            }
        });
        pop.add(btnCopyDay);

        // Reloads whichever tab becomes visible, so edits made in one tab show up when the user
        // switches to the other.
        tab.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                tabStateChanged(evt);
            }
        });

        lblGroup.setText("Grupo:");

        cmbGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbGroupActionPerformed(evt);
            }
        });

        // Placeholder model only; setEndPoints replaces it with TblModelGroup.
        tblGroup.setModel(new DefaultTableModel(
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
        // Stays disabled until a group is chosen; cmbGroupActionPerformed enables it.
        tblGroup.setEnabled(false);
        tblGroup.setRowHeight(30);
        tblGroup.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scrollGroup.setViewportView(tblGroup);

        // Blue text styles the count label like a link; a click opens the per-subject hour counts.
        lblCount.setForeground(new Color(0, 1, 255));
        lblCount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblCount.setText("[Contador]");
        lblCount.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        lblCount.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCountMouseClicked(evt);
            }
            public void mouseExited(MouseEvent evt) {
                lblCountMouseExited(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                lblCountMouseEntered(evt);
            }
        });

        chkSeminar.setText("Seminarios");
        chkSeminar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkSeminarActionPerformed(evt);
            }
        });

        btnReview.setText("Revisión");
        btnReview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnReviewActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblGroup)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cmbGroup, GroupLayout.PREFERRED_SIZE, 311, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblCount, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chkSeminar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnReview))
                    .addComponent(scrollGroup, GroupLayout.DEFAULT_SIZE, 850, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(cmbGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblCount, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(btnReview))
                    .addComponent(chkSeminar, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollGroup, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Index 0 must stay the groups tab, because tabStateChanged uses index 0 to tell the two
        // tabs apart.
        tab.addTab("Grupos", jPanel1);
        tab.addTab("Profesores", pnlHorSchedsTeacher1);

        cmbLevel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbLevelActionPerformed(evt);
            }
        });

        // Outer layout puts the level chooser above the tabs, since the level drives both tabs.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tab)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cmbLevel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cmbLevel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tab))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * setGrpId reloads spans and cells for the chosen group; a null id empties the grid and clears
     * the count label.
     */
    private void cmbGroupActionPerformed(ActionEvent evt) {// GEN-FIRST:event_cmbGroupActionPerformed
        try {
            tblGroup.setEnabled(true);
            modelGroup.setGrpId(cmbGroup.getId());
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }// GEN-LAST:event_cmbGroupActionPerformed

    /**
     * Any tab other than index 0 is treated as the teacher tab.
     */
    private void tabStateChanged(ChangeEvent evt) {// GEN-FIRST:event_tabStateChanged
        try {
            if (tab.getSelectedIndex() == 0) {
                if (modelGroup != null) {
                    modelGroup.update();
                }
            } else {
                pnlHorSchedsTeacher1.update();
            }
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }// GEN-LAST:event_tabStateChanged

    /**
     * Deletes the hor_sched row behind the picked cell after a yes/no confirmation, then reloads
     * the grid and counts. Nothing happens when no cell is picked.
     */
    private void btnRemoveActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnRemoveActionPerformed
        if (currCellGroup != null) {
            if (!Dialogs.yesNoDialog(this, "¿Quitar?")) {
                return;
            }
            try {
                new MySQLQuery("DELETE FROM hor_sched WHERE id = " + currCellGroup.schedId).executeDelete(ep);
                modelGroup.update();
            } catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        }
    }// GEN-LAST:event_btnRemoveActionPerformed

    /**
     * Creates a new entry with the same group, subject, teacher and weekday as the picked one,
     * placed in the next span down. The weekday comes from the stored record, not from the
     * selected column.
     */
    private void btnCopyDownActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnCopyDownActionPerformed
        try {
            // Nothing happens when no class span lies below.
            int below = tblGroup.getSelectedRow() + 1;
            if (below >= modelGroup.getRowCount() || (modelGroup.isRest(below) && below + 1 >= modelGroup.getRowCount())) {
                return;
            }
            HorSched cur = new HorSched().select(currCellGroup.schedId, ep);
            HorSched crea = new HorSched();
            crea.grpId = cur.grpId;
            crea.subId = cur.subId;
            crea.teachId = cur.teachId;
            crea.weekDay = cur.weekDay;

            // A rest row cannot hold a class, so it is skipped. For example, with row 2 selected
            // and row 3 a break, the copy goes to row 4's span.
            if (!modelGroup.isRest(tblGroup.getSelectedRow() + 1)) {
                crea.spanId = modelGroup.getSpanId(tblGroup.getSelectedRow() + 1);
            } else {
                crea.spanId = modelGroup.getSpanId(tblGroup.getSelectedRow() + 2);
            }

            crea.insert(crea, ep);
            modelGroup.update();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }// GEN-LAST:event_btnCopyDownActionPerformed

    /**
     * The grid is reloaded once setVisible returns, so copies made in the form appear in the grid.
     */
    private void btnCopyDayActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnCopyDayActionPerformed
        try {
            new FrmCopyHorSched(ep, Dialogs.getParentWindow(this), currCellGroup.schedId, cmbLevel.getId()).setVisible(true);
            modelGroup.update();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }// GEN-LAST:event_btnCopyDayActionPerformed

    /**
     * Hover effect only; the label's text is set by FrmCountGrpHours.prepareLabel.
     */
    private void lblCountMouseEntered(MouseEvent evt) {// GEN-FIRST:event_lblCountMouseEntered
        lblCount.setFont(underline);
    }// GEN-LAST:event_lblCountMouseEntered

    private void lblCountMouseExited(MouseEvent evt) {// GEN-FIRST:event_lblCountMouseExited
        lblCount.setFont(normal);
    }// GEN-LAST:event_lblCountMouseExited

    /**
     * Needs both a group and a level. It passes the counts loaded by the last update instead of
     * querying again.
     */
    private void lblCountMouseClicked(MouseEvent evt) {// GEN-FIRST:event_lblCountMouseClicked
        if (cmbGroup.getId() != null && cmbLevel.getId() != null) {
            try {
                new FrmCountGrpHours(Dialogs.getParentWindow(this), ep, cmbGroup.getId(), cmbLevel.getId(), modelGroup.getCounts()).setVisible(true);
            } catch (Exception ex) {
                Dialogs.errorDialog(pop, ex);
            }
        }
    }// GEN-LAST:event_lblCountMouseClicked

    /**
     * Mirror of the copy-down action, going upward. The guard stops row 0 from looking above the
     * first span.
     */
    private void btnCopyUpActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnCopyUpActionPerformed
        try {
            if (tblGroup.getSelectedRow() > 0) {
                HorSched cur = new HorSched().select(currCellGroup.schedId, ep);
                HorSched crea = new HorSched();
                crea.grpId = cur.grpId;
                crea.subId = cur.subId;
                crea.teachId = cur.teachId;
                crea.weekDay = cur.weekDay;

                // Skips a rest row above. With row 3 selected and row 2 a break, the copy goes to
                // row 1's span.
                if (!modelGroup.isRest(tblGroup.getSelectedRow() - 1)) {
                    crea.spanId = modelGroup.getSpanId(tblGroup.getSelectedRow() - 1);
                } else {
                    crea.spanId = modelGroup.getSpanId(tblGroup.getSelectedRow() - 2);
                }

                crea.insert(crea, ep);
                modelGroup.update();
            }
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }// GEN-LAST:event_btnCopyUpActionPerformed

    /**
     * A null level is ignored. Otherwise the group chooser is refilled with the level's groups and
     * its selection is cleared, the teacher panel gets the same level, and the tabs that
     * setEndPoints disabled are enabled.
     */
    private void cmbLevelActionPerformed(ActionEvent evt) {// GEN-FIRST:event_cmbLevelActionPerformed
        try {
            if (cmbLevel.getId() == null) {
                return;
            }
            new HorGroup().prepareChooserByLevel(ep, cmbGroup, cmbLevel.getId());
            cmbGroup.setId(null);
            pnlHorSchedsTeacher1.setLevelId(cmbLevel.getId());
            Dialogs.setEnable(tab, true);
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }// GEN-LAST:event_cmbLevelActionPerformed

    /**
     * getValueAt hides seminar cells unless the box is checked. Instead of reloading, only the
     * cells holding seminars are repainted.
     */
    private void chkSeminarActionPerformed(ActionEvent evt) {// GEN-FIRST:event_chkSeminarActionPerformed
        try {
            for (int i = 0; i < modelGroup.data.length; i++) {
                SchedCell[] schedCellGroups = modelGroup.data[i];
                for (int j = 0; j < schedCellGroups.length; j++) {
                    SchedCell cell = schedCellGroups[j];
                    if (cell != null && cell.type == HorSubjectType.SEMINAR) {
                        // table column 0 holds the span, so day j is column j + 1
                        modelGroup.fireTableCellUpdated(i, j + 1);
                    }
                }
            }
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }// GEN-LAST:event_chkSeminarActionPerformed

    /**
     * Opens the auto-planning report for the selected level.
     */
    private void btnReviewActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnReviewActionPerformed
        try {
            new FrmReport(this.getOwner(), cmbLevel.getId(), ep).setVisible(true);
        } catch (Exception ex) {
            Dialogs.errorDialog(this.getOwner(), ex);
        }
    }// GEN-LAST:event_btnReviewActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JMenuItem btnCopyDay;
    private JMenuItem btnCopyDown;
    private JMenuItem btnCopyUp;
    private JMenuItem btnRemove;
    private JButton btnReview;
    private JCheckBox chkSeminar;
    private MySQLChooser cmbGroup;
    private LevelChooser cmbLevel;
    private JPanel jPanel1;
    private JLabel lblCount;
    private JLabel lblGroup;
    private PnlHorSchedsTeacher pnlHorSchedsTeacher1;
    private JPopupMenu pop;
    private JScrollPane scrollGroup;
    private JTabbedPane tab;
    private JTable tblGroup;
    // End of variables declaration//GEN-END:variables

    @Override
    public void setEndPoints(EndPoints ep) throws Exception {
        // Builds a fresh set of components. Everything below is wired to these instances, so this
        // call has to come first.
        initComponents();

        this.ep = ep;
        // The new model has no group yet, so it reports zero rows until setGrpId is called.
        this.modelGroup = new TblModelGroup(ep);

        cmbGroup.hideClearButton();
        // The tabs stay disabled until a level is chosen, and cmbLevelActionPerformed enables
        // them.
        Dialogs.setEnable(tab, false);
        pnlHorSchedsTeacher1.setParams(Dialogs.getParentWindow(this), ep);

        tblGroup.setModel(modelGroup);
        // With zero spacing, adjacent cell backgrounds meet, so rest rows read as one continuous
        // gray band.
        tblGroup.setIntercellSpacing(new Dimension(0, 0));

        // Colors come from the current look and feel. The renderer uses them for selected and
        // normal cells, and light gray for rest rows.
        UIDefaults defaults = UIManager.getDefaults();
        final Color selected = defaults.getColor("Table.selectionBackground");
        final Color bg = defaults.getColor("Table.background");

        DefaultTableCellRenderer r = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Selection wins over everything else. Otherwise rest rows are gray and class rows
                // use the normal table background.
                lbl.setBackground(isSelected ? selected : (!modelGroup.isRest(row) ? bg : Color.LIGHT_GRAY));
                return lbl;
            }
        };

        // Runs after every model change. fireTableStructureChanged makes JTable rebuild its
        // columns, which drops per-column renderers, so the renderer and the row heights (20 px
        // for rest rows, 35 px for others) are set again. Deferring with invokeLater lets the
        // table finish rebuilding first.
        modelGroup.addTableModelListener(e -> {
            // If this event happen outside EDT
            SwingUtilities.invokeLater(() -> {
                for (int i = 0; i < modelGroup.getColumnCount(); i++) {
                    tblGroup.getColumnModel().getColumn(i).setCellRenderer(r);
                }

                for (int i = 0; i < modelGroup.getRowCount(); i++) {
                    tblGroup.setRowHeight(i, modelGroup.isRest(i) ? 20 : 35);
                }
            });
        });

        // Only mouse releases are handled: either a popup trigger or a right-button release on a
        // cell, or a double-click that edits or creates an entry.
        tblGroup.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent me) {
                currCellGroup = null;

                if (me.isPopupTrigger() || SwingUtilities.isRightMouseButton(me)) {
                    int row = tblGroup.rowAtPoint(me.getPoint());
                    int col = tblGroup.columnAtPoint(me.getPoint());
                    // Column 0 is the span label, not a day.
                    if (col == 0) {
                        return;
                    }

                    // Selects the clicked cell, because the copy actions read
                    // tblGroup.getSelectedRow() rather than the click point.
                    tblGroup.setRowSelectionInterval(row, row);
                    tblGroup.setColumnSelectionInterval(col, col);

                    currCellGroup = modelGroup.getCell(row, col);

                    // Seminar cells cannot be changed here; they only show a message. Empty cells
                    // show no popup at all.
                    if (currCellGroup != null) {
                        if (currCellGroup.type == HorSubjectType.SEMINAR) {
                            Dialogs.infoDialog(SchedPanel.this, "Hay seminarios en este espacio.");
                        } else {
                            pop.show(tblGroup, me.getX(), me.getY());
                        }
                    }
                } else if (me.getClickCount() == 2) {
                    int row = tblGroup.rowAtPoint(me.getPoint());
                    int col = tblGroup.columnAtPoint(me.getPoint());

                    // Column 0 is the span label, not a day.
                    if (col == 0) {
                        return;
                    }

                    // Table columns 1 to 5 map to weekDay 0 to 4, so a double-click in the "Lunes"
                    // column gives day 0.
                    int day = col - 1;
                    int spanId = modelGroup.getSpanId(row);

                    try {
                        currCellGroup = modelGroup.getCell(row, col);

                        // An occupied cell opens its entry for editing. An empty cell opens a new
                        // entry prefilled with the day, span and current group.
                        if (currCellGroup != null) {
                            if (currCellGroup.type == HorSubjectType.SEMINAR) {
                                Dialogs.infoDialog(SchedPanel.this, "Hay seminarios en este espacio.");
                            } else {
                                new FrmHorSchedGroup(Dialogs.getParentWindow(SchedPanel.this), cmbLevel.getId(), ep).editForm(currCellGroup.schedId);
                            }
                        } else {
                            new FrmHorSchedGroup(Dialogs.getParentWindow(SchedPanel.this), cmbLevel.getId(), ep).newForm(day, spanId, cmbGroup.getId());
                        }
                        // Reloads after the form returns, so saved changes show up.
                        modelGroup.update();
                    } catch (Exception ex) {
                        Dialogs.errorDialog(tblGroup, ex);
                    }
                }
            }
        });

        // The level chooser gets its endpoints last, after the group grid is fully wired.
        cmbLevel.setEndPoints(ep);
    }

    /**
     * Module and profile options are not used by this panel.
     */
    @Override
    public void setOptions(Menu module, Profile profile) throws Exception {

    }

    /**
     * Nothing is held here that needs releasing on unload.
     */
    @Override
    public void unload() {

    }

    /**
     * Grid model for one group. Rows are the level's spans, and columns are the span label plus
     * five weekdays. Cells come from data[row][col - 1].
     */
    class TblModelGroup extends AbstractTableModel {

        /**
         * One entry per row, ordered by start time. It is empty when no group is set.
         */
        private List<SpanElement> spanData;
        /**
         * Indexed [row][weekDay], with weekDay 0 to 4. Table columns are shifted by one.
         */
        private SchedCell[][] data;
        private final String[] weekDays = new String[]{"Lunes", "Martes", "Miercoles", "Jueves", "Viernes"};
        /**
         * Null means no group, and getRowCount then returns 0.
         */
        private Integer grpId = null;
        private final EndPoints ep;
        /**
         * Refreshed on every update, and handed to the count form and label.
         */
        private List<FrmCountGrpHours.Sub> counts;

        public TblModelGroup(EndPoints ep) throws Exception {
            this.ep = ep;
        }

        /**
         * Sends the group's schedule query and the count queries in one MySQLMultiQuery. It then
         * rebuilds the count label and refills every cell. Returns early when there is no group.
         */
        public void update() throws Exception {
            if (grpId == null) {
                return;
            }

            MySQLMultiQuery mq = new MySQLMultiQuery();
            mq.addQuery(SchedCell.getGroupQuery(grpId));
            FrmCountGrpHours.addQueries(mq, grpId);
            mq.getResults(ep);

            Object[][] tblData = mq.getResult();
            counts = FrmCountGrpHours.readQueries(mq);
            FrmCountGrpHours.prepareLabel(getCounts(), lblCount);

            // Each span/day pair takes the first matching schedule row. findData scans all rows
            // for each cell, so the cost is spans × 5 × rows.
            for (int i = 0; i < spanData.size(); i++) {
                Integer spanId = spanData.get(i).id();
                for (int j = 0; j < 5; j++) {
                    data[i][j] = SchedCell.findData(tblData, spanId, j);
                }
            }

            fireTableRowsUpdated(0, getRowCount() - 1);
        }

        /**
         * Loads the spans of the level that the group belongs to, through a subquery on hor_group,
         * and sizes the data array to match. The times are formatted as 12-hour ranges such as
         * "07:00 AM - 07:45 AM". fireTableStructureChanged comes after update so that the rebuilt
         * columns see the loaded data.
         */
        public void setGrpId(Integer grpId) throws Exception {
            this.grpId = grpId;

            if (grpId != null) {
                Object[][] spanRaw = new MySQLQuery("SELECT id, rest, label, CONCAT(DATE_FORMAT(beg_time, '%h:%i %p'), ' - ',DATE_FORMAT(end_time, '%h:%i %p')) FROM hor_span"
                        + " WHERE level_id = (SELECT level_id FROM hor_group WHERE hor_group.id = " + grpId + ") ORDER BY beg_time ASC").getRecords(ep);
                // Each raw row becomes a SpanElement. The resulting list is unmodifiable.
                spanData = Stream.of(spanRaw).map(t -> new SpanElement(t)).toList();
                data = new SchedCell[spanData.size()][5];
            } else {
                // A null group leaves empty structures, so update returns at once and the table
                // shows nothing.
                spanData = List.of();
                data = new SchedCell[0][5];
                lblCount.setText("");
            }

            update();
            fireTableStructureChanged();
        }

        @Override
        public int getRowCount() {
            if (grpId == null) {
                return 0;
            }
            return spanData.size();
        }

        @Override
        public int getColumnCount() {
            // Fixed: the span label plus the five names in weekDays.
            return 6;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Rest rows put their label only in column 3, the middle of the five day columns, and
            // leave every other cell blank.
            if (spanData.get(rowIndex).rest) {
                return columnIndex == 3 ? spanData.get(rowIndex).label : "";
            }

            if (columnIndex == 0) {
                // A span labelled "1" with time "07:00 AM - 07:45 AM" is shown as "1. 07:00 AM -
                // 07:45 AM".
                return spanData.get(rowIndex).label + ". " + spanData.get(rowIndex).time;
            }

            SchedCell cell = data[rowIndex][columnIndex - 1];
            // Empty slots, and seminars while the checkbox is clear, show as blank.
            if (cell == null || (cell.type == HorSubjectType.SEMINAR && !chkSeminar.isSelected())) {
                return "";
            }

            // HTML gives two lines: the subject, then the teacher. Seminars get &nbsp; instead of
            // a teacher, so the cell keeps its two-line height.
            return "<html><body>" + cell.subject + "<br>" + (cell.type() != HorSubjectType.SEMINAR ? cell.teacher : "&nbsp;") + "</body></html>";
        }

        @Override
        public String getColumnName(int column) {
            // Column 0 is "Franja"; column n shows weekDays[n - 1].
            return column == 0 ? "Franja" : weekDays[column - 1];
        }

        /**
         * Row indexes match spanData positions, so this is the span id the new and copy actions
         * store.
         */
        public int getSpanId(int row) {
            return spanData.get(row).id();
        }

        /**
         * Takes a table column, so column 1 maps to weekDay 0.
         */
        public SchedCell getCell(int row, int col) {
            return data[row][col - 1];
        }

        /**
         * True for break spans. The renderer, the row heights, getValueAt and the copy actions all
         * depend on it.
         */
        public boolean isRest(int row) {
            return spanData.get(row).rest;
        }

        public List<FrmCountGrpHours.Sub> getCounts() {
            return counts;
        }

    }

    /**
     * One hor_span row: id, rest flag, label with every dot removed, and the formatted time range.
     * Removing the dots stops the label column from showing a double period.
     */
    public static record SpanElement(int id, boolean rest, String label, String time) {

        public SpanElement(Object[] row) {
            this(
                    MySQLQuery.getAsInteger(row[0]),
                    MySQLQuery.getAsBoolean(row[1]),
                    MySQLQuery.getAsString(row[2]).replace(".", ""),
                    MySQLQuery.getAsString(row[3]));
        }

    }

    /**
     * One schedule entry as read from getGroupQuery or getTeacherQuery. Both queries share the
     * column order: id, teacher, subject, group, span, weekday, subject type.
     */
    public static record SchedCell(int schedId, String teacher, String subject, String group, HorSubjectType type) {

        /**
         * Returns the first row whose span and weekday match, or null when none match. Rows with a
         * null span never match. Teacher, subject and group names are shortened by trimString, and
         * a null type column gives a null type.
         */
        public static SchedCell findData(Object[][] data, int spanId, int weekDay) {
            for (Object[] row : data) {
                int schedId = MySQLQuery.getAsInteger(row[0]);
                String teacherName = trimString(MySQLQuery.getAsString(row[1]));
                String subject = trimString(MySQLQuery.getAsString(row[2]));
                String group = trimString(MySQLQuery.getAsString(row[3]));
                Integer rowSpanId = MySQLQuery.getAsInteger(row[4]);
                Integer rowWeekDay = MySQLQuery.getAsInteger(row[5]);
                HorSubjectType type = row[6] != null ? HorSubjectType.fromString(MySQLQuery.getAsString(row[6])) : null;

                if (rowSpanId != null && rowSpanId == spanId && rowWeekDay == weekDay) {
                    return new SchedCell(schedId, teacherName, subject, group, type);
                }
            }
            return null;
        }

        /**
         * The inner joins keep only schedule rows whose teacher, subject and group all exist.
         */
        public static String getGroupQuery(int groupId) {
            return "SELECT sc.id, t.`name`, su.`name`, grp.name, sc.span_id, sc.week_day, su.type FROM hor_sched AS sc"
                    + " INNER JOIN hor_teacher AS t ON sc.teach_id = t.id INNER JOIN hor_subject AS su ON sc.sub_id = su.id"
                    + " INNER JOIN hor_group AS grp ON sc.grp_id = grp.id WHERE sc.grp_id = " + groupId + " ;";
        }

        /**
         * Same columns as getGroupQuery, filtered by teacher instead of group.
         */
        public static String getTeacherQuery(int teacherId) {
            return "SELECT sc.id, t.`name`, su.`name`, grp.name, sc.span_id, sc.week_day, su.type FROM hor_sched AS sc"
                    + " INNER JOIN hor_teacher AS t ON sc.teach_id = t.id INNER JOIN hor_subject AS su ON sc.sub_id = su.id"
                    + " INNER JOIN hor_group AS grp ON sc.grp_id = grp.id WHERE sc.teach_id = " + teacherId + " ;";
        }

    }

    /**
     * Null becomes "". Text longer than 40 characters is cut to its first 40 followed by "...", so
     * a 50-character name becomes 43 characters.
     */
    private static String trimString(String str) {
        if (str == null) {
            str = "";
        }
        if (str.length() > 40) {
            str = str.substring(0, 40) + "...";
        }
        return str;
    }

}
