/*
 * A dock panel that hosts a ContentHandle, shows its document, and keeps a row of dock actions
 * (pin, follow, reload, open, details, browse/open history) in step with the handle's state. Most
 * changes, whether user toggles, handle events or XML restore, end in refreshAll. refreshAll first
 * copies handle and document state into cached flags (refreshState), then pushes those flags into
 * the checkbox selections (syncActions), then rebuilds the title. The updating flag is shared
 * between refreshAll and the follow checkbox listener so that programmatic selection changes are
 * not mistaken for user input. Opening and closing go through synchronized methods, and closing is
 * always run on the Swing event thread.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Registers itself as a listener on its current handle and adds that handle as a child component,
 * so getContentComponent and getHandleInfo hand out the same handle object.
 */
public class ViewDockable extends BaseDockable<DockContext> implements Handleable, Titled {

    /**
     * Replaced only through setHandle, which also moves the listener registration; null until the
     * constructor's final setHandle call.
     */
    @Nullable
    private ContentHandle handle;
    @Nullable
    private SimpleSelectableAction followAction;
    SimpleSelectableAction stickAction;
    SimpleSelectableAction visibleAction;
    /**
     * Cached copies of handle state, written by refreshState or the setters and read by
     * syncActions and the toggle methods; they are only as fresh as the last refresh.
     */
    private boolean sticky, visible, following;
    private boolean locked, pinned;

    @Nullable
    public ContentHandle getOwner() {
        return handle;
    }

    protected boolean hasOwner() {
        return getOwner() != null;
    }

    public ContentHandle getHandle() {
        return getOwner();
    }

    public boolean isFollowing() {
        return following;
    }

    SimpleSelectableAction pinAction;

