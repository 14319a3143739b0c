/*
 * Converts a tree model into linked DrawableNode trees, optionally paired with RefactorOptions,
 * and reports progress and counts through the context's status listener. Subclasses supply
 * getResult, while the static builders recurse depth-first over TreeNode children. Each builder
 * registers every created node in a PropertyBag, so scan can later look up the node made for each
 * model node and attach its events to it. The exported and skipped counters feed logSummary. The
 * static cancelled flag, shared by all instances, sends scan's events to the root node instead.
 * The static initializer fills MESSAGES, which the log and debug texts here are built from, when
 * the class loads.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

/**
 * Base class for tasks that build node trees from a model, report progress and log statistics.
 */
public abstract class ExportTask {
	@NonNull
	protected Context context;
	/**
	 * Static, so one flag is shared by every task; while it is true, scan attaches all events to
	 * the result root rather than to the node mapped for each model node.
	 */
	protected static boolean cancelled;
	public Project getRootNode() { return getContext().getProject();}

	public AppContext2 getSettings() { return getContext().getAppContext();}
	private static final String[] MESSAGES;

	@NonNull
    public Context getContext() {
		return context;
	}

	/**
	 * Only read here by the getters and logSummary, which also prints exported minus skipped.
	 */
	protected int exported = 0;
	protected int skipped = 0;

	public boolean verbose = false;

	public boolean dryRun = false;
	protected ColorPalette colors = null;

	public void setColors(ColorPalette colors) {
		this.colors = colors;
	}

	public File getOutputFile() {
		return getContext().getOutputFile();
	}

	/**
	 * Used until attachProgress or setProgressListener replaces it.
	 */
	protected BiConsumer<Long, Long> progressListener = ProgressCallbacks.DEFAULT_LISTENER;

	public int getExported() {
		return exported;
	}

	public int getSkipped() {
		return skipped;
	}

	public ActionInfo getConfig() {
		return getContext().getActionInfo();
	}

	public StatusListener getReporter() {
		return getContext().getStatusListener();
	}

	public boolean isEnabled() {
		return false;
	}

	/**
	 * Does nothing when the context has no task, leaving the current listener in place.
	 */
	protected void attachProgress(Context context) {
		Task task = context.getTask();
		if (task == null)
			return;
		// Converts the counts to a whole percentage, truncated by the int cast: cur 250 of tot
		// 1000 gives 25.
		setProgressListener((cur, tot) -> task.setProgress(
				(int) (100f * cur.longValue() / tot.longValue())
		));
	}

	/**
	 * Passing null restores the default, so a listener set here is never null.
	 */
	void setProgressListener(BiConsumer<Long, Long> cb) {
		this.progressListener = cb != null ? cb : ProgressCallbacks.DEFAULT_LISTENER;
	}


	/**
	 * Logs three figures: with exported 10 and skipped 3 it logs 10, then 7, then 3.
	 */
	protected void logSummary() {
		log(ActionInfo.LOG_TAG, new Messages(MESSAGES[3]).toString() + exported);
		log(ActionInfo.LOG_TAG, new Messages(MESSAGES[18]).toString() + (exported - skipped));
		log(ActionInfo.LOG_TAG, new Messages(MESSAGES[12]).toString() + skipped);
	}

	public ExportTask(Context context) {
		this.context = context;
	}

	public abstract DrawableNode getResult();

	public void log(String tag, String string) {
		getReporter().report(tag, string);
	}


	/**
	 * Copies a TreeNode subtree into DrawableNodes in preorder, attaching each new node to its
	 * parent before visiting its children, and returns the node made for the given tree node (null
	 * if that node is null).
	 */
	protected static DrawableNode buildNodeTree(TreeNode node, DrawableNode parent, ActionInfo settings, PropertyBag indexMapLocal) {
		if (node == null) return null;
		PropertyMap tree = node.getProperties();
		// The unboxing cast needs this property to hold an Integer on every tree node.
		int index = (int) tree.get(MESSAGES[20]);
		DrawableNode newNode = new DrawableNode(null);
		newNode.setName(node.getName(), false);
		newNode.setIndex(index);
		{
			Color v = (Color) node.getProperties().get(MESSAGES[0]);
			if (v != null) newNode.setColor(v);
		}
		// A null parent means the new node is the root of the copy.
		if (parent != null)
			parent.addChild(newNode);

		// Keyed by another property of the tree node, not by the node itself, unlike the map that
		// scan uses.
		indexMapLocal.put(node.getProperties().get(MESSAGES[8]), newNode);
		if (node.getChildren() != null) {
			for (TreeNode child : node.getChildren()) {
				buildNodeTree(child, newNode, settings, indexMapLocal);
			}
		}
		return newNode;
	}

