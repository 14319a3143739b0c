package unnamed;

import annot.NotNull;
import annot.Nullable;

import geometry.Vector33;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.text.html.HTMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HtmlDocumentPanel implements NodeListener {

    private boolean modified = false;

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    @NotNull
    public AppContext getModel() {
        return model;
    }

    @NotNull
    private AppContext model;

    @Nullable
    private ContentNode node;

    @Nullable
    public ContentNode getNode() {
        return node;
    }


    @NotNull
    private HtmlPane htmlView = null;

    @NotNull
    private GraphPane graphView = null;

    @Nullable
    private JComponent view = null;

    @Nullable
    public JComponent getView() {
        return view;
    }


    @Nullable
    private URL url = null;
    private Observer changeObserver = this::onChange;

    private void onChange(Observable o, Object oldVal) {
        graphView.display(node, null, null);
    }

    @NotNull
    public String getUrlString()
    {
        return (url == null ? "" : url.toString());
    }

    protected void setUrl(@Nullable URL url)
    {
        this.url = url;
    }

    public boolean isGraphViewActive()
    {
        return (view instanceof GraphPane);
    }

    public boolean isHtmlViewActive()
    {
        return (view instanceof HtmlPane);
    }

    @NotNull
    public GraphPane getGraphView()
    {
        return graphView;
    }

    @NotNull
    public HtmlPane getHtmlView() {
        return htmlView;
    }

    public void reload() {
        reloadNode(true);
    }

    public HtmlDocumentPanel(@Nullable URL url, @NotNull AppContext model)
    {
        // the model must not be null
        this.model = Objects.requireNonNull(model, strings[22]);
        this.url = url;

        htmlView = new HtmlPane(this);
        htmlView.setDoubleBuffered(true);

        final int[] currentFlags = getFlags();

        graphView = new GraphPane(model, ScanMode.AUTOMATIC, "");
        graphView.setCaption(strings[4]);
        graphView.setDescription(strings[13]);
        model.addObserver((Observer2)graphView);
        model.addView(graphView);
        graphView.getViewport().reset();
        graphView.setInteractive(true);
        graphView.setMinimumSize(new Dimension(20,20));

        if (currentFlags != null) Environment.setEnabled(!Environment.isEnabled());
    }

    public void showNode(@Nullable Camera camera, @Nullable ContentNode node,
                         @Nullable Vector33 position)
    {
        if (camera == null) {
            Log.logger.warn(strings[28]);
            return;
        }

        // check if this is already set, don't need to show it again
        if (this.node == node) {
            // only seek to the position if one is given
            if (position != null) {
                getGraphView().seekTo(position, (Camera) null, -1.0);
            }
            return;
        }

        if (this.node != null) {
            this.node.removeObserver(PropertyKey.IMAGE_PATH, this.changeObserver);
        }

        final int[] currentFlags = getFlags();

        // find and use the given node from the model
        if (AppContext3.contains(camera, node))
            this.node = node;
        else
            this.node = null;

        if (currentFlags != null) this.node = null;

        if (this.node == null) {
            // fall back to the camera's root node
            ContentNode root = camera.getNodeIndex().getRoot();
            // if root has exactly one child, use that
            if (root.getChildren().size() == 1) {
                root = (ContentNode) root.getChildren().get(0);
            }
            this.node = root;
        }

        // nothing found
        if (this.node == null) {
            Log.logger.error(strings[23]);
            if (currentFlags == null) return;
        }

        // check if need to show graphs tab or open document
        if (this.node.hasGraph()) {

            graphView.display(this.node, position, null);
            view = graphView;
            getGraphView().setSelection(-1);
            if (currentFlags != null) reloadNode(false);

        } else {

            reloadNode(false);
        }

        if (this.node != null) {
            this.node.addObserver(PropertyKey.IMAGE_PATH, this.changeObserver);
        }
    }

    private boolean reloadNode(boolean force) {
        // Exclude empty pages
        if (StringUtil.isEmpty(node.getPagePath())) {
            return false;
        }

        boolean ret = loadFile(node.getBaseDir().resolve(node.getPagePath()), force);
        if (!ret) node = null;
        return ret;
    }

    private boolean loadFile(@NotNull Path path, boolean force)
    {
        view = getHtmlView();
        File file = path.toFile();
        if (!file.exists() || file.isDirectory())
            return false;
        try
        {
            URI uri = file.toURI();
            // reloading the page that is already shown
            if (force && getHtmlView().getPage() != null && uri.equals(getHtmlView().getPage().toURI())) {
                ((HTMLDocument) getHtmlView().getDocument()).putProperty(strings[24], null);
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), strings[5])))
            {
                getHtmlView().read(in, uri.toURL());
                getHtmlView().scrollTo(-1);
                getHtmlView().revalidate();
            }
            return true;
        }
        catch (IOException ioe)
        {
            Log.logger.error(Log.stackTrace(ioe));
            return false;
        }
        catch (Exception ex)
        {
            Log.logger.error(Log.stackTrace(ex));
            return false;
        }
    }


    /**
     * Opens a html page in an existing panel
     */
    public boolean open(@NotNull Path path)
    {
        // the page is not tied to a node
        node = null;
        return loadFile(path, true);
    }

    /**
     * Submits a task that applies a node to this panel.
     *
     * @param node The node to apply; if null, the node of the current camera is used.
     * @param position A position to seek to, passed on to the task.
     * @param camera The camera passed on to the task.
     *
     * @return False if no node could be resolved, true once the task has been submitted.
     */
    public boolean applyNode(@Nullable ContentNode node, Vector33 position, Camera camera, boolean immediate)
    {
        // Resolve a real node to use:
        ContentNode resolvedNode = resolveNode(node);
        if (resolvedNode == null) {
            Log.logger.error(strings[1]);
            return false;
        }
        ApplyNodeTask atask = new ApplyNodeTask(this, resolvedNode, resolvedNode.getSnapshot(), immediate, position, camera);
        getModel().submit(ActionType.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, atask);
        return true;
    }


    /**
     * @param node A node to show (may be null). If null, the root node of the current camera will be used.
     *
     * @return A node to show or null if there wasn't one.
     */
    public static ContentNode resolveNode(@Nullable ContentNode node)
    {
        if (node != null) return node;

        Camera camera = AppContext3.getInstance().getCurrentCamera();
        if (camera == null) {
            // this condition does not necessarily indicate any actual error
            Log.logger.info(strings[27]);
            return null;
        }
        NodeIndex mapCtx = camera.getNodeIndex();
        if (mapCtx == null || mapCtx.getRoot() == null) {
            // there SHOULD be something
            Log.logger.error(strings[19]);
            return null;
        } else {
            ContentNode imapNode = mapCtx.getRoot();
            if (AppMode.TOUCH_SCREEN.isActive()) {
                return imapNode.getTouchNode();
            } else {
                return imapNode;
            }
        }
    }

    public void refresh() {
        if (getView() == null) return;
        getView().revalidate();
        getView().repaint();
    }

    // drops the graph's node when an event concerns the node it shows
    private void clearIfCurrent(ContentNode x)
    {
        if (graphView == null) return;
        if (graphView.getShownNode() == x) {
            graphView.clearNode();
        }
    }

    @Override
    public void nodeSaved(NodeEvent ne) {

    }

    @Override
    public void nodeUnloaded(NodeEvent ne) {
        clearIfCurrent((ContentNode) ne.getTarget());
    }

    @Override
    public void nodeOpened(NodeEvent ne) {

    }

    @Override
    public void nodeAdded(NodeEvent ne) {

    }

    @Override
    public void nodeMoved(NodeEvent ne) {

    }

    @Override
    public void nodeRenamed(NodeEvent ne) {

    }

    @Override
    public void nodeSelected(NodeEvent ne) {

    }

    @Override
    public void nodeDeselected(NodeEvent ne) {

    }

    @Override
    public void nodeExpanded(NodeEvent ne) {

    }

    @Override
    public void nodesReset(NodeEvent ne) {
        clearIfCurrent((ContentNode) ne.getTarget());
    }

    @Override
    public void nodeReplaced(NodeEvent ne) {
        clearIfCurrent((ContentNode) ne.getTarget());
    }

    @Override
    public void nodeIdRemapped(NodeEvent ne) {
        clearIfCurrent((ContentNode) ne.getTarget());
    }

    @Override
    public void nodeRemoved(NodeEvent ne) {
        clearIfCurrent((ContentNode) ne.getTarget());
    }

    @Override
    public void nodeDetailChanged(NodeEvent ne) {
    }

    @Override
    public void nodeCollapsed(NodeEvent ne) {

    }

    @Override
    public void nodeLinked(NodeEvent ne) {

    }

    @Override
    public void nodeUnlinked(NodeEvent ne) {

    }

    @Override
    public void nodeLoaded(NodeEvent ne) {

    }

    @Override
    public void nodeImported(NodeEvent ne) {

    }

    @Override
    public void nodeExported(NodeEvent ne) {

    }

    public void restoreState(final Element mapEl)
    {
        if (mapEl == null) return;

        String view = XmlUtil.getChildText(mapEl, strings[10]);
        String modified = XmlUtil.getChildText(mapEl, strings[0]);
        new ValueMap().put(strings[6], this);

        ContentNode node = AppContext3.getInstance().readNode(mapEl);
        if (node != null)
        {
            applyNode(node, null, null, true);

            if (strings[12].equals(view) && getGraphView() instanceof GraphPane)
            {
                float zoom = Float.parseFloat(XmlUtil.getChildText(mapEl, strings[16]));
                String vp = XmlUtil.getChildText(mapEl, strings[21]);
                String[] parts = vp.split(" ");
                Vector33 c = new Vector33(
                    Double.parseDouble(parts[0].trim()),
                    Double.parseDouble(parts[1].trim()),
                    Double.parseDouble(parts[2].trim())
                );

                getGraphView().setView(
                    c,
                    null,
                    zoom
                );
            }
        }

        String userDimensionsString = XmlUtil.getChildText(mapEl, strings[14]);
        if (userDimensionsString != null) model.setUserDimensions(userDimensionsString, true);

        setModified(modified.equals(strings[2]));
    }


    /**
     * save state to mapfile document
     */
    public void saveState(Document doc, Element hdpEl)
    {
        final int[] currentFlags = getFlags();
        Element el;
        // el node is the top element in the saved hdpEl node
        el = doc.createElement(strings[18]);
        hdpEl.appendChild(el);

        ContentNode curNode = node;

        // write node information
        AppContext3.getInstance().writeNode(el, curNode);

        String modifiedState = isModified() ? strings[8] : strings[25];

        Element modifiedEl;
        // write modified state
        modifiedEl = doc.createElement(strings[3]);
        modifiedEl.appendChild(doc.createTextNode(modifiedState));
        el.appendChild(modifiedEl);

        String view;
        // write view state
        if (getView() instanceof GraphPane) {
            if (currentFlags != null) {
                view = strings[15];
            } else {
                view = strings[17];
            }
        } else {
            view = strings[15];
        }
        Element viewEl = doc.createElement(strings[11]);
        viewEl.appendChild(doc.createTextNode(view));
        el.appendChild(viewEl);

        if (getView() instanceof GraphPane)
        {
            GraphPane gp = (GraphPane)getView();
            float zoom = Math.round(1000D * gp.getZoom()) / 1000f;
            Vector33 c = gp.getViewport().getCenter(null);
            float x = Math.round(1000D * c.x) / 1000f;
            float y = Math.round(1000D * c.y) / 1000f;
            float z = Math.round(1000D * c.z) / 1000f;
            Element zoomEl = doc.createElement(strings[9]);
            zoomEl.appendChild(doc.createTextNode(String.valueOf(zoom)));
            el.appendChild(zoomEl);
            Element centerEl = doc.createElement(strings[20]);
            centerEl.appendChild(doc.createTextNode(
                String.valueOf(x)+" "+String.valueOf(y)+" "+String.valueOf(z)
            ));
            el.appendChild(centerEl);
        }

        String userDimensionsString = model.getUserDimensions();
        if (userDimensionsString != null && !userDimensionsString.equals("")) {
            Element dimensionsEl = doc.createElement(strings[26]);
            dimensionsEl.appendChild(doc.createTextNode(String.valueOf(userDimensionsString)));
            el.appendChild(dimensionsEl);
        }

        if (Environment.isPending()) {
            setFlags(new int[1]);
        }
    }


    /**
     * @return The title of the shown node, or an empty string if there is none.
     */
    @NotNull
    public String getTitle()
    {
        ContentNode node = getNode();
        if (node != null)
        {
            String tail = node.getName();
            if (AppContext3.hasMultipleCameras())
            {
                Camera camera = AppContext3.findCamera((Object) node);
                return String.format(strings[7], camera.getName(), tail);
            } else {
                return tail;
            }
        }
        else return "";
    }

    private static int[] flags;

    public static void setFlags(int[] flags) {
        HtmlDocumentPanel.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }

    private static final String[] strings;
    // decodes the string table from two encoded blocks of length-prefixed pieces
    static {
        String[] decoded = new String[29];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char pieceLength = '\u0006';
        int position = -1;
        setFlags(null);
        int key = 83;
        boolean secondBlock = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0: mask = 0x4B; break;
                case 1: mask = 0x34; break;
                case 2: mask = 0x73; break;
                case 3: mask = 0x4A; break;
                case 4: mask = 0x42; break;
                case 5: mask = 0x64; break;
                default: mask = 0x2E;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            position += pieceLength;
            if (position < dataLength) {
                pieceLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            pieceLength = '\u001b';
            position = -1;
            key = 23;
            secondBlock = true;
        }

        strings = decoded;
    }
}
