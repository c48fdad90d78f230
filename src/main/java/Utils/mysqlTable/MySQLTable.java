/*
 * Read-only table in a scroll pane, filled from query rows described by MySQLCol; KEY columns are
 * kept with each row but not shown.
 */
package Utils.mysqlTable;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Each visible column is mapped to its index in cols, so a row keeps every query value, KEY ones
 * included, while the JTable sees only the columns listed in shown.
 */
public class MySQLTable extends JPanel {

    protected final JTable table = new JTable();
    protected Object[][] rows = new Object[0][];
    protected MySQLCol[] cols = new MySQLCol[0];
    /**
     * Maps a view column to a cols index and is rebuilt by setData; with cols KEY, name, date it
     * holds 1, 2, so view column 0 reads rows[r][1].
     */
    private final List<Integer> shown = new ArrayList<>();

    public MySQLTable() {
        super(new BorderLayout());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoCreateRowSorter(true);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public void setData(Object[][] data, MySQLCol[] cols) {
        // A null data array becomes an empty one, so the model reports zero rows instead of
        // failing on rows.length.
        this.rows = data == null ? new Object[0][] : data;
        this.cols = cols;
        shown.clear();
        for (int i = 0; i < cols.length; i++) {
            if (cols[i].type != MySQLCol.KEY) {
                shown.add(i);
            }
        }
        // A new model makes the JTable rebuild its columns, and this model reads rows, cols and
        // shown at call time, so those must be set before this call.
        table.setModel(new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return rows.length;
            }

            @Override
            public int getColumnCount() {
                return shown.size();
            }

            @Override
            public String getColumnName(int c) {
                return MySQLTable.this.cols[shown.get(c)].title;
            }

            @Override
            public Class<?> getColumnClass(int c) {
                return MySQLTable.this.cols[shown.get(c)].getColumnClass();
            }

            @Override
            public Object getValueAt(int r, int c) {
                // The raw value is taken from the row at the cols index, not the view index, and
                // is then passed through that column's format.
                return MySQLTable.this.cols[shown.get(c)].format(rows[r][shown.get(c)]);
            }
        });
        for (int c = 0; c < shown.size(); c++) {
            // Runs after setModel because setting the model recreates the column model; the width
            // is the column's width with a minimum of 10, times 3, so width 4 gives 30 and width
            // 20 gives 60.
            table.getColumnModel().getColumn(c).setPreferredWidth(Math.max(cols[shown.get(c)].width, 10) * 3);
        }
    }

    /** The column titles, then each row's values as the table shows them, in the table's order. */
    public Object[][] getShownTable() {
        // Reads through the JTable, so rows come in the current sorted order with formatted
        // values, and row 0 holds the titles, which makes out one row longer than the table.
        Object[][] out = new Object[table.getRowCount() + 1][table.getColumnCount()];
        for (int c = 0; c < table.getColumnCount(); c++) {
            out[0][c] = table.getColumnName(c);
            for (int r = 0; r < table.getRowCount(); r++) {
                out[r + 1][c] = table.getValueAt(r, c);
            }
        }
        return out;
    }

    public int getRowCount() {
        return rows.length;
    }

    /** The model index of the selected row, or -1. */
    protected int selectedModelRow() {
        int r = table.getSelectedRow();
        // The auto-created row sorter can reorder the view, and rows is indexed by model position,
        // so the view index has to be converted.
        return r < 0 ? -1 : table.convertRowIndexToModel(r);
    }

    protected Object[] selectedData() throws Exception {
        int r = selectedModelRow();
        if (r < 0) {
            throw new Exception("Seleccione un registro.");
        }
        // Gives the stored row itself with every column, KEY values included, indexed like cols.
        return rows[r];
    }

    public void setSelectedIndex(int modelRow) {
        // The model row is turned back into its view position before selecting and scrolling,
        // since sorting may have moved it.
        int v = table.convertRowIndexToView(modelRow);
        table.setRowSelectionInterval(v, v);
        table.scrollRectToVisible(table.getCellRect(v, 0, true));
    }
}