	/**
	 * Recursively builds a node with its options for the given tree node and its children.
	 * @param node tree node to convert
	 * @param zl container the created options belong to
	 * @param parentRO options of the parent, or null for the root
	 * @param baseColor color of every node, or null for the default color
	 * @param indexMap receives each tree node with its created node and options
	 * @param indexValue running index, advanced by {@code index} for each node
	 * @param index step added to the running index per node
	 * @return RefactorOptions created for this node
	 */

	protected static RefactorOptions buildNodeWithTree(TreeNode node, OptionEdits zl, RefactorOptions parentRO, Color baseColor, ActionInfo settings, PropertyBag indexMap, int[] indexValue, int index) {
		if (node == null) return null;
		DrawableNode newNode = new DrawableNode(null);
		newNode.setName(node.getName(), false);

		// The shared counter advances before it is assigned, in preorder: starting from 0 with
		// index 10, the root gets 10, its first child 20, that child's first child 30.
		newNode.setIndex(indexValue[0] += index);
		if (baseColor != null) {
			newNode.setColor(baseColor);
		} else {
			newNode.setColor(ColorPalette.DEFAULT_COLOR);
		}
		Date now = new Date();
		newNode.setLevel(0);
		newNode.setCreated(now);
		newNode.setTimestamp(now, false);

		// The drawable node is linked under the parent's node first, so the node tree mirrors the
		// options tree built below.
		if (parentRO != null) parentRO.getNode().addChild(newNode);

		RefactorOptions newRO = new RefactorOptions(zl);
		newRO.setNode(newNode);

		if (parentRO != null)
			parentRO.addChild(newRO);

		// Stores the model node with both its drawable node and its options, which scan later
		// reads through get and getOptions.
		indexMap.putTree(node , newNode, newRO);

		if (node.getChildren() != null) {
			for (TreeNode child : node.getChildren()) {
				buildNodeWithTree(child, zl, newRO, baseColor, settings, indexMap, indexValue, index);
			}
		}
		return newRO;
	}

	public static OptionEdits buildTree(TreeNode node, Color color, ActionInfo settings, PropertyBag indexMap, int[] index, int i) {
		OptionEdits zl = new OptionEdits(new RefactorOptions());
		// The container is built before this check, so a null node yields null and the container
		// is dropped.
		if (node == null) return null;
		// The container's own root options act as the parent, so the model's root becomes a child
		// of that root.
		buildNodeWithTree(node, zl, zl.getRootOptions(), color, settings, indexMap, index, i);
		return zl;
	}


	public static void saveTree(DrawableNode root, String fileName) throws IOException {
		Log.logger.info(MESSAGES[1]);
		File f = new File(fileName);
		Archiver.write(root, f);
	}

	/**
	 * Returns at once when no console is attached, for example when input is redirected.
	 */
	public static void waitForEnter() {
		Console console = System.console();
		if (console != null) {
			console.format(MESSAGES[7]);
			console.readLine();
		}
	}


