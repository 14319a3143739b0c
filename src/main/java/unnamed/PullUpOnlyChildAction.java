/*
 * Runs the pull-up-only-child refactoring over the context's target and returns a preview model of
 * the result. execute builds the action, calls perform, then reports destination and status to the
 * context. perform gets a loaded processor from processSourceFile, which uses createProcessor and,
 * when a backup file sits beside the context file, parses it, finds the matching node
 * breadth-first with findNode and copies headers into the loaded tree with mergeNode before
 * runAndWait submits the processor. perform then optionally collapses a shared package prefix,
 * builds the preview, hides unchanged nodes when asked, and applies it with a ChangeExecutor.
 * State shared across calls includes the static PullUpProcessor.onlyChild flag and the context
 * file, which is swapped to the backup while it is parsed.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;

/**
 * Refactoring action for {@link RefactorKind#PULL_UP_ONLY_CHILD}.
 */
@SuppressWarnings("unused")
public class PullUpOnlyChildAction extends RefactorActionBase {

	/**
	 * Set once in the static initializer from the message table; nothing else in this class reads
	 * it.
	 */
	private static final String label;

	/**
	 * Table of 31 entries filled by the static initializer; its indexes supply log text and the
	 * names compared against in perform and resolveNode.
	 */
	private static final String[] messages;

	/**
	 * Runs the action for the given context and reports its destination and status back to the context.
	 * 
	 * @param context
	 *            the refactor context
	 * @return the updated model object
	 */
	public static ModelObject execute(Context context) {
		PullUpOnlyChildAction defaultRefactoringAction = new PullUpOnlyChildAction(context);
		ModelObject updatedModel = defaultRefactoringAction.perform();
		// Called after perform so the destination and status reflect the whole run, including the
		// context and target that attachResults swaps in.
		context.complete(defaultRefactoringAction.getDestination(), defaultRefactoringAction.getStatus());
		return updatedModel;
	}

	/**
	 * Creates the action for the given context.
	 * 
	 * @param context
	 *            the context
	 */
	public PullUpOnlyChildAction(Context context) {
		super(context);
	}

	/** {@inheritDoc} */
	@Override
	public void setSettings(RefactorSettings settings) {
		// Only applied to the processor in createProcessor, and only when non-null.
		this.settings = settings;
	}

	/**
	 * Handed to every processor built in createProcessor; defaults to the shared listener from
	 * ProgressCallbacks.
	 */
	private BiConsumer<Long, Long> progressListener = 
	        ProgressCallbacks.DEFAULT_LISTENER;

	private long progressCurrent;

