package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The controller of the main frame: the roots of the rows of its tabs and the tables that show them, the entry
 * shown, live updating and the layout of the list view. A session is read from lines of tab-separated fields:
 * the tab (chat, file, media, session, link, page, photo, note, archive), the row's name, then key=value pairs.
 */
public class SessionController extends Controller {

	private final Map<String, DataNode> roots = new LinkedHashMap<>();
	private DataTable dataTable;
	private DataTable fileTable;
	private DataTable mediaTable;
	private Entry2 entry;
	private volatile boolean live;
	private int[] viewLayout = new int[6];

	public SessionController(final Object model) {
		super(model);
		for (final DataNode n : new DataNode[] { new ChatNode(), new FileNode(), new MediaNode(), new SessionNode(),
				new LinkNode(), new PageNode(), new PhotoNode(), new NoteNode(), new ArchiveNode() }) {
			roots.put(String.valueOf(n.getUserObject()), n);
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends DataNode> T root(final String name) {
		return (T) roots.get(name);
	}

	public ChatNode getChatRoot() { return root("chat"); }
	public FileNode getFileRoot() { return root("file"); }
	public MediaNode getMediaRoot() { return root("media"); }
	public SessionNode getSessionRoot() { return root("session"); }
	public LinkNode getLinkRoot() { return root("link"); }
	public PageNode getPageRoot() { return root("page"); }
	public PhotoNode getPhotoRoot() { return root("photo"); }
	public NoteNode getNoteRoot() { return root("note"); }
	public ArchiveNode getArchiveRoot() { return root("archive"); }

	public void setSessionRoot(final SessionNode n) { roots.put("session", n); }
	public void setLinkRoot(final LinkNode n) { roots.put("link", n); }
	public void setPageRoot(final PageNode n) { roots.put("page", n); }
	public void setPhotoRoot(final PhotoNode n) { roots.put("photo", n); }
	public void setNoteRoot(final NoteNode n) { roots.put("note", n); }
	public void setArchiveRoot(final ArchiveNode n) { roots.put("archive", n); }

	public void setDataTable(final DataTable table) { dataTable = table; }
	public void setFileTable(final DataTable table) { fileTable = table; }
	public void setMediaTable(final DataTable table) { mediaTable = table; }

	public DataTable getDataTable() { return dataTable; }
	public DataTable getFileTable() { return fileTable; }
	public DataTable getMediaTable() { return mediaTable; }

	public Entry2 getEntry() {
		return entry;
	}

	public void setEntry(final Entry2 entry) {
		this.entry = entry;
	}

	/** Whether the time shown follows the clock. */
	public boolean isLive() {
		return live;
	}

	public void setLive(final boolean live) {
		this.live = live;
	}

	/** Keeps the layout of the list view; in live mode the time shown becomes now. */
	public void updateView(final int rowHeight, final int rowGap, final int leftMargin, final int topMargin,
			final int labelWidth, final int timeStep) {
		viewLayout = new int[] { rowHeight, rowGap, leftMargin, topMargin, labelWidth, timeStep };
		if (live) {
			getCalendar().setTimeInMillis(System.currentTimeMillis());
		}
	}

	public int[] getViewLayout() {
		return viewLayout.clone();
	}

	/** The states kept for the three sources (see {@link Controller#defaultNames()}). */
	public PropertyMap getPrimaryState() { return state(0); }
	public PropertyMap getSecondaryState() { return state(1); }
	public PropertyMap getTertiaryState() { return state(2); }

	private PropertyMap state(final int i) {
		return findResource(defaultNames()[i]);
	}

	/** Turns the setting on or off; returns whether it changed, which it always does. */
	public boolean applySetting(final String key) {
		checkFlag(key);
		return true;
	}

	/** Empties the rows of all tabs. */
	public void clear() {
		for (final DataNode n : roots.values()) {
			n.clear();
		}
	}

	/**
	 * Reads the rows of a session (see the class comment) from a reader or a stream into the tabs.
	 *
	 * @return whether rows were read
	 */
	public boolean load(final Object source, final Object progress, final Object options) throws IOException {
		final Reader reader = source instanceof Reader rd ? rd
				: new InputStreamReader((InputStream) source, StandardCharsets.UTF_8);
		final BufferedReader r = reader instanceof BufferedReader b ? b : new BufferedReader(reader);
		int rows = 0;
		String line;
		while ((line = r.readLine()) != null) {
			final String[] f = line.split("\t");
			final DataNode root = f.length >= 2 ? roots.get(f[0].trim().toLowerCase()) : null;
			if (root == null) {
				continue;
			}
			final DataNode row = root.addRow(f[1]);
			for (int i = 2; i < f.length; i++) {
				final int eq = f[i].indexOf('=');
				if (eq > 0) {
					row.setValue(f[i].substring(0, eq), f[i].substring(eq + 1));
				}
			}
			rows++;
		}
		return rows > 0;
	}
}
