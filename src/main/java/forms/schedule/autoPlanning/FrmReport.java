/*
 * Shows a report window listing the constraint violations of a level's stored schedule. On
 * construction it builds the layout and wires a double-click on a row to open a list of that row's
 * match justifications. It then loads the level's problem and scores through MiniPlanner and hands
 * the rows to the violations table. Loading happens inside the constructor, so the table is filled
 * before the window is shown, and any load or scoring failure is thrown to the caller instead of
 * leaving an empty window.
 */
package forms.schedule.autoPlanning;

import Utils.EndPoints;
import Utils.controls.ModalWindow;

import forms.schedule.autoPlanning.ui.ConstraintViolationPanel;
import forms.schedule.autoPlanning.ui.FrmJustifications;

import java.awt.Window;

import javax.swing.JFrame;

public class FrmReport extends ModalWindow {

    public FrmReport(Window parent, int levelId, EndPoints ep) throws Exception {
        super(parent, ep);
        initComponents();

        // Replaces the title set inside initComponents, so this is the title the window shows.
        this.setTitle("Reporte");
        this.tblViolations.addTableDoubleClickListener((modelRow, row) -> {
            // Each row carries its constraint's match set. Every match's justification is turned
            // to text and shown, one entry each, in a separate justification window owned by this
            // one.
            var matches = row.matches();
            var list = matches.stream().map(t -> t.getJustification().toString()).toList();
            var libForm = new FrmJustifications(this, list);
            libForm.setVisible(true);
        });
        
        this.setExitOnScape(false);
        
        // getProblem has already placed the stored schedule on the assignments, so the scores
        // describe that saved timetable rather than a freshly solved one.
        var problem = MiniPlanner.getProblem(levelId, ep);
        var scores = MiniPlanner.getScores(problem);
        this.tblViolations.updateData(scores);
    }

    private void initComponents() {

        jPanel3 = new javax.swing.JPanel();
        lblProgress = new javax.swing.JLabel();
        tblViolations = new ConstraintViolationPanel();

        // Closing disposes only this window; the owner keeps running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conductores");

        // Makes the label font two points larger than its default.
        lblProgress.setFont(lblProgress.getFont().deriveFont(lblProgress.getFont().getSize() + 2f));

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(lblProgress, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(tblViolations, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 750, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(lblProgress, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(tblViolations, javax.swing.GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())
        );

        pack();
    }

    private javax.swing.JPanel jPanel3;
    private javax.swing.JLabel lblProgress;
    private ConstraintViolationPanel tblViolations;

    public static void main(String[] args) throws Exception {
        // A blank visible frame serves as owner so the report can be run on its own, here for
        // level 105.
        JFrame frm = new JFrame();
        frm.setVisible(true);

        var endpoints = Planner.getEndpoints();
        FrmReport frmReport = new FrmReport(frm, 105, endpoints);
        frmReport.setVisible(true);

        // Ends the JVM once setVisible returns, which also removes the blank owner frame.
        System.exit(0);
    }
}
