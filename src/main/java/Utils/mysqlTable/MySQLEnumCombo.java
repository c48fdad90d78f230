/*
 * Combo over the options of an enum field, given as "VALUE=Label&...": shows the labels and reads
 * and writes the stored values.
 */
package Utils.mysqlTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.JComboBox;

public class MySQLEnumCombo extends JComboBox<String> {

    private final List<String> values = new ArrayList<>();

    public void setOptions(String enumOptions) {
        removeAllItems();
        values.clear();
        for (Map.Entry<String, String> e : MySQLCol.parseOptions(enumOptions).entrySet()) {
            values.add(e.getKey());
            addItem(e.getValue());
        }
        setSelectedIndex(-1);
    }

    public void setValue(String value) {
        setSelectedIndex(values.indexOf(value));
    }

    public String getValue() {
        int i = getSelectedIndex();
        return i < 0 ? null : values.get(i);
    }
}
