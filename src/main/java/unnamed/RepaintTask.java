/*
 * Runnable that repaints its stored ViewPanel each time it runs.
 */
package unnamed;

class RepaintTask implements Runnable {
    final ViewPanel panel;

    @Override
    public void run() {
        panel.repaint();
    }

    RepaintTask(ViewPanel panel) {
        this.panel = panel;
    }
}
