/*
 * List panel: a MySQLTable filled by the model class's prepareTable, with add, edit and delete
 * buttons that open the crud form (a MySQLForm window built with (Window, EndPoints)), an
 * "Activos" box that lists active or inactive rows, extra buttons of the form, a row count label
 * and a close button. Double-click or Enter on a row fires the action listeners.
 */
package Utils.mysqlTable;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.mysqlTable.interfaces.MySQLForm;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

/**
 * Works on the table, cols and rows it inherits from MySQLTable. cols and each row of rows share
 * the same column positions, key columns included.
 */
public class MySQLPanel extends MySQLTable {

    private final JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JButton btnAdd = new JButton("Agregar");
    private final JButton btnEdit = new JButton("Editar");
    private final JButton btnDelete = new JButton("Eliminar");
    private final JButton btnClose = new JButton("Cerrar");
    /**
     * Starts checked, so the first load lists active rows. It stays hidden until
     * setShowActiveBox(true), and a hidden box still passes true.
     */
    private final JCheckBox chkActive = new JCheckBox("Activos", true);
    private final JLabel lblRows = new JLabel();
    /**
     * Extra buttons are enabled only while a row is selected.
     */
    private final List<JButton> extraButtons = new ArrayList<>();
    /**
     * Notified by fire on a double-click or Enter over a selected row.
     */
    private final List<ActionListener> listeners = new ArrayList<>();
    private MySQLDataClass modelClass;
    /**
     * Must implement MySQLForm and have a public (Window, EndPoints) constructor, because crud
     * builds it by reflection. While this is null, add, edit and delete stay disabled.
     */
    private Class<?> crudClass;
    private EndPoints ep;
    /**
     * Passed both to prepareTable and to the crud form. It stays empty until setArgs is called.
     */
    private Object[] args = new Object[0];
    /**
     * Model column to sort ascending by, or -1 for none. It is applied on each setData.
     */
    private int sortCol = -1;