	private long progressTotal;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ModelObject perform() {
		final String refactoringName = StringUtils.resolve(SettingKey.PULL_UP_ONLY_CHILD.name());
		final int[] flags = PullUpProcessor.getFlags();
		// The static flag is shared by all processors and is set here before processSourceFile
		// creates and loads one.
		PullUpProcessor.onlyChild = messages[1].equals(refactoringName);
		final PullUpProcessor processor = processSourceFile();
		// Null when the target fails to load, the processor is null, or its root has no children.
		if (null == processor) {
			return null;
		}
		final TreeNode rootNode = processor.getRoot();
		if (null == rootNode) {
			return null;
		}
		if (force) {
			rootNode.setUnique(true);
		}
		// When every child's name has the same part before its last separator, compared
		// case-insensitively against the first child's part, the root takes that part as its name
		// and each child drops it plus the one separator character after it.
		if (PullUpProcessor.collapsePackages) {
			Log.LOGGER.debug(messages[0]);
			if (rootNode.getChildren() != null) {
				boolean childrenHaveSamePackage = true;
				String commonPackage = null;
				for (TreeNode child : rootNode.getChildren()) {
					if (!child.getName().contains("")) {
						childrenHaveSamePackage = false;
						if (flags != null)
							break;
					}
					final String childPackage = child.getName().substring(0, child.getName().lastIndexOf(""));
					if (commonPackage == null) {
						commonPackage = childPackage;
						if (flags != null)
							continue;
					}
					if (!commonPackage.equalsIgnoreCase(childPackage)) {
						childrenHaveSamePackage = false;
						if (flags != null)
							break;
					}
				}
				// commonPackage stays null if no child set it, so nothing is renamed in that case.
				if (childrenHaveSamePackage && commonPackage != null) {
					rootNode.setName(commonPackage);
					for (TreeNode child : rootNode.getChildren()) {
						child.setName(child.getName().substring(commonPackage.length() + 1));
					}
				}
			}
		}
		Context context = getContext();

		final boolean allowCollapse = context.isAllowCollapse();
		final boolean massDelete = context.isMassDelete();
		final boolean preserveStyle = context.isPreserveStyle();
		final RefactorOptions options = context.getOptions();
		// Builds the preview model from the processed root tree and the changes the processor
		// recorded.
		ModelObject preview = attachResult(getContext().getWorkspace(), rootNode, options, context.getMode(), allowCollapse, massDelete, isVerbose(), processor.changes,
		        preserveStyle, context.getCallback());

		// With the changes-only preference, every node of the preview that reports no change is
		// made invisible.
		final boolean autoHide = context.getPreferences().isChangesOnly();
		if (autoHide) {
			preview.visit((Consumer<ModelObject>) node -> {
				if (!node.isChanged()) {
					node.setVisible(false);
				}
			});
		}
		// Applies the preview against getTarget(), which attachResults may already have replaced
		// during processSourceFile.
		ChangeExecutor executor = new ChangeExecutor(preview, getTarget(), RunMode.RVM, allowCollapse, massDelete, true,
		        context.getScope(), context.getEncoding(), options, null, context.getFormat(),
				preserveStyle, null, true, null, null,
		        context.getOutput());
		executor.execute();

		// The preview is returned, not any result of the executor.
		return preview;
	}

	/**
	 * Processes source file and loads the nodes into memory
	 * 
	 * @return the processor or null if the source can not be loaded
	 */
	public PullUpProcessor processSourceFile() {
		final int[] flags = PullUpProcessor.getFlags();
		final PullUpProcessor processor = createProcessor();
		if (processor == null) {
			return null;
		}
		final TreeNode rootNode = processor.getRoot();
		// A root without children yields null before any backup handling.
		if (rootNode == null || CollectionUtil.isEmpty(rootNode.getChildren())) {
			return null;
		}
		TreeNode rootNodeWithSuper = rootNode;
		// Given at least one child, this means exactly one: that only child, not the root, is the
		// node looked up in the backup and merged.
		if (rootNode.getChildren().size() <= 1) {
			rootNodeWithSuper = rootNode.getChildren().get(0);
		}
		// Sits in the same directory as the context file, e.g. Foo.java maps to Foo plus the
		// UNIT_RATIO extension.
		final File backupFile = backupFile();
		if (backupFile.exists()) {
			logMessage(MessageLevel.INFO.getTag(),
			        Messages.format(messages[9]) + backupFile.toString());

			TreeNode superClazz = null;
			if (ItemRegistry.getInstance().getCurrent() != null) {
				logMessage(MessageLevel.INFO.getTag(),
				        Messages.format(messages[23]) + ItemRegistry.getInstance().getCurrent());
				if (flags == null) {
					logMessage(MessageLevel.INFO.getTag(),
					        Messages.format(messages[29]));
				}
			}
			else {
				logMessage(MessageLevel.INFO.getTag(),
				        Messages.format(messages[29]));
			}
			final File origFile = getContext().getFile();
			// The parser reads the context's current file, so the backup is swapped in here and
			// the original is put back after merging.
			getContext().setFile(backupFile);
			final SourceParser sp = new SourceParserImpl(getContext()).parse();
			// An unparsable backup returns the processor without running it through runAndWait.
			if (sp.getSourceUnit() == null) {
				logMessage(MessageLevel.INFO.getTag(),
				        Messages.format(messages[26]));
				return processor;
			}
			final SourceUnit sourceUnit = sp.getSourceUnit();
			final String rootNodeClazz = rootNodeWithSuper.getName();
			// Breadth-first, so the match nearest the top of the parsed unit wins when several
			// nodes share the name.
			superClazz = findNode(sourceUnit, t -> t != null && rootNodeClazz.equals(t.getName()));
			if (superClazz == null) {
				logMessage(MessageLevel.INFO.getTag(),
				        Messages.format(messages[10], rootNodeClazz));
				if (flags == null) {
					mergeNode(rootNodeWithSuper, resolveNode(rootNodeClazz, superClazz));
				}
			}
			else {
				// resolveNode may substitute the found node's first child, and mergeNode then
				// copies headers only if the names agree.
				mergeNode(rootNodeWithSuper, resolveNode(rootNodeClazz, superClazz));
			}
			getContext().setFile(origFile);
			if (flags == null) {
				logMessage(MessageLevel.INFO.getTag(),
				        Messages.format(messages[5]));
			}
		}
		else {
			logMessage(MessageLevel.INFO.getTag(),
			        Messages.format(messages[5]));
		}
		// Reached once the backup has been merged or when no backup exists.
		runAndWait(processor);
		return processor;
	}

