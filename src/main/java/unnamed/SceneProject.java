package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Project data for a mesh loaded from a file, with settings kept in an XML project file.
 */
public class SceneProject {
    private static String baseDir = null;
    private MetaInfo settings;
    private String name;
    private String author;
    private AppContext workspace;
    private Path file;
    private Loader loader;
    /**
     * Transform read from and written to the project file
     */
    private PointIndex transform;
    private boolean zUp;
    private Camera camera;
    private String notes;
    private int revision;
    private String format;
    /**
     * Mesh loading status
     */
    private float progress;
    // Task for the async loader
    private final CompletableFuture<Void> loadFuture;

    public MetaInfo getSettings() {
        return this.settings;
    }
    public AppContext getWorkspace() {
        return this.workspace;
    }
    public Loader getContent() {
        return this.loader;
    }
    public float getProgress() {
        if (this.isLoaded()) {
            return 1.0f;
        } else return this.progress;
    }
    private RenderTarget target;

    /**
     * The points loaded for rendering, read when first asked for from the loaded tree; null when none is loaded or
     * it is unreadable.
     */
    public synchronized RenderTarget getTarget() {
        if (target == null && hasContent()) {
            try {
                target = RenderTarget.read(getContent(), getCamera());
            } catch (final java.io.IOException e) {
                Log.logger.error("cannot read the points of {}: {}", file, e.toString());
            }
        }
        return target;
    }

    public Camera getCamera() {
        return this.camera;
    }
    public String getName() {
        return this.name;
    }
    public PointIndex getTransform() {
        return this.transform;
    }
    /**
     * Whether the loader holds a loaded tree
     * @return True if a loader exists and reports a loaded tree
     */
    public boolean hasContent() {
        if (this.getContent() == null) return false;
        return this.getContent().hasTree();
    }
    /**
     * Result object from loading the dump tree
     * @return The loaded dump tree if present
     */
    @Nullable
    public DumpTree getTree() {
        if (this.getContent() == null) return null;
        return this.getContent().getTree();
    }

    /**
     * Create a scene project object.
     * @param workspace Workspace this project belongs to
     * @param projectFile XML project file to read settings from, or null
     * @param filePath Mesh file to load for this project
     */
    public SceneProject(AppContext workspace, Path projectFile, Path filePath) {
        // Defaults
        this.settings = new MetaInfo();
        this.loader = null;
        this.transform = new PointIndex();
        this.zUp = true;
        this.camera = new Camera();
        this.notes = strings[13];
        this.revision = 1;
        this.format = strings[11];
        // Assign values
        this.workspace = workspace;
        this.file = filePath;
        if (this.file == null) {
            Log2.LOGGER.warn(strings[7]);
            Log2.LOGGER.warn(Log2.getStackTrace(new Throwable(strings[14])));
        }
        if (projectFile != null) this.loadXml(projectFile);

        final Consumer<Float> loadStatus;
        AppRegistry registry = AppRegistry.getInstance();
        if (registry != null) {
            loadStatus = progress -> {
                this.progress = progress;
                registry.fireAction(ActionKey.UPDATE_3DVIEW, null);
            };
        } else {
            loadStatus = null;
        }
        this.createLoader();
        this.loadFuture = CompletableFuture.runAsync(() -> this.runLoad(loadStatus))
                .exceptionally(e -> {
                            Log2.LOGGER.error(strings[26]);
                            Log2.LOGGER.error(Log2.getStackTrace(e));
                            return null;
                        }
                );
    }

    public boolean isLoaded() {
        return this.loadFuture.isDone();
    }
    public boolean isLoading() {
        return !this.loadFuture.isDone();
    }
    /**
     * Asks the loader to reload its content
     */
    public void refresh() {
        if (this.getContent() == null) return;
        this.getContent().reload();
    }

    private boolean createLoader() {
        if (DumpTree.canLoad(this.file)) {
            Log2.LOGGER.info(strings[28] + this.file + strings[5]);
            this.loader = new PathRegistry(this.workspace, this.file, this.name, strings[23], false);
        } else {
            Log2.LOGGER.warn(strings[16] + this.file + strings[22]);
        }
        if (this.getContent() != null) return true;
        return false;
    }

