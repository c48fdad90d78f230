/*
 * Form layout: the components go in rows of two, a label at its preferred width in the first
 * column and its field filling the rest of the row.
 */
package Utils.layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class SimpleFormLayout implements LayoutManager {

    private static final int GAP = 4;

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    private int labelWidth(Container parent) {
        int w = 0;
        for (int i = 0; i < parent.getComponentCount(); i += 2) {
            w = Math.max(w, parent.getComponent(i).getPreferredSize().width);
        }
        return w;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int fieldWidth = 0, height = 0;
        for (int i = 0; i < parent.getComponentCount(); i += 2) {
            int h = parent.getComponent(i).getPreferredSize().height;
            if (i + 1 < parent.getComponentCount()) {
                Dimension d = parent.getComponent(i + 1).getPreferredSize();
                fieldWidth = Math.max(fieldWidth, d.width);
                h = Math.max(h, d.height);
            }
            height += h + GAP;
        }
        return new Dimension(in.left + in.right + labelWidth(parent) + GAP + Math.max(fieldWidth, 150), in.top + in.bottom + height);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int lw = labelWidth(parent), y = in.top;
        int fw = parent.getWidth() - in.left - in.right - lw - GAP;
        for (int i = 0; i < parent.getComponentCount(); i += 2) {
            Component label = parent.getComponent(i);
            Component field = i + 1 < parent.getComponentCount() ? parent.getComponent(i + 1) : null;
            int h = Math.max(label.getPreferredSize().height, field == null ? 0 : field.getPreferredSize().height);
            label.setBounds(in.left, y, lw, h);
            if (field != null) {
                field.setBounds(in.left + lw + GAP, y, fw, h);
            }
            y += h + GAP;
        }
    }
}
