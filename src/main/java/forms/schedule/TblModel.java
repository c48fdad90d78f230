/*
 * Table model for one teacher's week. Rows are the time spans of a level ordered by start time,
 * column 0 labels each span, and columns 1 to 5 show Monday to Friday. setLevelId builds the span
 * list and an empty grid, and setTeacherId or update fills the grid from the database.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLQuery;
import Utils.panels.SchedPanel;

import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

class TblModel extends AbstractTableModel {
    
    private List<SchedPanel.SpanElement> spanData;
    /**
     * Grid indexed [span row][day 0 to 4]; a null cell means that slot has no entry.
     */
    private SchedPanel.SchedCell[][] data;
    private final String[] weekDays = {"Lunes","Martes","Miercoles","Jueves","Viernes"};
    private final EndPoints ep;
    private Integer teacherId = null;
    /**
     * Count of all the teacher's schedule rows, with no subject-type filter; it is reset to null
     * when the level is cleared.
     */
    private Integer hours = null;
    
    public TblModel(EndPoints ep) throws Exception{
        this.ep = ep;
    }
    
    /**
     * With no teacher set, nothing is queried and only the change event fires. Otherwise each slot
     * is matched by span id and day index.
     */
    public void update() throws Exception{
        if(teacherId != null){
            MySQLMultiQuery mq = new MySQLMultiQuery();
            mq.addQuery(SchedPanel.SchedCell.getTeacherQuery(teacherId));
            mq.addQuery("SELECT COUNT(*) FROM hor_sched WHERE teach_id = " + teacherId);
            mq.getResults(ep);
            Object[][] tblData = mq.getResult(); 
            hours = mq.getAsInteger();
        for(int i = 0; i < spanData.size(); i++){
            Integer spanId = spanData.get(i).id();
            for(int j = 0; j<5; j++){
                data[i][j] = SchedPanel.SchedCell.findData(tblData, spanId, j);
            }
        }
        }
        // The row count changes from 0 to the span count when the first teacher is chosen.
        fireTableDataChanged();
    }
    
    public void setLevelId(Integer levelId) throws Exception{
        if(levelId != null){
            // Each span's time range is formatted on 12-hour clocks, for example "08:00 AM - 08:45
            // AM".
            spanData = Stream.of(new MySQLQuery("SELECT id, rest, label, CONCAT(DATE_FORMAT(beg_time, '%h:%i %p'), ' - ',DATE_FORMAT(end_time, '%h:%i %p')) FROM hor_span WHERE level_id = " + levelId + " ORDER BY beg_time ASC").getRecords(ep))
                .map(t->new SchedPanel.SpanElement(t))
                .toList();
        }else{
            spanData = List.of();
            hours = null;
        }
        // The grid is reallocated empty, so old cells never show against a new set of spans.
        data = new SchedPanel.SchedCell[spanData.size()][5];
        fireTableDataChanged();
    }
    
    public void setTeacherId(Integer teacherId) throws Exception{
        this.teacherId = teacherId;
        update();
    }

    @Override
    public int getRowCount() {
        // The grid stays empty until a teacher is chosen, even when spans are loaded.
        if(this.teacherId == null)
            return 0;
        return spanData.size();
    }

    @Override
    public int getColumnCount() {
        return 6;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // rest spans show their label only in the middle column
        if(spanData.get(rowIndex).rest()){
            return columnIndex == 3?spanData.get(rowIndex).label():"";
        }
        // The label column joins the span label and time with ". "; day cells show subject and
        // group on two lines through HTML.
        if (columnIndex == 0) {
            return spanData.get(rowIndex).label() + ". " + spanData.get(rowIndex).time();
        }else{
            SchedPanel.SchedCell cell = data[rowIndex][columnIndex-1];
            if(cell != null)
                return "<html><body>" + cell.subject() + "<br>" + cell.group() + "</body></html>";
            else return "";
        }
    }
    
    @Override
    public String getColumnName(int column) {
        return column == 0?"Franja":weekDays[column-1];
    }
    
    public int getSpanId(int row){
        return spanData.get(row).id();
    }
    
    /**
     * Takes a table column from 1 to 5; for example, column 1 reads day 0.
     */
    public SchedPanel.SchedCell getCell(int row, int col){
        return data[row][col-1];
    }
    
    public boolean isRest(int row){
        return spanData.get(row).rest();
    }

    public Integer getHours() {
        return hours;
    }
}
