/*
 * Shows the constraints matched in an OptaPlanner ScoreExplanation as a read-only, sortable table
 * of type, description, match count and score. updateData turns each constraint match total into a
 * Row, drops totals with no matches and sorts hard rows before soft ones. On a left double-click
 * the panel maps the clicked view row back to the model and passes that Row, including its set of
 * constraint matches, to every registered double-click listener.
 */
package forms.schedule.autoPlanning.ui;

import forms.schedule.autoPlanning.Solution;
import forms.schedule.autoPlanning.constraints.ConstraintInfo;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.optaplanner.core.api.score.ScoreExplanation;
import org.optaplanner.core.api.score.buildin.hardsoft.HardSoftScore;
import org.optaplanner.core.api.score.constraint.ConstraintMatch;

public class ConstraintViolationPanel extends JPanel {

	/**
	 * Receives the model row index, not the view index, so it stays valid when the user has sorted
	 * the table.
	 */
	public interface TableDoubleClickListener {
		void onRowDoubleClicked(int rowIndex, Row rowData);
	}
	
	private final JTable table;
	private final ViolationTableModel tableModel;
	/**
	 * Kept apart from Swing's listener list; listeners are notified in the order they were added.
	 */
	private final List<TableDoubleClickListener> doubleClickListeners;

    private class ViolationTableModel extends AbstractTableModel {
    	/**
    	 * Starts empty so the table can render before any data arrives.
    	 */
    	private List<Row> data = List.of();
        String[] columns = {"Tipo", "Descripción", "Infracciones", "Puntaje"};

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
		public Class<?> getColumnClass(int columnIndex) {
	        return switch (columnIndex) {
	            case 0 -> String.class; // Type
	            case 1 -> String.class; // Name
	            case 2 -> Integer.class; // Violations
	            case 3 -> Integer.class; // Score
	            default -> String.class;
	        };
	    }
        
		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public int getColumnCount() {			
			// Must stay in step with the columns array and the getValueAt switch.
			return 4;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Row row = data.get(rowIndex);
			
			return switch(columnIndex) {
				case 0 -> row.type(); 
				case 1 -> row.name(); 
				case 2 -> row.violations(); 
				case 3 -> row.score(); 
				default -> null;
			};
		}

		public Row getRow(int row) {
			return data.get(row);
		}

		/**
		 * Holds the given list as is and redraws every row.
		 */
		private void setData(List<Row> data) {
			this.data = data;
			this.fireTableDataChanged();
		}
        
    }

    public ConstraintViolationPanel() {
        setLayout(new BorderLayout());

        doubleClickListeners = new ArrayList<>();
        tableModel = new ViolationTableModel();
        table = new JTable(tableModel);
        table.setFillsViewportHeight(true);
        // The sorter lets view row order differ from model order, which is why the click handler
        // converts indices.
        table.setAutoCreateRowSorter(true);
        
        // Set preferred column widths
        table.getColumnModel().getColumn(0).setPreferredWidth(60);  // Type
        table.getColumnModel().getColumn(1).setPreferredWidth(300); // Name
        table.getColumnModel().getColumn(2).setPreferredWidth(80);  // Violations
        table.getColumnModel().getColumn(3).setPreferredWidth(100); // Score
        // Add row height for better spacing
        table.setRowHeight(20);

        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane, BorderLayout.CENTER);
        
