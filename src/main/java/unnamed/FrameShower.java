/*
 * Runnable that makes the owner's already built frame visible and brings it to front.
 */
package unnamed;

// show the loaded GUI
class FrameShower implements Runnable {
    final DockLayoutApp owner;
    FrameShower(DockLayoutApp owner) { this.owner = owner; }
    public void run() {
        owner.frame.setVisible(true);
        owner.frame.toFront();
    }
}
