package unnamed;

import annotations.NonNull;
import geometry.Point32;
import image.StreamSource;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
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
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public abstract class BackendBridge
extends AppContext2 {
  static final String keyB;
  static final String keyA;
  private static final String[] strings;
  protected static Backend backend;
  protected Map<String, CacheEntry> entries = new HashMap();
  protected BaseScanItem[] selections = new BaseScanItem[2];
  protected String lastInput;
  protected Photo[] slots = new Photo[2];
  protected CacheEntry currentEntry;
  protected boolean active;
  public static final int defaultPort = 14779;
  protected static int port;
  protected static final List<Pair<Map<String, String>, Consumer<Map<String, String>>>> pendingRequests;

  static {
    String[] decoded = new String[137];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    char chunkLength = '\u0005';
    int position = -1;
    int key = 28;
    boolean lastBlob = false;
    // each chunk is preceded by its length and is xored with the key and a seven-step mask
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: {
            mask = 102;
            break;
          }
          case 1: {
            mask = 26;
            break;
          }
          case 2: {
            mask = 114;
            break;
          }
          case 3: {
            mask = 71;
            break;
          }
          case 4: {
            mask = 91;
            break;
          }
          case 5: {
            mask = 21;
            break;
          }
          default: {
            mask = 56;
          }
        }
        chars[index] = (char)(chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < blobLength) {
        chunkLength = blob.charAt(position);
        continue;
      }
      if (lastBlob) break;
      blob = "";
      blobLength = blob.length();
      chunkLength = '$';
      position = -1;
      key = 18;
      lastBlob = true;
    }
    strings = decoded;
    keyA = BackendBridge.strings[88];
    keyB = BackendBridge.strings[46];
    BackendBridge.port = 14779;
    pendingRequests = new ArrayList();
  }

  /**
   * Returns the backend with which the UI object communicates.
   */
  public static Backend getBackend() {
    if (backend == null) {
      throw new IllegalStateException(BackendBridge.strings[37]);
    }
    return backend;
  }

  public Backend getBackendInstance() {
    return BackendBridge.getBackend();
  }

  public static void setBackend(Backend backend2) {
    BackendBridge.backend = backend2;
  }

  @Override
  public boolean handleCommand(Map<String, String> params, PropertyMap p) {
    String command = params.getOrDefault(BackendBridge.strings[40], "");
    int id = BackendBridge.readIntOption(params);
    String[] flags = Flags2.getFlags();
    Log.debug(BackendBridge.strings[127], command, id);
    logged : {
      if (BackendBridge.strings[39].equalsIgnoreCase(command)) {
        Log.info(params.toString());
        if (flags != null) break logged;
      }
      if (BackendBridge.strings[2].equalsIgnoreCase(command)) {
        Log.info(params.toString());
        if (flags != null) break logged;
      }
      if (BackendBridge.strings[56].equalsIgnoreCase(command)) {
        Log.debug(params.toString(), new Object[0]);
        if (flags != null) break logged;
      }
      Log.debug(BackendBridge.strings[6], params);
    }
    if (BackendBridge.strings[101].equalsIgnoreCase(command)) {
      return this.startBackend(params, command, id);
    }
    boolean bl2 = this.dispatch(command, id, params, p);
    if (AccessToken.getCurrent() != null) {
      Flags2.setFlags(new String[4]);
    }
    return bl2;
  }

  private boolean startBackend(Map<String, String> params, String command, int id) {
    try {
      Consumer<Workspace> consumer = c -> this.dispatch(command, id, params, null);
      this.runAction(consumer, new IconKey(BackendBridge.strings[99]));
      if (params.containsKey(BackendBridge.strings[7])) {
        String portString = params.get(BackendBridge.strings[16]);
        try {
          port = Integer.parseInt(portString);
        }
        catch (NumberFormatException e) {
          Log.error(BackendBridge.strings[91], portString);
        }
      }
      if (!this.getBackend().isStarted()) {
        Runnable runnable = () -> {
          try {
            this.getBackend().start(port);
          }
          catch (Exception e) {
            Log.error(BackendBridge.strings[94]);
            Log.error(Log.stackTrace(e));
          }
        };
        Thread backend = new Thread(runnable);
        backend.start();
      }
    }
    catch (Exception e) {
      Log.error(e.getMessage());
      Log.error(Log.stackTrace(e));
    }
    return true;
  }

  protected static int readIntOption(Map<String, String> params) {
    int id = 0;
    try {
      String idString = params.get(BackendBridge.strings[0]);
      if (!CollectionUtils.isEmpty(idString)) {
        id = Integer.parseInt(idString);
      }
    }
    catch (NumberFormatException ex) {
      Log.warn(BackendBridge.strings[17]);
    }
    return id;
  }

  @Override
  public void attach(Task task) {
    super.attach(task);
    Component component = this.getComponent();
    if (component != null) {
      this.getFrame().add(component);
    }
  }

  protected abstract Component getComponent();

  protected boolean dispatch(String command, int id, Map<String, String> params, PropertyMap p) {
    String[] flags = Flags2.getFlags();
    DataSource src = AppContext3.getDataSource();
    EntryTable et = src.getEntryTable();
    Album album = src.getAlbum();
    if (command != null) {
      String cmd = command.toLowerCase();
      Log.debug(BackendBridge.strings[73], cmd);
      switch (cmd.hashCode()) {
        case -1862145377: {
          if (cmd.equals(BackendBridge.strings[109])) return this.setFilter(params);
          break;
        }
        case -1861184527: {
          if (cmd.equals(BackendBridge.strings[70])) return this.setFilter(params);
          break;
        }
        case -1775068258: {
          if (cmd.equals(BackendBridge.strings[126])) return this.applyOptions(params, src, cmd.contains(BackendBridge.strings[4]));
          break;
        }
        case -1755053885: {
          if (cmd.equals(BackendBridge.strings[103])) return this.matchesName(params, album);
          break;
        }
        case -1650970503: {
          if (cmd.equals(BackendBridge.strings[79])) return this.setFilter(params);
          break;
        }
        case -1608331896: {
          if (cmd.equals(BackendBridge.strings[105])) return this.loadDocument(params, et, command);
          break;
        }
        case -1345402610: {
          if (cmd.equals(BackendBridge.strings[133])) {
            this.fillOptions(p);
            return true;
          }
          break;
        }
        case -1097095406: {
          if (cmd.equals(BackendBridge.strings[115])) return this.addPoint(params, album);
          break;
        }
        case -628806554: {
          if (cmd.equals(BackendBridge.strings[76])) return this.applyStyle(params, src);
          break;
        }
        case -588123502: {
          if (cmd.equals(BackendBridge.strings[28])) return this.showPage(params, album);
          break;
        }
        case -339983399: {
          if (cmd.equals(BackendBridge.strings[44])) return this.applyOptions(params, src, cmd.contains(BackendBridge.strings[4]));
          break;
        }
        case -211512934: {
          if (cmd.equals(BackendBridge.strings[77])) return this.openFile(params, p);
          break;
        }
        case -169343402: {
          if (cmd.equals(BackendBridge.strings[41])) return this.startWindow();
          break;
        }
        case 336659459: {
          if (cmd.equals(BackendBridge.strings[35])) return false;
          break;
        }
        case 359522071: {
          if (cmd.equals(BackendBridge.strings[18])) return this.setFilter(params);
          break;
        }
        case 437132811: {
          if (cmd.equals(BackendBridge.strings[63])) return this.loadDocument(params, et, command);
          break;
        }
        case 523528912: {
          if (cmd.equals(BackendBridge.strings[29])) return this.downloadAll(params, p, id);
          break;
        }
        case 912637479: {
          if (cmd.equals(BackendBridge.strings[25])) return this.applyOptions(params, src, cmd.contains(BackendBridge.strings[4]));
          break;
        }
        case 967627273: {
          if (cmd.equals(BackendBridge.strings[118])) return this.matchesName(params, album);
          break;
        }
        case 1242192661: {
          if (cmd.equals(BackendBridge.strings[97])) {
            this.fillOptions(p);
            return true;
          }
          break;
        }
        case 1402361347: {
          if (cmd.equals(BackendBridge.strings[57])) return this.downloadAll(params, p, id);
          break;
        }
        case 1421792490: {
          if (cmd.equals(BackendBridge.strings[130])) return this.addLayer(params, album);
          break;
        }
        case 1538161271: {
          if (cmd.equals(BackendBridge.strings[38])) return this.loadDocument(params, et, command);
          break;
        }
        case 1844449602: {
          if (cmd.equals(BackendBridge.strings[50])) return false;
          break;
        }
        case 1979774271: {
          if (cmd.equals(BackendBridge.strings[69])) return this.applyStyle(params, src);
          break;
        }
        case 2067309196: {
          if (cmd.equals(BackendBridge.strings[120])) return this.applyOptions(params, src, cmd.contains(BackendBridge.strings[4]));
          break;
        }
        default: {
          break;
        }
      }
      Log.debug(BackendBridge.strings[123], cmd);
      if (flags != null) return super.handleCommand(params, p);
    }
    Log.debug(BackendBridge.strings[51], new Object[0]);
    return super.handleCommand(params, p);
  }

  private boolean matchesName(Map<String, String> params, Album album) {
    String name = params.get(BackendBridge.strings[92]);
    if (album == null || album.getName() == null) return false;
    return album.getName().equals(name);
  }

  private boolean startWindow() {
    try {
      SwingUtilities.invokeLater(this.getFrame()::toFront);
      this.getBackend().reset();
    }
    catch (Exception e) {
      Log.error(BackendBridge.strings[136], e.getMessage());
      return false;
    }
    return true;
  }

  private boolean applyStyle(Map<String, String> params, DataSource src) {
    try {
      String nodeId = params.get(BackendBridge.strings[48]);
      String colorText = params.get(BackendBridge.strings[1]);
      String at = "";
      if (params.containsKey(BackendBridge.strings[53])) {
        at = params.get(BackendBridge.strings[19]);
      }
      Color c = null;
      if (colorText != null && !colorText.equals("")) {
        String[] codes = colorText.split("");
        c = new Color(Integer.parseInt(codes[0]), Integer.parseInt(codes[1]), Integer.parseInt(codes[2]));
      }
      ChangeNotifier any = this.findNode(nodeId, at, src);
      if (any == null) return true;
      this.setColor(any, c);
    }
    catch (Exception e) {
      Log.error(Log.stackTrace(e));
      return false;
    }
    return true;
  }

  private boolean setFilter(Map<String, String> params) {
    String filter = params.get(BackendBridge.strings[20]);
    try {
      if (filter == null) return true;
      if ("".equals(filter)) return true;
      TreeNode.pattern = Pattern.compile(filter);
    }
    catch (Exception e) {
      Log.error(BackendBridge.strings[107], filter);
      return false;
    }
    return true;
  }

  private boolean applyOptions(Map<String, String> params, DataSource d, boolean ref) {
    try {
      String nodeId = params.get(BackendBridge.strings[21]);
      String at = "";
      if (params.containsKey(BackendBridge.strings[19])) {
        at = params.get(BackendBridge.strings[19]);
      }
      ChangeNotifier any = this.findNode(nodeId, at, d);
      if (any == null) return false;
      this.setRecalculate(any, ref);
    }
    catch (Exception e) {
      Log.error(Log.stackTrace(e));
      return false;
    }
    return true;
  }

  private boolean downloadAll(Map<String, String> p, PropertyMap newProps, int expected) {
    String[] flags = Flags2.getFlags();
    Converter converter = AppContext4.getInstance().getConverter();
    AtomicInteger ret = new AtomicInteger(0);
    AtomicInteger retf = new AtomicInteger(0);
    try {
      Map<String, StreamSource> sources = this.collectEntries(p);
      // without flags the first entry is read before the bound is checked
      for (int i = 0; i < expected || (i == 0 && flags == null); i++) {
        String prefix = String.valueOf(i);
        String url = p.get(prefix + BackendBridge.strings[128]);
        String filename = p.get(prefix + BackendBridge.strings[113]);
        String string = url;
        if ("".equals(FilenameUtils.getExtension(url))) {
          string = string + this.getDefaultSuffix();
        }
        String format = p.get(prefix + BackendBridge.strings[74]);
        String optionalFile = p.get(prefix + BackendBridge.strings[12]);
        String expectedSize = p.get(prefix + BackendBridge.strings[82]);
        StreamSource source = sources.get(string);
        InputStream sourceStream = source != null ? source.openStream() : null;
        if (sourceStream != null) {
          String filePath = AppDirs.FILE_NAMES.toSafeName(string, false);
          File downloadTarget = converter.getDownloadDir().resolve(filePath).toFile();
          try (FileOutputStream target = new FileOutputStream(downloadTarget, false)) {
            IOUtils.copy(sourceStream, target);
            target.flush();
          }
          Function<Throwable, Boolean> error = x -> {
            Log.error(BackendBridge.strings[24], filename);
            Log.error(Log.stackTrace(x));
            retf.incrementAndGet();
            if (newProps != null) {
              newProps.put((Object)(prefix + BackendBridge.strings[65]), (Object)BackendBridge.strings[66]);
            }
            PathUtil.deleteQuietly(downloadTarget.toPath());
            return Boolean.FALSE;
          };
          this.downloadAndUnpack(downloadTarget, url, filename, format, optionalFile, expectedSize).thenApply(this.downloadCallback(newProps, ret, retf, prefix, downloadTarget, filename)).exceptionally(error);
        }
        if (sourceStream == null || flags == null) {
          Log.error(BackendBridge.strings[114], filename, url);
          retf.incrementAndGet();
          if (newProps != null) {
            newProps.put((Object)(prefix + BackendBridge.strings[75]), (Object)BackendBridge.strings[62]);
          }
        }
      }
      if (flags == null) {
        Thread.sleep(250L);
      }
      while (retf.get() + ret.get() < expected) {
        Thread.sleep(250L);
      }
      Log.debug(BackendBridge.strings[117], ret.get(), expected);
      return true;
    }
    catch (Exception e) {
      Log.error(Log.stackTrace(e));
      return false;
    }
  }

  private UnaryOperator<Boolean> downloadCallback(PropertyMap newProps, AtomicInteger downloaded, AtomicInteger failed, String newUri, File downloadTarget, String label) {
    return b2 -> {
      String[] flags = Flags2.getFlags();
      Log.debug(BackendBridge.strings[129], b2, downloaded.get(), failed.get());
      boolean success = Boolean.TRUE.equals(b2);
      if (success) {
        downloaded.incrementAndGet();
        if (newProps != null) {
          newProps.put((Object)(newUri + BackendBridge.strings[75]), (Object)BackendBridge.strings[98]);
        }
        Log.debug(BackendBridge.strings[68], label);
      }
      if (!success || flags == null) {
        failed.incrementAndGet();
        if (newProps != null) {
          newProps.put((Object)(newUri + BackendBridge.strings[75]), (Object)BackendBridge.strings[62]);
        }
        Log.error(BackendBridge.strings[22], label);
      }
      PathUtil.deleteQuietly(downloadTarget.toPath());
      return b2;
    };
  }

  private boolean loadDocument(Map<String, String> params, EntryTable et, String cmd) {
    String[] flags = Flags2.getFlags();
    Boolean local = null;
    if (!cmd.toLowerCase().equals(BackendBridge.strings[116])) {
      local = cmd.toLowerCase().equals(BackendBridge.strings[80]);
    }
    String resourceKey = params.get(BackendBridge.strings[90]);
    String entryName = params.get(BackendBridge.strings[47]);
    String at = resourceKey;
    if (resourceKey == null) {
      at = params.get(BackendBridge.strings[19]);
    }
    if (at == null) return false;
    CacheRecord target = et.getRoot();
    CacheEntry entry = this.entries.get(entryName);
    if (entry == null) {
      entry = this.entries.get(entryName.concat(BackendBridge.strings[13]));
    }
    if (entry != null && entry.record != null) {
      target = entry.record;
    }
    DocumentPair node = this.resolveEntry(at, target);
    ChangeNotifier byPath = CollectionUtils.applyOrDefault(node, n -> n.node, null);
    DataModel byNode = CollectionUtils.applyOrDefault(node, n -> n.model, null);
    DataModel model = AppContext3.getSelectedModel();
    if (model != null && at.equals(model.getProperty(BackendBridge.strings[96])) && (local == null || !local.booleanValue())) {
      byNode = model;
    }
    if (byNode == null && byPath != null) {
      DataModel[] firstByPath = new DataModel[1];
      firstByPath[0] = null;
      byPath.forEachModel(chosen -> {
        if (firstByPath[0] != null) return;
        firstByPath[0] = chosen;
      });
      if (firstByPath[0] != null) {
        byNode = firstByPath[0];
      }
    }
    select : {
      if (byNode != null) {
        if (local != null) {
          AppContext3.getSelection().selectModel(byNode);
          if (flags != null) break select;
        }
        BaseScanItem sceneNode = this.findScanItem(byNode, null, true, false);
        if (sceneNode == null) break select;
        this.selectItem(sceneNode, false, false);
        if (flags != null) break select;
      }
      if (byPath != null) {
        AppContext3.getSelection().selectNode(byPath);
      }
    }
    return node != null;
  }

  private boolean openFile(Map<String, String> params, PropertyMap p) {
    try {
      String file = params.get(BackendBridge.strings[110]);
      if (file == null || file.equals("")) {
        file = params.get(BackendBridge.strings[54]);
      }
      if (file == null) {
        return false;
      }
      if (file.toLowerCase().endsWith(BackendBridge.strings[14])) {
        file = Paths.get(file, new String[0]).getParent().resolve(BackendBridge.strings[55]).resolve(Album.INDEX_FILE).toString();
      }
      if (!file.endsWith(Album.INDEX_FILE)) {
        return false;
      }
      params.put(BackendBridge.strings[64], file);
      params.remove(BackendBridge.strings[85]);
      return super.handleCommand(params, p);
    }
    catch (Throwable e) {
      Log.error(e.getMessage());
      return false;
    }
  }

  private boolean addPoint(Map<String, String> params, Album album) {
    String[] flags = Flags2.getFlags();
    String srcX;
    String srcY;
    String srcZ;
    coordinates : {
      if (params.containsKey(BackendBridge.strings[86])) {
        srcX = params.get(BackendBridge.strings[78]);
        srcY = params.get(BackendBridge.strings[32]);
        srcZ = params.get(BackendBridge.strings[15]);
        if (flags != null) break coordinates;
      }
      srcX = params.get(BackendBridge.strings[5]);
      srcY = params.get(BackendBridge.strings[72]);
      srcZ = params.get(BackendBridge.strings[131]);
    }
    boolean skipConversion = false;
    boolean onSelection = false;
    if (params.containsKey(BackendBridge.strings[23])) {
      skipConversion = params.get(BackendBridge.strings[83]).toLowerCase().equals(BackendBridge.strings[49]);
      onSelection = params.get(BackendBridge.strings[83]).toLowerCase().equals(BackendBridge.strings[58]);
    }
    try {
      Converter converter = album.getConverter();
      Point32 p = new Point32(Double.parseDouble(srcX), Double.parseDouble(srcY), Double.parseDouble(srcZ));
      Model2 model = Model2.getActive();
      BaseScanItem overlay = model != null ? model.getSelectedItem() : null;
      if (overlay != null) {
        placed : {
          if (onSelection) {
            overlay.setPosition(p);
            if (flags != null) break placed;
          }
          if (!skipConversion) {
            p = converter.toLocal(p, true);
          }
        }
        model.getView().moveTo(model.getView().getCamera(null), null, p, converter, true, true);
        return true;
      }
      Log.error(BackendBridge.strings[30]);
    }
    catch (Throwable e) {
      Log.error(BackendBridge.strings[100], params.toString());
      Log.error(Log.stackTrace(e));
    }
    return false;
  }

  private boolean addLayer(Map<String, String> params, Album album) {
    try {
      Photo photo = album.getPhoto(params.get(BackendBridge.strings[61]));
      AppContext3.getSelection().addPhoto(photo);
      return this.getController() != null ? this.getController().displayPhoto(photo, null, null, true) : false;
    }
    catch (Exception e) {
      Log.error(e.getMessage());
      return false;
    }
  }

  private boolean showPage(Map<String, String> params, Album album) {
    try {
      BaseScanItem pageMeta = album.getItem(params.get(BackendBridge.strings[3]));
      this.openScene(pageMeta, null);
    }
    catch (Exception e) {
      Log.error(e.getMessage());
      return false;
    }
    return true;
  }

  protected String getDefaultSuffix() {
    return ReportExporter.fileSpecX.extension();
  }

  protected abstract Map<String, StreamSource> collectEntries(Map<String, String> params) throws IOException, MalformedURLException;

  protected DocumentPair resolveEntry(String path, CacheRecord library) {
    if (library == null) return null;
    if (path == null) return null;
    String[] segments = this.splitPath(path);
    return this.resolvePath(segments, library);
  }

  ChangeNotifier findNode(String nodeId, String path, DataSource d) {
    ChangeNotifier rootNode = null;
    if (!this.entries.containsKey(nodeId)) {
      CacheRecord root = d.getItemActions().getNode(this.getProvider()).getRecord();
      if (root != null && !root.getChildren().isEmpty()) {
        for (CacheRecord record : root.getChildren()) {
          if (!nodeId.equals(record.getProperty(BackendBridge.strings[87]))) continue;
          rootNode = record.getNode();
          break;
        }
      }
    } else {
      rootNode = this.entries.get(nodeId).node;
    }
    if (path == null) return rootNode;
    String at = path;
    if (at.equals("")) return rootNode;
    DocumentPair node = this.resolveEntry(at, rootNode.getRecord());
    if (node.node != null) {
      rootNode = node.node;
    }
    return rootNode;
  }

  protected abstract String[] splitPath(String path);

  protected DocumentPair resolvePath(String[] segments, CacheRecord library) {
    String[] flags = Flags2.getFlags();
    DocumentPair pair = new DocumentPair();
    if (segments.length < 2) {
      return pair;
    }
    String leafPath = segments[segments.length - 1];
    String[] folderPath = Arrays.copyOfRange(segments, 0, segments.length - 2, String[].class);
    CacheRecord folder = library;
    // without flags the first folder is read before the bound is checked
    for (int i = 0; i < folderPath.length || (i == 0 && flags == null); i++) {
      String part = folderPath[i];
      if (!part.equals("")) {
        CacheRecord subFolder = folder.findChild(part, (Boolean)null);
        if (subFolder != null) {
          folder = subFolder;
        }
      }
    }
    CacheRecord leafCache = folder.findChild(leafPath, (Boolean)null);
    ChangeNotifier leaf = leafCache != null ? leafCache.getNode() : null;
    if (leaf != null) {
      pair.model = leaf.getFirstModel();
      pair.node = leaf;
      return pair;
    }
    pair.node = folder.getNode();
    if (pair.node != null) {
      DataModel[] firstByPath = new DataModel[1];
      firstByPath[0] = null;
      pair.node.forEachModel(candidate -> {
        if (firstByPath[0] != null) return;
        if (!candidate.getName().equals(leafPath)) return;
        firstByPath[0] = candidate;
      });
      pair.model = firstByPath[0];
    }
    return pair;
  }

  public void runCommandLine(String[] args) {
    String[] flags = Flags2.getFlags();
    Album album = AppContext3.getAlbum();
    Converter converter = album.getConverter();
    Log.info(BackendBridge.strings[89], this, Arrays.toString(args));
    String iconPath = "";
    Point32 p = null;
    for (int idx = 0; idx < args.length; idx++) {
      String element = args[idx];
      String lower = element.toLowerCase();
      boolean readsPath = false;
      boolean readsPoint = false;
      switch (lower.hashCode()) {
        case 1503: {
          readsPath = lower.equals(BackendBridge.strings[81]);
          break;
        }
        case 44885651: {
          readsPath = lower.equals(BackendBridge.strings[108]);
          break;
        }
        case 185864575: {
          readsPoint = lower.equals(BackendBridge.strings[122]);
          break;
        }
        case 1734156097: {
          readsPath = lower.equals(BackendBridge.strings[124]);
          break;
        }
        default: {
          break;
        }
      }
      if (readsPath) {
        iconPath = "";
        ++idx;
        if (idx >= args.length) continue;
        iconPath = args[idx];
        if (flags != null) continue;
        AccessToken.setTokens(new AccessToken[4]);
        readsPoint = true;
      }
      if (readsPoint) {
        p = new Point32();
        if (args.length > idx + 3) {
          String X = args[++idx].replace("", "");
          String Y = args[++idx].replace("", "");
          String Z = args[++idx].replace("", "");
          try {
            p.set(Double.parseDouble(X), Double.parseDouble(Y), Double.parseDouble(Z));
            p = converter.toLocal(p, true);
          }
          catch (NumberFormatException e) {
            Log.error(e.getMessage());
            Log.debug(BackendBridge.strings[135], new Object[0]);
            p.set(0.0f, 0.0f, 0.0f);
          }
        }
      }
      if (!element.endsWith(BackendBridge.strings[9]) && !element.endsWith(BackendBridge.strings[60])) continue;
      iconPath = args[idx];
    }
    BaseScanItem folder = null;
    if (iconPath.equals("")) {
      folder = album.getItem(iconPath);
    }
    this.openScene(folder, p);
  }

  protected void openScene(BaseScanItem folder, Point32 p) {
    PropertyMap data = new PropertyMap();
    data.put(BackendBridge.strings[26], folder);
    data.put(BackendBridge.strings[125], Boolean.valueOf(true));
    if (p != null) {
      data.put(BackendBridge.strings[59], p);
      data.put((Object)BackendBridge.strings[27], (Object)null);
    }
    Controller scene = this.getController();
    if (scene != null) {
      scene.displayItem(CollectionUtils.applyOrDefault(folder.getSource(), ScanSource::getOrigin, null), folder.getBounds(), folder.getScale(), true);
    }
    this.runAction(m -> m.applyProperties(data), new IconKey(BackendBridge.strings[111]));
  }

  protected CompletableFuture<Boolean> downloadAndUnpack(File tmpZip, String uri, String newUri, String filename, String optionalFile, String expectedSize) throws Exception {
    DataSource src = AppContext3.getDataSource();
    ItemActions2 items = src.getItemActions();
    EntryTable et = src.getEntryTable();
    Album album = src.getAlbum();
    CacheEntry entry = this.entries.get(uri);
    if (entry == null) {
      entry = new CacheEntry(newUri, uri);
      this.entries.put(uri, entry);
    }
    CacheEntry entry2 = entry;
    if (BackendBridge.strings[8].equals(filename)) {
      return this.unpackZip(tmpZip, src, album, entry2);
    }
    ChangeNotifier child = null;
    entry2.state = Flags2.LOADING;
    if (entry2.node != null) {
      child = entry2.node;
      this.openNode(child);
    }
    if (child == null) {
      String[] names = newUri.split(BackendBridge.strings[95]);
      child = this.createEntry(uri, items, et, names[names.length - 1], entry2);
    }
    ChangeNotifier folderNode = child;
    CacheRecord folder = folderNode.getRecord();
    MessageSink completion = new MessageSink(false, BackendBridge.strings[36]);
    Exporter2 exporter = new Exporter2(this, completion);
    exporter.silent = true;
    entry2.node = folderNode;
    entry2.record = folder;
    return CompletableFuture.supplyAsync(() -> this.importFile(tmpZip, filename, optionalFile, entry2, folder, exporter, folderNode, uri), Executors.newSingleThreadExecutor()).exceptionally(th -> {
      Log.error(BackendBridge.strings[45]);
      Log.error(th.getMessage());
      this.entries.remove(uri, folderNode);
      entry2.state = Flags2.ERROR;
      completion.fail(BackendBridge.strings[52]);
      return false;
    });
  }

  private Boolean importFile(File file, String format, String mode, CacheEntry entry, CacheRecord target, Exporter2 exporter, ChangeNotifier folderNode, String uri) {
    String[] flags = Flags2.getFlags();
    RunOptions options = new RunOptions(this, file);
    boolean formatMatches = BackendBridge.strings[33].equals(format);
    boolean modeMatches = BackendBridge.strings[84].equals(mode);
    ImportSettings settings = new ImportSettings();
    settings.setEnabled(true);
    options.setImportSettings(settings);
    ImportStatus status = new ImportStatus(options);
    boolean failed = false;
    try {
      try {
        options.setTarget(target);
        options.setColor((Color)null);
        options.setOverwrite(false);
        options.setAppend(true);
        options.setModes(formatMatches, false, modeMatches);
        options.setValidate(false);
        options.setPreview(false);
        options.setGroupLayers(true);
        options.setShowDialog(false);
        options.setBackground(true);
        options.setInteractive(false);
        if (BackendBridge.strings[119].equals(format)) {
          this.applyDefaults(options);
        }
        ChangeNotifier imported = exporter.run(options);
        if (imported != null) {
          long started = System.nanoTime();
          if (folderNode != null) {
            Log.info(String.format(BackendBridge.strings[121], Float.valueOf((float)((System.nanoTime() - started) / 1E06))));
          }
          String[] names = new String[1];
          names[0] = null;
          synchronized (this) {
            imported.forEachModel(model -> {
              String left = this.matchPattern(new String[]{model.getLabel()});
              String right = this.matchPattern(model.getSource().getPath().split(""));
              this.updateLabel(names, model, left, right);
              names[0] = right;
            });
          }
          entry.state = Flags2.OK;
          if (flags == null) {
            this.entries.remove(uri, folderNode);
            Log.error(BackendBridge.strings[93]);
            entry.state = Flags2.ERROR;
          }
        } else {
          this.entries.remove(uri, folderNode);
          Log.error(BackendBridge.strings[93]);
          entry.state = Flags2.ERROR;
        }
      }
      catch (Throwable e) {
        Log.error(BackendBridge.strings[34]);
        Log.error(Log.stackTrace(e));
        this.entries.remove(uri, folderNode);
        entry.state = Flags2.ERROR;
        failed = true;
      }
    }
    finally {
      boolean completed = entry.state == Flags2.OK;
      if (completed) {
        status.complete();
      }
      if (!completed || flags == null) {
        status.fail(failed ? BackendBridge.strings[71] : BackendBridge.strings[42]);
      }
    }
    return entry.state == Flags2.OK;
  }

  private ChangeNotifier createEntry(String uri, ItemActions2 items, EntryTable et, String type, CacheEntry entry) {
    ChangeNotifier archive = items.getNode(this.getProvider());
    long folderId = archive != null ? archive.getId() : 0L;
    ChangeNotifier folderNode = et.addRecord(type, 0, folderId, null).getNode();
    this.registerEntry(uri, entry);
    folderNode.setProperty(BackendBridge.strings[43], (Object)uri, true);
    return folderNode;
  }

  private void registerEntry(String uri, CacheEntry entry) {
    AppContext4.getInstance().submit(new RegisterTask(this, uri, entry));
  }

  private CompletableFuture<Boolean> unpackZip(File tmpZip, DataSource src, Album album, CacheEntry entry) {
    Listener2 zipCallback = new Listener2(src, null);
    return CompletableFuture.supplyAsync(() -> {
      String[] flags = Flags2.getFlags();
      try {
        ZipInputStream entries = new ZipInputStream(new FileInputStream(tmpZip));
        this.getSettings().put(BackendBridge.strings[104], Integer.valueOf(AreaDisplayMode.DEFAULT.getIndex()));
        Model2[] models = Model2.getAll();
        // without flags the first model is reset before the bound is checked
        for (int i = 0; i < models.length || (i == 0 && flags == null); i++) {
          models[i].visibility = AreaDisplayMode.DEFAULT;
        }
        ZipEntry entry2;
        while ((entry2 = entries.getNextEntry()) != null) {
          if (entry2.isDirectory() || !entry2.getName().endsWith(BackendBridge.strings[10])) continue;
          File tmpFile = tmpZip.toPath().getParent().resolve(entry2.getName()).toFile();
          if (!tmpFile.toPath().normalize().startsWith(tmpZip.toPath().getParent().normalize())) continue;
          tmpFile.createNewFile();
          Log.debug(BackendBridge.strings[31], tmpFile.getAbsolutePath());
          FileOutputStream output = new FileOutputStream(tmpFile);
          IOUtils.copy(entries, output);
          output.flush();
          output.close();
          entries.closeEntry();
          tmpFile.delete();
          album.load(zipCallback);
          this.getSettings().put(BackendBridge.strings[132], Integer.valueOf(AreaDisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS.getIndex()));
          Model2[] all = Model2.getAll();
          for (int i = 0; i < all.length || (i == 0 && flags == null); i++) {
            Model2 ds = all[i];
            ds.visibility = AreaDisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS;
            Callback cb = ds.getView().getCallback();
            if (cb != null) {
              SwingUtilities.invokeLater(() -> cb.refresh(src));
            }
          }
          break;
        }
        entry.state = Flags2.OK;
        return Boolean.TRUE;
      }
      catch (Exception e) {
        Log.error(BackendBridge.strings[102]);
        Log.error(Log.stackTrace(e));
        return Boolean.FALSE;
      }
    }).exceptionally(e -> {
      Log.error(e.getMessage());
      e.printStackTrace();
      return Boolean.FALSE;
    });
  }

  private void applyDefaults(RunOptions config) {
    ChangeOptions opt = config.getChangeOptions();
    opt.setReplaceExisting(false);
    opt.setKeepIds(true);
    opt.setNotify(false);
    opt.setRecalculate(true);
    opt.setUpdateTimestamps(true);
    config.setChangeOptions(opt);
  }

  private void updateLabel(@NonNull String[] namesBySide, @NonNull DataModel model, String left, String right) {
    Popup label = null;
    if (left != null) {
      label = new Popup();
      label.setContent(model, new IconKey(String.format(BackendBridge.strings[106], left, left)));
    } else if (right != null) {
      if (right.equals(namesBySide[0])) return;
      label = new Popup();
      label.setContent(model, new IconKey(String.format(BackendBridge.strings[112], right, right)));
    }
    if (label == null) return;
    model.setPopup(label);
  }

  private String matchPattern(String ... names) {
    Pattern pattern = TreeNode.pattern;
    String idPart = null;
    for (String s : names) {
      Matcher m = pattern.matcher(s);
      if (m.matches()) {
        idPart = m.group();
      }
    }
    return idPart;
  }

  protected abstract Provider getProvider();

  protected void openNode(ChangeNotifier folderNode) {
    PropertyMap p = new PropertyMap();
    CacheRecord folder = folderNode.getRecord();
    p.put(BackendBridge.strings[67], Boolean.valueOf(true));
    p.put(BackendBridge.strings[134], Boolean.valueOf(false));
    p.put(BackendBridge.strings[11], (Object)folder);
    this.openView(p, DownloadMode.RELOAD);
  }

  private void setColor(ChangeNotifier node, Color c) {
    EntryTable.setColor(node, c, true);
  }

  private void setRecalculate(ChangeNotifier node, boolean ref) {
    node.forEachModel(model -> {
      model.setLightEnabled(ref, false);
      model.markChanged(ChangeType.RECALCULATE_SHAPE, false);
    });
    node.notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.datelastmodified);
  }

  public static void setPort(int port) {
    BackendBridge.port = port;
    if (!BackendBridge.getBackend().isStarted()) {
      try {
        BackendBridge.getBackend().start(port);
      }
      catch (Exception e) {
        Log.error(Log.stackTrace(e));
      }
    }
  }

  public static BackendBridge getInstance() {
    return (BackendBridge)Workspace.getCurrent();
  }

  public static void sendRequest(Map<String, String> m, Consumer<Map<String, String>> r) {
    String[] flags = Flags2.getFlags();
    if (BackendBridge.getInstance() != null) {
      BackendBridge.getInstance().getBackendInstance().send(m, r);
      if (flags != null) return;
    }
    BackendBridge.getBackend().send(m, r);
  }

  public void refresh() {
    this.getBackendInstance().sendOptions(this.buildOptions());
  }

  protected final Map<String, String> buildOptions() {
    PropertyMap m = new PropertyMap();
    this.fillOptions(m);
    return m.toStringMap();
  }

  protected abstract void fillOptions(PropertyMap options);

  public abstract void update(boolean var1, boolean var2);
}
