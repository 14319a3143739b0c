/*
 * Reads an XML file into a tree of ProjectNode groups holding imported shape items, then either
 * merges that tree into a project or adds it as drawable groups under a refactor option set.
 * parseDocument builds the tree, importFile with a Project2 drops imported items whose ids clash
 * with existing items when the user chooses to skip them, folds away branches that hold no items,
 * and creates folders and objects through createObjects. The replace decision and the tree being
 * imported are kept in fields, so one import runs at a time per instance.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import geometry.Matrix;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlImporter {

    /**
     * Registry passed to every created item and used to submit the list of displaced items after
     * an import.
     */
    private AppRegistry project;

    /**
     * Stamped as owner on every item parsed by parseDocument.
     */
    private ItemInfo handler;

    /**
     * Tree of the import in progress; set by importFile and cleared when the user cancels in the
     * overwrite dialog.
     */
    private ProjectNode currentNode;

    /**
     * Last answer from the overwrite dialog. It is set to NOTHING only in the constructor, so a
     * SKIPALL or REPLACEALL answer also applies to later imports run with the same instance.
     */
    private ReplaceChoice decision;

    /**
     * Lookup table of 57 strings filled once in the static block below and used as attribute
     * names, tag names, type names and log text.
     */
    private static final String[] strings;

    // Builds the string table from two length-prefixed, XOR-encoded blocks.
    static {

        // Chunks fill the table in order, first block first, so a string's index is its position
        // across both blocks.
        String[] decoded = new String[57];
        int count = 0;

        String data = "";
        int length = "".length();
        int chunkLength = 8;
        int offset = -1;
        int key = 65;
        boolean secondBlock = false;

        while (true) {

            // Offset starts at -1 and is moved forward one before each chunk, which skips the
            // length character that follows the previous chunk; for a first chunk of 8 it reads
            // positions 0 to 7, then reads the next length from position 8 and starts the next
            // chunk at 9.
            offset++;
            String part = data.substring(offset, offset + chunkLength);
            decoded[count++] = decode(part, key);

            if ((offset += chunkLength) < length) {

                chunkLength = data.charAt(offset);
                continue;
            }

            // The first block ends by resetting the source, chunk length and key for the second
            // block; the loop stops when the second block is used up.
            if (secondBlock) break;

            data = "";
            length = "".length();
            chunkLength = 4;
            offset = -1;
            key = 96;
            secondBlock = true;
        }

        strings = decoded;
    }

    /**
     * Flips each character with the key combined with a mask that repeats every seven positions,
     * so character 7 uses the same mask as character 0; the result is interned.
     */
    private static String decode(String part, int key) {

        char[] chars = part.toCharArray();
        int index = 0;

        do {

            int mask;

            switch (index % 7) {

                case 0: mask = 46; break;

                case 1: mask = 40; break;

                case 2: mask = 69; break;

                case 3: mask = 69; break;

                case 4: mask = 88; break;

                case 5: mask = 8; break;

                default: mask = 33; break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;

        } while (index < chars.length);

        return new String(chars).intern();
    }

    /**
     * The decision starts at NOTHING so the first clash always opens the overwrite dialog.
     */
    public XmlImporter(AppRegistry project, ItemInfo handler) {

        this.handler = null;
        this.decision = ReplaceChoice.NOTHING;

        this.project = project;
        setHandler(handler);
    }

    public void setHandler(ItemInfo handler) { this.handler = handler; }

    /**
     * True when the node is the root (no parent), has at least one item, or any descendant does; a
     * null node gives false. A branch of groups with no items anywhere below is therefore empty,
     * while the root is never empty.
     */
    private static boolean hasContent(ProjectNode projectNode) {

        boolean b = false;
        if (projectNode == null) return b;

        if (projectNode.getParent() == null) return true;

        List<ImportedItem> items;

        if ((items = projectNode.getItems()) != null &&
                items.size() > 0) return true;

        if (projectNode.getChildren() != null && projectNode.getChildren().size() > 0) {

            for (ProjectNode child : projectNode.getChildren()) {

                if ((b = hasContent(child))) break;
            }
        }

        return b;
    }

    /**
     * Records, for every node in the subtree with no content, a pair of its parent and itself; the
     * root is never recorded because hasContent treats it as non-empty.
     */
    private void collectEntries(ProjectNode projectNode,
                                List<CompletionCallback> list) {

        if (projectNode == null) return;

        if (!hasContent(projectNode)) {

            CompletionCallback entry = new CompletionCallback();
            entry.put(strings[53], projectNode.getParent());
            entry.put(strings[37], projectNode);

            list.add(entry);
        }

        if (projectNode.getChildren() != null) {

            for (ProjectNode child : projectNode.getChildren()) {

                collectEntries(child, list);
            }
        }
    }

    /**
     * Returns true when the imported copy of an item should be dropped. SKIPALL returns true
     * without asking; otherwise the dialog is shown for this item and its answer is stored in
     * decision for later calls.
     */
    private boolean confirmReplace(Element3 element) {

        boolean b = decision == ReplaceChoice.SKIPALL;

        if (b) return true;

        if (element != null) {

            Element3 d = element;

            OverwriteDialog dialog = new OverwriteDialog(
                    MainFrame4.getInstance(), String.valueOf(d.getId()), d.getTitle());

            dialog.setLocationRelativeTo(MainFrame4.getInstance());
            dialog.setVisible(true);

            decision = dialog.getResult();

            // REPLACE and REPLACEALL keep the imported copy; SKIP, SKIPALL and CANCEL drop it.
            // CANCEL also clears currentNode, which makes importFile stop before creating
            // anything.
            switch (decision) {

                case REPLACE: b = false; break;

                case REPLACEALL: b = false; break;

                case SKIP: b = true; break;

                case SKIPALL: b = true; break;

                case CANCEL: {

                    b = true;
                    currentNode = null;

                    break;
                }
                default: throw new IllegalArgumentException(strings[45] + decision);
            }
        }
        else {

            // A null element is treated as a skip.
            b = true;
        }

        return b;
    }

    /**
     * Walks the whole imported subtree and removes every imported item whose id text equals the
     * existing element's id and that confirmReplace says to drop. Once the decision is CANCEL or
     * REPLACEALL, nothing more is removed.
     */
    private void removeMatching(Element3 element, ProjectNode projectNode) {

        if (decision == ReplaceChoice.CANCEL ||
                decision == ReplaceChoice.REPLACEALL) return;

        if (!CollectionUtils.isEmpty(projectNode.getChildren())) {

            for (ProjectNode child : projectNode.getChildren()) {

                removeMatching(element, child);
            }
        }

        if (!CollectionUtils.isEmpty(projectNode.getItems())) {

            // The filter calls confirmReplace, so the dialog may open from inside this stream,
            // once per matching item.
            List<ImportedItem> matching = projectNode.getItems().stream().filter(d -> {

                boolean b = false;

                if (d.getId().equals(String.valueOf(element.getId()))) {

                    b = confirmReplace(element);
                }

                return b;

            }).collect(Collectors.toList());

            if (!CollectionUtils.isEmpty(matching)) {

                projectNode.getItems().removeAll(matching);
            }
        }
    }

    /**
     * Checks each existing item of the target project against the imported tree, skipping the
     * remaining items once the user has cancelled.
     */
    private void bindReplacement(Project2 node, ProjectNode projectNode) {

        node.forEachItem(item -> {

            if (decision == ReplaceChoice.CANCEL) return;

            removeMatching(item, projectNode);
        });
    }

    /**
     * Returns false when the file cannot be parsed or the user cancels; otherwise builds folders
     * and objects under the node, fires a structure change and returns true.
     */
    public boolean importFile(String path, Project2 node, String type) {

        List<CompletionCallback> tasks;

        if ((currentNode = parseDocument(path, type)) == null) return false;

        tasks = new ArrayList<>();

        // Empty branches are recorded before clashing items are removed, so a branch emptied only
        // by skipped items is not in this list.
        collectEntries(currentNode, tasks);
        bindReplacement(node, currentNode);

        // A cancel clears currentNode and sets decision, so either check stops the import before
        // any object is created.
        if (currentNode != null && decision != ReplaceChoice.CANCEL) {

            for (CompletionCallback task : tasks) {

                ProjectNode parent = (ProjectNode) task.get(
                        strings[13]);

                ProjectNode child = (ProjectNode) task.get(
                        strings[16]);

                // Each recorded pair is merged only when both the parent and child entries are
                // present; the root's record never exists, so this never needs a null-parent case.
                if (parent != null && child != null) {

                    parent.mergeFrom(child);
                }
            }

            // Only the root's children become folders; items attached straight to the root by
            // addToGroup are not created here.
            if (currentNode.getChildren() != null) {

                Map<String, Element3> objectLookup = new HashMap<>();

                for (ProjectNode projectNode : currentNode.getChildren()) {

                    createObjects(projectNode, node, objectLookup);
                }

                List<Element3> orphanItems = new ArrayList<>();

                // An existing item is displaced when a newly created object has the same id text
                // but is a different instance; for example an existing item with id 12 and a new
                // object with id 12 puts the old one in the list.
                node.forEachItem(item -> {

                    Element3 other = objectLookup.get(String.valueOf(item.getId()));

                    if (other != null && item != other) {

                        orphanItems.add(item);
                    }
                });

                if (!CollectionUtils.isEmpty(orphanItems)) {

                    CompletionCallback data = new CompletionCallback();
                    data.put(strings[33], orphanItems);
                    data.put(strings[54], true);

                    project.submit(data);
                }
            }

            // Runs even when the root has no children, so a file with no groups still returns true
            // and fires the event.
            ItemAttributes.reset();
            node.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, node, false,null);
        }
        else {

            return false;
        }

        return true;
    }

    /** Imports the file below the group of the options: a sub-group for each folder, an entry for each item. */
    public boolean importFile(String path, RefactorOptions options, String type) {
        final ProjectNode root = parseDocument(path, type);
        if (root == null) return false;
        addNodes(root, options);
        return true;
    }

    /**
     * Each item of the folder becomes an entry on the options' drawable node; each child folder
     * becomes a named DrawableNode group, and recursion continues with options built from that
     * group and the current options.
     */
    private void addNodes(ProjectNode folder, RefactorOptions options) {
        final DrawableNode node = options.getDrawable();
        if (folder.getItems() != null) {
            for (ImportedItem item : folder.getItems()) {
                node.addEntry(item.create(true, project, null, false, false));
            }
        }
        if (folder.getChildren() != null) {
            for (ProjectNode child : folder.getChildren()) {
                final DrawableNode group = new DrawableNode(child);
                group.setName(child.getName(), false);
                node.addChild(group);
                addNodes(child, RefactorOptions.create(group, null, null, child.getName(), null, null, options, false, false));
            }
        }
    }

    /**
     * Finds or creates the folder named by the node's folder-name attribute under the given
     * parent, adds each item the node holds as a new object in that folder, then recurses so child
     * groups become sub-folders of it.
     */
    public void createObjects(ProjectNode projectNode, Project2 node,
                              Map<String, Element3> map) {

        if (projectNode == null) return;

        // The context is looked up for each node because the parent passed in changes on every
        // level of recursion.
        AppContext2 appContext = App2.lookup(node, AppContext2.class);

        // One timestamp is shared by the folder and every object created in this call.
        Date now = new Date();

        // The folder name comes from the same attribute key that parseDocument sets on the root;
        // qualifier stays null, so the search is by name alone.
        String folderName = (String) projectNode.getAttributes().get(strings[11]);
        String qualifier = null;

        List<ImportedItem> nodes = projectNode.getItems();

        Project2 itemParent;

        FolderItem nodeInfo = null;

        itemParent = node.findNode(folderName, qualifier);

        if (itemParent != null) {

            nodeInfo = itemParent.getFolder();
        }

        // A new folder is built only when no existing node with that name has a folder; addFolder
        // returns the node under which this group's items and children are placed.
        if (nodeInfo == null) {

            nodeInfo = new FolderItem(project);
            nodeInfo.setName(folderName, false);
            nodeInfo.setCreated(now);
            nodeInfo.setModified(now, false);

            itemParent = appContext.getProjects().addFolder(nodeInfo,node, true);
        }

        if (nodes != null) {

            for (int x = 0; x < nodes.size(); ++x) {

                ImportedItem item = nodes.get(x);

                Element3 din = item.create(true, project, appContext, false,
                        false);
                // Items whose create returns null are skipped and are not put in the lookup map.
                if (din == null) continue;

                din.setCreated(now);
                din.setModified(now);

                appContext.getProjects().addItem(din, itemParent,
                        new PlacementOptions(false, false, false),
                        true, -1, null);

                // Keyed by the id as text; a later object with the same id replaces the earlier
                // entry.
                map.put(String.valueOf(din.getId()), din);
            }
        }

        if (projectNode.getChildren() != null) {

            for (ProjectNode child : projectNode.getChildren()) {

                createObjects(child, itemParent, map);
            }
        }
    }

    /**
     * Returns null when the file cannot be read or parsed. Any exception after that, such as a
     * number that fails to parse, is logged by the outer catch and the tree built so far is
     * returned, so items after the failing one are lost.
     */
    public ProjectNode parseDocument(String path, String type) {

        ProjectNode ret = null;

        try {
            DocumentBuilderFactory documentBuilderFactory =

                    DocumentBuilderFactory.newInstance();

            DocumentBuilder documentBuilder;
            Document document = null;

            File file = new File(path);

            try {
                // External entities and DTDs are not resolved.
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

                documentBuilder = documentBuilderFactory.newDocumentBuilder();
                document = documentBuilder.parse(file);
            }
            catch(Exception e) {

                Log2.logger.error(strings[25] + path);
            }

            // A parse failure is logged inside the inner catch, leaving document null.
            if (document == null) return null;

            document.getDocumentElement().normalize();
            Element root = document.getDocumentElement();

            NodeList nodes;
            Element element;

            CompletionCallback data = new CompletionCallback();

            // First pass: one ProjectNode per group element, keyed by group name so item elements
            // and other groups can refer to it.
            nodes = root.getElementsByTagName(strings[7]);

            if (nodes != null && nodes.getLength() > 0) {

                for (int x = 0; x < nodes.getLength(); ++x) {

                    element = (Element) nodes.item(x);

                    String groupName = XmlReader.readAttribute(element, strings[10]);
                    String groupAttribute = XmlReader.readAttribute(element, strings[23]);
                    String typeName = XmlReader.readAttribute(element, strings[27]);

                    ProjectNode groupNode = new ProjectNode();
                    CompletionCallback atlst = new CompletionCallback();

                    groupNode.setName(groupName);
                    atlst.put(strings[14], groupAttribute);
                    atlst.put(strings[0], typeName);

                    groupNode.setAttributes(atlst);
                    data.put(groupName, groupNode);
                }
            }

            CompletionCallback datd = new CompletionCallback();

            // The root's name and folder-name attribute depend on the requested type; a null type
            // and any unknown type each get a fixed default.
            if (type == null) {

                ret = new ProjectNode();
                ret.setName(strings[18]);

                datd.put(strings[11], strings[48]);
                ret.setAttributes(datd);
            }
            else {

                if (type.equals(strings[40])) {

                    ret = new ProjectNode();
                    ret.setName(strings[42]);

                    datd.put(strings[11], strings[28]);
                    ret.setAttributes(datd);
                }

                else if (type.equals(strings[35])) {

                    ret = new ProjectNode();
                    ret.setName(strings[43]);

                    datd.put(strings[11], strings[19]);
                    ret.setAttributes(datd);
                }

                else if (type.equals(strings[5])) {

                    ret = new ProjectNode();
                    ret.setName(strings[31]);

                    datd = new CompletionCallback();

                    datd.put(strings[11],
                            strings[9]);
                    ret.setAttributes(datd);
                }

                else if (type.equals(strings[8])) {

                    ret = new ProjectNode();
                    ret.setName(strings[24]);

                    datd.put(strings[11], strings[36]);
                    ret.setAttributes(datd);
                }

                else if (type.equals(strings[47])) {

                    ret = new ProjectNode();
                    ret.setName(strings[3]);

                    datd.put(strings[11], strings[56]);
                    ret.setAttributes(datd);
                }

                else if (type.equals(strings[2])) {

                    ret = new ProjectNode();
                    ret.setName(strings[30]);

                    datd.put(strings[11], strings[21]);
                    ret.setAttributes(datd);
                }

                else {

                    ret = new ProjectNode();
                    ret.setName(strings[48]);

                    datd.put(strings[11], strings[48]);
                    ret.setAttributes(datd);
                }
            }

            // Second pass: each group goes under the group named by its parent attribute, or under
            // the root when no such group exists.
            for (int x = 0; x < data.size(); ++x) {

                ProjectNode groupNode = (ProjectNode) data.get((String) data.keyAt(x));
                ProjectNode parentGroup = (ProjectNode) data.get((String)
                        groupNode.getAttributes().get(strings[51]));

                if (parentGroup == null) {

                    ret.addChild(groupNode);
                }
                else {

                    parentGroup.addChild(groupNode);
                }
            }

            // Third pass: each item element becomes an ImportedItem with a pose, up to four
            // numbers, metadata and a type filter.
            nodes = root.getElementsByTagName(strings[15]);

            if (nodes != null && nodes.getLength() > 0) {

                for (int x = 0; x < nodes.getLength(); ++x) {

                    element = (Element) nodes.item(x);

                    String typeName = XmlReader.readAttribute(element, strings[1]);

                    String bound = XmlReader.readAttribute(element, strings[17]);
                    String group = XmlReader.readAttribute(element, strings[20]);
                    String pos;
                    String[] line;

                    // Each of four attributes holds three space-separated numbers that fill one
                    // column of the matrix; for example "1 0 0" for the first gives m00=1, m10=0,
                    // m20=0. Splitting on a single space means two spaces in a row give an empty
                    // token, which fails to parse.
                    Matrix pose = null;

                    pose = new Matrix();

                    pos = XmlReader.readOptionalAttribute(element, strings[46]);
                    pos = pos.trim();
                    line = pos.split(" ");

                    pose.m00 = Double.parseDouble(line[0].trim());
                    pose.m10 = Double.parseDouble(line[1].trim());
                    pose.m20 = Double.parseDouble(line[2].trim());

                    pos = XmlReader.readOptionalAttribute(element, strings[44]);
                    pos = pos.trim();
                    line = pos.split(" ");

                    pose.m01 = Double.parseDouble(line[0].trim());
                    pose.m11 = Double.parseDouble(line[1].trim());
                    pose.m21 = Double.parseDouble(line[2].trim());

                    pos = XmlReader.readOptionalAttribute(element, strings[4]);
                    pos = pos.trim();
                    line = pos.split(" ");

                    pose.m02 = Double.parseDouble(line[0].trim());
                    pose.m12 = Double.parseDouble(line[1].trim());
                    pose.m22 = Double.parseDouble(line[2].trim());

                    pos = XmlReader.readOptionalAttribute(element, strings[32]);
                    pos = pos.trim();
                    line = pos.split(" ");

                    pose.m03 = Double.parseDouble(line[0].trim());
                    pose.m13 = Double.parseDouble(line[1].trim());
                    pose.m23 = Double.parseDouble(line[2].trim());

                    // Only m33 is set outside the four columns.
                    pose.m33 = 1.0;

                    String f0, f1, f2, f3;

                    double first = 0.0;
                    double second = 0.0;
                    double third = 0.0;
                    double fourth = 0.0;

                    f0 = XmlReader.readOptionalAttribute(element, strings[22]);

                    // Each of the four numbers stays 0.0 when its attribute is absent.
                    if (f0 != null) first = Double.parseDouble(f0);

                    f1 = XmlReader.readOptionalAttribute(element, strings[38]);

                    if (f1 != null) second = Double.parseDouble(f1);

                    f2 = XmlReader.readOptionalAttribute(element, strings[29]);

                    if (f2 != null) third = Double.parseDouble(f2);

                    f3 = XmlReader.readOptionalAttribute(element, strings[52]);

                    if (f3 != null) fourth = Double.parseDouble(f3);

                    ImportedItem din = null;

                    MetaInfo metaInfo = new MetaInfo();
                    metaInfo.loadFrom(element);

                    // With a null type every known kind is kept; with a type given, only items of
                    // the matching kind are kept and the rest are dropped.
                    if (typeName.equals(strings[12])) {

                        if (type == null ||
                                type.equals(strings[12])) {

                            din = new ImportedBox();

                            ((ImportedBox) din).first = first;
                            ((ImportedBox) din).second = second;
                            ((ImportedBox) din).third = third;
                            ((ImportedBox) din).fourth = fourth;
                        }
                    }

                    else if (typeName.equals(strings[6]) ||
                            typeName.equals(strings[49])) {

                        // Both label kinds pass the filter only when type is null or equals the
                        // second label kind.
                        if (type == null ||
                                type.equals(strings[49])) {

                            din = new ImportedLabel();

                            ((ImportedLabel) din).first = first;
                            ((ImportedLabel) din).second = second;
                            ((ImportedLabel) din).third = third;
                            ((ImportedLabel) din).fourth = fourth;
                            ((ImportedLabel) din).typeName = typeName;
                        }
                    }

                    else if (typeName.equals(strings[41]) ||
                            typeName.equals(strings[55]) ||
                            typeName.equals(strings[39])) {

                        // The three circle kinds pass only when type equals the item's own type
                        // name.
                        if (type == null ||
                                type.equals(typeName)) {

                            din = new ImportedCircle();

                            ((ImportedCircle) din).first = first;
                            ((ImportedCircle) din).second = second;
                            ((ImportedCircle) din).third = third;
                            ((ImportedCircle) din).fourth = fourth;
                        }
                    }

                    else if (typeName.equals(strings[26])) {

                        // Points keep three numbers; the fourth is read but not copied.
                        if (type == null ||
                                type.equals(strings[26])) {

                            din = new ImportedPoint();

                            ((ImportedPoint) din).first = first;
                            ((ImportedPoint) din).second = second;
                            ((ImportedPoint) din).third = third;
                        }
                    }

                    // Unknown type names, and kinds filtered out by type, leave din null and are
                    // not added.
                    if (din != null) {

                        // Spaces are removed from the name, so "Front Panel" becomes "FrontPanel".
                        din.setName(bound.replace(" ", ""));
                        din.setMatrix(pose);

                        din.properties.setMetaInfo(metaInfo);
                        din.properties.put(strings[50], typeName);

                        din.owner = handler;

                        addToGroup(din, group, data, ret);
                    }
                }
            }

        }
        catch(Exception e) { Log2.logger.error(strings[34] + e.getMessage()); }

        return ret;
    }

    /**
     * Adds the item to the group named by its group attribute, falling back to the root when that
     * name is not in the map; the group's item list is created on first use.
     */
    private void addToGroup(ImportedItem din, String group,
                            CompletionCallback map,
                            ProjectNode parent) {

        List<ImportedItem> typeList;
        int x = 0;

        ProjectNode n = (ProjectNode) map.get(group);

        if (n == null) {

            n = parent;
        }

        if ((typeList = n.getItems()) == null) {

            typeList = new ArrayList<>();
            n.setItems(typeList);
        }

        typeList.add(din);
    }
}