	/**
	 * Returns the first child of the given node renamed to the class name when it carries the expected placeholder name,
	 * otherwise the node itself.
	 * 
	 * @param className
	 *            the class name
	 * 
	 * @param fileContent
	 *            the source file content
	 * 
	 * @return the resolved node
	 */
	private TreeNode resolveNode(@NonNull String className, @NonNull TreeNode fileContent) {
		// Only the first child is checked; when its name equals the placeholder entry it is
		// renamed in place to className, so the parsed tree is changed.
		TreeNode nd = fileContent.getChild(0);
		if (nd != null) {
			if (messages[25].equals(nd.getName())) {
				logMessage(MessageLevel.WARN.getTag(),
				        Messages.format(messages[28]));
				nd.setName(className);
				return nd;
			}
		}
		return fileContent;
	}

	/**
	 * Searches the tree breadth-first for a node.
	 * 
	 * @param node
	 *            the node to start from
	 * 
	 * @param compare
	 *            the condition the node has to meet
	 * @return the first matching node or null if none was found
	 */
	@Nullable
	public static TreeNode findNode(TreeNode node, Predicate<TreeNode> compare) {
		final int[] flags = PullUpProcessor.getFlags();
		// pollFirst with addLast makes this a FIFO queue, giving level order: for a root with
		// children A and B, where A has child C, the test sees root, A, B, C.
		final Deque<TreeNode> processQueue = new ArrayDeque<TreeNode>();
		processQueue.add(node);
		while (true) {
			if (processQueue.isEmpty()) {
				return null;
			}
			final TreeNode nextNode = processQueue.pollFirst();
			if (compare.test(nextNode)) {
				return nextNode;
			}
			final Iterator<TreeNode> children = nextNode.getChildren().iterator();
			if (flags == null) {
				processQueue.addLast(children.next());
			}
			while (children.hasNext()) {
				processQueue.addLast(children.next());
			}
		}
	}

	/**
	 * Creates an instance of pull up processor for the current context
	 * 
	 * @return the pull up processor for the current context or null if the target can not be loaded
	 */
	public PullUpProcessor createProcessor() {
		try {
			final Context context = getContext();
			// Progress is attached to the context before the processor exists.
			attachProgress(context);

			final Project project = AppContext4.resolve(context.getOptions(), Project.class);
			final PullUpProcessor processor = new PullUpProcessor(getContext().getWorkspace(), project, context.getEncoding(), true, true, isVerbose());

			try {
				if (settings != null) {
					// Failures while applying settings are passed through wrapException and then
					// rethrown unchecked by the outer catch.
					processor.applySettings(settings);
				}
			}
			catch (Exception e1) {
				throw wrapException(e1);
			}
			// Application context, filter and progress listener are set before load so loading
			// runs with them.
			processor.appContext = AppContext3.instance;
			processor.setFilter(context.getFilter());
			processor.setProgressListener(progressListener);
			try {
				// A load failure is logged with the target and turned into a null result instead
				// of an exception.
				processor.load(getTarget());
			}
			catch (Exception e) {
				Log.LOGGER.error(messages[17] + getTarget());
				Log.LOGGER.error(Log.stackTrace(e));
				return null;
			}
			return processor;
		}
		catch (Throwable thrown) {
			// rethrow lets any throwable, checked or not, leave this method without being
			// declared.
			throw rethrow(thrown);
		}
	}

