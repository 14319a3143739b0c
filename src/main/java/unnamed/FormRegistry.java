package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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

import geometry.Vector3;

public final class FormRegistry {

  private static final String[] strings;

  public List<Book> sortedValues() {
    List<Book> list =
        new ArrayList<>(entries.values());
    list.sort(reversedOrder);
    return list;
  }

  private static final Comparator<Book> reversedOrder =
      Comparator.comparing(Book::getAddedDate)
          .reversed();

  private boolean enabled = false;
  private UUID uuid = null;
  private String title = "";
  private String identifier = "";
  private String label = "";
  private String description = "";
  private String summary = "";
  private String note = "";
  private boolean active = false;
  private EdfMode kind;
  private boolean optional;
  private boolean required;
  private Map<String, Book> entries;
  public static final Attribute converter;

  private static FormRegistry[] createDefaultEntries() {
    FormRegistry[] forms = new FormRegistry[15];
    forms[0] =
        new FormRegistry(
            strings[6],
            strings[14],
            strings[27],
            "",
            "",
            false,
            EdfMode.EDFSTANDARD);
    forms[1] =
        new FormRegistry(
            strings[10],
            strings[26],
            strings[48],
            "",
            "",
            false,
            EdfMode.EDFSTANDARD);
    forms[2] =
        new FormRegistry(
            strings[31],
            strings[1],
            strings[42],
            "",
            "",
            true,
            EdfMode.EDFAVANCEE);
    forms[3] =
        new FormRegistry(
            strings[13],
            strings[39],
            strings[33],
            "",
            "",
            false,
            EdfMode.EDFAVANCEE);
    forms[4] =
        new FormRegistry(
            strings[17],
            strings[46],
            strings[28],
            "",
            "",
            false,
            EdfMode.EDFSTANDARD);
    forms[5] =
        new FormRegistry(
            strings[7],
            strings[29],
            strings[30],
            "",
            "",
            false,
            EdfMode.EDFSTANDARD);
    forms[6] =
        new FormRegistry(
            strings[45],
            strings[41],
            strings[5],
            "",
            "",
            false,
            EdfMode.EDFSTANDARD);
    forms[7] =
        new FormRegistry(
            strings[2],
            strings[3],
            strings[22],
            "",
            "",
            true,
            EdfMode.EDFAVANCEE);
    forms[8] =
        new FormRegistry(
            strings[16],
            strings[9],
            strings[32],
            "",
            "",
            false,
            EdfMode.EDFAVANCEE);
    forms[9] =
        new FormRegistry(
            strings[36],
            strings[25],
            strings[35],
            "",
            "",
            false,
            EdfMode.EDFSTANDARD);
    forms[10] =
        new FormRegistry(
            strings[7],
            strings[29],
            strings[30],
            "",
            "",
            false,
            EdfMode.EDFSTANDARD);
    forms[11] =
        new FormRegistry(
            strings[45],
            strings[41],
            strings[5],
            "",
            "",
            false,
            EdfMode.EDFSTANDARD);
    forms[12] =
        new FormRegistry(
            strings[2],
            strings[3],
            strings[22],
            "",
            "",
            true,
            EdfMode.EDFAVANCEE);
    forms[13] =
        new FormRegistry(
            strings[16],
            strings[9],
            strings[32],
            "",
            "",
            false,
            EdfMode.EDFAVANCEE);
    forms[14] =
        new FormRegistry(
            strings[36],
            strings[25],
            strings[35],
            "",
            "",
            false,
            EdfMode.EDFSTANDARD);
    return forms;
  }

  public FormRegistry(String caption, String name) {
    this(caption, name, name, "", "", "", false, EdfMode.UNDEFINED);
  }

  private FormRegistry(
      String caption,
      String key,
      String value,
      String info,
      String legend,
      boolean visible,
      EdfMode type) {
    this(caption, caption, key, value, info, legend, visible, type);
  }

