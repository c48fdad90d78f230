/*
 * Swing dialog that drives the timetable solver for one level. Choosing a level loads a Cache and
 * an initial Solution, and the penalty table edits the weights that are put on the problem before
 * scoring. The buttons load a saved schedule, start OptaPlanner asynchronously, stop it, or save
 * the result. Every score update passes through updateProgress, which both refreshes the
 * violations panel and replaces the problem field. As a result, Save and the next Solve always
 * work on the last solution shown. setIdleUI switches the controls between the idle and busy
 * states.
 */
package forms.schedule.autoPlanning;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;

import forms.schedule.LevelChooser;
import forms.schedule.autoPlanning.constraints.ConstraintInfo;
import forms.schedule.autoPlanning.constraints.Penalties;
import forms.schedule.autoPlanning.ui.ConstraintTableModel;
import forms.schedule.autoPlanning.ui.ConstraintViolationPanel;
import forms.schedule.autoPlanning.ui.FrmJustifications;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.optaplanner.core.api.score.ScoreExplanation;
import org.optaplanner.core.api.score.buildin.hardsoft.HardSoftScore;
import org.optaplanner.core.api.score.constraint.ConstraintMatch;
import org.optaplanner.core.api.solver.SolutionManager;
import org.optaplanner.core.api.solver.SolverFactory;
import org.optaplanner.core.api.solver.SolverJob;
import org.optaplanner.core.api.solver.SolverManager;

/**
 * Formulario principal para la planificación automática de horarios.
 * Permite configurar penalidades, cargar datos y resolver el problema.
 */
public class FrmPlanner extends ModalWindow {

    /**
     * Handed to the table model and set on the problem at each Load or Solve; Reset replaces it
     * with a fresh defaults object.
     */
    private Penalties penalties = ConstraintInfo.getDefaultPenalties();

    /**
     * Holds the current problem or the latest best solution. It is null until a level is chosen
     * and is overwritten by updateProgress.
     */
    private Solution problem;
    /**
     * Level data used to load and save schedules; it is null when no level is selected.
     */
    private Cache cache;
    /**
     * Assigned only by Solve. Stop is enabled only after a job has started, so it is set by the
     * time Stop can be pressed.
     */
    private SolverJob<Solution, Long> solverJob;
    private ConstraintTableModel tableModel;
    private JButton btnLoadSolution;
    private JButton btnResetPenalties;
    private JButton btnSave;
    private JButton btnSolve;
    private JButton btnStop;
    private LevelChooser cmbLevelId;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JLabel lblProgress;
    private JProgressBar pgBar;
    private JTable table;
    private ConstraintViolationPanel tblViolations;

    /**
     * Crea una nueva instancia del formulario.
     * @param w Ventana padre.
     * @param ep Puntos finales para conexión al servidor.
     * @throws Exception Si ocurre un error al cargar el formulario.
     */
    public FrmPlanner(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();
        // Overrides the title that initComponents sets.
        setTitle("Administración de Profesores");
        cmbLevelId.setEndPoints(ep);
        // Must follow initComponents, because it replaces the placeholder model of a table that
        // exists only after that call.
        createTable();

        // Each constraint match contributes its justification text as one line in the window that
        // opens.
        tblViolations.addTableDoubleClickListener((modelRow, row) -> {
            Set<ConstraintMatch<HardSoftScore>> matches = row.matches();
            List<String> list = matches.stream().map(t-> t.getJustification().toString()).toList();
            var frm = new FrmJustifications(this, list);
            frm.setVisible(true);
        });

        // Starts idle: everything is enabled except Stop, and the progress bar is still.
        setIdleUI(true);
        setExitOnScape(false);

    }

    /**
     * Crea y configura la tabla de penalidades.
     */
    private void createTable() {
        // The model wraps the current penalties object, so table edits and the value set on the
        // problem refer to the same instance.
        tableModel = new ConstraintTableModel(penalties);
        table.setModel(tableModel);

        // Configurar el editor para la columna 1 (tipo)
        JComboBox<String> typeCombo = new JComboBox<>(new String[]{"Hard", "Soft"});
        // The combo box limits the type column to exactly "Hard" or "Soft". The indices assume the
        // model's column order: constraint, type, weight.
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(typeCombo));        // Ajustar anchos de columnas
        table.getColumnModel().getColumn(0).setPreferredWidth(300);  // Restricción
        table.getColumnModel().getColumn(1).setPreferredWidth(80);   // Tipo
        table.getColumnModel().getColumn(2).setPreferredWidth(80);   // Peso

        // Configurar altura de filas
        table.setRowHeight(20);

        // Configurar apariencia
        table.setGridColor(Color.LIGHT_GRAY);
        table.setShowGrid(true);

