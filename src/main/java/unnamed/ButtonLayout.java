package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** Lays buttons out in rows like a flow layout, and asks for the height of all the rows it wraps them into. */
public class ButtonLayout extends FlowLayout {

    private static final long serialVersionUID = 1L;

    /** A layout with the alignment of {@link FlowLayout} (0: left) and no gaps. */
    public ButtonLayout(final int align) {
        super(align, 0, 0);
    }

    @Override
    public Dimension preferredLayoutSize(final Container target) {
        return layoutSize(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(final Container target) {
        return layoutSize(target, false);
    }

    private Dimension layoutSize(final Container target, final boolean preferred) {
        synchronized (target.getTreeLock()) {
            int maxWidth = target.getSize().width;
            final Container scroll = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
            if (maxWidth == 0 && target.getParent() != null) {
                maxWidth = (scroll != null ? scroll : target.getParent()).getSize().width;
            }
            final Insets insets = target.getInsets();
            final int available = (maxWidth == 0 ? Integer.MAX_VALUE : maxWidth) - insets.left - insets.right;
            int width = 0;
            int height = 0;
            int rowWidth = 0;
            int rowHeight = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                final java.awt.Component c = target.getComponent(i);
                if (!c.isVisible()) {
                    continue;
                }
                final Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                if (rowWidth > 0 && rowWidth + getHgap() + d.width > available) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight + getVgap();
                    rowWidth = 0;
                    rowHeight = 0;
                }
                rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
                rowHeight = Math.max(rowHeight, d.height);
            }
            width = Math.max(width, rowWidth);
            height += rowHeight;
            return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
        }
    }
}
