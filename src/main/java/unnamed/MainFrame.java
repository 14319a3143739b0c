package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MainFrame extends JFrame implements Listener, Observer2, MenuHost
{

    private static final String[] STRINGS;

    static {
        // Texts are kept XOR-encoded in two packed blocks; each entry is preceded by its length.
        String[] decoded = new String[206];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u000b';
        int pos = -1;
        int key = 24;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '1';
            pos = -1;
            key = 44;
            secondBlock = true;
        }
        STRINGS = decoded;
    }

    public static final boolean ENABLED = true;
    public static final String APP_TITLE = STRINGS[97];

    public static int scrollIncrement = 30;
    
    public static final FileFilter imageFilter = new FileNameExtensionFilter(STRINGS[46], STRINGS[161]);
    public static final FileFilter audioFilter = new FileNameExtensionFilter(STRINGS[165], STRINGS[180], STRINGS[102]);
    public static final FileFilter archiveFilter = new FileNameExtensionFilter(STRINGS[4], STRINGS[5]);
    public static final FileFilter documentFilter = new FileNameExtensionFilter(STRINGS[72], STRINGS[52]);
    public static final FileFilter videoFilter = new FileNameExtensionFilter(STRINGS[101], STRINGS[125]);
    public static final FileFilter anyFilter = new FileNameExtensionFilter(STRINGS[90], STRINGS[180]);

    protected static final String[] defaultTabKeys = new String[] { STRINGS[182], STRINGS[69], };
    protected static final String[] altTabKeys = new String[] { STRINGS[154], };

    ListView listPanel = null;

    private App2 appModel = null;
    SessionController controller = null;
    JRadioButton pinRadio = null;
    private PropertyMap settings = new PropertyMap();
    private JScrollPane listScrollPane;
    boolean loaded;
    private JTabbedPane tabbedPane;

    private HashMap<String, Integer> tabIndexes = new HashMap<>();

    private NoteTable chatTable;

    private MediaTable mediaTable;

    private DataTable fileTable;

    private LinkTable linkTable;

    private PhotoTable photoTable;

    TreePanel treePanel = null;
    SessionInfo sessionInfo;

    private TreeModel treeModel;

    private NoteTable noteTable;

    private NoteTable historyTable;

    private ArchiveTable archiveTable;

    JButton pinButton;

    public ListView getListPanel() {
        return listPanel;
    }


    public App2 getAppModel() {
        return appModel;
    }

    public SessionController getController() {
        return controller;
    }

    /** Lays the list view out again after a change of the data. */
    public void updateView() {
        controller.updateView(ListView.rowHeight, ListView.rowGap, ListView.leftMargin, ListView.topMargin, ListView.labelWidth, ListView.timeStep);
        repaint();
    }

    /** Moves the time shown one step on. */
    @Override
    public void step() {
        controller.getCalendar().add(Calendar.SECOND, ListView.timeStep);
        updateView();
    }

    /** Moves the time shown one step back. */
    @Override
    public void stepBack() {
        controller.getCalendar().add(Calendar.SECOND, -ListView.timeStep);
        updateView();
    }


    public JScrollPane getScrollPane() {
        return listScrollPane;
    }

    public HashMap<String, Integer> getTabIndexes() {
        return tabIndexes;
    }

    public NoteTable getChatTable() {
        return chatTable;
    }


    public MediaTable getMediaTable() {
        return mediaTable;
    }

    public LinkTable getLinkTable() {
        return linkTable;
    }

    public PhotoTable getPhotoTable() {
        return photoTable;
    }

    public TreePanel getTreePanel() {
        return treePanel;
    }


    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public NoteTable getHistoryTable() {
        return historyTable;
    }

    public ArchiveTable getArchiveTable() {
        return archiveTable;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public boolean isLoaded() {
        return loaded;
    }

    private long frameDelayNanos = 16_666_667L;

    private void setFrameRate(float fps) {

        fps = CollectionUtils.clamp(fps, 0.1f, 60.0f);
        frameDelayNanos = (long) (1.0F / fps * 1.0E9F);

    }

    public String getLastPart(String key) {
        if (settings == null) return "";
        String icon = ((String) settings.lookup(key)).replace("", "");
        String[] parts = icon.split(STRINGS[95]);
        String lastPart = parts[parts.length - 1];
        return lastPart;
    }

    public String joinParts(String key) {
        if (settings == null) return "";
        String icon = ((String) settings.lookup(key)).replace("", "");
        String[] parts = icon.split(STRINGS[172]);
        String joinedPart = parts[0];
        for (int i = 1; i < parts.length - 1; i++) {
            joinedPart += "" + parts[i];
        }
        return joinedPart + "";
    }

    private static MainFrame instance;

    public static MainFrame getInstance() {
        return instance;
    }

    private static int[] flags;

    /** Records the run mark of the import window, a mark of its own: no step of this program reads it. */
    public static void setFlags(int[] value) {
        flags = value;
    }

    /** The context the frame works in: the program's current one. */
    public AppContext getContext() {
        return App.currentContext();
    }

    /** The document open in the program, or null. */
    public Document3 getDocument() {
        return Application.getDocument();
    }

    public MainFrame(App2 model, PropertyMap settings) {

        synchronized (MainFrame.class) {
            if (instance != null)
                throw new IllegalStateException(STRINGS[15]);

            instance = this;
        }
        
        this.settings = settings;
        this.appModel = model;

        this.controller = new SessionController(model);

        model.setController(controller);
        EventHub.getInstance().addController(controller);
        EventHub.getInstance().addObserver(this);
        
        controller.addListener((Listener) this);

        setBounds(0, 0, 1000, 1000);
        setTitle(STRINGS[112]);

        URL iconUrl = IconProvider.toUrl(STRINGS[129]);
        Image icon = Toolkit.getDefaultToolkit().getImage(iconUrl);
        setIconImage(icon);

        setDefaultCloseOperation(2);

        float targetFps = 30;
        setFrameRate(targetFps);

        ChatNode chatRoot = controller.getChatRoot();
        DataNode chatMesh = chatRoot.getMesh();
        String[] chatColumnKeys = Strings3.getChatColumns();
        boolean chatShowHeader = Strings3.isChatShowHeader();
        int chatIndentSpacing = Strings3.getChatIndent();
        Strings3.isChatAutoCreateColumns();
        PropertyMap chatColumnModels = ModelFactory.createColumnModels(chatColumnKeys);


        PropertyMap chatColumnRenderers = ModelFactory.createColumnRenderers(chatColumnKeys);
        ArrayList chatReorderableColumns = Strings3.getChatReorderableColumns();
        PropertyMap chatTableProperties = Strings3.getDefaultTableProperties();

        TreeModel chatModel = new TreeModel(chatMesh, chatColumnKeys);
        chatModel.addTreeModelListener(new TreeListener());

        DataTable dataTable = new DataTable(chatRoot, chatModel, chatColumnKeys, Strings3.preferences, chatShowHeader, chatIndentSpacing, chatColumnModels, chatColumnRenderers, chatReorderableColumns, chatTableProperties);

        int chatLayoutColumn = dataTable.getLayoutColumn();
        if (chatLayoutColumn != -1) {

            CellRenderer chatRenderer = new CellRenderer(dataTable);

            try {

                dataTable.getColumnModel().getColumn(chatLayoutColumn).setCellRenderer(chatRenderer);

            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }

        }

        controller.setDataTable(dataTable);

        PropertyMap chatIcons = this.appModel.getIconMap();
        Icon chatExpandedIcon = Icons.load(IconProvider.toUrl((String) chatIcons.lookup(STRINGS[104])), 20);
        dataTable.setExpandedIcon(chatExpandedIcon);
        Icon chatCollapsedIcon = Icons.load(IconProvider.toUrl((String) this.appModel.getIconMap().lookup(STRINGS[109])), 20);
        dataTable.setCollapsedIcon(chatCollapsedIcon);

        dataTable.setAutoCreateRowSorter(true);

        String[] chatTabKeys = MainFrame.defaultTabKeys;
        String chatCachedText = (String) Strings3.preferences.lookup(STRINGS[58]);
        if (chatCachedText != null) {
            chatTabKeys = chatCachedText.split("");
        }

        RowToolbar chatTabBar = new RowToolbar(this.appModel, chatTabKeys);
        chatTabBar.bind(dataTable);

        JPanel chatPanel = new JPanel(new BorderLayout());
        String chatTabToolbarPosition = STRINGS[38];
        JScrollPane chatScroll = new JScrollPane(dataTable);
        String chatTabScrollPosition = STRINGS[80];
        chatPanel.add(chatTabBar, chatTabToolbarPosition);
        chatPanel.add(chatScroll, chatTabScrollPosition);


        FileNode fileRoot = controller.getFileRoot();
        DataNode fileMesh = fileRoot.getMesh();
        String[] fileColumnKeys = Strings3.getFileColumns();
        boolean fileShowHeader = Strings3.isFileShowHeader();
        int fileIndentSpacing = Strings3.getFileIndent();
        Strings3.isFileAutoCreateColumns();
        PropertyMap fileColumnModels = ModelFactory.createColumnModels(fileColumnKeys);


        PropertyMap fileColumnRenderers = ModelFactory.createColumnRenderers(fileColumnKeys);
        Strings3.getFileReorderableColumns();
        Strings3.getDefaultTableProperties();

        treeModel = new TreeModel(fileMesh, fileColumnKeys);
        chatModel.addTreeModelListener(new TreeListener());

        fileTable = new DataTable(fileRoot, treeModel, fileColumnKeys, Strings3.preferences, fileShowHeader, fileIndentSpacing, fileColumnModels, fileColumnRenderers, null, null);

        int fileLayoutColumn = fileTable.getLayoutColumn();
        if (fileLayoutColumn != -1) {

            CellRenderer fileRenderer = new CellRenderer(fileTable);

            try {

                fileTable.getColumnModel().getColumn(fileLayoutColumn).setCellRenderer(fileRenderer);

            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }

        }

        controller.setFileTable(fileTable);

        PropertyMap fileIcons = this.appModel.getIconMap();
        Icon fileExpandedIcon = Icons.load(IconProvider.toUrl((String) fileIcons.lookup(STRINGS[83])), 20);
        fileTable.setExpandedIcon(fileExpandedIcon);
        Icon fileCollapsedIcon = Icons.load(IconProvider.toUrl((String) this.appModel.getIconMap().lookup(STRINGS[162])), 20);
        fileTable.setCollapsedIcon(fileCollapsedIcon);

        fileTable.setAutoCreateRowSorter(true);

        String[] fileTabKeys = MainFrame.altTabKeys;
        String fileCachedText = (String) Strings3.preferences.lookup(STRINGS[119]);
        if (fileCachedText != null) {
            fileTabKeys = fileCachedText.split("");
        }

        RowToolbar fileTabBar = new RowToolbar(this.appModel, fileTabKeys);
        fileTabBar.bind(fileTable);

        JPanel filePanel = new JPanel(new BorderLayout());
        String fileTabToolbarPosition = STRINGS[73];
        JScrollPane fileScroll = new JScrollPane(fileTable);
        String fileTabScrollPosition = STRINGS[51];
        filePanel.add(fileTabBar, fileTabToolbarPosition);
        filePanel.add(fileScroll, fileTabScrollPosition);


        MediaNode mediaRoot = controller.getMediaRoot();
        DataNode mediaMesh = mediaRoot.getMesh();
        String[] mediaColumnKeys = Strings3.getMediaColumns();
        boolean mediaShowHeader = Strings3.isMediaShowHeader();
        int mediaIndentSpacing = Strings3.getMediaIndent();
        Strings3.isMediaAutoCreateColumns();
        PropertyMap mediaColumnModels = ModelFactory.createColumnModels(mediaColumnKeys);


        PropertyMap mediaColumnRenderers = ModelFactory.createColumnRenderers(mediaColumnKeys);
        Strings3.getFileReorderableColumns();
        Strings3.getDefaultTableProperties();

        treeModel = new TreeModel(mediaMesh, mediaColumnKeys);
        chatModel.addTreeModelListener(new TreeListener());

        mediaTable = new MediaTable(mediaRoot, treeModel, mediaColumnKeys, Strings3.preferences, mediaShowHeader, mediaIndentSpacing, mediaColumnModels, mediaColumnRenderers, null, null);

        int mediaLayoutColumn = mediaTable.getLayoutColumn();
        if (mediaLayoutColumn != -1) {

            CellRenderer mediaRenderer = new CellRenderer(mediaTable);

            try {

                mediaTable.getColumnModel().getColumn(mediaLayoutColumn).setCellRenderer(mediaRenderer);

            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }

        }

        controller.setMediaTable(mediaTable);

        PropertyMap mediaIcons = this.appModel.getIconMap();
        Icon mediaExpandedIcon = Icons.load(IconProvider.toUrl((String) mediaIcons.lookup(STRINGS[83])), 20);
        mediaTable.setExpandedIcon(mediaExpandedIcon);
        Icon mediaCollapsedIcon = Icons.load(IconProvider.toUrl((String) this.appModel.getIconMap().lookup(STRINGS[162])), 20);
        mediaTable.setCollapsedIcon(mediaCollapsedIcon);

        mediaTable.setAutoCreateRowSorter(true);

        String[] mediaTabKeys = MainFrame.altTabKeys;
        String mediaCachedText = (String) Strings3.preferences.lookup(STRINGS[178]);
        if (mediaCachedText != null) {
            mediaTabKeys = mediaCachedText.split("");
        }

        RowToolbar mediaTabBar = new RowToolbar(this.appModel, mediaTabKeys);
        mediaTabBar.bind(mediaTable);

        JPanel mediaPanel = new JPanel(new BorderLayout());
        String mediaTabToolbarPosition = STRINGS[73];
        JScrollPane mediaScroll = new JScrollPane(mediaTable);
        String mediaTabScrollPosition = STRINGS[51];
        mediaPanel.add(mediaTabBar, mediaTabToolbarPosition);
        mediaPanel.add(mediaScroll, mediaTabScrollPosition);

        SessionNode sessionRoot = controller.getSessionRoot();

        controller.setSessionRoot(sessionRoot);

        DataNode sessionMesh = sessionRoot.getMesh();
        String[] sessionColumnKeys = Strings3.getSessionColumns();
        boolean sessionShowHeader = Strings3.isSessionShowHeader();
        int sessionIndentSpacing = Strings3.getSessionIndent();
        Strings3.isSessionAutoCreateColumns();
        PropertyMap sessionColumnModels = ModelFactory.createColumnModels(sessionColumnKeys);


        PropertyMap sessionColumnRenderers = ModelFactory.createColumnRenderers(sessionColumnKeys);
        ArrayList sessionOrderableColumns = Strings3.getSessionReorderableColumns();
        Strings3.getDefaultTableProperties();

        TreeModel sessionModel = new TreeModel(sessionMesh, sessionColumnKeys);
        chatModel.addTreeModelListener(new TreeListener());

        chatTable = new NoteTable(sessionRoot, sessionModel, sessionColumnKeys, Strings3.preferences, sessionShowHeader, sessionIndentSpacing, sessionColumnModels, sessionColumnRenderers, sessionOrderableColumns, null);

        int sessionLayoutColumn = chatTable.getLayoutColumn();
        if (sessionLayoutColumn != -1) {

            CellRenderer sessionRenderer = new CellRenderer(chatTable);

            try {

                chatTable.getColumnModel().getColumn(sessionLayoutColumn).setCellRenderer(sessionRenderer);

            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }

        }

        sessionRoot.setTable(chatTable);

        PropertyMap sessionIcons = this.appModel.getIconMap();
        Icon sessionExpandedIcon = Icons.load(IconProvider.toUrl((String) sessionIcons.lookup(STRINGS[83])), 20);
        chatTable.setExpandedIcon(sessionExpandedIcon);
        Icon sessionCollapsedIcon = Icons.load(IconProvider.toUrl((String) this.appModel.getIconMap().lookup(STRINGS[162])), 20);
        chatTable.setCollapsedIcon(sessionCollapsedIcon);

        chatTable.setAutoCreateRowSorter(true);

        String[] sessionTabKeys = MainFrame.altTabKeys;
        String sessionCachedText = (String) Strings3.preferences.lookup(STRINGS[110]);
        if (sessionCachedText != null) {
            sessionTabKeys = sessionCachedText.split("");
        }

        RowToolbar sessionTabBar = new RowToolbar(this.appModel, sessionTabKeys);
        sessionTabBar.bind(chatTable);

        JPanel sessionPanel = new JPanel(new BorderLayout());
        String sessionTabToolbarPosition = STRINGS[73];
        JScrollPane sessionScroll = new JScrollPane(chatTable);
        String sessionTabScrollPosition = STRINGS[51];
        sessionPanel.add(sessionTabBar, sessionTabToolbarPosition);
        sessionPanel.add(sessionScroll, sessionTabScrollPosition);


        LinkNode linksRoot = controller.getLinkRoot();

        controller.setLinkRoot(linksRoot);

        DataNode linksMesh = linksRoot.getMesh();
        String[] linkColumnKeys = Strings3.getLinkColumns();
        boolean linkShowHeader = Strings3.isLinkShowHeader();
        int linkIndentSpacing = Strings3.getLinkIndent();
        Strings3.isLinkAutoCreateColumns();
        PropertyMap linkColumnModels = ModelFactory.createColumnModels(linkColumnKeys);


        PropertyMap linkColumnRenderers = ModelFactory.createColumnRenderers(linkColumnKeys);
        ArrayList linkReorderableColumns = Strings3.getLinkReorderableColumns();
        PropertyMap linkTableProperties = Strings3.getLinkTableProperties();

        TreeModel linkModel = new TreeModel(linksMesh, linkColumnKeys);
        chatModel.addTreeModelListener(new TreeListener());

        linkTable = new LinkTable(linksRoot, linkModel, linkColumnKeys, Strings3.preferences, linkShowHeader, linkIndentSpacing, linkColumnModels, linkColumnRenderers, linkReorderableColumns, linkTableProperties);

        int linkLayoutColumn = linkTable.getLayoutColumn();
        if (linkLayoutColumn != -1) {

            CellRenderer linkRenderer = new CellRenderer(linkTable);

            try {

                linkTable.getColumnModel().getColumn(linkLayoutColumn).setCellRenderer(linkRenderer);

            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }

        }

        linksRoot.setTable(linkTable);

        PropertyMap linkIcons = this.appModel.getIconMap();
        Icon linkExpandedIcon = Icons.load(IconProvider.toUrl((String) linkIcons.lookup(STRINGS[83])), 20);
        linkTable.setExpandedIcon(linkExpandedIcon);
        Icon linkCollapsedIcon = Icons.load(IconProvider.toUrl((String) this.appModel.getIconMap().lookup(STRINGS[162])), 20);
        linkTable.setCollapsedIcon(linkCollapsedIcon);

        linkTable.setAutoCreateRowSorter(true);

        String[] linkTabKeys = MainFrame.altTabKeys;
        String linkCachedText = (String) Strings3.preferences.lookup(STRINGS[49]);
        if (linkCachedText != null) {
            linkTabKeys = linkCachedText.split("");
        }

        RowToolbar linkTabBar = new RowToolbar(this.appModel, linkTabKeys);
        linkTabBar.bind(linkTable);

        JPanel linkPanel = new JPanel(new BorderLayout());
        String linkTabToolbarPosition = STRINGS[73];
        JScrollPane linkScroll = new JScrollPane(linkTable);
        String linkTabScrollPosition = STRINGS[51];
        linkPanel.add(linkTabBar, linkTabToolbarPosition);
        linkPanel.add(linkScroll, linkTabScrollPosition);


        PageNode pageRoot = controller.getPageRoot();

        controller.setPageRoot(pageRoot);

        DataNode pageMesh = pageRoot.getMesh();
        String[] pageColumnKeys = Strings3.getPageColumns();
        boolean pageShowHeader = Strings3.isPageShowHeader();
        int pageIndentSpacing = Strings3.getPageIndent();
        Strings3.isPageAutoCreateColumns();
        PropertyMap pageColumnModels = ModelFactory.createColumnModels(pageColumnKeys);


        PropertyMap pageColumnRenderers = ModelFactory.createColumnRenderers(pageColumnKeys);
        ArrayList pageReorderableColumns = Strings3.getPageReorderableColumns();
        Strings3.getDefaultTableProperties();

        TreeModel pageModel = new TreeModel(pageMesh, pageColumnKeys);
        chatModel.addTreeModelListener(new TreeListener());

        photoTable = new PhotoTable(pageRoot, pageModel, pageColumnKeys, Strings3.preferences, pageShowHeader, pageIndentSpacing, pageColumnModels, pageColumnRenderers, pageReorderableColumns, null);

        int pageLayoutColumn = photoTable.getLayoutColumn();
        if (pageLayoutColumn != -1) {

            CellRenderer pageRenderer = new CellRenderer(photoTable);

            try {

                photoTable.getColumnModel().getColumn(pageLayoutColumn).setCellRenderer(pageRenderer);

            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }

        }

        pageRoot.setTable(photoTable);

        PropertyMap pageIcons = this.appModel.getIconMap();
        Icon pageExpandedIcon = Icons.load(IconProvider.toUrl((String) pageIcons.lookup(STRINGS[83])), 20);
        photoTable.setExpandedIcon(pageExpandedIcon);
        Icon pageCollapsedIcon = Icons.load(IconProvider.toUrl((String) this.appModel.getIconMap().lookup(STRINGS[162])), 20);
        photoTable.setCollapsedIcon(pageCollapsedIcon);

        photoTable.setAutoCreateRowSorter(true);

        String[] photoTabKeys = MainFrame.altTabKeys;
        String photoCachedText = (String) Strings3.preferences.lookup(STRINGS[122]);
        if (photoCachedText != null) {
            photoTabKeys = photoCachedText.split("");
        }

        RowToolbar pageTabBar = new RowToolbar(this.appModel, photoTabKeys);
        pageTabBar.bind(photoTable);

        JPanel photoPanel = new JPanel(new BorderLayout());
        String photoTabToolbarPosition = STRINGS[73];
        JScrollPane photoScroll = new JScrollPane(photoTable);
        String photoTabScrollPosition = STRINGS[51];
        photoPanel.add(pageTabBar, photoTabToolbarPosition);
        photoPanel.add(photoScroll, photoTabScrollPosition);

        PhotoNode photoRoot = controller.getPhotoRoot();

        controller.setPhotoRoot(photoRoot);

        DataNode photoMesh = photoRoot.getMesh();
        String[] photoColumnKeys = Strings3.getPhotoColumns();
        boolean noteShowHeader = Strings3.isPhotoShowHeader();
        int photoIndentSpacing = Strings3.getPhotoIndent();
        Strings3.isPhotoAutoCreateColumns();
        PropertyMap photoColumnModels = ModelFactory.createColumnModels(photoColumnKeys);


        PropertyMap photoColumnRenderers = ModelFactory.createColumnRenderers(photoColumnKeys);
        ArrayList photoReorderableColumns = Strings3.getPhotoReorderableColumns();
        Strings3.getDefaultTableProperties();

        TreeModel photoModel = new TreeModel(photoMesh, photoColumnKeys);
        chatModel.addTreeModelListener(new TreeListener());

        noteTable = new NoteTable(photoRoot, photoModel, photoColumnKeys, Strings3.preferences, noteShowHeader, photoIndentSpacing, photoColumnModels, photoColumnRenderers, photoReorderableColumns, null);

        int photoLayoutColumn = noteTable.getLayoutColumn();
        if (photoLayoutColumn != -1) {

            CellRenderer photoRenderer = new CellRenderer(noteTable);

            try {

                noteTable.getColumnModel().getColumn(photoLayoutColumn).setCellRenderer(photoRenderer);

            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }

        }

        photoRoot.setTable(noteTable);

        PropertyMap photoIcons = this.appModel.getIconMap();
        Icon photoExpandedIcon = Icons.load(IconProvider.toUrl((String) photoIcons.lookup(STRINGS[83])), 20);
        noteTable.setExpandedIcon(photoExpandedIcon);
        Icon photoCollapsedIcon = Icons.load(IconProvider.toUrl((String) this.appModel.getIconMap().lookup(STRINGS[162])), 20);
        noteTable.setCollapsedIcon(photoCollapsedIcon);

        noteTable.setAutoCreateRowSorter(true);

        String[] notesTabKeys = MainFrame.altTabKeys;
        String notesCachedText = (String) Strings3.preferences.lookup(STRINGS[184]);
        if (notesCachedText != null) {
            notesTabKeys = notesCachedText.split("");
        }

        RowToolbar notesTabBar = new RowToolbar(this.appModel, notesTabKeys);
        notesTabBar.bind(noteTable);

        JPanel notePanel = new JPanel(new BorderLayout());
        String notesTabToolbarPosition = STRINGS[73];
        JScrollPane noteScroll = new JScrollPane(noteTable);
        String notesTabScrollPosition = STRINGS[51];
        notePanel.add(notesTabBar, notesTabToolbarPosition);
        notePanel.add(noteScroll, notesTabScrollPosition);


        NoteNode notesRoot = controller.getNoteRoot();

        controller.setNoteRoot(notesRoot);

        DataNode notesMesh = notesRoot.getMesh();
        String[] historyColumnKeys = Strings3.getHistoryColumns();
        Strings3.isHistoryShowHeader();
        int historyIndentSpacing = Strings3.getHistoryIndent();
        Strings3.isHistoryAutoCreateColumns();
        PropertyMap historyColumnModels = ModelFactory.createColumnModels(historyColumnKeys);


        PropertyMap historyColumnRenderers = ModelFactory.createColumnRenderers(historyColumnKeys);
        ArrayList historyReorderableColumns = Strings3.getHistoryReorderableColumns();
        PropertyMap historyTableProperties = Strings3.getHistoryTableProperties();

        TreeModel historyModel = new TreeModel(notesMesh, historyColumnKeys);
        chatModel.addTreeModelListener(new TreeListener());

        historyTable = new NoteTable(notesRoot, historyModel, historyColumnKeys, Strings3.preferences, noteShowHeader, historyIndentSpacing, historyColumnModels, historyColumnRenderers, historyReorderableColumns, historyTableProperties);

        int historyLayoutColumn = historyTable.getLayoutColumn();
        if (historyLayoutColumn != -1) {

            CellRenderer historyRenderer = new CellRenderer(historyTable);

            try {

                historyTable.getColumnModel().getColumn(historyLayoutColumn).setCellRenderer(historyRenderer);

            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }

        }

        notesRoot.setTable(historyTable);

        PropertyMap noteIcons = this.appModel.getIconMap();
        Icon noteExpandedIcon = Icons.load(IconProvider.toUrl((String) noteIcons.lookup(STRINGS[83])), 20);
        historyTable.setExpandedIcon(noteExpandedIcon);
        Icon noteCollapsedIcon = Icons.load(IconProvider.toUrl((String) this.appModel.getIconMap().lookup(STRINGS[162])), 20);
        historyTable.setCollapsedIcon(noteCollapsedIcon);

        historyTable.setAutoCreateRowSorter(true);
        historyTable.setHorizontalScrollEnabled(true);

        String[] historyTabKeys = MainFrame.altTabKeys;
        String historyCachedText = (String) Strings3.preferences.lookup(STRINGS[29]);
        if (historyCachedText != null) {
            historyTabKeys = historyCachedText.split("");
        }

        RowToolbar historyTabBar = new RowToolbar(this.appModel, historyTabKeys);
        historyTabBar.bind(historyTable);

        JPanel historyPanel = new JPanel(new BorderLayout());
        String historyTabToolbarPosition = STRINGS[73];
        JScrollPane historyScroll = new JScrollPane(historyTable);
        String historyTabScrollPosition = STRINGS[51];
        historyPanel.add(historyTabBar, historyTabToolbarPosition);
        historyPanel.add(historyScroll, historyTabScrollPosition);

        JPanel archivePanel = null;

        if (Edition.isExtended()) {

            ArchiveNode archiveRoot = controller.getArchiveRoot();

            controller.setArchiveRoot(archiveRoot);

            DataNode archiveMesh = archiveRoot.getMesh();
            String[] archiveColumnKeys = Strings3.getArchiveColumns();
            Strings3.isArchiveShowHeader();
            int archiveIndentSpacing = Strings3.getArchiveIndent();
            Strings3.isArchiveAutoCreateColumns();
            PropertyMap archiveColumnModels = ModelFactory.createColumnModels(archiveColumnKeys);


            PropertyMap archiveColumnRenderers = ModelFactory.createColumnRenderers(archiveColumnKeys);
            ArrayList archiveReorderableColumns = Strings3.getHistoryReorderableColumns();
            PropertyMap archiveTableProperties = Strings3.getArchiveTableProperties();

            TreeModel archiveModel = new TreeModel(archiveMesh, archiveColumnKeys);
            chatModel.addTreeModelListener(new TreeListener());

            archiveTable = new ArchiveTable(archiveRoot, archiveModel, archiveColumnKeys, Strings3.preferences, noteShowHeader, archiveIndentSpacing, archiveColumnModels, archiveColumnRenderers, archiveReorderableColumns, archiveTableProperties);

            int archiveLayoutColumn = archiveTable.getLayoutColumn();
            if (archiveLayoutColumn != -1) {

                CellRenderer archiveRenderer = new CellRenderer(archiveTable);

                try {

                    archiveTable.getColumnModel().getColumn(archiveLayoutColumn).setCellRenderer(archiveRenderer);

                } catch (Exception e) {
                    Log.logger.debug(Log.stackTrace(e));
                }

            }

            archiveRoot.setTable(archiveTable);

            PropertyMap archiveIcons = this.appModel.getIconMap();
            Icon archiveExpandedIcon = Icons.load(IconProvider.toUrl((String) archiveIcons.lookup(STRINGS[83])), 20);
            archiveTable.setExpandedIcon(archiveExpandedIcon);
            Icon archiveCollapsedIcon = Icons.load(IconProvider.toUrl((String) this.appModel.getIconMap().lookup(STRINGS[162])), 20);
            archiveTable.setCollapsedIcon(archiveCollapsedIcon);

            archiveTable.setAutoCreateRowSorter(true);

            String[] archiveTabKeys = MainFrame.altTabKeys;
            String archiveCachedText = (String) Strings3.preferences.lookup(STRINGS[62]);
            if (archiveCachedText != null) {
                archiveTabKeys = archiveCachedText.split("");
            }

            RowToolbar archiveTabBar = new RowToolbar(this.appModel, archiveTabKeys);
            archiveTabBar.bind(archiveTable);

            archivePanel = new JPanel(new BorderLayout());
            String archiveTabToolbarPosition = STRINGS[73];
            JScrollPane archiveScroll = new JScrollPane(archiveTable);
            String archiveTabScrollPosition = STRINGS[51];
            archivePanel.add(archiveTabBar, archiveTabToolbarPosition);
            archivePanel.add(archiveScroll, archiveTabScrollPosition);

        }

        listPanel = new ListView(this);
        JPanel listDataPanel = new JPanel();
        String listPanelLayoutSpacing = STRINGS[194];
        String appTabIndent = STRINGS[100];
        listDataPanel.setLayout(new MigLayout("", listPanelLayoutSpacing, appTabIndent));

        listScrollPane = new JScrollPane(listPanel);
        listScrollPane.setHorizontalScrollBarPolicy(31);
        listScrollPane.setVerticalScrollBarPolicy(22);

        listPanel.setScrollPane(listScrollPane);

        listPanel.computeHeight();

        Dimension listPanelSize = new Dimension(this.getWidth(), this.getHeight());
        listScrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        listScrollPane.setSize(listPanelSize);

        String listPanelPosition = STRINGS[47];
        listDataPanel.add(listScrollPane, listPanelPosition);

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);

        JButton live = new JButton(STRINGS[67]);
        live.addActionListener((ActionEvent e) -> {
            if (getController().isLive()) {
                getController().setLive(false);
                live.setText(STRINGS[124]);
            } else {
                getController().setLive(true);
                live.setText(STRINGS[103]);
            }

            controller.updateView(ListView.rowHeight, ListView.rowGap, ListView.leftMargin, ListView.topMargin, ListView.labelWidth, ListView.timeStep);

            int y = listPanel.computeHeight();

            Dimension newSize = new Dimension(this.getWidth(), y);
            listPanel.setPreferredSize(newSize);

            repaint();
        });

        toolbar.add(live);
        listDataPanel.add(toolbar, STRINGS[91]);

        listPanel.setPreferredSize(listPanelSize);

        treePanel = null;
        controller.setEntry((Entry2) null);

        treePanel = new TreePanel(this, null);
        JScrollPane treeScroll = new JScrollPane(treePanel);

        treeScroll.setHorizontalScrollBarPolicy(31);
        treeScroll.setVerticalScrollBarPolicy(22);

        treePanel.setScrollPane(treeScroll);

        int treeY = treePanel.computeHeight();

        Dimension treePanelSize = new Dimension(this.getWidth(), treeY);
        treeScroll.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        treePanel.setPreferredSize(treePanelSize);

        JToolBar appToolbar = createToolBar();

        JPanel tabPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        String tabLayoutSpacing = STRINGS[148];
        String appTabPadding = STRINGS[93];
        tabPanel.setLayout(new MigLayout("", tabLayoutSpacing, appTabPadding));

        tabbedPane = new JTabbedPane();

        int tabIndex = 0;

        if (Edition.isFull()) {

            tabbedPane.addTab(STRINGS[152], null, listDataPanel, STRINGS[53]);
            tabIndexes.put(STRINGS[152], tabIndex ++);

        }

        if (Edition.isFull()) {
            tabbedPane.addTab(STRINGS[7], null, chatPanel, STRINGS[70]);
            tabIndexes.put(STRINGS[7], tabIndex ++);
        }
        if (Edition.isFull()) {

            tabbedPane.addTab(STRINGS[128], null, mediaPanel, STRINGS[68]);
            tabIndexes.put(STRINGS[128], tabIndex ++);

            tabbedPane.addTab(STRINGS[44], null, sessionPanel, STRINGS[0]);
            tabIndexes.put(STRINGS[44], tabIndex ++);

            tabbedPane.addTab(STRINGS[45], null, photoPanel, STRINGS[16]);
            tabIndexes.put(STRINGS[45], tabIndex ++);

        }

        tabbedPane.addTab(STRINGS[132], null, historyPanel, STRINGS[17]);
        tabIndexes.put(STRINGS[132], tabIndex ++);

        if (Edition.isExtended()) {

            tabbedPane.addTab(STRINGS[143], null, archivePanel, STRINGS[187]);
            tabIndexes.put(STRINGS[169], tabIndex ++);

        }

        tabbedPane.addTab(STRINGS[175], null, notePanel, STRINGS[36]);
        tabIndexes.put(STRINGS[175], tabIndex ++);

        tabbedPane.addTab(STRINGS[43], null, linkPanel, STRINGS[6]);
        tabIndexes.put(STRINGS[43], tabIndex ++);

        if (Edition.isExtended()) {

            tabbedPane.addTab(STRINGS[141], null, treeScroll, STRINGS[130]);
            tabIndexes.put(STRINGS[141], tabIndex ++);

        }

        tabbedPane.addTab(STRINGS[19], null, filePanel, STRINGS[111]);
        tabIndexes.put(STRINGS[19], tabIndex ++);


        tabbedPane.addChangeListener(new TabChangeListener(this));

        String appTabPosition = STRINGS[156];
        tabPanel.add(tabbedPane, appTabPosition);

        appTabPosition = STRINGS[20];
        String appTabVisibleText = "";
        String tabTooltip = "";
        int bits = 32;
        String appTabTooltip = STRINGS[114];
        String iconPaletteTooltip = STRINGS[84];

        String lat = appTabTooltip;
        String snapSmall = appTabTooltip;
        String snapLarge = appTabTooltip;
        String previousIcon = appTabTooltip;
        String nextIcon = null;
        String statusText = buildStatusText();
        Messages icons = new Messages(null, statusText);

        ActionHandler action = new ActionHandler(this, "");
        pinButton = ButtonFactory.createButton(null, previousIcon, snapSmall, snapLarge, lat, iconPaletteTooltip, nextIcon, action, icons, bits);

        pinButton.setSelected(false);
        tabPanel.add(pinButton, appTabPosition);

        Map<String, String> snapIcons = new HashMap<>();

        snapIcons.put(STRINGS[88], getLastPart(STRINGS[88]));
        snapIcons.put(STRINGS[48], getLastPart(STRINGS[18]));
        snapIcons.put(STRINGS[146], getLastPart(STRINGS[133]));
        snapIcons.put(STRINGS[136], getLastPart(STRINGS[28]));
        snapIcons.put(STRINGS[79], getLastPart(STRINGS[168]));
        snapIcons.put(STRINGS[163], getLastPart(STRINGS[163]));

        Map<String, String> snapIconsSmall = new HashMap<>();

        snapIconsSmall.put(STRINGS[88], joinParts(STRINGS[88]));
        snapIconsSmall.put(STRINGS[18], joinParts(STRINGS[18]));
        snapIconsSmall.put(STRINGS[133], joinParts(STRINGS[133]));
        snapIconsSmall.put(STRINGS[28], joinParts(STRINGS[28]));
        snapIconsSmall.put(STRINGS[168], joinParts(STRINGS[168]));
        snapIconsSmall.put(STRINGS[163], joinParts(STRINGS[163]));

        long delay = frameDelayNanos / 1000000L;

        sessionInfo = new SessionInfo(delay, snapIcons, snapIconsSmall);

        sessionInfo.setSources(getController().getPrimaryState(), getController().getSecondaryState(), getController().getTertiaryState());

        sessionInfo.setListView(getListPanel());
        sessionInfo.setTreePanel(getTreePanel());

        if (App.getInstance().getProject() != null) {

            PatchManager manager = PatchManager.getInstance();

            sessionInfo.setPatchManager(manager);

        }

        sessionInfo.setMonitor(Monitor.getInstance());

        JPanel uiPanel = new JPanel();
        uiPanel.setLayout(new BorderLayout());

        String uiPanelToolPosition = STRINGS[73];
        uiPanel.add(uiPanelToolPosition, appToolbar);

        uiPanelToolPosition = STRINGS[51];
        uiPanel.add(uiPanelToolPosition, tabPanel);

        setContentPane(uiPanel);

        tabbedPane.getSelectedIndex();

        int maxAppHeight = 4000;
        
        Dimension panelSize = new Dimension(this.getWidth(), maxAppHeight);
        setPreferredSize(panelSize);

        setFocusable(true);
        requestFocusInWindow();

    }

    final String buildStatusText() {

        String statusText = "";

        String currentTabText = STRINGS[174];

        statusText += STRINGS[118];
        statusText += STRINGS[94];

        if (currentTabText != null) {
            statusText += STRINGS[158] + currentTabText + STRINGS[24];
        }


        if (tabIndexes.containsKey(STRINGS[40]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[152])) {
            statusText += STRINGS[92];
            statusText += STRINGS[193];
            statusText += STRINGS[138];
            statusText += STRINGS[201];
            statusText += STRINGS[87];
            statusText += STRINGS[183];
            statusText += STRINGS[127];
            statusText += STRINGS[82];
            statusText += STRINGS[113];
            statusText += STRINGS[183];
            statusText += STRINGS[127];
            statusText += STRINGS[202];
            statusText += STRINGS[77];
            statusText += STRINGS[75];
            statusText += STRINGS[127];
            statusText += STRINGS[159];
            statusText += STRINGS[199];
            statusText += STRINGS[127];
            statusText += STRINGS[31];
            statusText += STRINGS[157];
            statusText += STRINGS[196];
            statusText += STRINGS[127];
        }

        else if (tabIndexes.containsKey(STRINGS[89]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[141])) {
            statusText += STRINGS[10];
            statusText += STRINGS[183];
            statusText += STRINGS[127];
            statusText += STRINGS[71];
            statusText += STRINGS[190];
            statusText += STRINGS[183];
            statusText += STRINGS[127];
            statusText += STRINGS[123];
            statusText += STRINGS[2];
            statusText += STRINGS[34];
            statusText += STRINGS[127];
            statusText += STRINGS[150];
            statusText += STRINGS[185];
            statusText += STRINGS[127];
        }

        else if (tabIndexes.containsKey(STRINGS[108]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[7])) {
            statusText += STRINGS[76];
            statusText += STRINGS[160];
            statusText += STRINGS[127];
            statusText += STRINGS[66];
            statusText += STRINGS[167];
            statusText += STRINGS[127];
        }

        else if (tabIndexes.containsKey(STRINGS[195]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[19])) {
            statusText += STRINGS[137];
            statusText += STRINGS[56];
            statusText += STRINGS[127];
            statusText += STRINGS[191];
            statusText += STRINGS[25];
            statusText += STRINGS[127];
        }
        else if (tabIndexes.containsKey(STRINGS[60]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[128])) {

            statusText += STRINGS[134];
            statusText += STRINGS[105];
            statusText += STRINGS[127];

        }
        else if (tabIndexes.containsKey(STRINGS[181]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[44])) {
            statusText += STRINGS[106];
            statusText += STRINGS[140];
            statusText += STRINGS[127];
            statusText += STRINGS[50];
            statusText += STRINGS[204];
            statusText += STRINGS[127];
            statusText += STRINGS[35];
            statusText += STRINGS[3];
            statusText += STRINGS[127];
        }

        else if (tabIndexes.containsKey(STRINGS[107]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[45])) {
            statusText += STRINGS[33];
            statusText += STRINGS[145];
            statusText += STRINGS[127];
            statusText += STRINGS[59];
            statusText += STRINGS[22];
            statusText += STRINGS[127];
            statusText += STRINGS[188];
            statusText += STRINGS[41];
            statusText += STRINGS[127];
        }

        else if (tabIndexes.containsKey(STRINGS[116]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[43])) {
            statusText += STRINGS[13];
            statusText += STRINGS[177];
            statusText += STRINGS[127];
            statusText += STRINGS[61];
            statusText += STRINGS[54];
            statusText += STRINGS[127];
            statusText += STRINGS[26];
            statusText += STRINGS[99];
            statusText += STRINGS[127];
            statusText += STRINGS[30];
            statusText += STRINGS[155];
            statusText += STRINGS[127];
            statusText += STRINGS[39];
            statusText += STRINGS[189];
            statusText += STRINGS[127];
        }

        else if (tabIndexes.containsKey(STRINGS[179]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[175])) {
            statusText += STRINGS[64];
            statusText += STRINGS[27];
            statusText += STRINGS[127];
        }

        else if (tabIndexes.containsKey(STRINGS[8]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[132])) {
            statusText += STRINGS[32];
            statusText += STRINGS[42];
            statusText += STRINGS[127];
        }

        statusText += STRINGS[198];
        statusText += STRINGS[86];

        return statusText;

    }

    private JToolBar createToolBar() {

        JToolBar panel = new JToolBar(JToolBar.HORIZONTAL);
        panel.setFloatable(false);

        MainFrame m = this;

        String defaultIconSet = STRINGS[192];
        String toggleBarTooltip = STRINGS[139];
        String pinnedIcon = STRINGS[153];
        String pinnedTooltip = STRINGS[126];
        String pinnedText = STRINGS[120];
        String tabIcon = null;
        Messages pinMessages = new Messages(STRINGS[55]);
        PinAction action = new PinAction(this, "", m);
        pinRadio = ButtonFactory.createRadioButton(null, toggleBarTooltip, pinnedIcon, pinnedTooltip, pinnedText, defaultIconSet, tabIcon, action, pinMessages, 32);
        pinRadio.setSelected(m.isAlwaysOnTop());
        panel.add(pinRadio);

        JButton space = ButtonFactory.createButton(Messages.DEFAULT, "", "", "", "", "", "", null, null, 32);
        space.setEnabled(false);
        panel.add(space);

        if (Edition.isFull()) {
            String icon = getLastPart(STRINGS[14]);
            String tab = joinParts(STRINGS[21]);
            Messages messages = new Messages(STRINGS[1]);
            LockAction lockAction = new LockAction(this, "", m);
            JButton layoutButton = ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tab, null, lockAction, messages, 32);
            panel.add(layoutButton);
        }

        if (!Edition.isBasic()) {
            String icon = getLastPart(STRINGS[149]);
            String tab = joinParts(STRINGS[11]);
            Messages messages = new Messages(STRINGS[144]);
            ReverseAction reverseAction = new ReverseAction(this, "", m);
            JButton updateButton = ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tab, null, reverseAction, messages, 32);
            panel.add(updateButton);
        }

        if (Edition.isFull()) {

            String bt = STRINGS[85];
            String icon = getLastPart(bt);
            String tab = joinParts(STRINGS[151]);
            RefreshAction refreshAction = new RefreshAction(this, "", m);
            Messages prev = new Messages(STRINGS[98]);

            JButton refreshButton = ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tab, null, refreshAction, prev, 32);

            panel.add(refreshButton);

        }

        if (Edition.isFull()) {
            String icon = getLastPart(STRINGS[23]);
            String tab = joinParts(STRINGS[12]);
            Messages messages = new Messages(STRINGS[65]);
            ExpandAction expandAction = new ExpandAction(this, "", m);
            JButton deepButton = ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tab, null, expandAction, messages, 32);
            panel.add(deepButton);
        }

        if (!Edition.isBasic()) {
            String icon = getLastPart(STRINGS[170]);
            String tab = joinParts(STRINGS[57]);
            Messages messages = new Messages(STRINGS[173]);
            StepBackAction prevAction = new StepBackAction(this, "");
            JButton rebootButton = ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tab, null, prevAction, messages, 32);
            panel.add(rebootButton);
        }

        if (Edition.isFull()) {
            String nextIcon = getLastPart(STRINGS[131]);
            String nextTab = joinParts(STRINGS[163]);
            Messages nextMessages = new Messages(STRINGS[203]);
            StepAction nextAction = new StepAction(this, "");
            JButton nextButton = ButtonFactory.createButton(Messages.DEFAULT, nextIcon, nextIcon, nextIcon, nextIcon, nextTab, null, nextAction, nextMessages, 32);
            panel.add(nextButton);
            String icon = getLastPart(STRINGS[147]);
            String tab = joinParts(STRINGS[63]);
            Messages messages = new Messages(STRINGS[78]);
            ClearAction clearAction = new ClearAction(this, "", m);
            panel.add(ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, tab, null, clearAction, messages, 32));
        }
        if (Edition.isExtended()) {
            String openIcon = getLastPart(STRINGS[63]);
            String openTab = joinParts(STRINGS[63]);
            Messages openMessages = new Messages(STRINGS[205]);
            ImportAction openAction = new ImportAction(this, "", m);
            panel.add(ButtonFactory.createButton(Messages.DEFAULT, openIcon, openIcon, openIcon, openIcon, openTab, null, openAction, openMessages, 32));
            String closeIcon = getLastPart(STRINGS[63]);
            String closeTab = joinParts(STRINGS[63]);
            Messages closeMessages = new Messages(STRINGS[81]);
            CloseAction closeAction = new CloseAction(this, "", m);
            panel.add(ButtonFactory.createButton(Messages.DEFAULT, closeIcon, closeIcon, closeIcon, closeIcon, closeTab, null, closeAction, closeMessages, 32));
        }

        String saveIcon = getLastPart(STRINGS[164]);
        String saveTab = joinParts(STRINGS[37]);
        Messages saveMessages = new Messages(STRINGS[96]);
        SaveAction saveAction = new SaveAction(this, "");
        panel.add(ButtonFactory.createButton(Messages.DEFAULT, saveIcon, saveIcon, saveIcon, saveIcon, saveTab, null, saveAction, saveMessages, 32));

        String exportIcon = getLastPart(STRINGS[74]);
        String exportTab = joinParts(STRINGS[171]);
        Messages exportMessages = new Messages(STRINGS[117]);
        ExportAction exportAction = new ExportAction(this, "");
        panel.add(ButtonFactory.createButton(Messages.DEFAULT, exportIcon, exportIcon, exportIcon, exportIcon, exportTab, null, exportAction, exportMessages, 32));

        if (!Edition.isBasic()) {
            String importIcon = getLastPart(STRINGS[186]);
            String importTab = joinParts(STRINGS[166]);
            Messages importMessages = new Messages(STRINGS[9]);
            ImportAction importAction = new ImportAction(this, "", m);
            panel.add(ButtonFactory.createButton(Messages.DEFAULT, importIcon, importIcon, importIcon, importIcon, importTab, null, importAction, importMessages, 32));
        }

        String helpIcon = getLastPart(STRINGS[121]);
        String helpTab = joinParts(STRINGS[88]);
        Messages helpMessages = new Messages(STRINGS[200]);
        HelpAction helpAction = new HelpAction(this, "");
        panel.add(ButtonFactory.createButton(Messages.DEFAULT, helpIcon, helpIcon, helpIcon, helpIcon, helpTab, null, helpAction, helpMessages, 32));

        return panel;

    }

    private static JButton createButton(String text, String tip, ActionListener listener) {

        JButton button = new JButton(text);

        button.setToolTipText(tip);
        button.addActionListener(listener);

        return button;
    }

    private boolean updateSetting(String key) {
        boolean changed = controller.applySetting(key);

        if (listPanel != null) {

            controller.updateView(ListView.rowHeight, ListView.rowGap, ListView.leftMargin, ListView.topMargin, ListView.labelWidth, ListView.timeStep);

        }

        return changed;
    }

    public boolean loadFile(@NonNull AppConfig2 config) {

        String root = config.getDirectory();
        Path rootPath = Paths.get(root, new String[] { STRINGS[197] });

        File file = rootPath.toFile();

        if (!file.exists()) {
            String tmp = file.getAbsolutePath();
            Log.logger.debug(STRINGS[142] + tmp);
            return false;
        }

        try (FileInputStream binaryStream = new FileInputStream(rootPath.toFile())) {

            InputStreamReader2 reader = new InputStreamReader2(binaryStream);

            if (listPanel != null) {

                Debugger debugger = Debugger.getInstance();
                debugger.log(debugger.format(new Object[] { STRINGS[115] }));

                loaded = controller.load(reader, null, config.getOptions());

                controller.updateView(ListView.rowHeight, ListView.rowGap, ListView.leftMargin, ListView.topMargin, ListView.labelWidth, ListView.timeStep);

            }

            return true;

        } catch (Exception e) {
            String tmp = Log.stackTrace(e);
            Log.logger.error(STRINGS[176] + tmp);
        }

        return false;

    }

    @Override
    public void onUpdate(Update event) {

        Calendar cal = controller.getCalendar();
        int hr = cal.get(Calendar.HOUR_OF_DAY);

        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        int y = cal.get(Calendar.YEAR);

        int mon = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        listPanel.getCalendar().set(y, mon, day, hr, min, sec);

        int newHeight = listPanel.computeHeight();

        Dimension newSize = new Dimension(this.getWidth(), newHeight);
        listScrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        listPanel.setPreferredSize(newSize);

        listPanel.revalidate();

    }

    @Override
    public void onSave(Update event) {

    }

    @Override
    public void onLoad(Update event) {

    }

    @Override
    public void onClose(Update event) {
    }

    @Override
    public void onExit(Update event) {
    }

    @Override
    public void onReset(Update event) {

    }

    @Override
    public void onResize(Update event) {

    }

    @Override
    public void onFocus(Update event) {
    }

    @Override
    public void onClockTick(Update event) {

        Calendar cal = controller.getCalendar();

        if (cal == null) {
            cal = Calendar.getInstance();
        }

        int hr = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);

        int y = cal.get(Calendar.YEAR);

        int mon = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        listPanel.getCalendar().set(y, mon, day, hr, min, sec);

        int newHeight = listPanel.computeHeight();

        Dimension newSize = new Dimension(this.getWidth(), newHeight);
        listScrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        listPanel.setPreferredSize(newSize);

        listPanel.revalidate();

    }

    @Override
    public void onHide(Update event) {

    }

    @Override
    public void onShow(Update event) {

    }

    @Override
    public void onStart(Update event) {

    }

    @Override
    public void onStop(Update event) {

    }

    @Override
    public void onPause(Update event) {

    }

    @Override
    public void onResume(Update event) {

    }

    @Override
    public void onRename(Update event) {

    }

    @Override
    public void onDelete(Update event) {

    }

    @Override
    public void onOpen(Update event) {

    }

    @Override
    public void onPrint(Update event) {

    }

    @Override
    public void onClear(Update event) {

    }

    @Override
    public void onSort(Update event) {

    }

    @Override
    public void onFilter(Update event) {

    }

    @Override
    public void onSelect(Update event) {

    }

    @Override
    public void onTaskStarted(Notice event) {

    }

    @Override
    public void onTaskFinished(Notice event) {

    }

    @Override
    public void onItemChanged(Message2 event) {

    }

    @Override
    public void onSelectionChanged(Alert event) {

    }

    @Override
    public void onItemRemoved(Message2 event) {

        PropertyMap payload = event.getPayload();

        AppConfig2 config = (AppConfig2) payload.lookup(STRINGS[135]);

        if (config == null) {
            return;
        }

        loadFile(config);

    }

    @Override
    public void onItemAdded(Message2 event) {

    }

    public static void handleEvent(Object account) {

        Session session = Session.getInstance();

        if (session == null) {
            return;
        }

        if (account instanceof DockableItem) {
            session.selectItem((DockItem) account);
            if (session.getWorkspace() == null) {
                return;
            }
            session.openItem((DockableItem) account, session.getWorkspace(), null);
        } else if (account instanceof Dataset) {
            if (session.getWorkspace() == null) {
                return;
            }
            session.openDataset((Dataset) account, session.getWorkspace(), null);
        }
    }

    /** A window that scans a folder and lists, for each file found, whether its recorded name and size match. */
    public static class FolderCheck extends JFrame {
    	private static final  long serialVersionUID = 1L;
    	private static FolderCheck instance;
	
    	private PathScanner scanner = null;
    	private JPanel contentPanel;
    	private JTextField pathField;
    	private boolean ready = false;
    	private char decimalSeparator = '.';
    	private ProgressPanel progressPanel;
    	private JLabel statusLabel;
    	private File currentFile = null;
    	private JPanel buttonPanel;
    	private JButton browseButton;
    	private JButton startButton;
    	private JPanel optionsPanel;
    	private static FileChooser fileChooser;
    	private JCheckBox prefixCheckBox;
    	private JTextField prefixField;
    	private JCheckBox skipDuplicatesBox;
    	private JPanel checkPanel;
    	private JCheckBox showDetailsBox;
    	private JTextArea outputArea;
    	private JScrollPane scrollPane;
    	private JCheckBox hideEqualBox;
    	private static final String[] STRINGS;

    	// Decodes the packed string table: each segment is prefixed by its length and XOR-masked.
    	static {
    		final String[] table = new String[63];
    		int count = 0;
    		int key = 115;
    		String packed = "";
    		int packedLength = packed.length();
    		char segmentLength = '\u000e';
    		int offset = -1;
    		boolean lastPart = false;
		
    		while (true) {
    			offset++;
    			final char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
    			int index = 0;
			
    			do {
    				final int mask;
				
    				switch (index % 7) {
    					case 0:
    						mask = 101;
    						break;
    					case 1:
    						mask = 122;
    						break;
    					case 2:
    						mask = 67;
    						break;
    					case 3:
    						mask = 9;
    						break;
    					case 4:
    						mask = 99;
    						break;
    					case 5:
    						mask = 34;
    						break;
    					default:
    						mask = 87;
    						break;
    				}
    				chars[index] = (char) (chars[index] ^ (key ^ mask));
    				index++;
    			} while (index < chars.length);
			
    			table[count++] = new String(chars).intern();
    			offset += segmentLength;
			
    			if (offset < packedLength) {
    				segmentLength = packed.charAt(offset);
    			}
    			else if (!lastPart) {
    				packed = "";
    				packedLength = packed.length();
    				segmentLength = '\u000e';
    				offset = -1;
    				key = 46;
    				lastPart = true;
    			}
    			else {
    				break;
    			}
    		}
    		STRINGS = table;
    	}

    	public static void main(String[] args) {
    		EventQueue.invokeLater(new Launcher());
    	}

    	private static class Launcher implements Runnable {
    		@Override
    		public void run() {
    			new FolderCheck().setVisible(true);
    		}
    	}

    	public FolderCheck() {
    		setTitle(STRINGS[31]);
    		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    		setBounds(100, 100, 828, 515);
    		this.contentPanel = new JPanel();
    		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    		setContentPane(this.contentPanel);
    		this.contentPanel.setLayout(new MigLayout("", STRINGS[0], STRINGS[50]));
		
    		JPanel inputPanel = new JPanel();
    		final String caption = STRINGS[4];
    		inputPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[37]), STRINGS[28], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
    		this.contentPanel.add(inputPanel, STRINGS[9]);
    		inputPanel.setLayout(new MigLayout("", STRINGS[43], STRINGS[20]));
		
    		this.statusLabel = new JLabel(STRINGS[3]);
    		inputPanel.add(this.statusLabel, STRINGS[46]);
		
    		this.progressPanel = new ProgressPanel();
    		inputPanel.add(this.progressPanel, STRINGS[18]);
    		this.progressPanel.setVisible(false);
		
    		this.pathField = new JTextField();
    		this.pathField.setFont(new Font(STRINGS[26], Font.PLAIN, 10));
    		inputPanel.add(this.pathField, STRINGS[42]);
    		this.pathField.setColumns(10);
		
    		this.browseButton = new JButton(STRINGS[38]);
    		this.browseButton.addActionListener(actionEvent -> chooseInputPath());
    		inputPanel.add(this.browseButton, STRINGS[27]);
		
    		this.prefixCheckBox = new JCheckBox(STRINGS[10]);
    		this.prefixCheckBox.addActionListener(actionEvent -> {
    			prefixField.setEnabled(prefixCheckBox.isSelected());
    			loadPath();
    		});
    		inputPanel.add(this.prefixCheckBox, STRINGS[13]);
		
    		this.prefixField = new JTextField();
    		this.prefixField.setEnabled(false);
    		this.prefixField.setText(STRINGS[51]);
    		inputPanel.add(this.prefixField, STRINGS[14]);
    		this.prefixField.setColumns(10);
		
    		this.optionsPanel = new JPanel();
    		this.optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[15]), STRINGS[21], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
    		this.contentPanel.add(this.optionsPanel, STRINGS[44]);
    		this.optionsPanel.setLayout(new MigLayout("", STRINGS[61], STRINGS[54]));
		
    		this.buttonPanel = new JPanel();
    		this.contentPanel.add(this.buttonPanel, STRINGS[39]);
    		this.buttonPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[11]));
		
    		this.startButton = new JButton(STRINGS[8]);
    		this.buttonPanel.add(this.startButton, STRINGS[19]);
    		this.startButton.addActionListener(actionEvent -> startProcessing());
		
    		JButton exitButton = new JButton(STRINGS[23]);
    		this.buttonPanel.add(exitButton, STRINGS[7]);
    		exitButton.addActionListener(e -> System.exit(0));
		
    		fileChooser = new FileChooser();
    		this.startButton.setEnabled(false);
		
    		checkPanel = new JPanel();
    		checkPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    		optionsPanel.add(checkPanel, STRINGS[19]);
    		checkPanel.setLayout(new MigLayout("", STRINGS[5], STRINGS[49]));
		
    		skipDuplicatesBox = new JCheckBox(STRINGS[47]);
    		checkPanel.add(skipDuplicatesBox, STRINGS[6]);
		
    		this.showDetailsBox = new JCheckBox(STRINGS[45]);
    		checkPanel.add(this.showDetailsBox, STRINGS[59]);
		
    		hideEqualBox = new JCheckBox(STRINGS[52]);
    		checkPanel.add(hideEqualBox, STRINGS[30]);
		
    		scrollPane = new JScrollPane();
    		optionsPanel.add(scrollPane, STRINGS[36]);
		
    		outputArea = new JTextArea();
    		scrollPane.setViewportView(outputArea);
    		this.decimalSeparator = ((DecimalFormat) DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
    	}

    	private void setPathFromFiles(final File[] files) {
    		if (files.length > 0) {
    			final File file = files[0];

    			if (file.exists()) {
    				final String path = file.getAbsolutePath();
    				pathField.setText(path);
    				loadPath();
    			}
    		}
    	}
	
    	private boolean loadPath() {
    		ready = false;
    		statusLabel.setText(STRINGS[33]);
    		statusLabel.setFont(new Font(STRINGS[25], Font.PLAIN, 11));
    		statusLabel.setForeground(Color.BLACK);
		
    		final String path = this.pathField.getText();
    		final File file = new File(path);
		
    		if (file.exists()) {
    			Path root = null;
			
    			try {
    				root = Paths.get(path).toRealPath().getRoot();
    			}
    			catch (final IOException e2) {
    				Log.logger.debug(Log.format(e2));
    			}
			
    			if (root != null) {
    				System.out.println(root);
    				ready = true;
				
    				if (this.scanner != null) {
    					this.scanner = null;
    				}
				
    				String value = null;
				
    				if (this.prefixField.isEnabled() && !this.prefixField.getText().equals("")) {
    					value = this.prefixField.getText();
    				}
				
    				this.scanner = new PathScanner(file, this.statusLabel, value, this.progressPanel);
    				this.scanner.scan(file);
    				this.currentFile = file;
    			}
    		}
    		this.startButton.setEnabled(ready);
    		this.startButton.setText(STRINGS[58]);
    		this.optionsPanel.setEnabled(ready);
		
    		return ready;
    	}

    	private String formatValue(final Double value) {
    		return String.format(Locale.ROOT, STRINGS[35] + 5 + "", value);
    	}

    	private void chooseInputPath() {
    		if (ready) {
    			final File file = new File(pathField.getText());
			
    			if (file.exists()) {
    				fileChooser.setCurrentDirectory(file);
    			}
    		}
    		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    		fileChooser.setDialogTitle(STRINGS[62]);
		
    		switch (fileChooser.showOpenDialog(FolderCheck.instance)) {
    			case JFileChooser.APPROVE_OPTION:
    				if (fileChooser.getSelectedFile() != null) {
    					final File file = fileChooser.getSelectedFile().exists() ? fileChooser.getSelectedFile() :
    							new File(fileChooser.getSelectedFile().getParent());
    					pathField.setText(file.getAbsolutePath());
    					loadPath();
    				}
    				break;
    			default:
    				break;
    		}
    	}

    	/**
    	 * Lists the scanned entries in the output area and updates the start button.
    	 */
    	private void startProcessing() {
    		final int[] marker = ScanImportWindow.getMarker();
    		final String root = STRINGS[55];
    		outputArea.setText("");
    		final int[] id = marker;
    		ButtonStyler.setEnabledRecursive(checkPanel, false);
    		String warning = "";
    		int count = 0;
    		final Set<Map.Entry<String, ImportedItem>> items = this.scanner.getResults().getEntries();
    		new ArrayList<>();
    		final Iterator<Map.Entry<String, ImportedItem>> e = items.iterator();
		
    		for (boolean checkNext = id != null; ; checkNext = true) {
    			if (checkNext && !e.hasNext()) {
    				if (!warning.equals("")) {
    					final String text = STRINGS[12] + warning + STRINGS[41];
    					JOptionPane.showMessageDialog(FolderCheck.instance, text, STRINGS[53], JOptionPane.WARNING_MESSAGE);
    				}
    				final int total = items.size();
    				final String text = STRINGS[24] + count + STRINGS[2] + total + STRINGS[16];
    				this.startButton.setText(text);
    				this.startButton.setEnabled(true);
    				final Font font = new Font(STRINGS[25], Font.BOLD, 12);
    				this.startButton.setFont(font);
    				ButtonStyler.setEnabledRecursive(checkPanel, true);
    				return;
    			}
    			final Map.Entry<String, ImportedItem> nextEntry = e.next();
    			final String name = nextEntry.getKey();
    			final ImportedItem item = nextEntry.getValue();
    			String line = "";
			
    			if (showDetailsBox.isSelected()) {
    				line = formatItem(item);
    			}
    			if (hideEqualBox.isSelected() && line.equals(STRINGS[34])) {
    				continue;
    			}
    			outputArea.append(STRINGS[57] + name + STRINGS[29] + line + root);
    		}
    	}

    	private String formatItem(final ImportedItem item) {
    		String line = "";
    		final int[] model = ScanImportWindow.getMarker();
    		final String nameKey = STRINGS[56];
    		final String sizeKey = STRINGS[17];
    		final int[] id = model;
    		final String separator = STRINGS[60];
    		String separator2 = "";
    		boolean md5Match = false;
    		final CompletionCallback props = item.getProperties();
    		final String md5 = props.getString(nameKey, "");
    		final String name = props.getString(STRINGS[22], "");
    		final String size = props.getString(sizeKey, "");
    		final String[] array = md5.split(separator);
		
    		if (array.length == 2) {
    			if (md5.contains("")) {
    				separator2 = "";
    				if (id == null) {
    					separator2 = "";
    				}
    			}
    			else {
    				separator2 = "";
    			}
			
    			if (array[0].contentEquals(name) && array[1].contentEquals(size)) {
    				line = STRINGS[32];
    				md5Match = true;
    			}
    		}
    		if (!md5Match) {
    			final String propsText = name + separator2 + size;
    			line = STRINGS[48] + propsText + STRINGS[40] + md5;
    		}
    		return line;
    	}
    }

}
