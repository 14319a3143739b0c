package unnamed;

import javax.swing.JComponent;
import javax.swing.JSlider;

/** A row that shows a value from 0 to 100 (a transparency in percent) on a slider. */
public class SliderItem extends PropertyItem {
    public SliderItem(final Messages label, final DrawMode mode, final Entity entity, final Description caption) {
        super(label, mode, entity, caption);
    }

    @Override
    protected JComponent createEditor() {
        int v;
        try {
            v = (int) Math.round(Double.parseDouble(getValueText()));
        } catch (NumberFormatException e) {
            v = 0;
        }
        final JSlider slider = new JSlider(0, 100, Math.max(0, Math.min(100, v)));
        slider.setEnabled(false);
        return slider;
    }
}
