/*
 * Adapts a Penalties object to a three-column Swing table of description, Hard/Soft type and
 * penalty value, with type and value editable. Row order comes from a snapshot of the penalty keys
 * taken in setPenalties, and each row reads its score from Penalties on demand. Edits build a new
 * HardSoftScore and store it back through set, then notify the table of that one cell.
 */
package forms.schedule.autoPlanning.ui;

import forms.schedule.autoPlanning.constraints.ConstraintInfo;
import forms.schedule.autoPlanning.constraints.Penalties;

import javax.swing.table.AbstractTableModel;

import org.optaplanner.core.api.score.buildin.hardsoft.HardSoftScore;

/**
 * Table model for displaying and editing constraint penalties. Allows
 * viewing and modifying the type (hard/soft) and penalty value of constraints.
 */
public class ConstraintTableModel extends AbstractTableModel {

    private final String[] VISIBLE_COLUMN_NAMES = {
        "Descripción", "Tipo", "Penalidad"
    };

    /**
     * Edited in place through set, so changes are visible to whoever else holds this Penalties.
     */
    private Penalties penalties;
    /**
     * Snapshot of penalty names giving row order; it is stale until setPenalties runs again.
     */
    private String[] keys;

    public ConstraintTableModel(Penalties penalties) {
        setPenalties(penalties);
    }

    @Override
    public int getRowCount() {
        return keys.length;
    }

    @Override
    public int getColumnCount() {
        return VISIBLE_COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return VISIBLE_COLUMN_NAMES[column];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return switch (columnIndex) {
            case 0 -> String.class; // Description
            case 1 -> String.class; // Type
            case 2 -> Integer.class; // Penalty
            default -> Object.class;
        };
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 1 || columnIndex == 2; // Only Type and Penalty are editable
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= penalties.size()) return null;

        HardSoftScore score = penalties.get(keys[rowIndex]);
        return switch (columnIndex) {
            // Requires every key to have an entry in CONSTRAINT_CONFIG, otherwise get returns null
            // and description fails.
            case 0 -> ConstraintInfo.CONSTRAINT_CONFIG.get(keys[rowIndex]).description();
            // Type is inferred from a positive hard part, so a hard weight of zero or below shows
            // as Soft.
            case 1 -> score.hardScore() > 0 ? "Hard" : "Soft";
            // ofHard and ofSoft leave the other part zero, so the sum is the single value:
            // ofHard(3) gives 3.
            case 2 -> score.hardScore() + score.softScore();
            default -> null;
        };
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= penalties.size()) return;

        HardSoftScore oldScore = penalties.get(keys[rowIndex]);
        HardSoftScore newScore = null;

        switch (columnIndex) {
            case 1 -> { // Type
                if ("Hard".equalsIgnoreCase(value.toString())) {
                    // Switching type keeps the magnitude: soft 7 becomes ofHard(7), hard 7 and
                    // soft 0.
                    newScore = HardSoftScore.ofHard(oldScore.hardScore() + oldScore.softScore());
                } else {
                    newScore = HardSoftScore.ofSoft(oldScore.hardScore() + oldScore.softScore());
                }
            }
            case 2 -> { // Penalty
                try {
                    int penalty = Integer.parseInt(value.toString());
                    // A new value keeps the current type, judged by the same positive-hard test as
                    // the display.
                    if (oldScore.hardScore() > 0) {
                        newScore = HardSoftScore.ofHard(penalty);
                    } else {
                        newScore = HardSoftScore.ofSoft(penalty);
                    }
                } catch (NumberFormatException e) {
                    // Invalid number: ignore
                    return;
                }
            }
        }

        // Column 0, or any other column, leaves newScore null, so nothing is stored or fired.
        if (newScore != null) {
            penalties.set(keys[rowIndex], newScore);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    /**
     * Final because the constructor calls it; it rereads the keys and redraws every row.
     */
    public final void setPenalties(Penalties penalties) {
        this.penalties = penalties;
        this.keys = penalties.getKeys(); // Refresh the key list
        fireTableDataChanged();
    }
}