    private boolean runLoad(Consumer<Float> loadStatus) {
        if (this.loader == null) {
            Log2.LOGGER.error(strings[20]);
            return false;
        }
        // Load geometry for this path
        this.loader.load(loadStatus);
        Log2.LOGGER.info(strings[32] + this.file + strings[8]);
        if (this.getContent() != null) return true;
        return false;
    }

    public void loadXml(Path filePath) {
        DocumentBuilderFactory dBuildFactory = DocumentBuilderFactory.newInstance();
        Document dBuilderDoc = null;

        File xmlFile = filePath.toFile();
        try {
            // Reject DOCTYPE declarations so no external entities are resolved
            dBuildFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder dBuilder = dBuildFactory.newDocumentBuilder();
            dBuilderDoc = dBuilder.parse(xmlFile);
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Log2.LOGGER.error(Log2.getStackTrace(ex));
        }
        if (dBuilderDoc == null) return;
        dBuilderDoc.getDocumentElement().normalize();
        Element mainNode = dBuilderDoc.getDocumentElement();

        String tagName = XmlReader.getTagText(mainNode, strings[21]);
        if (tagName != null) {
            this.name = tagName.trim();
        } else {
            this.name = "";
        }
        String tagAuthor = XmlReader.getTagText(mainNode, strings[6]);
        if (tagAuthor != null) {
            this.author = tagAuthor.trim();
        } else {
            this.author = "";
        }
        String tagNotes = XmlReader.getTagText(mainNode, strings[4]);
        if (tagNotes != null) {
            this.notes = tagNotes.trim();
        } else {
            this.notes = "";
        }
        String tagRev = XmlReader.getTagText(mainNode, strings[25]);
        if (tagRev != null) {
            this.revision = Integer.parseInt(tagRev.trim());
        } else {
            this.revision = 0;
        }
        String tagFormat = XmlReader.getTagText(mainNode, strings[24]);
        if (tagFormat != null) {
            this.format = tagFormat;
        } else {
            this.format = strings[27];
        }
        // A missing tag leaves the current value unchanged
        String tagZUp = XmlReader.getTagText(mainNode, strings[31]);
        if (tagZUp != null) {
            if (tagZUp.equals("")) {
                this.zUp = true;
            } else {
                this.zUp = false;
            }
        }

        // Set a transform
        this.transform = new PointIndex();
        String tagPosition = XmlReader.getTagText(mainNode, strings[12]);
        if (tagPosition != null) {
            String[] array = tagPosition.trim().split(" ");
            float x = -Float.parseFloat(array[0].trim());
            float z = Float.parseFloat(array[2].trim());
            float y = Float.parseFloat(array[1].trim());
            this.transform.set(x, z, y);
        }
        String tagRotation = XmlReader.getTagText(mainNode, strings[18]);
        if (tagRotation != null) {
            String[] array = tagRotation.trim().split(" ");
            float x = -Float.parseFloat(array[0].trim());
            float z = Float.parseFloat(array[2].trim());
            float y = Float.parseFloat(array[1].trim());
            this.transform.set(x, z, y);
        }
    }

