package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderSeekListener implements ChangeListener {
    final TimelineControlFrame owner;
    private final long offset;

    SliderSeekListener(final TimelineControlFrame owner, final long offset) {
        this.owner = owner;
        this.offset = offset;
    }

    /**
     * Invoked when the target of the listener has changed its state.
     *
     * @param event a ChangeEvent object
     */
    @Override
    public void stateChanged(ChangeEvent event) {
        int value = ((JSlider)event.getSource()).getValue();
        long position = this.offset + (long)(value * 1000);
        this.owner.node.seek(0L, position, null, false);
    }
}
