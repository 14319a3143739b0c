package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import geometry.Point32;

/**
 * A model open in a 3D view: the scan selected in it, which site areas it shows, and its view. The model
 * activated last is the active one.
 */
public class Model2 {

    private static final List<Model2> open = new CopyOnWriteArrayList<>();
    private static volatile Model2 active;

    /** Which local areas of the sites the model's view shows. */
    public AreaDisplayMode visibility = AreaDisplayMode.DEFAULT;

    private final View view;
    private BaseScanItem selectedItem;

    public Model2(final Callback callback) {
        this.view = new View(callback);
        open.add(this);
    }

    public static Model2 getActive() {
        return active;
    }

    public static Model2[] getAll() {
        return open.toArray(new Model2[0]);
    }

    public void activate() {
        active = this;
    }

    public BaseScanItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(final BaseScanItem item) {
        this.selectedItem = item;
    }

    public View getView() {
        return view;
    }

    /** The view of a model: the point it looks at and the sequence it plays. */
    public static final class View {

        private final Callback callback;
        private Point32 target = new Point32();

        View(final Callback callback) {
            this.callback = callback;
        }

        /** The point the view looks at (which: the camera, null for the view's own). */
        public Point32 getCamera(final Object which) {
            return target;
        }

        /**
         * Turns the view from where it looks to the point p, given in the display coordinates of the converter
         * (the scene's when there is none).
         */
        public void moveTo(final Point32 from, final Object up, final Point32 p, final Converter converter, final boolean animate,
                final boolean keepDistance) {
            if (converter == null) {
                target = new Point32(p.x, p.y, p.z);
                return;
            }
            final Config2.Point32 q = converter.fromDisplay(p.x, p.y, p.z, true);
            target = new Point32(q.x, q.y, q.z);
        }

        /** The sequence the view plays, or null. */
        public Callback getCallback() {
            return callback;
        }
    }
}
