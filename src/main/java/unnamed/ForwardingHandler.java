/*
 * Delegates acceptance checks and painting to the currently selected data model when that model is
 * itself a Painter; otherwise nothing is drawn and every device is rejected.
 */
package unnamed;

import java.awt.Graphics2D;

class ForwardingHandler implements Painter {
    final Workspace owner;

    ForwardingHandler(final Workspace owner) {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public boolean accept(final AudioDevice mainEntry) {
        final DataModel mod = AppContext3.getSelectedModel();
        if (mod instanceof Painter) {
            return ((Painter) mod).accept(mainEntry);
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean render(final Graphics2D g, final ArrowStyle style, final AudioDevice selectedEntry) {
        final DataModel mod = AppContext3.getSelectedModel();
        if (mod instanceof Painter) {
            ((Painter) mod).render(g, style, selectedEntry);
        }
        // The delegate's own result is dropped, so render reports false in every case.
        return false;
    }
}
