package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the attribute file of a model (the file of the import context) into a system tree. The file holds a header
 * line, then nodes: "NEW name" opens a node (a child of the node open), "END" closes it, and the lines between hold
 * its attributes as "name := value" (a leading ':' of the name is dropped; quotes around the value too).
 */
public class ProjectReader {

    private final ImportContext context;

    public ProjectReader(final ImportContext context) {
        this.context = context;
    }

    /** The system tree of the file; a result without a tree when the file holds no node or cannot be read. */
    public TreeReadResult read() {
        final SystemTreeNode root = new SystemTreeNode();
        ProjectNode open = root;
        try (BufferedReader in = Files.newBufferedReader(context.getFile().toPath(), StandardCharsets.ISO_8859_1)) {
            in.readLine();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                final String text = line.trim();
                if (text.startsWith("NEW ")) {
                    final SystemTreeNode node = new SystemTreeNode();
                    node.setName(text.substring(4).trim());
                    open.addChild(node);
                    open = node;
                } else if (text.equals("END")) {
                    open = open.getParent() != null ? open.getParent() : root;
                } else {
                    final int sep = text.indexOf(":=");
                    if (sep > 0) {
                        String key = text.substring(0, sep).trim();
                        key = key.startsWith(":") ? key.substring(1) : key;
                        String value = text.substring(sep + 2).trim();
                        if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
                            value = value.substring(1, value.length() - 1);
                        }
                        open.getProperties().put(key, value);
                    }
                }
            }
        } catch (final IOException e) {
            Log.logger.warn("cannot read {}: {}", context.getFile(), e.getMessage());
            return new TreeReadResult(null);
        }
        return new TreeReadResult(root.hasChildren() ? root : null);
    }
}