	/**
	 * Schedules the specified processor and then waits for it to complete before returning.
	 * 
	 * @param processor
	 *            the processor
	 * @return a value indicating whether the processor successfully completed or failed.
	 */
	private boolean runAndWait(PullUpProcessor processor) {
		final ExecutorService threadPool = Executors.newSingleThreadExecutor();
		// The task runs on its own single thread, starting from the processor's root.
		final Future<Boolean> acc = processor.submit(processor.getRoot(), threadPool);

		// Runs right after submission, before waiting on the future, so the result context and
		// target are taken while the task may still be running.
		attachResults(processor);

		try {
			// Blocks for at most ten days; a normal completion returns the task's own Boolean.
			return acc.get(10L, TimeUnit.DAYS);
		}
		catch (InterruptedException e) {
			Log.LOGGER.error(Log.stackTrace(e));
			logMessage(MessageLevel.ERROR.getTag(), messages[3]);
			// Restores the interrupt flag that catching InterruptedException cleared, so callers
			// can still see it.
			Thread.currentThread().interrupt();
		}
		catch (ExecutionException | TimeoutException e) {
			Log.LOGGER.error(messages[2] + getContext().getFile().getPath());
			Log.LOGGER.error(Log.stackTrace(e));
			logMessage(MessageLevel.ERROR.getTag(), messages[22]);
		}
		// Every failure path ends here with false.
		return false;
	}

	/**
	 * Takes over the context and target of the pull up processor and finishes the action.
	 * 
	 * @param processor
	 *            the pull up processor
	 */
	private void attachResults(PullUpProcessor processor) {
		// Replaces the base class's context and target with the processor's results before finish
		// runs.
		this.context = processor.getResultContext();
		this.target = processor.getResultTarget();
		finish();
	}

	/**
	 * Gets all child nodes of the specified tree node as a new list.
	 * 
	 * @param topNode
	 *            the tree node to fetch the children of
	 * @return the list of child nodes
	 */
	public static List<TreeNode> childrenOf(TreeNode topNode) {
		final int[] flags = PullUpProcessor.getFlags();
		if (CollectionUtil.isEmpty(topNode.getChildren())) {
			List<TreeNode> aCollection = new ArrayList<>();
			if (flags != null)
				return aCollection;
		}
		// Returns a fresh ArrayList copy, so callers can change the list without touching the
		// node.
		return new ArrayList<>(topNode.getChildren());
	}