        // Add double-click listener
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a left-button double-click counts; single clicks and other buttons are
                // ignored.
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    // Returns -1 when the click lands below the last row, which the check below
                    // skips.
                    int selectedRow = table.rowAtPoint(e.getPoint());
                    if (selectedRow != -1) {
                        // Example: when sorted descending, view row 0 may be model row 5, and
                        // listeners get 5.
                        int modelRow = table.convertRowIndexToModel(selectedRow);
                        for (TableDoubleClickListener listener : doubleClickListeners) {
							listener.onRowDoubleClicked(modelRow, tableModel.getRow(modelRow));
						}
                    }
                }
            }
        });
    }
    
    /**
     * Adds a selection listener to the table.
     * 
     * @param listener The selection listener to add
     */
    public void addTableSelectionListener(ListSelectionListener listener) {
        table.getSelectionModel().addListSelectionListener(listener);
    }
    
    /**
     * Removes a selection listener from the table.
     * 
     * @param listener The selection listener to remove
     */
    public void removeTableSelectionListener(ListSelectionListener listener) {
        table.getSelectionModel().removeListSelectionListener(listener);
    }
    
    /**
     * Adds a double-click listener to the table.
     * 
     * @param listener The double-click listener to add
     */
    public void addTableDoubleClickListener(TableDoubleClickListener listener) {
        doubleClickListeners.add(listener);
    }
    
    /**
     * Removes a double-click listener from the table.
     * 
     * @param listener The double-click listener to remove
     */
    public void removeTableDoubleClickListener(TableDoubleClickListener listener) {
        doubleClickListeners.remove(listener);
    }
    
    /**
     * Adds a mouse listener to the table.
     * 
     * @param listener The mouse listener to add
     */
    public void addTableMouseListener(MouseListener listener) {
        table.addMouseListener(listener);
    }
    
    /**
     * Removes a mouse listener from the table.
     * 
     * @param listener The mouse listener to remove
     */
    public void removeTableMouseListener(MouseListener listener) {
        table.removeMouseListener(listener);
    }
    
    /**
     * Gets the JTable component for custom operations if needed.
     * 
     * @return The JTable component
     */
    public JTable getTable() {
        return table;
    }

    public void updateData(ScoreExplanation<Solution, HardSoftScore> explanation) {
    	// Builds one Row per constraint match total that has at least one match, so constraints
    	// that are not broken never appear.
    	List<Row> data = explanation.getConstraintMatchTotalMap()
	    	.values()
	    	.stream()
    		.filter(t -> t.getConstraintMatchCount() > 0)
	        .map(constraint -> {
	        	// Any nonzero hard part counts as hard, so negative penalty totals are classified
	        	// correctly.
	        	boolean isHard = constraint.getScore().hardScore() != 0;
	            String type = isHard ? "Hard" : "Soft";
	            String name = constraint.getConstraintName();
	            // The name column holds the description, and every constraint name must have a
	            // CONSTRAINT_CONFIG entry.
	            String description = ConstraintInfo.CONSTRAINT_CONFIG.get(name).description();
	            int violations = constraint.getConstraintMatchCount();
	            // One part is normally zero, so the sum gives the single total: hard -4 and soft 0
	            // give -4.
	            int score = constraint.getScore().softScore() + constraint.getScore().hardScore();

	            return new Row(type, description, violations, score, constraint.getConstraintMatchSet());
	        })
	        .sorted()
	        .toList();

        tableModel.setData(data);
    }
    
    /**
     * Uses the list as given, without filtering or sorting.
     */
    public void updateData(List<Row> data) 
    {
    	tableModel.setData(data);
    }

    /**
     * Natural order puts hard rows first, then orders by the name field case-insensitively.
     */
    public record Row(String type, String name, int violations, int score, Set<ConstraintMatch<HardSoftScore>> matches) implements Comparable<Row> 
    {
    	@Override
	    public int compareTo(Row other) {
	        // Primero compara por tipo: "HARD" tiene prioridad
	        boolean isHard1 = "HARD".equalsIgnoreCase(this.type);
	        // The case-insensitive test matches the "Hard" label built in updateData.
	        boolean isHard2 = "HARD".equalsIgnoreCase(other.type);

	        if (isHard1 != isHard2) {
	            // Reversed arguments put hard first: this hard and other soft gives compare(false,
	            // true), which is -1.
	            return Boolean.compare(isHard2, isHard1); // true primero
	        }

	        // Si ambos son del mismo tipo, ordena por nombre
	        return this.name.compareToIgnoreCase(other.name);
	    }
    }
}