        // Deshabilitar reordenamiento de columnas
        table.getTableHeader().setReorderingAllowed(false);

    }



    /**
     * Inicializa los componentes del formulario.
     * Este método es llamado desde el constructor.
     */

    private void initComponents() {

        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        cmbLevelId = new LevelChooser();
        jScrollPane1 = new JScrollPane();
        table = new JTable();
        jPanel3 = new JPanel();
        lblProgress = new JLabel();
        tblViolations = new ConstraintViolationPanel();
        btnLoadSolution = new JButton();
        btnSolve = new JButton();
        btnStop = new JButton();
        btnSave = new JButton();
        pgBar = new JProgressBar();
        btnResetPenalties = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conductores");

        jPanel2.setLayout(new GridBagLayout());

        jPanel4.setLayout(new GridBagLayout());

        // Changing the level reloads the cache and problem from the server.
        cmbLevelId.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbLevelIdActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanel4.add(cmbLevelId, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 9, 0);
        jPanel2.add(jPanel4, gridBagConstraints);

        // Placeholder content that createTable replaces right after this method returns.
        table.setModel(new DefaultTableModel(
                new Object[][]{
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String[]{
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jScrollPane1.setViewportView(table);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(jScrollPane1, gridBagConstraints);

        // Makes the score label 2 points larger than the default font.
        lblProgress.setFont(lblProgress.getFont().deriveFont(lblProgress.getFont().getSize() + 2f));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblProgress, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                        .addComponent(tblViolations, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(lblProgress, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(tblViolations, GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE))
        );

        btnLoadSolution.setText("Cargar Solución");
        btnLoadSolution.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLoadSolutionActionPerformed(evt);
            }
        });

        btnSolve.setText("Buscar Solución");
        btnSolve.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSolveActionPerformed(evt);
            }
        });

        btnStop.setText("Detener");
        btnStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnStopActionPerformed(evt);
            }
        });

        btnSave.setText("Guardar");
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        btnResetPenalties.setText("Reinciar Penalidades");
        btnResetPenalties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnResetPenaltiesActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(pgBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(btnResetPenalties)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(btnLoadSolution)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnSolve)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnStop)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnSave)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pgBar, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                .addGap(12, 12, 12)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(btnLoadSolution)
                                        .addComponent(btnSolve)
                                        .addComponent(btnStop)
                                        .addComponent(btnSave)
                                        .addComponent(btnResetPenalties))
                                .addGap(7, 7, 7))
        );

        // Sizes the window from the preferred sizes given in the layouts above.
        pack();
    }

    /**
     * Carga una solución existente.
     * @param evt Evento de acción.
     */
    private void btnLoadSolutionActionPerformed(ActionEvent evt) {
        // Fills the current problem from the saved schedule and only scores it, without solving;
        // the SolutionManager is built from the solver config just to explain the score. Any
        // failure, including having no level chosen, shows an error dialog and leaves the UI
        // unchanged.
        try {
            Planner.loadSolution(problem, cache, ep);
            // Set before building the config and explaining, so the displayed score uses the
            // penalties now in the table.
            problem.setPenalties(penalties);
            var config = ConfigBuilder.buildImprovedConfig(problem);
            SolverFactory<Solution> factory = SolverFactory.create(config);
            SolutionManager<Solution, HardSoftScore> solutionManager = SolutionManager.create(factory);
            updateProgress(solutionManager, problem);
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    /**
     * Inicia la búsqueda de solución.
     * @param evt Evento de acción.
     */
    private void btnSolveActionPerformed(ActionEvent evt) {

        try {
            // Same order as in Load: penalties first, then the config built from the problem's
            // current slots decides whether construction runs.
            problem.setPenalties(penalties);
            var config = ConfigBuilder.buildImprovedConfig(problem);
            // SolverManager solves on its own threads and solveAndListen returns at once. The
            // separate SolutionManager is used only to explain the scores of the solutions that
            // get reported.
            SolverManager<Solution, Long> manager = SolverManager.create(config);
            SolverFactory<Solution> factory = SolverFactory.create(config);
            SolutionManager<Solution, HardSoftScore> solutionManager = SolutionManager.create(factory);

            // A fixed id is enough because each press of Solve creates a new manager that runs a
            // single job.
            Long problemId = 1L;
            // The four callbacks run from solver threads rather than the Swing event thread, so
            // each hands its work on the form and the problem field to the event thread. In order
            // they are: the problem lookup when the job starts, each new best solution, the final
            // best solution, and failure.
            solverJob = manager.solveAndListen(
                    problemId,
                    t -> { // problemFinder function
                        // Shows the starting score, then switches the form to busy before the
                        // solver gets the problem.
                        try {
                            SwingUtilities.invokeAndWait(() -> {
                                updateProgress(solutionManager, problem);
                                setIdleUI(false);
                            });
                        } catch (Exception ex) {
                            throw new IllegalStateException(ex);
                        }
                        // updateProgress has just stored the same object, so the solver starts
                        // from the current problem with its penalties set.
                        return problem; // Return the input problem
                    },
                    t -> SwingUtilities.invokeLater(() -> updateProgress(solutionManager, t)),
                    t -> SwingUtilities.invokeLater(() -> {
                        // Runs on normal completion and also after Stop, so both paths bring the
                        // form back to idle and release the manager's threads.
                        manager.close();
                        Dialogs.infoDialog(this, "El proceso de búsqueda terminó.");
                        setIdleUI(true);
                        updateProgress(solutionManager, t);
                    }),
                    (t, u) -> SwingUtilities.invokeLater(() -> {
                        // Only the message of the failure is shown.
                        manager.close();
                        setIdleUI(true);
                        Dialogs.errorDialog(this, u.getMessage());
                    })
            );
        } catch (Exception ex) {
            // Covers failures while building the config or managers, which happen before the job
            // starts; the form is returned to idle.
            setIdleUI(true);
            Dialogs.errorDialog(this, ex);
        }

    }

    /**
     * Detiene la búsqueda en curso.
     * @param evt Evento de acción.
     */
    private void btnStopActionPerformed(ActionEvent evt) {
        // Asks the running job to stop; the final-solution callback then shows the finished
        // message and re-enables the controls.
        solverJob.terminateEarly();
    }

    /**
     * Guarda la solución.
     * @param evt Evento de acción.
     */
    private void btnSaveActionPerformed(ActionEvent evt) {
        try {
            // Saves the assignments of the solution most recently passed to updateProgress, under
            // the level the cache was built for.
            Planner.saveSolution(cache.getLevelId(), problem.getClases(), ep);
            Dialogs.infoDialog(this, "La solución se guardó con éxito.");
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    /**
     * Responde al cambio de nivel educativo.
     * @param evt Evento de acción.
     */
    private void cmbLevelIdActionPerformed(ActionEvent evt) {
        try {
            // An empty selection clears both fields, so Load, Solve and Save have nothing to work
            // on until a level is chosen.
            if(cmbLevelId.getId()!=null) {
                Cache levelCache = Planner.getCache(cmbLevelId.getId(), ep);
                problem = Planner.getProblem(levelCache, ep);
                cache = levelCache;
            } else {
                cache = null;
                problem = null;
            }
        } catch (Exception ex) {
            // On failure only the error is shown; both fields keep the last level that loaded.
            Dialogs.errorDialog(this, ex);
        }
    }

    /**
     * Reinicia las penalidades a sus valores predeterminados.
     * @param evt Evento de acción.
     */
    private void btnResetPenaltiesActionPerformed(ActionEvent evt) {
        // Edits made in the table are discarded here; the problem picks up the new defaults at the
        // next Load or Solve.
        penalties = ConstraintInfo.getDefaultPenalties();
        tableModel = new ConstraintTableModel(penalties);
        table.setModel(tableModel);
    }



    /**
     * Actualiza la información de progreso con el estado actual de las violaciones.
     * @param solutionManager Administrador de la solución.
     * @param solution Solución actual.
     */
    public void updateProgress(SolutionManager<Solution, HardSoftScore> solutionManager, Solution solution) {
        // Scores the given solution with the penalties it carries and gathers every constraint
        // match for the panel. The label then reads, for example, "Total Score: -2hard/-150soft".
        ScoreExplanation<Solution, HardSoftScore> explanation = solutionManager.explain(solution);
        tblViolations.updateData(explanation);
        lblProgress.setText("Total Score: " + explanation.getScore());
        // This assignment is what keeps Save and the next Solve in step with the latest reported
        // solution.
        problem = solution;

    }

    /**
     * Configura la interfaz de usuario según el estado de reposo.
     * @param idle Indica si el solver está inactivo.
     */
    private void setIdleUI(boolean idle) {
        // Stop always takes the opposite state of the other controls, and the bar animates only
        // while busy. The penalty reset button is not toggled.
        table.setEnabled(idle);
        cmbLevelId.setEnabled(idle);
        btnLoadSolution.setEnabled(idle);
        btnSolve.setEnabled(idle);
        btnStop.setEnabled(!idle);
        btnSave.setEnabled(idle);
        pgBar.setIndeterminate(!idle);
    }

    /**
     * Punto de entrada principal para ejecutar el formulario independientemente.
     * @param args Argumentos de línea de comando.
     * @throws Exception Si ocurre un error al ejecutar el formulario.
     */
    public static void main(String[] args)  throws Exception{
        // An empty visible frame serves only as the parent window for the dialog.
        JFrame frm = new JFrame();
        frm.setVisible(true);
        // The server endpoints for a standalone run come from Planner.
        var endpoints = Planner.getEndpoints();
        FrmPlanner frmPlanner = new FrmPlanner(frm, endpoints);
        frmPlanner.setVisible(true);
        System.exit(0);
    }


}
