/*
 * Turns slider movement into seek calls on the owner's target, multiplying the slider value by
 * 1000 and adding a fixed offset.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SeekSliderListener implements ChangeListener {
    final TransformControlFrame owner;
    private final long offset;

    SeekSliderListener(TransformControlFrame owner, long l) {
        this.owner = owner;
        this.offset = l;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        int value = ((JSlider)e.getSource()).getValue();
        // The product is computed as an int and then widened when the offset is added. For
        // example, a value of 3 with an offset of 250 seeks to 3250.
        this.owner.target.seek(0L, value * 1000 + this.offset, null,false);
    }
}