    public MySQLPanel() {
        JPanel south = new JPanel(new BorderLayout());
        south.add(lblRows, BorderLayout.WEST);
        south.add(btnClose, BorderLayout.EAST);
        pnlButtons.add(btnAdd);
        pnlButtons.add(btnEdit);
        pnlButtons.add(btnDelete);
        pnlButtons.add(chkActive);
        chkActive.setVisible(false);
        add(pnlButtons, BorderLayout.NORTH);
        add(south, BorderLayout.SOUTH);
        // Action codes used by crud: 0 adds, 1 edits, 2 deletes.
        btnAdd.addActionListener(e -> crud(0));
        btnEdit.addActionListener(e -> crud(1));
        btnDelete.addActionListener(e -> crud(2));
        btnClose.addActionListener(e -> Dialogs.getParentWindow(this).dispose());
        chkActive.addActionListener(e -> {
            try {
                update();
            } catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        });
        // Each selection change re-enables or disables edit, delete and the extra buttons, and
        // refreshes the row count.
        table.getSelectionModel().addListSelectionListener(e -> updateButtons());
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click with no row selected does nothing.
                if (e.getClickCount() == 2 && selectedModelRow() >= 0) {
                    fire();
                }
            }
        });
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && selectedModelRow() >= 0) {
                    // Consuming the key keeps JTable's own Enter binding, which moves the
                    // selection to the next row, from running after the listeners.
                    e.consume();
                    fire();
                }
            }
        });
        // Sets the button state and row label before any data is loaded.
        updateButtons();
    }

    private void fire() {
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "select");
        // Iterates a copy, so a listener may add listeners during notification without a
        // ConcurrentModificationException.
        for (ActionListener l : new ArrayList<>(listeners)) {
            l.actionPerformed(ev);
        }
    }

    private void crud(int action) {
        try {
            // A new form is built on each click, owned by this panel's window. Any reflection or
            // form failure lands in the catch below and is shown as an error dialog.
            MySQLForm form = (MySQLForm) crudClass.getConstructor(Window.class, EndPoints.class).newInstance(Dialogs.getParentWindow(this), ep);
            if (action == 0) {
                form.newForm(args);
            } else if (action == 1) {
                form.editForm(getSelectedIntKey(), args);
            } else {
                // The key is read and the form already built before asking. Declining only
                // discards the form and skips the reload.
                int id = getSelectedIntKey();
                if (!Dialogs.yesNoDialog(this, "¿Desea eliminar el registro?")) {
                    return;
                }
                form.deleteRecord(id);
            }
            // Reloads the rows after add, edit or delete, so the list reflects the change.
            update();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    private void updateButtons() {
        // A disabled panel disables every button. Edit, delete and the extra buttons also need a
        // selected row.
        boolean on = isEnabled(), sel = on && selectedModelRow() >= 0;
        btnAdd.setEnabled(on && crudClass != null);
        btnEdit.setEnabled(sel && crudClass != null);
        btnDelete.setEnabled(sel && crudClass != null);
        for (JButton b : extraButtons) {
            b.setEnabled(sel);
        }
        lblRows.setText(getRowCount() + " registro(s)");
    }

    /**
     * Loads the rows at once with the current box state and args.
     */
    public void setModelClass(MySQLDataClass modelClass, EndPoints ep) throws Exception {
        this.modelClass = modelClass;
        this.ep = ep;
        update();
    }

    public void setCrudClass(Class<?> crudClass) {
        this.crudClass = crudClass;
        updateButtons();
    }

    public void setShowActiveBox(boolean show) {
        chkActive.setVisible(show);
    }

    /**
     * Only visibility changes. Enabling still follows updateButtons.
     */
    public void setButtons(boolean add, boolean edit, boolean delete) {
        btnAdd.setVisible(add);
        btnEdit.setVisible(edit);
        btnDelete.setVisible(delete);
    }

    public void addButton(JButton button) {
        extraButtons.add(button);
        pnlButtons.add(button);
        updateButtons();
    }

    public void addSpace() {
        // Leaves a 12-pixel gap before the next button added.
        pnlButtons.add(Box.createHorizontalStrut(12));
    }

    public void setShowCloseButton(boolean show) {
        btnClose.setVisible(show);
    }

    public void setShowRowLabel(boolean show) {
        lblRows.setVisible(show);
    }

    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    /** Reloads the rows for these args; a failure is shown over the panel. */
    public void setArgs(Object... args) {
        this.args = args;
        try {
            update();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    /**
     * Does nothing until setModelClass has been called. The model class fills this panel by
     * calling back into setQuery or setData.
     */
    public void update() throws Exception {
        if (modelClass != null) {
            modelClass.prepareTable(ep, this, chkActive.isSelected(), args);
        }
    }

    public void setQuery(EndPoints ep, String query, MySQLCol[] cols) throws Exception {
        setData(query == null ? null : new MySQLQuery(query).getRecords(ep), cols);
    }

    public void setSortAscBy(int col) {
        sortCol = col;
    }

    @Override
    public void setData(Object[][] data, MySQLCol[] cols) {
        super.setData(data, cols);
        int view = -1;
        // Converts model column sortCol to a view column by counting the non-key columns up to it,
        // since key columns are not shown. With cols KEY, TEXT, TEXT and sortCol 2, view = -1 + 0
        // + 1 + 1 = 1. With sortCol 0 on a KEY column, view stays -1 and no sort is set.
        for (int i = 0; i <= sortCol && i < cols.length; i++) {
            view += cols[i].type != MySQLCol.KEY ? 1 : 0;
        }
        if (sortCol >= 0 && view >= 0) {
            table.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(view, SortOrder.ASCENDING)));
        }
        updateButtons();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The table is disabled too, so its rows cannot be used while the panel is off.
        table.setEnabled(enabled);
        updateButtons();
    }

    /** The key columns of the selected row. */
    public Object[] getSelectedKeys() throws Exception {
        // selectedData is the full model row, so its indices match cols.
        Object[] row = selectedData();
        List<Object> keys = new ArrayList<>();
        for (int i = 0; i < cols.length; i++) {
            if (cols[i].type == MySQLCol.KEY) {
                keys.add(row[i]);
            }
        }
        return keys.toArray();
    }

    public Integer getSelectedIntKey() throws Exception {
        // Only the first key column is used.
        return MySQLQuery.getAsInteger(getSelectedKeys()[0]);
    }

    /** The shown (non-key) values of the selected row. */
    public Object[] getSelectedRow() throws Exception {
        Object[] row = selectedData();
        List<Object> vals = new ArrayList<>();
        for (int i = 0; i < cols.length; i++) {
            if (cols[i].type != MySQLCol.KEY) {
                vals.add(row[i]);
            }
        }
        return vals.toArray();
    }

    public void setSelectedIntKey(int id) {
        // Scans every row's key columns and selects the first match, with r as a model row index.
        // When nothing matches, the selection is left unchanged.
        for (int r = 0; r < rows.length; r++) {
            for (int i = 0; i < cols.length; i++) {
                // Key cells go through getAsInteger, so a Long, a BigDecimal or numeric text all
                // match the int id.
                if (cols[i].type == MySQLCol.KEY && Integer.valueOf(id).equals(MySQLQuery.getAsInteger(rows[r][i]))) {
                    setSelectedIndex(r);
                    return;
                }
            }
        }
    }
}
