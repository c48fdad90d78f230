/*
 * Combo of records filled from a list query ("SELECT id, label ..."), with an empty entry, a clear
 * button and, when a list class is set, a button that opens that MySQLChooserList window. The
 * label query ends in "WHERE id = " and names a record that is not in the list. Choosing a record,
 * setId and fireActionListeners notify the action listeners.
 */
package Utils.mysqlTable.mySQLChooser;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.mysqlTable.MySQLQuery;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class MySQLChooser extends JPanel {

    /**
     * A combo entry whose toString supplies the shown text; the entry with a null id stands for no
     * record.
     */
    public static class Item {

        public final Integer id;
        public final String label;

        Item(Integer id, String label) {
            this.id = id;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private final JComboBox<Item> combo = new JComboBox<>();
    private final JButton btnClear = new JButton("X");
    private final JButton btnList = new JButton("...");
    private EndPoints ep;
    private String labelQuery, listQuery, emptyLabel = "";
    private Object[] args = new Object[0];
    private Class<? extends MySQLChooserList> listClass;
    /**
     * True while the code itself changes the combo, so the combo's own action events are ignored
     * and setId or fireActionListeners notify the listeners exactly once.
     */
    private boolean loading;

    public MySQLChooser() {
        super(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttons.add(btnList);
        buttons.add(btnClear);
        btnList.setVisible(false);
        add(combo, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
        // Choices the user makes are passed straight to the listeners; changes made by load,
        // select or setId are filtered out by loading.
        combo.addActionListener(e -> {
            if (!loading) {
                fire();
            }
        });
        btnClear.addActionListener(e -> setId(null));
        btnList.addActionListener(e -> openList());
    }

    public void setEp(EndPoints ep) {
        this.ep = ep;
    }

    public void setEndPoints(EndPoints ep) {
        this.ep = ep;
    }

    public void setLabelQuery(String labelQuery) {
        this.labelQuery = labelQuery;
    }

    public void setListQuery(String listQuery) {
        this.listQuery = listQuery;
    }

    public void setEmptyLabel(String emptyLabel) {
        this.emptyLabel = emptyLabel;
    }

    public void setArgs(Object... args) {
        this.args = args;
    }

    public void setListClass(Class<? extends MySQLChooserList> listClass) {
        this.listClass = listClass;
        // The list button stays hidden from construction until a list class is set.
        btnList.setVisible(true);
    }

    public void hideClearButton() {
        btnClear.setVisible(false);
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    private void fire() {
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "choose");
        for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
            l.actionPerformed(ev);
        }
    }

    /** Reloads the list, keeping the chosen record, and notifies the listeners. */
    public void fireActionListeners() throws Exception {
        // getId is read before load empties the combo, so the current choice is restored after the
        // reload; a failing query throws before any listener is notified.
        load(getId());
        fire();
    }

    private void load(Integer keep) throws Exception {
        loading = true;
        try {
            combo.removeAllItems();
            // The empty entry goes first, so after each load index 0 means no record.
            combo.addItem(new Item(null, emptyLabel));
            if (listQuery != null) {
                for (Object[] row : new MySQLQuery(listQuery).getRecords(ep)) {
                    // Column 0 of each list row gives the id and column 1 the label.
                    combo.addItem(new Item(MySQLQuery.getAsInteger(row[0]), MySQLQuery.getAsString(row[1])));
                }
            }
            // Runs while loading is still true, so reselecting the kept id raises no event.
            select(keep);
        } finally {
            loading = false;
        }
    }

    private void select(Integer id) throws Exception {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (Objects.equals(combo.getItemAt(i).id, id)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        // A null id always matches the empty entry, so this is reached only for an id missing from
        // the list; the id is appended as text, giving "... WHERE id = 7", and with no label query
        // or no row the label is just "7".
        Object[] row = labelQuery == null ? null : new MySQLQuery(labelQuery + id).getRecord(ep);
        Item item = new Item(id, row == null ? String.valueOf(id) : MySQLQuery.getAsString(row[0]));
        // The extra entry stays in the combo until the next load clears it.
        combo.addItem(item);
        combo.setSelectedItem(item);
    }

    /** Chooses the record with this id (none for null) and notifies the listeners. */
    public void setId(Integer id) {
        loading = true;
        try {
            select(id);
        } catch (Exception ex) {
            // A failed lookup is shown in a dialog rather than thrown, and the listeners are still
            // notified afterwards.
            Dialogs.errorDialog(this, ex);
        } finally {
            loading = false;
        }
        fire();
    }

    public Integer getId() {
        Item item = (Item) combo.getSelectedItem();
        return item == null ? null : item.id;
    }

    private void openList() {
        try {
            // The list class must have a public constructor taking (Window, EndPoints); any
            // reflection or prepare failure ends in the catch below as an error dialog.
            MySQLChooserList list = listClass.getConstructor(Window.class, EndPoints.class).newInstance(Dialogs.getParentWindow(this), ep);
            list.setArgs(args);
            Item item = (Item) combo.getSelectedItem();
            // The window gets the current id and label, the same list query and a fixed 420 by 420
            // size.
            list.prepare(getId(), item == null ? null : item.label, listQuery, 420, 420, ep);
            list.showWindow();
            // A null choice leaves the current record unless the list accepts null, in which case
            // the chooser is cleared.
            if (list.getId() != null || list.acceptNull()) {
                setId(list.getId());
            }
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the panel alone does not disable its children, so the combo and both buttons
        // are switched too.
        super.setEnabled(enabled);
        combo.setEnabled(enabled);
        btnClear.setEnabled(enabled);
        btnList.setEnabled(enabled);
    }

    @Override
    public void grabFocus() {
        combo.grabFocus();
    }
}
