package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

public class DockableViewer extends DockableBase {

    private Transform savedRotation = null;
    private Config2.Point32 savedPosition = null;
    private double scale = 20.0;
    private Boolean savedVisible = true;

    private CloudView view = null;
    private boolean running = false;
    private SimpleSelectableAction toggleAction = null;

    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] decoded = new String[25];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0018';
        int offset = -1;
        outer: while (true) {
            int key = 118;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int previousStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int check;
                if (charCount <= 1) {
                    check = 0;
                } else {
                    check = 1;
                }
                while (true) {
                    if (check != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = chunkKey;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int limitCopy2 = limit;
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u000f';
                                    offset = -1;
                                    break;
                            }
                            key = 20;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        check = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char[] output = target;
                        int at = index;
                        int mix = mixKey;
                        char current = target[index];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 9;
                                break;
                            case 1:
                                salt = 56;
                                break;
                            case 2:
                                salt = 126;
                                break;
                            case 3:
                                salt = 6;
                                break;
                            case 4:
                                salt = 122;
                                break;
                            case 5:
                                salt = 76;
                                break;
                            default:
                                salt = 110;
                                break;
                        }
                        output[at] = (char) (current ^ (mix ^ salt));
                        position++;
                        if (chunkKey != 0) {
                            check = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        target = buffer;
                        index = chunkKey;
                    }
                }
            }
        }
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
    }

    public CloudView getView() {
        return view;
    }

    public CloudView getViewAlias() {
        return getView();
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean value) {
        running = value;
    }



    public DockableViewer(AppContext5 context, String dockKey, String description, int imageLoading, String location) {
        super(context, new Path(location));

        selectedIconPath = STRINGS[8];
        iconPath = STRINGS[18];

        initialize();


        DefaultDockActionSource actionSource = createActionSource();


        this.setLayout(new BorderLayout());



        createView(dockKey, description, imageLoading);
        addActions(actionSource);
        setActionOffers(actionSource);

    }

    private void addActions(DefaultDockActionSource actionSource){
        if (!AppContext4.getInstance().isViewerOnly())
            addStartAction(actionSource);
        addToggleAction(actionSource);
        addRefreshAction(actionSource);
        ActionFactory.addButton(actionSource, STRINGS[16], STRINGS[3], 18, (ActionListener) e -> view.resetView());
        addWindowAction(actionSource);
    }

    private void addStartAction(DefaultDockActionSource actionSource) {
        SimpleButtonAction startStopAction = new SimpleButtonAction();
        startStopAction.setText(Messages.get(STRINGS[11]));
        startStopAction.setIcon(IconLoader.load("", STRINGS[6], 18));
        startStopAction.addActionListener(e -> getContext().startProcessing());
        actionSource.add(startStopAction);
    }

    private void addToggleAction(DefaultDockActionSource actionSource) {
        toggleAction = new SimpleSelectableAction.Check();
        toggleAction.setText(Messages.get(STRINGS[20]));
        toggleAction.setIcon(IconLoader.load("", iconPath, 18));
        toggleAction.setSelectedIcon(IconLoader.load("", selectedIconPath, 18));
        toggleAction.addSelectableListener((e, e2) -> onToggle());
        actionSource.add(toggleAction);
    }

    private void onToggle() {
        view.setDisplayEnabled(toggleAction.isSelected());
        updateToggleText();
    }

    private void updateToggleText() {
        toggleAction.setText(toggleAction.isSelected() ? Messages.get(STRINGS[23]) : Messages.get(STRINGS[5]));
    }

    private String selectedIconPath;
    private String iconPath;



    private void addWindowAction(DefaultDockActionSource actionSource) {
        SimpleButtonAction windowAction = new SimpleButtonAction();
        windowAction.setText(Messages.get(STRINGS[19]));
        windowAction.setIcon(IconLoader.load(STRINGS[14], STRINGS[22], 18));
        windowAction.addActionListener(e -> {
            toggleWindow();
        });
        actionSource.add(windowAction);
    }

    public void toggleWindow() {
        ViewSettingsDialog activeDialog = getDockManager().getSettingsDialog();
        activeDialog.selectTab(2);
        activeDialog.setLocationRelativeTo(getController().findRootWindow());
        activeDialog.setVisible(!activeDialog.isVisible());
    }

    private void addRefreshAction(DefaultDockActionSource actionSource) {
        SimpleButtonAction reloadAction = new SimpleButtonAction();
        reloadAction.setText(Messages.get(STRINGS[13]));
        reloadAction.setIcon(IconLoader.load(STRINGS[15], STRINGS[12], 18));
        reloadAction.addActionListener(this::reload);
        actionSource.add(reloadAction);
    }


    @Override
    public synchronized void startLoading() {
        if (isRunning())
            return;

        setRunning(true);
        SwingUtilities.invokeLater(() -> {
            try {
                super.startLoading();
            }
            catch (Exception ex) {
                Log.LOGGER.error(STRINGS[21]);
                return;
            }
            if (view != null && view.isLoaded()) {
                view.setActive(false);

                captureViewState();

                view.stopRendering();
                disposeView();
            }

            getDockManager().setViewerLoaded(this, false);

            setRunning(false);
        });
    }

    public void captureViewState() {
        savedVisible = view.isContentVisible();

        Transform3D mat = view.getCamera().getTransform();
        savedRotation = new Transform();
        mat.get(savedRotation);
        savedPosition = view.getCamera().getPosition((SceneNode) null);
        scale = view.getCamera().getZoom();
    }

    @Override
    public void loadView() {
        if (isRunning() || !getContext().isEnabled())
            return;

        setRunning(true);

        super.loadView();
        restoreView();

        view.setActive(true);

        DataSource primaryCloud = AppContext3.getPrimaryData();
        view.setDataSource(primaryCloud);

        onViewLoaded();

        getDockManager().setViewerLoaded(this, true);
        getContext().fireAction(ActionType.UPDATE_3DVIEW, null);

        setRunning(false);

    }

    public boolean isReady() {
        return view.isLoaded();
    }

    @Override
    public String getStatusText() {
        return buildTitle(null);
    }

    @Override
    public String getTitleText() {
        SceneProject targetProjectInfo = SceneRegistry.getInstance().getNodes(true).stream()
                .map(e -> e.getProject())
                .filter(Objects::nonNull)
                .findAny()
                .orElse(null);

        List<String> captions = getView().getCaptions(targetProjectInfo != null);
        if (targetProjectInfo != null && targetProjectInfo.hasSource() && targetProjectInfo.isLoading()) {
            String progressText = MessageFormat.format(Messages2.get(STRINGS[1]), targetProjectInfo.getProgress() * 100.0f);
            captions.add(progressText);
        }
        return buildTitle(captions);
    }

    public String buildTitle(List<String> captions) {
        String title = getView().getDescription() != null ? getView().getDescription() : Messages.get(STRINGS[0]);
        if (!CollectionHelper.isEmpty(captions)) {
            String separator = STRINGS[9];
            String captionText = String.join(separator, captions);
            title = title + STRINGS[24] + captionText;
        }

        return title;
    }

    @Override
    protected boolean isAvailable() {
        if (!super.isAvailable())
            return false;

        boolean hasTechPreviewEnabled = getContext().getDetailLevel() != DetailLevel.VERY_LOW;
        boolean isAppEnabled = getContext().isEnabled();
        return hasTechPreviewEnabled && isAppEnabled;
    }

    @Override
    protected boolean shouldShow() {
        if (!getContext().isEnabled() && EditionNotifier.isActive())
            return false;

        return true;
    }

    @Override
    protected java.nio.file.Path getStoragePath() {
        return Paths.get(STRINGS[4], STRINGS[2]);
    }

    @Override
    protected String getDisabledReason() {
        boolean hasTechPreviewEnabled = getContext().getDetailLevel() != DetailLevel.VERY_LOW;
        if (!hasTechPreviewEnabled)
            return Messages.get(STRINGS[17]);
        boolean isAppEnabled = getContext().isEnabled();

        if (!isAppEnabled && !EditionNotifier.isActive())
            return Messages.get(STRINGS[10], AppInfo.getInstance().getLicense().getEdition().getName());

        return super.getDisabledReason();
    }

    private synchronized CloudView createView(String title, String description, int position) {
        // Create actual process view
        disposeView();
        view = new CloudView(
                getContext(),
                UpdateMode.AUTOMATIC,
                true,
                null
        );
        view.setEditingEnabled(false);
        view.setSelectionEnabled(false, false);
        view.setAutoFit(true);

        view.setPageSizeEnabled(PageSize.SCAN, true, true);
        view.setPageSizeEnabled(PageSize.UHD, true, true);
        view.setPageSizeEnabled(PageSize.SCANUHD, true, true);
        view.setMenuVisible(false);
        view.setStatusVisible(false);
        view.setMinimumSize(new Dimension(20, 20));
        view.setTitle(title);
        view.setDescription(description);
        view.setImageLoading(position);
        view.setAlignment(Alignment.CENTER);
        getContext().addViewer(view);
        getContext().addViewerListener((ViewerListener) view);

        view.getCamera().attach();

        add(view);

        return view;
    }

    public void restoreView() {
        // Capture viewer transform
        if (view != null) {
            if (savedRotation == null)
                savedRotation = new Transform();
            view.getCamera().getTransform().get(savedRotation);
            savedPosition = view.getCamera().getPosition((SceneNode) null);
            scale = view.getCamera().getZoom();
        }

        createView(view != null ? view.getTitle() : null, view != null ? view.getDescription() : null, view != null ? view.getImageLoading() : -1);

        if (savedRotation != null)
            view.getCamera().setTransform(savedRotation, null, false);
        if (savedPosition != null)
            view.getCamera().setPosition(savedPosition, null);

        view.getCamera().setZoom((float) scale);
        if (savedVisible != null)
            view.getCamera().refresh(true, () -> this.view.setContentVisible(savedVisible));
    }

    private synchronized void disposeView() {
        if (view == null)
            return;
        view.release();

        getContext().removeViewer(view);
        getContext().removeViewerListener((ViewerListener) view);
        view.getCamera().detach();


        try {
            getContentPane().removeAll();
        }
        catch (Exception ex) {
            Log.LOGGER.error(STRINGS[7]);
        }
    }

    @Override
    public Component getContent() {
        return getView();
    }

    @Override
    public Component getViewComponent() {
        return getViewAlias();
    }

}
