package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

/**
 * A document open in a dock of the main window, and the panel that shows it: its image, title and state (open,
 * loading, dirty, locked, collapsed, writable), the pages before and after it, how its view shows it (scrolling,
 * compact), its node flag, its two actions, and the views that show it. The document activated last is the active
 * one.
 */
public class DocumentHandle extends CaptureSource {

    /** The colours of a document's image. */
    public static class Format {
        private final ColorType colorType;

        public Format(final ColorType colorType) {
            this.colorType = colorType;
        }

        public ColorType getColorType() {
            return colorType;
        }
    }

    private static final List<DocumentHandle> open = new CopyOnWriteArrayList<>();
    private static volatile DocumentHandle active;

    private final List<Object> views = new CopyOnWriteArrayList<>();
    private ImageFile image;
    private String title = "";
    private Format imageFormat;
    private NodeFlag nodeFlag;
    private Runnable primary;
    private Runnable secondary;
    private String[] nextPages = new String[0];
    private String[] prevPages = new String[0];
    private volatile boolean opened, loading, dirty, locked, collapsed, writable = true, autoScroll, compactView;

    private final DocumentContainer container = new DocumentContainer();

    /** What the document's view keeps beside it: the images selected in it. */
    public DocumentContainer getContainer() {
        return container;
    }

    public DocumentHandle(final String title) {
        this.title = title;
        open.add(this);
    }

    /** The document activated last, or null. */
    public static DocumentHandle getActive() {
        return active;
    }

    public static DocumentHandle current() {
        return active;
    }

    public static List<DocumentHandle> all() {
        return open;
    }

    public void activate() {
        active = this;
    }

    public boolean isActive() {
        return active == this;
    }

    public ImageFile getImage() {
        return image;
    }

    public ImageFile image() {
        return image;
    }

    public void setImage(final ImageFile image) {
        this.image = image;
    }

    public Format getImageFormat() {
        return imageFormat;
    }

    public String getTitle() {
        return title;
    }

    public void register(final Object view) {
        views.add(view);
    }

    public void unregister(final Object view) {
        views.remove(view);
    }

    public void runPrimary() {
        if (primary != null) {
            primary.run();
        }
    }

    public void runSecondary() {
        if (secondary != null) {
            secondary.run();
        }
    }

    /** Opens the image file of the document with the desktop's program for it. */
    public void openPage() {
        if (image == null || !Desktop.isDesktopSupported()) {
            return;
        }
        try {
            Desktop.getDesktop().open(new File(image.getAbsolutePath()));
        } catch (final IOException e) {
            Log.logger.warn("cannot open {}: {}", image.getAbsolutePath(), e.getMessage());
        }
    }

    public String[] getNextPages() {
        return nextPages;
    }

    public String[] getPrevPages() {
        return prevPages;
    }

    public void setPages(final String[] previous, final String[] next) {
        this.prevPages = previous;
        this.nextPages = next;
    }

    public NodeFlag getNodeFlag() {
        return nodeFlag;
    }

    public void setNodeFlag(final NodeFlag nodeFlag) {
        this.nodeFlag = nodeFlag;
    }

    public boolean isOpen() {
        return opened;
    }

    public void setOpen(final boolean opened) {
        this.opened = opened;
        if (opened) {
            activate();
        }
    }

    /** Closes the document: it leaves the open documents and its views. */
    public void closeDocument() {
        opened = false;
        open.remove(this);
        views.clear();
        if (active == this) {
            active = null;
        }
    }

    /** Takes the state kept in a window element: open, collapsed, scrolling and compact view (attributes). */
    public void restore(final Element windowElement, final Holder holder) {
        opened = Boolean.parseBoolean(windowElement.getAttribute("open"));
        collapsed = Boolean.parseBoolean(windowElement.getAttribute("collapsed"));
        autoScroll = Boolean.parseBoolean(windowElement.getAttribute("autoScroll"));
        compactView = Boolean.parseBoolean(windowElement.getAttribute("compact"));
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(final boolean loading) {
        this.loading = loading;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(final boolean writable) {
        this.writable = writable;
    }

    public void setAutoScroll(final boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setCompactView(final boolean compactView) {
        this.compactView = compactView;
        this.collapsed = compactView;
    }

    /** Which local areas of the sites the document's view shows. */
    public volatile AreaDisplayMode viewMode = AreaDisplayMode.DEFAULT;

    private final ViewControl controller = new ViewControl();

    /** What moves the document's view and whom it tells. */
    public ViewControl controller() {
        return controller;
    }

    /** Moves the view of a document: the point it looks at; its listener is the first view of the document that hears. */
    public final class ViewControl {

        private geometry.Vector33 target = new geometry.Vector33();

        /** The point the view looks at (which: the camera, null for the view's own). */
        public geometry.Vector33 target(final Object which) {
            return target;
        }

        /**
         * Turns the view from where it looks to the point p, given in the display coordinates of the anchor (the
         * scene's when there is none).
         */
        public void moveTo(final geometry.Vector33 from, final Object up, final geometry.Vector33 p, final Anchor anchor,
                final boolean animate, final boolean keepDistance) {
            target = anchor != null ? new geometry.Vector33(anchor.toWorld(p, true)) : new geometry.Vector33(p.x, p.y, p.z);
        }

        /** The first view of the document that hears of refreshes, or null. */
        public ViewListener listener() {
            for (final Object v : views) {
                if (v instanceof ViewListener l) {
                    return l;
                }
            }
            return null;
        }
    }
}