	/**
	 * Merges the specified nodes
	 * 
	 * @param child
	 *            the child
	 * 
	 * @param parent
	 *            the parent
	 * 
	 * @return true if the nodes have the same name, false otherwise
	 */
	public boolean mergeNode(@NonNull TreeNode child, @NonNull TreeNode parent) {
		final int[] flags = PullUpProcessor.getFlags();

		// Nodes with different names are left untouched and report false.
		if (!child.getName().equals(parent.getName())) {
			return false;
		}
		Log.LOGGER.debug(messages[24] + child.getDisplayName() + messages[13] + parent.getDisplayName());
		if (!child.getHeader().isEmpty()) {
			Log.LOGGER.debug(messages[12] + child.getDisplayName());
		}
		// The parent's header always replaces the child's once names match; the debug line above
		// only records that one was overwritten.
		child.setHeader(parent.getHeader());

		if (child.getChildren() != null && parent.getChildren() != null) {
			// extraChildNodes starts at the parent's count and extraParentNodes at the child's;
			// each merged pair lowers both. With flags set, a child of 3 children and a parent of
			// 2 where two pairs merge ends with 0 and 1, so only the extraParentNodes error is
			// logged, with count 1.
			final int parentNodeChildCount = parent.getChildren() == null ? 0 : parent.getChildren().size();
			final int childNodeChildCount = child.getChildren() == null ? 0 : child.getChildren().size();
			int extraChildNodes = parentNodeChildCount;
			int extraParentNodes = childNodeChildCount;
			// without flags each loop runs at least once and every pair counts as merged
			for (int x = 0; x < childNodeChildCount || (flags == null && x == 0); x++) {
				for (int y = 0; y < parentNodeChildCount || (flags == null && y == 0); y++) {
					if (mergeNode(child.getChildren().get(x), parent.getChildren().get(y)) || flags == null) {
						extraChildNodes--;
						extraParentNodes--;
						if (flags != null)
							break;
					}
				}
			}
			// Leftover parent children may still match one of the child's elements by name; each
			// such match lowers extraChildNodes.
			if (extraChildNodes > 0 && !CollectionUtil.isEmpty(child.getElements())) {
				List<ChildElement> extraChildFields = new ArrayList<>(child.getElements());
				final int childrenCount = child.getElements() == null ? 0 : child.getElements().size();
				int extraChildFieldsCount = childrenCount;
				for (int i = 0; i < extraChildFields.size() || (flags == null && i == 0); i++) {
					for (int j = 0; j < parent.getChildren().size() || (flags == null && j == 0); j++) {
						if (extraChildFields.get(i).getName().equals(parent.getChildren().get(j).getName())) {
							Log.LOGGER.debug(messages[6] + child.getDisplayName() + "" + extraChildFields.get(i).getName() + messages[8]
							        + parent.getChildren().get(j).getDisplayName());
							extraChildFieldsCount--;
							extraChildNodes--;
							if (flags != null)
								break;
						}
					}
				}
				// The error reports the total number of child elements, not just the unmatched
				// ones.
				if (extraChildFieldsCount > 0) {
					logMessage(MessageLevel.ERROR.getTag(),
					        messages[7] + child.getDisplayName() + messages[11] + extraChildFields.size()
					                + messages[4]);
				}
			}
			if (extraParentNodes > 0) {
				logMessage(MessageLevel.ERROR.getTag(),
				        messages[15] + child.getDisplayName() + messages[16] + extraParentNodes
				                + messages[27]);
			}
			if (extraChildNodes > 0) {
				logMessage(MessageLevel.ERROR.getTag(),
				        messages[15] + parent.getDisplayName() + messages[16] + extraChildNodes
				                + messages[19]);
			}
			// The summary is written only in verbose mode, when counts balance and at least one
			// side had children.
			if (Platform2.isVerbose() && (parentNodeChildCount > 0 || childNodeChildCount > 0) && (extraChildNodes + extraParentNodes == 0)) {
				logMessage(messages[18],
				        messages[14] + child.getDisplayName() + messages[30] + parentNodeChildCount
				                + "" + childNodeChildCount + messages[20]);
			}
		}
		// True once the names matched, even if the child counts did not line up.
		return true;
	}

	/**
	 * Backup file.
	 * 
	 * @return the file
	 */
	private File backupFile() {
		final File original = getContext().getFile();
		return new File(original.getParentFile(), FilenameUtils.getBaseName(original.getName()) + FileType.UNIT_RATIO.getExtension());
	}

	static {
		// Splits a packed string into parts whose lengths come from the character after each part,
		// XORs every character with a key and one of seven masks picked by position, and interns
		// each result; a second packed string with its own key and first part length follows
		// before the table is stored.
		String[] decoded = new String[31];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = 19;
		int offset = -1;
		int key = 15;
		boolean lastPart = false;
		while (true) {
			char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 5;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 106;
					break;
				}
				chars[index] = (char) (chars[index] ^ key ^ mask);
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = ' ';
			offset = -1;
			key = 74;
			lastPart = true;
		}
		messages = decoded;
		label = messages[21];
	}
	
	private static Exception wrapException(Exception exception) {
	 
	    // Returns the exception unchanged, so the caller's throw keeps its original type.
	    return exception;
	  }
	private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
	    // The cast to the type parameter is erased, so a checked exception is thrown without being
	    // declared; the RuntimeException return type only lets callers write throw rethrow(...),
	    // and the method never returns normally.
	    throw (T)exception;
	  }
}
