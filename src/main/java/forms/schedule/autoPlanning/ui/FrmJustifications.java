/*
 * Shows a list of strings in a modal, single-column table, one string per row, with a button that
 * closes the dialog. The constructor fills the table first and then sizes and places the dialog,
 * so the caller only needs to make it visible.
 */
package forms.schedule.autoPlanning.ui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class FrmJustifications extends JDialog {

    private JTable table;
    private DefaultTableModel tableModel;

    public FrmJustifications(Dialog owner, List<String> lst) {
        // Modal, so making it visible blocks the caller until it is closed.
        super(owner, "Justificaciones", true);
        initComponents(lst);
        setupDialog();
    }

    private void initComponents(List<String> lst) {
        setLayout(new BorderLayout());

        // Setup table
        String[] columnNames = {"Justificación"};
        // DefaultTableModel cells are editable by default, but edits stay in the table and never
        // reach the list.
        tableModel = new DefaultTableModel(columnNames, 0);
        table = new JTable(tableModel);
        
        // Add justifications to table
        for (String justificacion : lst) {
            tableModel.addRow(new Object[]{justificacion});
        }

        // Setup table properties
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(25);
        
        // Add table to scroll pane
        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane, BorderLayout.CENTER);

        // Add close button
        JButton btnCerrar = new JButton("Cerrar");
        btnCerrar.addActionListener(e -> dispose());
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(btnCerrar);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    private void setupDialog() {
        setSize(500, 400);
        // Comes after setSize because centring uses the dialog's current size.
        setLocationRelativeTo(getOwner());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

}
