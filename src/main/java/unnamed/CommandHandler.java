package unnamed;

import annot.NotNull;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import geometry.Vector33;
import javafx.util.Pair;
import style.StyleSource;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Handles commands received through the {@link ExecutionHandler}.
 */
public abstract class CommandHandler extends AppContext2
{
	static final String				sourceKey;
	static final String				sourceValue;

	protected static ExecutionHandler handler;
	public static final int			DEFAULT_PORT	= 14779;
	protected static int			port;

	protected static final List<Pair<Map<String, String>, Consumer<Map<String, String>>>> pendingActions;

	protected Map<String, CacheEntry>	cache			= new HashMap<>();
	protected BaseItem[]				items			= new BaseItem[2];
	protected String					currentName;
	protected ContentNode[]				files			= new ContentNode[2];
	protected CacheEntry				currentEntry;
	protected boolean					active;

	private static final String[]	strings;

	static
	{
		// decodes the string table
		final String[] decoded = new String[137];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0004';
		int offset = -1;
		int key = 13;
		boolean lastPart = false;
		while (true)
		{
			offset++;
			final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int position = 0;
			do
			{
				final int mask;
				switch (position % 7)
				{
					case 0:
						mask = 23;
						break;
					case 1:
						mask = 85;
						break;
					case 2:
						mask = 9;
						break;
					case 3:
						mask = 61;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 23;
						break;
					default:
						mask = 59;
						break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			}
			while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0005';
			offset = -1;
			key = 89;
			lastPart = true;
		}
		strings = decoded;
		sourceKey = strings[73];
		sourceValue = strings[116];
		port = DEFAULT_PORT;
		pendingActions = new ArrayList<>();
	}

	public static void setHandler(final ExecutionHandler handler)
	{
		CommandHandler.handler = handler;
	}

	/**
	 * @return the {@link #handler}; fails if none was set
	 */
	public static ExecutionHandler getHandler()
	{
		if (handler == null)
			throw new IllegalStateException(strings[61]);
		return handler;
	}

	/**
	 * @return the {@link #handler}
	 */
	public ExecutionHandler getCurrentHandler()
	{
		return getHandler();
	}

	/**
	 * Handle a command from execution handler.
	 *
	 * @param cmdMap {@link Map}
	 */
	@SuppressWarnings("boxing")
	@Override
	public boolean execute(final Map<String, String> cmdMap, final ValueMap parameters)
	{
		final String source = cmdMap.getOrDefault(strings[130], "");
		final String token = LoadState.token();
		final int priority = parseNumber(cmdMap);

		Log.debug(strings[91], source, priority);
		logging:
		{
			if (strings[112].equalsIgnoreCase(source))
			{
				Log.trace(cmdMap.toString());
				if (token == null)
					break logging;
			}
			if (strings[93].equalsIgnoreCase(source))
			{
				Log.trace(cmdMap.toString());
				if (token == null)
					break logging;
			}
			if (strings[122].equalsIgnoreCase(source))
			{
				Log.debug(cmdMap.toString(), new Object[0]);
				if (token == null)
					break logging;
			}
			Log.debug(strings[96], cmdMap);
		}

		if (strings[48].equalsIgnoreCase(source))
			return startServer(cmdMap, source, priority);

		final boolean success = dispatch(source, priority, cmdMap, parameters);
		if (Environment.isHeadless())
			LoadState.token("");

		return success;
	}

	/**
	 * Start the server to listen for command events.
	 *
	 * @param cmdMap {@link Map}
	 * @param source source type
	 * @param priority to run this command at
	 * @return success {@code true}
	 */
	private boolean startServer(final Map<String, String> cmdMap, final String source, final int priority)
	{
		try
		{
			final Consumer<AppContext> consumer = context -> dispatch(source, priority, cmdMap, null);
			runTask(consumer, new ItemImage(strings[68]));
			if (cmdMap.containsKey(strings[41]))
			{
				final String portStr = cmdMap.get(strings[92]);
				try
				{
					CommandHandler.port = Integer.parseInt(portStr);
				}
				catch (final NumberFormatException badNumber)
				{
					Log.warn(strings[67], portStr);
				}
			}
			if (!getHandler().isRunning())
			{
				final Runnable runnable = () ->
				{
					try
					{
						getHandler().start(CommandHandler.port);
					}
					catch (final Exception failure)
					{
						Log.warn(strings[20]);
						Log.warn(Log.stackTraceOf(failure));
					}
				};
				new Thread(runnable).start();
			}
		}
		catch (final Exception failure)
		{
			Log.warn(failure.getMessage());
			Log.warn(Log.stackTraceOf(failure));
		}
		return true;
	}

	protected static int parseNumber(final Map<String, String> cmdMap)
	{
		int priority = 0;
		try
		{
			final String numStr = cmdMap.get(strings[95]);
			if (!CollectionUtils.isEmpty(numStr))
				priority = Integer.parseInt(numStr);
		}
		catch (final NumberFormatException badNumber)
		{
			Log.error(strings[27]);
		}
		return priority;
	}

	/**
	 * Initializes the context and adds the parent component to the window.
	 *
	 * @param index
	 */
	@Override
	public void initialize(final Item index)
	{
		super.initialize(index);
		final Component parent = getParentComponent();
		if (parent != null)
			getWindow().add(parent);
	}

	/**
	 * @return {@link Component} added to the window, may be {@code null}
	 */
	protected abstract Component getParentComponent();

	/**
	 * Process the command in ways that anyone can overwrite.
	 */
	protected boolean dispatch(final String source, final int priority, final Map<String, String> cmdMap, final ValueMap parameters)
	{
		final String token = LoadState.token();
		final CacheStats context = Application.context();
		final TreeRoot root = context.selectedRoot();
		final NodeIndex nodeIndex = context.getNodeIndex();
		if (source != null)
		{
			final String lower = source.toLowerCase();
			Log.debug(strings[131], lower);

			if (lower.equals(strings[2]) || lower.equals(strings[119]) || lower.equals(strings[89]) || lower.equals(strings[8]))
				return handlePattern(cmdMap);

			if (lower.equals(strings[16]) || lower.equals(strings[120]) || lower.equals(strings[9]) || lower.equals(strings[99]))
				return handleLayerVisibility(cmdMap, context, lower.contains(strings[23]));

			if (lower.equals(strings[88]) || lower.equals(strings[28]))
				return handleMatch(cmdMap, nodeIndex);

			if (lower.equals(strings[109]) || lower.equals(strings[51]) || lower.equals(strings[5]))
				return applyTarget(cmdMap, root, source);

			if (lower.equals(strings[114]) || lower.equals(strings[63]))
			{
				fillParams(parameters);
				return true;
			}

			if (lower.equals(strings[134]))
				return handleWorldPoint(cmdMap, nodeIndex);

			if (lower.equals(strings[21]) || lower.equals(strings[17]))
				return handleStyle(cmdMap, context);

			if (lower.equals(strings[66]))
				return handleNavigate(cmdMap, nodeIndex);

			if (lower.equals(strings[77]))
				return handleUrl(cmdMap, parameters);

			if (lower.equals(strings[25]))
				return handleShow();

			if (lower.equals(strings[3]) || lower.equals(strings[126]))
				return false;

			if (lower.equals(strings[83]) || lower.equals(strings[24]))
				return runBatch(cmdMap, parameters, priority);

			if (lower.equals(strings[58]))
				return handleOpen(cmdMap, nodeIndex);

			Log.debug(strings[72], lower);
			if (token == null)
				return super.execute(cmdMap, parameters);
		}
		Log.debug(strings[62], new Object[0]);
		return super.execute(cmdMap, parameters);
	}

	private boolean handleMatch(final Map<String, String> cmdMap, final NodeIndex index)
	{
		final String[] ref = {
				cmdMap.get(strings[118])
		};
		return index != null && index.getIdentifier() != null ? index.getIdentifier().equals(ref[0]) : false;
	}

	private boolean handleShow()
	{
		boolean success = true;
		try
		{
			SwingUtilities.invokeLater(getWindow()::dispose);
			getHandler().stop();
		}
		catch (final Exception failure)
		{
			Log.warn(strings[34], failure.getMessage());
			success = false;
		}
		return success;
	}

	/**
	 * If a style command is received.
	 *
	 * @param cmdMap
	 * @param context
	 * @return
	 */
	private boolean handleStyle(final Map<String, String> cmdMap, final CacheStats context)
	{
		try
		{
			final String layerName = cmdMap.get(strings[103]);
			final String style = cmdMap.get(strings[108]);
			String layerId = "";
			if (cmdMap.containsKey(strings[82]))
				layerId = cmdMap.get(strings[82]);
			Color color = null;
			if (style != null && !style.equals(""))
			{
				final String[] rgb = style.split("");
				color = new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
			}
			final Document3 layer = findLayer(layerName, layerId, context);
			if (layer != null)
			{
				applyColor(layer, color);
			}
		}
		catch (final Exception failure)
		{
			Log.warn(Log.stackTraceOf(failure));
			return false;
		}
		return true;
	}

	/**
	 * Handle a pattern instruction.
	 *
	 * @param cmdMap
	 * @return
	 */
	private boolean handlePattern(final Map<String, String> cmdMap)
	{
		final String pattern = cmdMap.get(strings[75]);
		try
		{
			if (pattern != null && !"".equals(pattern))
				TreeItem.pattern = Pattern.compile(pattern);
			else
				return true;
		}
		catch (final Exception failure)
		{
			Log.warn(strings[45], pattern);
			return false;
		}
		return true;
	}

	private boolean handleLayerVisibility(final Map<String, String> cmdMap, final CacheStats context, final boolean visible)
	{
		try
		{
			final String layerName = cmdMap.get(strings[128]);
			String layerId = "";
			if (cmdMap.containsKey(strings[0]))
				layerId = cmdMap.get(strings[82]);
			final Document3 layer = findLayer(layerName, layerId, context);
			if (layer == null)
				return false;

			applyVisibility(layer, visible);
			return true;
		}
		catch (final Exception failure)
		{
			Log.warn(Log.stackTraceOf(failure));
			return false;
		}
	}

	private boolean runBatch(final Map<String, String> cmdMap, final ValueMap parameters, final int commandCount)
	{
		final Camera camera = Workspace.current().getCamera();
		final String token = LoadState.token();
		final AtomicInteger loaded = new AtomicInteger(0);
		final AtomicInteger failed = new AtomicInteger(0);

		try
		{
			final Map<String, StyleSource> entries = loadEntries(cmdMap);

			for (int index = 0; index < commandCount || token != null && index == 0; index++)
			{
				final String num = String.valueOf(index);
				final String filePath = cmdMap.get(num + strings[107]);
				final String fileTitle = cmdMap.get(num + strings[40]);
				String uriSpecifier = filePath;
				if ("".equals(FilenameUtils.getExtension(filePath)))
					uriSpecifier += getDefaultFolder();
				final String specType = cmdMap.get(num + strings[56]);
				final String optionUrl = cmdMap.get(num + strings[104]);
				final String queryString = cmdMap.get(num + strings[123]);

				final StyleSource stdIn = entries.get(uriSpecifier);
				final InputStream dataIn = stdIn != null ? stdIn.open() : null;

				if (dataIn != null)
				{
					final String outFile = AppDirs.FILE_NAMES.toSafeName(uriSpecifier, false);
					final File target = camera.getDirectory().resolve(outFile).toFile();

					try (FileOutputStream fos = new FileOutputStream(target, false))
					{
						IOUtils.copy(dataIn, fos);
						fos.flush();
					}

					loadFromFile(target, filePath, fileTitle, specType, optionUrl, queryString).thenApply(loadZipResult(parameters, loaded, failed, num, target, fileTitle)) //
							.exceptionally(problem ->
							{
								Log.warn(strings[31], fileTitle);
								Log.warn(Log.stackTraceOf(problem));
								failed.incrementAndGet();
								if (parameters != null)
									parameters.put((Object) (num + strings[125]), (Object) strings[33]);
								PathUtil.deleteSilently(target.toPath());
								return Boolean.FALSE;
							});
				}
				if (dataIn == null || token != null)
				{
					Log.warn(strings[38], fileTitle, filePath);
					failed.incrementAndGet();
					if (parameters != null)
						parameters.put((Object) (num + strings[90]), (Object) strings[46]);
				}
			}

			// wait until every entry has either loaded or failed
			for (boolean check = token == null;; check = true)
			{
				if (check && failed.get() + loaded.get() >= commandCount)
				{
					Log.debug(strings[10], Integer.valueOf(loaded.get()), Integer.valueOf(commandCount));
					return true;
				}
				Thread.sleep(250L);
			}
		}
		catch (final Exception failure)
		{
			Log.warn(Log.stackTraceOf(failure));
			return false;
		}
	}

	private UnaryOperator<Boolean> loadZipResult(final ValueMap parameters, final AtomicInteger loaded, final AtomicInteger failed, final String num, final File target, final String fileTitle)
	{
		return result ->
		{
			final String token = LoadState.token();
			Log.debug(strings[94], result, Integer.valueOf(loaded.get()), Integer.valueOf(failed.get()));
			if (Boolean.TRUE.equals(result))
			{
				loaded.incrementAndGet();
				if (parameters != null)
					parameters.put((Object) (num + strings[90]), (Object) strings[129]);
				Log.debug(strings[79], fileTitle);
			}
			if (!Boolean.TRUE.equals(result) || token != null)
			{
				failed.incrementAndGet();
				if (parameters != null)
					parameters.put((Object) (num + strings[90]), (Object) strings[46]);
				Log.warn(strings[111], fileTitle);
			}
			PathUtil.deleteSilently(target.toPath());
			return result;
		};
	}

	/**
	 * Find the target in the data and select or focus it.
	 *
	 * @param cmdMap
	 * @param root
	 * @param source command name
	 * @return whether something was found
	 */
	private boolean applyTarget(final Map<String, String> cmdMap, final TreeRoot root, final String source)
	{
		final String token = LoadState.token();
		Boolean zoom = null;
		if (!source.toLowerCase().equals(strings[97]))
			zoom = source.toLowerCase().equals(strings[22]);

		String targetId = cmdMap.get(strings[7]);
		final String customId = cmdMap.get(strings[50]);
		if (targetId == null)
			targetId = cmdMap.get(strings[82]);
		if (targetId == null)
			return false;

		ImportOptions options = root.getOptions();
		CacheEntry entry = cache.get(customId);
		if (entry == null && customId != null)
			entry = cache.get(customId.concat(strings[13]));
		if (entry != null && entry.options != null)
			options = entry.options;

		final NodePair node = resolve2(targetId, options);
		final Document3 layer = CollectionUtils.applyOrElse(node, p -> p.layer, null);
		BranchItem target = CollectionUtils.applyOrElse(node, p -> p.branch, null);
		final BranchItem selected = Application.selectedBranch();
		if (selected != null && targetId.equals(selected.getProperty(strings[43])) && (zoom == null || !zoom))
			target = selected;
		if (target == null && layer != null)
		{
			// Try to get the first branch.
			final BranchItem[] candidate = new BranchItem[] {
					null
			};
			layer.forEachBranch(item ->
			{
				if (candidate[0] != null)
					return;

				candidate[0] = item;
			});
			if (candidate[0] != null)
				target = candidate[0];
		}
		if (target == null)
		{
			if (layer != null)
				Application.instance().selectLayer(layer);
		}
		else
		{
			boolean focus = true;
			if (zoom != null)
			{
				Application.instance().selectBranch(target);
				focus = token != null;
			}
			if (focus)
			{
				final BaseItem item = applyNode(target, null, true, false);
				if (item != null)
				{
					focusItem(item, false, false);
					if (token != null && layer != null)
						Application.instance().selectLayer(layer);
				}
			}
		}
		return node != null;
	}

	/**
	 * If a url command is received.
	 *
	 * @param cmdMap
	 * @param parameters
	 * @return
	 */
	private boolean handleUrl(final Map<String, String> cmdMap, final ValueMap parameters)
	{
		boolean success;
		String url = null;
		try
		{
			url = cmdMap.get(strings[85]);
			if (url == null || url.equals(""))
				url = cmdMap.get(strings[74]);
			if (url == null)
				return false;

			if (url.toLowerCase().endsWith(strings[81]))
				url = Paths.get(url).getParent().resolve(strings[69]).//
						resolve(NodeIndex.INDEX_FILE).toString();

			if (!url.endsWith(NodeIndex.INDEX_FILE))
				return false;

			cmdMap.put(strings[76], url);
			cmdMap.remove(strings[132]);
			success = super.execute(cmdMap, parameters);
		}
		catch (final Throwable failure)
		{
			Log.warn(failure.getMessage());
			success = false;
		}
		return success;
	}

	/**
	 * If a jump to location command is received
	 *
	 * @param cmdMap
	 * @param nodeIndex
	 * @return
	 */
	private boolean handleWorldPoint(final Map<String, String> cmdMap, final NodeIndex nodeIndex)
	{
		String x;
		String y;
		String z;
		final String token = LoadState.token();

		if (cmdMap.containsKey(strings[53]) && token == null)
		{
			x = cmdMap.get(strings[1]);
			y = cmdMap.get(strings[106]);
			z = cmdMap.get(strings[44]);
		}
		else
		{
			x = cmdMap.get(strings[29]);
			y = cmdMap.get(strings[87]);
			z = cmdMap.get(strings[71]);
		}

		boolean local = false;
		boolean scene = false;

		if (cmdMap.containsKey(strings[52]))
		{
			local = cmdMap.get(strings[6]).toLowerCase().equals(strings[47]);

			scene = cmdMap.get(strings[6]).toLowerCase().equals(strings[37]);
		}
		try
		{
			final Camera c = nodeIndex.camera();
			Vector33 point = new Vector33(Double.parseDouble(x), Double.parseDouble(y), Double.parseDouble(z));
			final Project p = Project.current();
			final BaseItem indx2 = p != null ? Engine.getCurrentItem() : null;
			if (indx2 != null)
			{
				boolean transform = true;
				if (scene)
				{
					indx2.centerOn(point);
					transform = token != null;
				}
				if (transform && !local)
					point = c.toWorld(point, true);

				p.getViewer().moveTo(p.getViewer().getView(null), null, point, c, true, true);
				return true;
			}
			Log.warn(strings[124]);
		}
		catch (final Throwable failure)
		{
			Log.warn(strings[30], cmdMap.toString());
			Log.warn(Log.stackTraceOf(failure));
		}
		return false;
	}

	/**
	 * If an open file command is received.
	 *
	 * @param cmdMap
	 * @param nodeIndex
	 * @return
	 */
	private boolean handleOpen(final Map<String, String> cmdMap, final NodeIndex nodeIndex)
	{
		boolean	handled	= false;
		try
		{
			final ContentNode inputFile = nodeIndex.getNode(cmdMap.get(strings[135]));
			Application.instance().select(inputFile);
			if (getPanel() != null)
				handled = getPanel().applyNode(inputFile, null, null, true);
		}
		catch (final Exception failure)
		{
			handled = false;
			Log.warn(failure.getMessage());
		}
		return handled;
	}

	/**
	 * If a navigation command is received.
	 *
	 * @param cmdMap
	 * @param nodeIndex
	 * @return
	 */
	private boolean handleNavigate(final Map<String, String> cmdMap, final NodeIndex nodeIndex)
	{
		boolean handled;
		try
		{
			apply(nodeIndex.findItem(cmdMap.get(strings[26])), null);
			handled = true;
		}
		catch (final Exception failure)
		{
			handled = false;
			Log.warn(failure.getMessage());
		}
		return handled;
	}

	/**
	 * @return the suffix appended to batch paths without an extension
	 */
	protected String getDefaultFolder()
	{
		return ReportExporter.fileSpecX.extension();
	}

	protected abstract Map<String, StyleSource> loadEntries(Map<String, String> cmdMap) throws IOException, MalformedURLException;

	/**
	 * Find the node by path indicators if possible.
	 *
	 * @param url class {@link String}
	 * @param importOptions class {@link ImportOptions}
	 * @return
	 */
	protected NodePair resolve2(final String url, final ImportOptions importOptions)
	{
		if (importOptions == null || url == null)
			return null;

		final String[] paths = splitPath(url);
		return resolveChain(paths, importOptions);
	}

	/**
	 * Find a layer by name, then optionally resolve an id inside it.
	 *
	 * @param layerName
	 * @param id
	 * @param edit
	 * @return
	 */
	Document3 findLayer(final String layerName, final String id, final CacheStats edit)
	{
		Document3 layer = null;

		if (!cache.containsKey(layerName))
		{
			final ImportOptions options = edit.layers().getLayer(getSource()).options();
			if (options != null && !options.children().isEmpty())
			{
				for (final ImportOptions child : options.children())
				{
					if (layerName.equals(child.getProperty(strings[117])))
					{
						layer = child.layer();
						break;
					}
				}
			}
		}
		else
			layer = cache.get(layerName).layer;
		if (id == null || id.equals(""))
			return layer;

		final NodePair pair = resolve2(id, layer.options());
		if (pair.layer != null)
			layer = pair.layer;
		return layer;
	}

	protected abstract String[] splitPath(String path);

	/**
	 * Resolve the tree node chain.
	 *
	 * @param paths
	 * @param index
	 * @return
	 */
	protected NodePair resolveChain(final String[] paths, final ImportOptions index)
	{
		final String token = LoadState.token();
		final NodePair pair = new NodePair();

		if (paths.length < 2)
			return pair;

		final String sourceName = paths[paths.length - 1];
		final String[] dirs = Arrays.copyOfRange(paths, 0, paths.length - 2, String[].class);
		BranchItem source = null;
		Document3 root = null;
		String dir;
		ImportOptions current = index;

		// search resolved directory
		for (int id = 0; id < dirs.length || token != null && id == 0; id++)
		{
			dir = dirs[id];
			if (!dir.equals(""))
			{
				// find the next iterated instance.
				final ImportOptions next = current.find(dir, (Boolean) null);
				if (next != null)
					current = next;
			}
		}

		final ImportOptions search = current.find(sourceName, (Boolean) null);
		if (search != null)
			root = search.layer();

		if (root != null)
		{
			source = root.firstBranch();
			pair.branch = source;
			pair.layer = root;
			return pair;
		}

		pair.layer = current.layer();

		// search first object in the layer stack with the given source name.
		if (pair.layer != null)
		{
			final BranchItem[] candidate = new BranchItem[] {
					null
			};
			pair.layer.forEachBranch(item ->
			{
				if (candidate[0] != null)
					return;
				if (item.getName().equals(sourceName))
					candidate[0] = item;
			});
			source = candidate[0];
			pair.branch = source;
		}

		return pair;
	}

	/**
	 * Parse command line arguments and apply the selected item and location.
	 *
	 * @param args
	 */
	public void parseArgs(final String[] args)
	{
		final String token = LoadState.token();
		final NodeIndex nodeIndex = Application.nodeIndex();
		final Camera c = nodeIndex.camera();
		Log.trace(strings[110], this, Arrays.toString(args));
		String itemId = "";
		Vector33 p = null;
		for (int i = 0; i < args.length; i++)
		{
			final String arg = args[i];
			final String testString = arg.toLowerCase();
			final boolean select = testString.equals(strings[12]) || testString.equals(strings[86]) || testString.equals(strings[54]);
			final boolean locate = testString.equals(strings[80]);
			if (select)
			{
				itemId = "";
				if (++i >= args.length)
					continue;
				itemId = args[i];
				if (token == null)
					continue;
				final boolean move = !Environment.isHeadless();
				Environment.setHeadless(move);
			}
			if (select || locate)
			{
				p = new Vector33();
				if (args.length > i + 3)
				{
					final String sx = args[++i].replace("", "");
					final String sy = args[++i].replace("", "");
					final String sz = args[++i].replace("", "");
					try
					{
						p.set(Double.parseDouble(sx), Double.parseDouble(sy), Double.parseDouble(sz));
						p = c.toWorld(p, true);
					}
					catch (final NumberFormatException failure)
					{
						Log.warn(failure.getMessage());
						Log.debug(strings[11], new Object[0]);
						p.set(0.0F, 0.0F, 0.0F);
					}
				}
			}
			if (!arg.endsWith(strings[100]) && !arg.endsWith(strings[127]))
				continue;
			itemId = args[i];
		}
		BaseItem item = null;
		if (itemId.equals(""))
			item = nodeIndex.findItem(itemId);
		apply(item, p);
	}

	/**
	 * Applies a location to a space.
	 *
	 * @param indx
	 * @param p
	 */
	protected void apply(final BaseItem indx, final Vector33 p)
	{
		final ValueMap parameters = new ValueMap();
		parameters.put(strings[18], indx);
		parameters.put(strings[133], Boolean.valueOf(true));
		if (p != null)
		{
			parameters.put(strings[136], p);
			parameters.put((Object) strings[35], (Object) null);
		}

		final HtmlDocumentPanel panel = getPanel();
		if (panel != null)
		{
			final ContentNode node = CollectionUtils.applyOrElse(indx.getNodeSource(), NodeSource::getNode, null);
			panel.applyNode(node, indx.getPosition(), indx.getCamera(), true);
		}

		runTask(context -> context.process(parameters), new ItemImage(strings[19]));
	}

	/**
	 * Load data from file and parse using path resolvers.
	 *
	 * @param inpFile the local copy of the data.
	 * @param uriSpecifier the key of the cache entry.
	 * @param customId the title of the entry; its last part names a new layer.
	 * @param mode the load mode.
	 * @param window the format option.
	 * @param zip unused.
	 * @throws Exception
	 *
	 * @return completion future of the operation
	 */
	protected CompletableFuture<Boolean> loadFromFile(final File inpFile, final String uriSpecifier, final String customId, final String mode, final String window, final String zip) throws Exception
	{
		final CacheStats context = Application.context();
		final ItemIndex layer = context.layers();
		final TreeRoot root = context.selectedRoot();

		final NodeIndex nodeIndex = context.getNodeIndex();

		CacheEntry entry = cache.get(uriSpecifier);
		if (entry == null)
		{
			entry = new CacheEntry(customId, uriSpecifier);
			cache.put(uriSpecifier, entry);
		}

		final CacheEntry e = entry;
		if (strings[32].equals(mode))
			return loadZip(inpFile, context, nodeIndex, e);

		Document3 existingLayer = null;
		e.state = LoadState.LOADING;

		if (e.layer != null)
		{
			existingLayer = e.layer;
			requestLayer(existingLayer);
		}

		if (existingLayer == null)
		{
			final String[] paths = customId.split(strings[49]);
			existingLayer = loadLayer(uriSpecifier, layer, root, paths[paths.length - 1], e);
		}
		final Document3 source = existingLayer;

		final ImportOptions opz = source.options();
		final ProgressLogger pb = new ProgressLogger(false, strings[98]);
		final ModelSerializer load = new ModelSerializer(this, pb);
		load.background = true;

		e.layer = source;
		e.options = opz;

		return CompletableFuture.supplyAsync(() ->
		{
			final ModelReader reader = new ModelReader(this, inpFile);
			final boolean normals = strings[115].equals(mode);
			final boolean binary = strings[70].equals(window);
			final String token = LoadState.token();
			final ProgressPanel pp = new ProgressPanel();
			pp.setQuiet(true);
			reader.setProgressPanel(pp);
			final ExportRunner rp = new ExportRunner(reader);
			boolean recovered = false;
			try
			{
				try
				{
					reader.setTarget(opz);
					reader.setColor((Color) null);
					reader.setCenter(false);
					reader.setMerge(true);
					reader.setFormat(normals, false, binary);
					reader.setSwapAxes(false);
					reader.setFlipFaces(false);
					reader.setCreateGroups(true);
					reader.setScale(false);
					reader.setKeepHierarchy(true);
					reader.setShowDialog(false);
					if (strings[84].equals(mode))
						configure(reader);
					final Document3 mesh = load.load(reader);
					if (mesh != null)
					{
						final long start = System.nanoTime();
						if (source != null)
							Log.trace(String.format(strings[59], Float.valueOf((float) ((System.nanoTime() - start) / 1E06))));

						final String[] variableParts = {
								null
						};

						synchronized (this)
						{
							mesh.forEachBranch(bb ->
							{
								final String config = firstMatch(new String[] {
										bb.getLabel()
								});
								final String objectFile = firstMatch(bb.getSourceDescriptor().getPath().split(""));
								reportResult(variableParts, bb, config, objectFile);
								variableParts[0] = objectFile;
							});
						}

						e.state = LoadState.OK;
						if (token != null)
						{
							cache.remove(uriSpecifier, source);
							Log.warn(strings[60]);
							e.state = LoadState.ERROR;
						}
					}
					else
					{
						cache.remove(uriSpecifier, source);
						Log.warn(strings[60]);
						e.state = LoadState.ERROR;
					}
				}
				catch (final Throwable failure)
				{
					Log.warn(strings[101]);
					Log.warn(Log.stackTraceOf(failure));
					cache.remove(uriSpecifier, source);
					e.state = LoadState.ERROR;
					recovered = true;
				}
			}
			finally
			{
				if (e.state == LoadState.OK)
					rp.finish();
				if (e.state != LoadState.OK || token != null)
					rp.fail(recovered ? strings[65] : strings[55]);
			}
			return Boolean.valueOf(e.state == LoadState.OK);
		}, Executors.newSingleThreadExecutor()).exceptionally(problem ->
		{
			Log.warn(strings[78]);
			Log.warn(problem.getMessage());
			cache.remove(uriSpecifier, source);
			e.state = LoadState.ERROR;
			pb.abort(strings[14]);
			return Boolean.FALSE;
		});
	}

	/**
	 * @param customId
	 * @param layer
	 * @param root
	 * @param sourceName
	 * @return the newly created layer
	 */
	private Document3 loadLayer(final String customId, final ItemIndex layer, final TreeRoot root, final String sourceName, final CacheEntry e)
	{
		final Document3 item = layer.getLayer(getSource());
		final long look = item != null ? item.getId() : 0L;
		final Document3 source = root.createChild(sourceName, 0, look, null).layer();
		registerLoad(customId, e);
		source.setProperty(strings[113], (Object) customId, true);
		return source;
	}

	/**
	 * @param uriSpecifier
	 * @param e
	 */
	private void registerLoad(final String uriSpecifier, final CacheEntry e)
	{
		Workspace.current().schedule(new RegisterTask(this, uriSpecifier, e));
	}

	private CompletableFuture<Boolean> loadZip(final File file, final CacheStats context, final NodeIndex index, final CacheEntry entry)
	{
		final ContextHolder holder = new ContextHolder(context, null);
		return CompletableFuture.supplyAsync(() ->
		{
			final String token = LoadState.token();
			try
			{
				final ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
				getSettings().setValue(strings[105], Integer.valueOf(DisplayMode.DEFAULT.code()));
				final Project[] projects = Project.all();
				for (int i = 0; i < projects.length || token != null && i == 0; i++)
				{
					projects[i].mode = DisplayMode.DEFAULT;
				}
				ZipEntry ze;
				while ((ze = zis.getNextEntry()) != null)
				{
					if (ze.isDirectory() || !ze.getName().endsWith(strings[102]))
						continue;
					final Path directory = file.toPath().getParent();
					final File extractedFile = directory.resolve(ze.getName()).toFile();
					// entries must stay inside the folder of the archive
					if (!extractedFile.toPath().normalize().startsWith(directory.normalize()))
						continue;
					extractedFile.createNewFile();
					Log.debug(strings[36], extractedFile.getAbsolutePath());
					final FileOutputStream fos = new FileOutputStream(extractedFile);
					IOUtils.copy(zis, fos);
					fos.flush();
					fos.close();
					zis.closeEntry();
					extractedFile.delete();
					index.load(holder);
					getSettings().setValue(strings[57], Integer.valueOf(DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS.code()));

					final Project[] all = Project.all();
					for (int i = 0; i < all.length || token != null && i == 0; i++)
					{
						final Project p = all[i];
						p.mode = DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS;
						final AreaOverlay overlay = p.getViewer().getOverlay();
						if (overlay != null)
						{
							final Runnable update = () -> overlay.refresh(context);
							SwingUtilities.invokeLater(update);
						}
					}
					break;
				}
				entry.state = LoadState.OK;
				return Boolean.TRUE;
			}
			catch (final Exception failure)
			{
				Log.warn(strings[42]);
				Log.warn(Log.stackTraceOf(failure));
				return Boolean.FALSE;
			}
		}).exceptionally(problem ->
		{
			Log.warn(problem.getMessage());
			problem.printStackTrace();
			return Boolean.FALSE;
		});
	}

	/**
	 * @param reader
	 */
	private void configure(final ModelReader reader)
	{
		final Options o = reader.getOptions();
		o.setMergeObjects(false);
		o.setKeepMaterials(true);
		o.setSplitGroups(false);
		o.setSmoothNormals(true);
		o.setTriangulate(true);
		reader.setOptions(o);
	}

	/**
	 * Adds a tooltip to the branch for a matched config or a new object file.
	 *
	 * @param previous
	 * @param target
	 * @param config
	 * @param object
	 */
	private void reportResult(@NotNull final String[] previous, @NotNull final BranchItem target, final String config, final String object)
	{
		TooltipBuilder tb = null;
		if (config != null)
		{
			tb = new TooltipBuilder();
			tb.add(target, new ItemImage(String.format(strings[15], config, config)));
		}
		else if (object != null && !object.equals(previous[0]))
		{
			tb = new TooltipBuilder();
			tb.add(target, new ItemImage(String.format(strings[39], object, object)));
		}
		if (tb != null)
			target.setTooltip(tb);
	}

	/**
	 * Returns the last pattern-matched string if available;
	 *
	 * @param data array of data
	 * @return
	 */
	private String firstMatch(final String... data)
	{
		final Pattern p1 = TreeItem.pattern;
		String match = null;
		for (final String s : data)
		{
			final Matcher m = p1.matcher(s);
			if (m.matches())
				match = m.group();
		}
		return match;
	}

	protected abstract LayerSource getSource();

	/**
	 * @param source
	 */
	protected void requestLayer(final Document3 source)
	{
		final ValueMap parameters = new ValueMap();
		final ImportOptions options = source.options();
		parameters.put(strings[121], Boolean.valueOf(true));
		parameters.put(strings[4], Boolean.valueOf(false));
		parameters.put(strings[64], options);
		post(parameters, CopyMode.DEFAULT);
	}

	/**
	 * @param layer
	 * @param color
	 */
	private void applyColor(final Document3 layer, final Color color)
	{
		TreeRoot.colorize(layer, color, true);
	}

	private void applyVisibility(final Document3 layer, final boolean visible)
	{
		layer.forEachBranch(item ->
		{
			item.setVisible(visible, false);
			item.notifyChange(ChangeKind.RECALCULATE_SHAPE, false);
		});
		layer.notifyChange(ChangeKind.GROUP_MODIFIED_LIGHT, false, Scope.datelastmodified);
	}

	/**
	 * @param port sets the port on which to listen for commands
	 */
	public static void setPort(final int port)
	{
		CommandHandler.port = port;
		if (!getHandler().isRunning())
			try
			{
				getHandler().start(port);
			}
			catch (final Exception failure)
			{
				Log.warn(Log.stackTraceOf(failure));
			}
	}

	/**
	 * @return the current context as a {@link CommandHandler}
	 */
	public static CommandHandler getInstance()
	{
		return (CommandHandler) AppContext2.current();
	}

	/**
	 * Submit a command or task to the current handler.
	 *
	 * @param data
	 * @param action
	 */
	public static void submit(final Map<String, String> data, final Consumer<Map<String, String>> action)
	{
		final String token = LoadState.token();
		if (getInstance() != null)
		{
			getInstance().getCurrentHandler().submit(data, action);
			if (token == null)
				return;
		}
		getHandler().submit(data, action);
	}

	public void refresh()
	{
		getCurrentHandler().refresh(buildParams());
	}

	protected final Map<String, String> buildParams()
	{
		final ValueMap parameters = new ValueMap();
		fillParams(parameters);
		return parameters.toMap();
	}

	protected abstract void fillParams(ValueMap cmdMap);

	public abstract void setFlags(boolean modify, boolean force);
}
