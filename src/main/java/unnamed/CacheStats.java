package unnamed;

import java.nio.file.Path;

/** The project a view works on: its file, the folder it lives in, and where imports go. */
public class CacheStats {

	private final Path file;
	private AssetHandler assetHandler;
	private BranchItem section;

	/** The project of the file; who opens it and whether it is new do not change where it lives. */
	public CacheStats(final Object owner, final Path file, final boolean create) {
		this.file = file;
	}

	/** What imports of the project hand their models with assets to; null when the models go to their documents. */
	private final ConverterBase nodeEditor = new ConverterBase();

	/** The editor of the scene's nodes. */
	public ConverterBase getNodeEditor() {
		return nodeEditor;
	}

	public AssetHandler getAssetHandler() {
		return assetHandler;
	}

	/** The box the project's view is cut to; null when it is not cut. */
	public BranchItem getSection() {
		return section;
	}

	public void setSection(final BranchItem section) {
		this.section = section;
	}

	private final NodeIndex nodeIndex = new NodeIndex();
	private final ItemIndex layers = new ItemIndex(0, "layers");
	private TreeRoot selectedRoot;

	/** The index of the project's layers. */
	public ItemIndex layers() {
		return layers;
	}

	/** The root of the layer tree selected; null while none is. */
	public TreeRoot selectedRoot() {
		return selectedRoot;
	}

	/** The index of the nodes of the file's content. */
	public NodeIndex getNodeIndex() {
		return nodeIndex;
	}

	public Path getFilePath() {
		return file;
	}

	/** The folder of the project file. */
	public Path getBasePath() {
		Path parent = file == null ? null : file.toAbsolutePath().getParent();
		return parent != null ? parent : PathUtil.workingDirectory();
	}

	public String getDirectory() {
		return getBasePath().toString();
	}

	/** The folder imported files are cached in: the project's folder. */
	public Path getImportDirectory() {
		return getBasePath();
	}

	/** The transform from the scene into the display coordinates of the project, or back with inverse. */
	public geometry.Matrix4 viewMatrix(final boolean inverse) {
		final geometry.Matrix4 m = new geometry.Matrix4(Camera.sceneToDisplay(this));
		if (inverse) {
			m.invert();
		}
		return m;
	}

	/** Moves the point from the scene into the display coordinates of the project, or back with toScene. */
	public void transformPoint(final org.jogamp.vecmath.Tuple3d p, final boolean toScene) {
		final org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d(Camera.sceneToDisplay(this));
		if (toScene) {
			m.invert();
		}
		final org.jogamp.vecmath.Point3d q = new org.jogamp.vecmath.Point3d(p);
		m.transform(q);
		p.set(q);
	}
}