    public boolean isPinned() {
        return pinned;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * True while refreshAll runs, so the follow checkbox listener ignores selections set by
     * syncActions; it is reset after the catch, so an Exception inside refreshAll does not leave
     * it stuck at true.
     */
    boolean updating;

    private SimpleButtonAction openButton, browseButton;
    /**
     * Document taken off the handle by detachDocument and later shown again by openDocument.
     */
    private Document2 document;
    private String subtitle;

    /**
     * Fields are reset, and the action source is built and filled before it is offered. setHandle
     * runs last so that its refreshAll finds the actions already created and can sync their
     * selection.
     */
    public ViewDockable(@NonNull final DockContext context, final int orderNum, final String subtitle) {
        // The dockable id is a fixed prefix followed by orderNum, so each orderNum value gives its
        // own id; for example, orderNum 3 gives the prefix followed by "3".
        super(context, new Path(texts[21] + orderNum));
        handle = null;
        followAction = null;
        following = false;
        pinAction = null;
        pinned = false;
        locked = false;
        stickAction = null;
        sticky = false;
        visibleAction = null;
        visible = true;
        updating = false;
        this.subtitle = subtitle;
        setLayout(new BorderLayout());
        initComponents();
        final DefaultDockActionSource actionSource = createActionSource();
        addActions(actionSource);
        setActionOffers(actionSource);
        setHandle(new ContentHandle());
    }

    private static final String emptyTextA = "",
    emptyTextB = "";

    private static final String[] texts;
    private static final String textOne, textTwo, textThree, textFour;

    // Decodes the string table: two length-prefixed blocks, each char XORed with a block key and a position mask
    static {
        // Holds 43 entries; count advances once per decoded segment across both blocks.
        final String[] decoded = new String[43];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 52;
        int key = 44;
        int position = -1;
        boolean lastBlock = false;
        while (true) {
            position++;
            // The first segment's length is preset; each later segment's length is the char just
            // before it, which the position++ at the top of the loop steps over.
            final char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the char index; for example, index 9 gives 9
                // % 7 = 2 and so uses the case 2 mask, combined with the block's key.
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so that equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            // When the first block runs out, the second block is set up with its own start length
            // and key, and lastBlock makes the loop stop once that block runs out too.
            if (lastBlock)
                break;
            data = "";
            dataLength = data.length();
            segmentLength = 7;
            key = 20;
            position = -1;
            lastBlock = true;
        }
        // The table is published only after both blocks are fully decoded; the four named
        // constants are aliases into it.
        texts = decoded;
        textOne = texts[28];
        textFour = texts[32];
        textTwo = texts[38];
        textThree = texts[20];
    }

    /**
     * With the touch-screen flag on, no actions are created, so pinAction and followAction stay
     * null; this is why refreshState and syncActions null-check them and why refreshAll skips both
     * under the same flag.
     */
    private void addActions(final DefaultDockActionSource actionSource) {
        if (FeatureFlag.TOUCH_SCREEN.isEnabled())
            return;
        addPinAction(actionSource);
        addFollowAction(actionSource);
        addReloadAction(actionSource);
        addOpenAction(actionSource);
        addDetailsAction(actionSource);
        addNavigationButtons(actionSource);
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD,
                LocationHint.LEFT_OF_ALL));
    }

    /**
     * The handle's document is saved in the document field before it is cleared on the handle, so
     * a later openDocument can show it again. The handle is closed even when there is no owner.
     */
    public void detachDocument() {
        if (!hasOwner())
            Log.LOGGER.error(texts[26]);
        else {
            document = getOwner().getDocument();
            getOwner().setDocument(null);
        }
        closeHandleSafely();
    }

    /**
     * The old handle's listener is removed first, so its events stop reaching this panel. Passing
     * null clears the handle, and the title falls back to emptyTextA.
     */
    public void setHandle(final @Nullable ContentHandle handle) {
        if (hasOwner())
            getOwner().removeListener(this);
        if (handle != null) {
            handle.addListener(this);
            add(handle);
        }
        this.handle = handle;
        updateTitle();
        refreshAll();
    }

    /**
     * The title is built as the label, a separator, then the origin name, a separator and the
     * path. The source name is prefixed when source names are shown, any TITLE_INFO value is
     * appended, and the title ends with a space and a marker chosen by isMarked. For example,
     * label L, origin N and path /p give L, sep, N, sep, /p.
     */
    public void updateTitle() {
        if (!hasOwner()) {
            setTitleText(emptyTextA);
            return;
        }
        final Document2 doc = getOwner().getDocument();
        if (doc == null) {
            // A handle without a document gets only its label plus a suffix.
            setTitleText(getOwner().getLabel() + texts[35]);
            return;
        }
        final String name = doc.getSource().getOrigin().getName();
        final java.nio.file.Path path = doc.getPath();
        String sourceInfoPart = name + texts[1] + path;
        if (AppContext4.showsSourceNames())
            sourceInfoPart = AppContext4.getSourceOf(doc).getName() + texts[9] + sourceInfoPart;
        String docTitle = getOwner().getLabel() + texts[39] + sourceInfoPart;
        final Object value = doc.getValue(ValueKey.TITLE_INFO);
        if (value != null)
            docTitle += texts[5] + String.valueOf(value) + emptyTextB;
        setTitleText(docTitle + " " + (getOwner().isMarked() ? emptyTextB : emptyTextA));
    }

    /**
     * Bound to the browse button; does nothing without a handle.
     */
    private void runPrimary() {
        if (hasOwner())
            getOwner().browse();
    }

    /**
     * Bound to the open button; does nothing without a handle.
     */
    private void runSecondary() {
        if (hasOwner())
            getOwner().open();
    }

    /**
     * Returns early without a handle or document, leaving the previous flags as they were. locked
     * needs DEFAULT format support and a non-animated handle; pinned additionally needs pin
     * enabled; following needs LINKED format and a non-animated handle.
     */
    public void refreshState() {
        final ContentHandle handle = getOwner();
        if (handle == null)
            return;
        final Document2 doc = handle.getDocument();
        if (doc == null)
            return;
        final boolean animatedDoc = handle.isAnimated();
        locked = doc.supportsFormat(ImageFormat.DEFAULT) && !animatedDoc;
        pinned = isLocked() && (handle.isPinEnabled());
        if (pinAction != null)
            pinAction.setEnabled(isLocked());
        if (visibleAction != null)
            visible = !handle.isHidden();
        sticky = handle.isSticky();
        following = doc.allowsFormat(Directory.LINKED) && !animatedDoc;
        if (followAction != null)
            followAction.setEnabled(isFollowing());
    }

    /**
     * Order matters: state is recomputed before syncActions reads it. The title is updated even
     * under the touch-screen flag, and any Exception is logged instead of propagating.
     */
    public void refreshAll() {
        updating = true;
        try {
            if (!FeatureFlag.TOUCH_SCREEN.isEnabled()) {
                refreshState();
                syncActions();
            }
            updateTitle();
        } catch (Exception e) {
            Log.LOGGER.error(e.getStackTrace());
        }
        updating = false;
    }

    /**
     * The follow checkbox mirrors the handle's follow selection (isEmbedded), not the following
     * flag. The visible checkbox is inverted, so it is selected when the content is hidden.
     */
    private void syncActions() {
        if (followAction != null)
            followAction.setSelected(isEmbedded());
        if (pinAction != null)
            pinAction.setSelected(pinned);
        if (visibleAction != null)
            visibleAction.setSelected(!visible);
        if (stickAction != null)
            stickAction.setSelected(sticky);
    }

    /**
     * Kept in fields because onEvent rewrites their text, tooltip and enabled state from the
     * browse and open histories.
     */
    private void addNavigationButtons(final DefaultDockActionSource ios) {
        browseButton = ActionFactory.addButton(ios, texts[18], texts[19], 18,
                (x -> runPrimary()));
        openButton = ActionFactory.addButton(ios, texts[12], texts[23], 18,
                (x -> runSecondary()));
    }

    private void addReloadAction(final DefaultDockActionSource ios) {
        ActionFactory.addButton(ios, texts[8], texts[29], 18,
                (x -> getOwner().reload()));
    }

    private void addOpenAction(final DefaultDockActionSource ios) {
        final PropertyMap propertyMap = getContext().getProperties();
        ActionFactory.addButton(ios, propertyMap.getString(texts[25], texts[36]), texts[6], 18,
                (x -> openDocumentView()));
    }

    /**
     * Does nothing when there is no handle or the handle has no document.
     */
    private void openDocumentView() {
        final ContentHandle handle = getOwner();
        final Document2 m_document = (handle != null) ? handle.getDocument() : null;
        if (m_document != null)
            getContext().showDocument(m_document, true, true);
    }

    private void addFollowAction(final DefaultDockActionSource ios) {
        followAction = new SimpleSelectableAction.Check();
        followAction.setText(Messages.get(texts[3]));
        followAction.setIcon(IconLoader.load(texts[7], texts[16], 18));
        followAction.setSelectedIcon(IconLoader.load(texts[7], texts[10], 18));
        updating = true;
        followAction.setSelected(false);
        updating = false;
        // Only user toggles reach setPinnedState, because refreshAll sets updating around its own
        // setSelected calls.
        followAction.addSelectableListener((action, types) -> {
            // ignore selection changes made while the actions are being synchronized
            if (!updating)
                setPinnedState(followAction.isSelected());
        });
        ios.add(followAction);
    }

    /**
     * Turning sync on is refused unless following is true. An animated handle only triggers
     * refreshAll, which resets the checkbox from handle state. A missing format is logged and
     * replaced by Directory.DEFAULT before withSync(pinned) builds the new format, which is stored
     * after refreshAll.
     */
    private void setPinnedState(final boolean pinned) {
        if (pinned && !isFollowing())
            return;
        if (getOwner().isAnimated()) {
            refreshAll();
            return;
        }
        Directory origAnimated = getOwner().getFormat();
        if (origAnimated == null) {
            Log.LOGGER.error(texts[27]);
            origAnimated = Directory.DEFAULT;
        }
        final Directory animated = origAnimated.withSync(pinned);
        refreshAll();
        if (animated != null)
            getOwner().setFormat(animated);
    }

    /**
     * Targets true when there is no format or it is not synced; a synced format gives false.
     */
    public void togglePinned() {
        setPinnedState((getOwner().getFormat() == null || !getOwner().getFormat().isSync()));
    }

    /**
     * Reads the field directly, so it is false whenever no handle is set.
     */
    private boolean isEmbedded() {
        return (handle != null && handle.isFollowSelected());
    }

    private void addPinAction(final DefaultDockActionSource actions) {
        pinAction = new SimpleSelectableAction.Check();
        pinAction.setText(Messages.get(texts[4]));
        pinAction.setIcon(IconLoader.load(texts[7], texts[13], 18));
        pinAction.setSelectedIcon(IconLoader.load(texts[7], texts[37], 18));
        pinAction.addSelectableListener(new PinListener(this));
        actions.add(pinAction);
    }

    /**
     * Turning on needs locked to be true, and it returns without change when the format is already
     * locked. Otherwise the format is replaced by toggledLock(); an animated handle only
     * refreshes, and a missing format falls back to Directory.DEFAULT.
     */
    public void setFollowing(final boolean following) {
        if (following && !isLocked())
            return;
        if (getOwner().isAnimated()) {
            refreshAll();
            return;
        }
        Directory origAnimated = getOwner().getFormat();
        if (origAnimated == null) {
            Log.LOGGER.error(texts[17]);
            origAnimated = Directory.DEFAULT;
        }
        if (following && origAnimated.isLocked())
            return;
        final Directory animated = origAnimated.toggledLock();
        refreshAll();
        if (animated != null)
            getOwner().setFormat(animated);
    }

    /**
     * Passes true only when a format exists and is not locked; a null or locked format passes
     * false.
     */
    public void toggleFollowing() {
        setFollowing(!(getOwner().getFormat() == null || getOwner().getFormat().isLocked()));
    }

    private void addStickyAction(final DefaultDockActionSource ios) {
        stickAction = new SimpleSelectableAction.Check();
        stickAction.setText(Messages.get(texts[42]));
        stickAction.setIcon(IconLoader.load(texts[7], texts[31], 18));
        stickAction.setSelectedIcon(IconLoader.load(texts[7], texts[41], 18));
        stickAction.addSelectableListener(new StickyListener(this));
        ios.add(stickAction);
    }

    /**
     * The handle is updated first, and refreshAll then reloads the sticky flag from it.
     */
    public void setSticky(final boolean sticky) {
        getOwner().setStickyState(sticky);
        refreshAll();
    }

    /**
     * Uses the cached flag from the last refresh, not a fresh read from the handle.
     */
    public void toggleSticky() {
        setSticky(!sticky);
    }

    private void addVisibleAction(final DefaultDockActionSource actions) {
        visibleAction = new SimpleSelectableAction.Check();
        visibleAction.setText(Messages.get(texts[2]));
        visibleAction.setIcon(IconLoader.load(texts[22], texts[30], 18));
        visibleAction.setSelectedIcon(IconLoader.load(texts[7], texts[34], 18));
        visibleAction.addSelectableListener(new VisibleListener(this));
        actions.add(visibleAction);
    }

    private void addDetailsAction(final DefaultDockActionSource actions) {
        final SimpleButtonAction detailsAction = new SimpleButtonAction();
        detailsAction.setText(Messages.get(texts[33]));
        detailsAction.setIcon(IconLoader.load(texts[7], texts[24], 18));
        detailsAction.addActionListener(this::showDetails);
        actions.add(detailsAction);
    }

    /**
     * Sets the cached flag and the handle's hidden state, which are opposite in meaning, then
     * resyncs.
     */
    public void setShown(final boolean shown) {
        this.visible = shown;
        getOwner().setHidden(!this.visible);
        refreshAll();
    }

    public void toggleShown() {
        setShown(!visible);
    }

    /**
     * Shares the monitor with openDocument. The handle is marked closed and shut down only while
     * it reports itself open.
     */
    @Override
    public synchronized void closeHandle() {
        super.closeHandle();
        if (hasOwner() && getOwner().isOpen()) {
            getOwner().setOpen(false);
            getOwner().shutDown();
        }
    }

    @Override
    public void showOwner() {
        openDocument(true);
    }

    /**
     * Prefers the detached document. When there is none and show is true, any known document is
     * used instead, and false is returned only if none exists. With show false the handle keeps
     * its current document. The panel is shown, marked open, brought to the front and announced
     * before the document is set.
     */
    public synchronized boolean openDocument(final boolean show) {
        Document2 m_document = document;
        /*
         * try to find another document to show instead
         */
        if (m_document == null && show) {
            m_document = AppContext4.getDocuments().findAny(true);
            if (m_document == null) {
                Log.LOGGER.error(texts[0]);
                return false;
            }
            Log.LOGGER.warn(texts[15] + m_document.getPath());
        }
        super.showOwner();
        getOwner().setOpen(true);
        getDockParent().setFrontDockable(this);
        getContext().perform(ViewAction.SHOW_POV_WINDOW, this);
        if (show)
            getOwner().setDocument(m_document);
        return true;
    }

    /**
     * Image-ok and finished events leave the switch and then repaint the canvas and refreshAll. A
     * history change only relabels the two buttons and returns, and other types are ignored.
     */
    @Override
    public void onEvent(final DockEvent evt) {
        final String openLabel = Messages.get(texts[28]);
        final String browseLabel = Messages.get(texts[38]);
        switch (evt.getType()) {
            case EVT_TYPE_IMAGE_OK:
            case EVT_TYPE_FINISHED:
                break;
            case EVT_TYPE_HISTORY_CHANGE:
                final String[] browseHistory = getOwner().getBrowseHistory();
                // An empty history disables the button and restores the plain label; otherwise
                // index 0 of the history is appended after a separator, e.g. label, sep, first
                // entry.
                if (browseHistory.length == 0) {
                    browseButton.setEnabled(false);
                    browseButton.setText(browseLabel);
                    browseButton.setTooltip(null);
                } else {
                    browseButton.setEnabled(true);
                    browseButton.setText(browseLabel + texts[40] + browseHistory[0]);
                    browseButton.setTooltip(browseLabel + texts[40] + browseHistory[0]);
                }
                final String[] openHistory = getOwner().getOpenHistory();
                if (openHistory.length == 0) {
                    openButton.setEnabled(false);
                    openButton.setText(openLabel);
                    openButton.setTooltip(null);
                } else {
                    openButton.setEnabled(true);
                    openButton.setText(openLabel + texts[40] + openHistory[0]);
                    openButton.setTooltip(openLabel + texts[40] + openHistory[0]);
                }
                return;
            default:
                return;
        }
        final ContentHandle handle = getOwner();
        if (handle != null) {
            handle.getView().getCanvas().refresh();
            refreshAll();
        }
    }

    /**
     * Returns false only when there is no handle. After restoring, an open handle is reopened
     * without changing its document (show false), and a closed one is closed on the event thread.
     */
    public boolean restoreFromXml(final Element element, final Task task) {
        final ContentHandle handle = getOwner();
        if (handle == null)
            return false;
        handle.restore(element, task);
        updateTitle();
        refreshAll();
        if (handle.isOpen())
            openDocument(false);
        else
            closeHandleSafely();
        return true;
    }

    /**
     * Runs closeHandle directly on the event thread, otherwise it blocks in invokeAndWait. An
     * interrupt is logged and the thread's interrupt flag is restored.
     */
    private void closeHandleSafely() {
        if (SwingUtilities.isEventDispatchThread())
            closeHandle();
        else {
            try {
                SwingUtilities.invokeAndWait(() -> closeHandle());
            } catch (InvocationTargetException e) {
                Log.LOGGER.error(e.toString());
            } catch (InterruptedException e) {
                Log.LOGGER.error(e.toString());
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Returns emptyTextA when there is no handle or document; otherwise a prefix, the document
     * path and emptyTextB.
     */
    public String getDescription() {
        final ContentHandle handle = getOwner();
        if (handle == null || handle.getDocument() == null)
            return emptyTextA;
        final java.nio.file.Path docPath = handle.getDocument().getPath();
        return texts[14] + docPath + emptyTextB;
    }

    @Override
    protected java.nio.file.Path getIconPath() {
        // The property key is the subtitle followed by a fixed suffix, so each subtitle can map to
        // its own icon path; an unset key gives null.
        final Object iconPath = getContext().getProperties().get(getSubtitle() + texts[11]);
        if (iconPath == null)
            return null;
        else
            return Paths.get(iconPath.toString());
    }

    private String getSubtitle() {
        return subtitle;
    }

    @Override
    @Nullable
    public AudioSource getHandleInfo() {
        return getOwner();
    }

    /**
     * The handle is itself the Swing component that setHandle added to this panel.
     */
    @Override
    public Component getContentComponent() {
        return getHandle();
    }

}