    public void saveXml(String filePath) {
        // Build the XML project file
        try {
            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();

            Element rootElement = document.createElement(strings[19]);
            document.appendChild(rootElement);
            Element eleConfigName = document.createElement(strings[15]);
            String safeName = this.name != null ? this.name : "";
            eleConfigName.appendChild(document.createTextNode(String.valueOf(safeName)));
            rootElement.appendChild(eleConfigName);
            Element eleAuthor = document.createElement(strings[0]);
            eleAuthor.appendChild(document.createTextNode(String.valueOf(this.author)));
            rootElement.appendChild(eleAuthor);
            Element eleNote = document.createElement(strings[33]);
            eleNote.appendChild(document.createTextNode(String.valueOf(this.notes)));
            rootElement.appendChild(eleNote);
            Element eleRevision = document.createElement(strings[3]);
            eleRevision.appendChild(document.createTextNode(String.valueOf(this.revision)));
            rootElement.appendChild(eleRevision);
            Element eleFormat = document.createElement(strings[2]);
            eleFormat.appendChild(document.createTextNode(String.valueOf(this.format)));
            rootElement.appendChild(eleFormat);

            Element eleZUp = document.createElement(strings[9]);
            eleZUp.appendChild(document.createTextNode(String.valueOf(this.zUp ? 1 : 0)));
            rootElement.appendChild(eleZUp);

            // Transform
            Element elePosition = document.createElement(strings[10]);
            String posText = String.valueOf(-this.transform.getPosition().x + " ") +
                    this.transform.getPosition().z + " " + this.transform.getPosition().y;
            elePosition.appendChild(document.createTextNode(String.valueOf(posText)));
            rootElement.appendChild(elePosition);
            Element eleRotation = document.createElement(strings[1]);
            String rotateText = String.valueOf(-this.transform.getRotation().x + " ") +
                    this.transform.getRotation().z + " " + this.transform.getRotation().y;
            eleRotation.appendChild(document.createTextNode(String.valueOf(rotateText)));
            rootElement.appendChild(eleRotation);

            // Write to file
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(strings[17], strings[29]);
            transformer.setOutputProperty(strings[30], "");
            DOMSource domSource = new DOMSource(document);
            File xmlFileWrite = new File(filePath);
            StreamResult streamResult = new StreamResult(xmlFileWrite);
            transformer.transform(domSource, streamResult);
        } catch (ParserConfigurationException ex) {
            Log2.LOGGER.debug(Log2.getStackTrace(ex));
        } catch (TransformerException ex) {
            Log2.LOGGER.debug(Log2.getStackTrace(ex));
        }
    }

    /**
     * Asynchronously apply a function to this project once loading is done
     */
    public <T> CompletableFuture<T> applyAsync(Function<SceneProject, T> action) {
        if (this.isLoaded()) {
            return CompletableFuture.supplyAsync(() -> this).thenApply(action);
        }
        return this.loadFuture.thenApply(aVoid -> this).thenApply(action);
    }

    /**
     * Determine if this object belongs to an asset somewhere on the filesystem
     * @return True if this object derives from an asset file location
     */
    public boolean hasSource() {
        Loader content = this.getContent();
        if (!(content instanceof PathRegistry) && !DumpTree.canLoad(this.file)) {
            return false;
        }
        return true;
    }

    /**
     * Get the {@link TreeLoader} for this result, if possible
     * @return A loading task that will have a {@link DumpTree} to parse, or null
     */
    public TreeLoader<DumpTree> getPendingResult() {
        Loader content;
        if ((content = this.getContent()) instanceof PathRegistry) {
            PathRegistry objAsset = (PathRegistry) content;
            return objAsset.getTreeLoader();
        }
        return null;
    }

    /**
     * Convert loaded data into a mesh object
     * @param normalize True to normalize the built object
     * @return Single object with attached geometry, or null if no tree is loaded
     */
    public TreeNode buildMesh(boolean normalize) {
        if (this.getTree() == null) return null;
        DumpTree tree = this.getTree();
        TreeNode object;
        // Load mesh into data object
        MeshBuilder meshBuilder = new MeshBuilder();
        meshBuilder.setTree(tree);
        // Build mesh from loaded data
        object = meshBuilder.build(false);
        if (normalize) object.normalize();
        return object;
    }

    public static void setBaseDir(String dataDir) {
        baseDir = dataDir;
    }

    public static String getBaseDir() {
        return baseDir;
    }

    private static final String[] strings;
    // Decodes the string table
    static {
        String[] strArray = new String[34];
        int n = 0;
        SceneProject.setBaseDir(null);
        String object = "";
        int length = object.length();
        char partLength = '\u0007';
        int pos = -1;
        int key = 81;
        boolean secondPart = false;
        while (true) {
            ++pos;
            char[] chars = object.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strArray[n++] = new String(chars).intern();
            if ((pos += partLength) < length) {
                partLength = object.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            object = "";
            length = object.length();
            partLength = '\u001b';
            pos = -1;
            key = 5;
            secondPart = true;
        }
        strings = strArray;
    }

}