	/**
	 * Imports the model into a node tree, then walks the model again and hands each node's events
	 * either to the converter's handler or to the matching drawable node. Along the way it counts
	 * events overall and by type, then logs the counts.
	 */
	public DrawableNode scan(AppContext2 settings, TreeNode model, RefactorOptions ro, Color baseColor, boolean headless, boolean logging, @NonNull StatusListener eventListener, int[] indexes, boolean delete, Printer printer) {
		Log.logger.debug(MESSAGES[19]);
		int[] marks = indexes;
		PropertyBag nodeMap = new PropertyBag();
		CoordinateConverter c = AppContext4.converterFor(ro);
		// Fills nodeMap with the node and options for each model node, which the visit below
		// depends on.
		DrawableNode result = NodeImporter.importTree(null, model, settings, ro, baseColor, headless, logging, eventListener, nodeMap);
		if (headless) {
			Log.logger.debug(MESSAGES[21]);
		} else
			Log.logger.debug(MESSAGES[11]);
		PropertyBag eventTypeCount = new PropertyBag();
		AtomicInteger evCount = new AtomicInteger(0);
		model.visit(node -> {
			List<NodeEvent> events = node.getItems();
			if (events == null) return;
			DrawableNode parent;
			RefactorOptions po;
			// Without cancellation the map must hold an entry for every model node that has
			// events, or parent stays null.
			if (!cancelled) {
				parent = (DrawableNode) nodeMap.get(node);
				po = (RefactorOptions) nodeMap.getOptions(node);
			} else {
				parent = result;
				po = result.getOptions();
			}

			for (NodeEvent event : events) {
				int current = evCount.incrementAndGet();
				// in headless mode the converter's handler takes the event instead of the node
				if (headless && c != null && c.getHandler() != null ) {
					c.getHandler().handle(event, po, printer, logging, -1, null);
				} else {
					parent.addEvent(event);
				}

				// Keeps a running count per event type id, starting from 0 the first time a type
				// is seen.
				eventTypeCount.put(event.getTypeId(), (int) eventTypeCount.getOrDefault(event.getTypeId(), 0) + 1);

				// Writes a debug line after every 5000th event, such as the 5000th and the
				// 10000th.
				if (current % 5000 == 0) {
					Log.logger.debug(current + MESSAGES[4]);
				}
			}
		});
		// marks[0] is logged unconditionally, while the later slots are logged only when positive.
		if (marks != null) {
			log(ActionInfo.LOG_TAG, new Messages(MESSAGES[5]).toString() + MESSAGES[6] + marks[0]);
			{
				for (int i = 1; i < marks.length; i++) {
					if (marks[i] > 0) {
						log(ActionInfo.LOG_TAG, new Messages(MESSAGES[16]).toString() + MESSAGES[17] + i + MESSAGES[13]
								+ marks[i]);
					}
				}
			}
		}
		log(ActionInfo.LOG_TAG, new Messages(MESSAGES[14]).toString() + MESSAGES[15] + evCount.get());
		// Log counts by event type
		for (Object item : eventTypeCount.entries()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
			int type = (int) entry.getKey();
			int count = (int) entry.getValue();
			log(ActionInfo.LOG_TAG, new Messages(MESSAGES[2]).toString() + MESSAGES[9] + NodeEvent.typeName(type) + MESSAGES[10] + count);
		}
		return result;
	}
	static {
		// Builds each MESSAGES entry from fixed-length chunks of two encoded blocks. The first
		// chunk's length is preset, and each later chunk's length is read from the character that
		// follows the previous chunk. When the second block runs out, MESSAGES is published and
		// cancelled is cleared.
		String[] messages = new String[22];
		int messageIndex = 0;
		String input = "";
		int inputLength = "".length();
		int partLength = 5;
		int position = -1;
		outer:
		while (true) {
			int key = 78;
			String part = input.substring(++position, position + partLength);
			int stage = -1;
			while (true) {
				char[] characters = part.toCharArray();
				int i = 0;
				do {
					// The mask changes with the character position and repeats every seven
					// characters; the key is 78 for the first block and 27 for the second.
					characters[i] = (char) (characters[i] ^ (key ^ keyMask(i % 7)));
					i++;
				} while (i < characters.length);
				String msg = new String(characters).intern();

				switch (stage) {
					case 0:
						messages[messageIndex++] = msg;
						if ((position += partLength) < inputLength) {
							partLength = input.charAt(position);
							break;
						}
						MESSAGES = messages;
						cancelled = false;
						break outer;

					default:
						messages[messageIndex++] = msg;
						if ((position += partLength) < inputLength) {
							partLength = input.charAt(position);
							continue outer;
						}
						// continue with the second encoded block
						input = "";
						inputLength = "".length();
						partLength = 9;
						position = -1;
						break;
				}
				key = 27;
				part = input.substring(++position, position + partLength);
				stage = 0;
			}
		}
	}

	/**
	 * Maps a position to one of seven fixed mask values; callers already pass i % 7, so the modulo
	 * here changes nothing for them.
	 */
	private static char keyMask(int iBGS) {
		char result;
		switch (iBGS % 7) {
			case 0:
				result = (char) 31;
				break;
			case 1:
				result = (char) 105;
				break;
			case 2:
				result = (char) 52;
				break;
			case 3:
				result = (char) 120;
				break;
			case 4:
				result = (char) 13;
				break;
			case 5:
				result = (char) 124;
				break;
			default:
				result = (char) 92;
				break;
		}
		return result;
	}
}