  private FormRegistry(
      String caption,
      String key,
      String value,
      String info,
      String legend,
      String rule,
      boolean visible,
      EdfMode type) {
    setIdentifier(key);
    setTitle(caption);
    setLabel(value);
    setDescription(info);
    setSummary(legend);
    setNote(rule);
    setActive(visible);
    setKind(type);
    setUuid(UUID.randomUUID());
    entries = new HashMap<>();
  }

  public void setOptional(boolean optional) {
    this.optional = optional;
  }

  public boolean isOptional() {
    return optional;
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  public boolean isRequired() {
    return required;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getIdentifier() {
    return identifier;
  }

  public void setIdentifier(String identifier) {
    this.identifier = Workspace.normalizeName(identifier);
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getSummary() {
    return summary;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public EdfMode getKind() {
    return kind;
  }

  public void setKind(EdfMode kind) {
    this.kind = kind;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public UUID getUuid() {
    return uuid;
  }

  public void setUuid(UUID uuid) {
    this.uuid = uuid;
  }

  public String buildFileName(EntryVariant camera) {
    return buildFileName(title, camera);
  }

  public static String buildFileName(String title, EntryVariant camera) {
    String base = Workspace.normalizeName(title);
    if (camera != null) {
      return base + "" + camera.getName(true) + strings[8];
    }
    return base + strings[20];
  }

  public static boolean fileExists(Path directory, String title, EntryVariant camera) {
    Path file = directory.resolve(buildFileName(title, camera));
    return file.toFile().exists();
  }

  public Book findEntry(String title, EntryVariant type) {
    if (type != null) {
      return findEntryByKey(title, type.getName(true));
    } else {
      return findEntryByKey(title, "");
    }
  }

  public Book findEntryByKey(String title, String suffix) {
    String key = title.toUpperCase();
    boolean isEmpty = CollectionUtils.isEmpty(suffix);
    if (!isEmpty) {
      key = (title + "" + suffix).toUpperCase();
    }
    Book fallback = entries.get(title.toUpperCase());
    return entries.getOrDefault(key, fallback);
  }

  public Book getOrCreateEntry(Workspace workspace, EntryVariant type) {
    Book entry = findEntry(workspace.getTitle(), type);
    if (entry == null) {
      String title = workspace.getTitle();
      entry = new Book(title, type);
      entry.setSourcePath(workspace.getSourcePath(type, true));
      entry.setSourceFile(workspace.getSourceFile(type));
      entry.setTitle(title);
      entry.setRootPath(workspace.getRootPath(type));
      register(entry);
    }
    return entry;
  }

  public Book register(Book book) {
    entries.put(book.getFullTitle().toUpperCase(), book);
    return book;
  }

  public void loadFromSource(Workspace workspace) {
    loadDirectory(workspace.getDirectory(), false);
  }

  public void loadDirectory(Path directory, boolean recursive) {
    Environment[] environments = Vector3.getEnvironments();

    if (CollectionUtils.isMissing(directory)) {
      return;
    }

    List<File> files = PathUtil.listFiles(directory.toFile(), converter, recursive);

    if (CollectionUtils.isEmpty(files)) {
      Log.logger.info(strings[15], converter, directory);

    } else {
      for (Iterator iterator = files.iterator(); iterator.hasNext(); ) {
        File file = (File) iterator.next();
        loadFile(file);
      }

    }
  }

  public void loadFile(File file) {
    loadFile(file, null);
  }

  public void loadFile(File file, EntryVariant type) {
    Environment[] environments = Vector3.getEnvironments();
    List books = null;

    try {
      books = Book.parseBooks(file, null);
    } catch (SAXException saxexception) {
      Log.logger.debug(Log.stackTrace(saxexception));
    } catch (IOException ioexception) {
      Log.logger.debug(Log.stackTrace(ioexception));
    } catch (ParserConfigurationException parserconfigurationexception) {
      Log.logger.debug(Log.stackTrace(parserconfigurationexception));
    }
    if (!CollectionUtils.isEmpty(books)) {
      setIdentifier(((Book) books.get(0)).getSeriesName());
    }

    if (books == null) {
      return;
    }

    for (Iterator iterator = books.iterator(); iterator.hasNext();) {
      Book book = (Book) iterator.next();
      book.setLibrary(type);
      register(book);
    }
  }

  public void exportXml(
      EntryVariant type, boolean ifEmpty, String title, Path directory) {
    Environment[] environments = Vector3.getEnvironments();
    try {

      DocumentBuilderFactory documentbuilderfactory = null;
      DocumentBuilder documentbuilder = null;
      documentbuilderfactory = DocumentBuilderFactory.newInstance();
      documentbuilder = documentbuilderfactory.newDocumentBuilder();

      Document d = documentbuilder.newDocument();

      Element rootElement = d.createElement(strings[0]);
      d.appendChild(rootElement);

      rootElement.setAttribute(strings[11], BuildInfo.getSummary());
      rootElement.setAttribute(strings[43], BuildInfo.getBuildDate());

      if (ifEmpty) {
        for (Iterator iterator = sortedValues().iterator(); iterator
            .hasNext();) {
          Book bn = (Book) iterator.next();
          appendEntryElement(d, rootElement, bn, "");
        }

      } else {
        Book book = findEntry(title, type);
        if (book != null) {
          appendEntryElement(d, rootElement, book, "");
        } else if (type != null) Log.info(
            strings[40],
            type.getName(true)
        );
      }

      Transformer transformer =
          TransformerFactory.newInstance().newTransformer();

      transformer.setOutputProperty(
          strings[12], strings[21]);
      transformer.setOutputProperty(
          strings[49],
          "");
      DOMSource domsource = new DOMSource(d);

      File file =
          FileHelper.resolve(directory, buildFileName(type));
      StreamResult result = new StreamResult(file);
      transformer.transform(domsource, result);

    } catch (ParserConfigurationException parserconfigurationexception) {
      Log.logger.debug(Log.stackTrace(parserconfigurationexception));
    } catch (TransformerException transformerexception) {
      Log.logger.debug(Log.stackTrace(transformerexception));
    }
  }

  private void appendTextElement(Document document, Element parent, String tag, String value) {
    Element element = document.createElement(tag);
    element.appendChild(document.createTextNode(value));
    parent.appendChild(element);
  }

  protected void appendEntryElement(
      Document document, Element parent, Book book, String version) {
    Environment[] environments = Vector3.getEnvironments();
    Element element = document.createElement(strings[50]);
    parent.appendChild(element);

    element.setAttribute(strings[37], book.getTitle());
    element.setAttribute(strings[47], book.getFolder());
    appendTextElement(document, element, strings[44],
                      getIdentifier());
    appendTextElement(document, element, strings[34],
                      book.getAlias());
    appendTextElement(document, element, strings[38],
                      book.getSourcePath().toString());
    appendTextElement(document, element, strings[4],
                      String.valueOf(book.isVisible()));
    appendTextElement(document, element, strings[18],
                      book.getRootPath().toString());
    appendTextElement(document, element, strings[24],
                      book.getFormattedDate());

    if (version == null || version.equals("")) {
      version = Workspace.getInstance().getVersion();
    }
    appendTextElement(document, element, strings[23],
                      version);

    if (!Environment.isReady()) {
      Vector3.setEnvironments(new Environment[5]);
    }
  }

  // Decodes the string table: length-prefixed chunks in two blocks, each XOR-masked.
  static {
    String[] decoded = new String[51];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = 8;
    int offset = -1;
    int mask = 98;
    boolean lastBlock = false;
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int key;
        switch (index % 7) {
          case 0:
            key = 45;
            break;
          case 1:
            key = 16;
            break;
          case 2:
            key = 48;
            break;
          case 3:
            key = 60;
            break;
          case 4:
            key = 90;
            break;
          case 5:
            key = 27;
            break;
          default:
            key = 53;
            break;
        }
        chars[index] = (char) (chars[index] ^ (mask ^ key));
      }
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      data = "";
      dataLength = "".length();
      chunkLength = ')';
      offset = -1;
      mask = 13;
    }
    strings = decoded;
    converter = new ErrorMessage(strings[19]);
  }
}
