/*
 * Form layout: each JLabel starts a row and sits in the label column, at the width of the widest
 * label; the components added after it, up to the next label, share the rest of the row from left
 * to right. The first of them that is not a button or check box stretches to fill the row, the
 * others keep their preferred width. Hidden components take no room, and a row with nothing shown
 * is left out. A number set as the container's name is the least height of every row.
 */
package Utils.layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JLabel;

public class SimpleFormLayout implements LayoutManager {

    private static final int GAP = 4;

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    /** The visible components in rows; a row's first entry is its label, or null. */
    private List<List<Component>> rows(Container parent) {
        List<List<Component>> rows = new ArrayList<>();
        List<Component> row = null;
        for (Component c : parent.getComponents()) {
            if (c instanceof JLabel || row == null) {
                row = new ArrayList<>();
                row.add(c instanceof JLabel ? c : null);
                rows.add(row);
                if (c instanceof JLabel) {
                    continue;
                }
            }
            row.add(c);
        }
        rows.removeIf(r -> r.stream().noneMatch(c -> c != null && c.isVisible()));
        return rows;
    }

    private int labelWidth(List<List<Component>> rows) {
        int w = 0;
        for (List<Component> r : rows) {
            if (r.get(0) != null && r.get(0).isVisible()) {
                w = Math.max(w, r.get(0).getPreferredSize().width);
            }
        }
        return w;
    }

    private int rowHeight(Container parent, List<Component> row) {
        int h = 0;
        try {
            h = Integer.parseInt(String.valueOf(parent.getName()));
        } catch (NumberFormatException ex) {
            // no least height
        }
        for (Component c : row) {
            if (c != null && c.isVisible()) {
                h = Math.max(h, c.getPreferredSize().height);
            }
        }
        return h;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        List<List<Component>> rows = rows(parent);
        int fieldsWidth = 0, height = 0;
        for (List<Component> r : rows) {
            int w = 0;
            for (Component c : r.subList(1, r.size())) {
                w += c.isVisible() ? c.getPreferredSize().width + GAP : 0;
            }
            fieldsWidth = Math.max(fieldsWidth, w - GAP); // no gap after the last one
            height += rowHeight(parent, r) + GAP;
        }
        return new Dimension(in.left + in.right + labelWidth(rows) + GAP + fieldsWidth, in.top + in.bottom + height);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        List<List<Component>> rows = rows(parent);
        int lw = labelWidth(rows), y = in.top;
        int right = parent.getWidth() - in.right;
        for (List<Component> r : rows) {
            int h = rowHeight(parent, r);
            if (r.get(0) != null) {
                r.get(0).setBounds(in.left, y, lw, h);
            }
            List<Component> fields = r.subList(1, r.size()).stream().filter(Component::isVisible).toList();
            Component fill = fields.stream().filter(c -> !(c instanceof AbstractButton)).findFirst().orElse(null);
            int x = in.left + lw + GAP, fixed = GAP * (fields.size() - 1);
            for (Component c : fields) {
                fixed += c == fill ? 0 : c.getPreferredSize().width;
            }
            int fillWidth = Math.max(0, right - x - fixed);
            for (Component c : fields) {
                int w = c == fill ? fillWidth : c.getPreferredSize().width;
                c.setBounds(x, y, w, h);
                x += w + GAP;
            }
            y += h + GAP;
        }
    }
}
