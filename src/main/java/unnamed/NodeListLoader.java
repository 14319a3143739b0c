package unnamed;

import java.util.ArrayList;
import java.util.List;

import config.Transform;

/**
 * This is a helper class that loads the given source with a {@link DataSource} and returns a
 * {@link ResultItem} for each model node found in the session tree.
 */
public class NodeListLoader {

    private Workspace settings;

    private int nodeCount = 0;

    private int errorCount = 0;

    private static final String errorPrefix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (80 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }

    /**
     * Constructor.
     *
     * @param settings {@link Workspace} to read configuration settings
     */
    public NodeListLoader(Workspace settings) {
        this.settings = settings;
    }

    /**
     * @return total number of nodes
     */
    public int getNodeCount() {
        return nodeCount;
    }

    /**
     * @return total number of errors
     */
    public int getErrorCount() {
        return errorCount;
    }

    /**
     * Loads the source with the given {@link DataSource} and returns a result item for each model node.
     *
     * @param path source to load
     * @param ds {@link DataSource} to read
     * @return list of results, or {@code null} if loading failed
     */
    public List<NodeItem> loadNodes(String path, DataSource ds) {
        boolean uniq = false;
        boolean quiet = true;
        MessageSink sink = new MessageSink();

        Session session = new Session(settings, ds, uniq, quiet, true, sink);
        Transform transform = ds.getTransform(true);
        session.setTransform(new Transform(transform));

        // Try and read the file
        try {
            session.load(path);
        } catch (Exception e) {
            Log.logger.error(errorPrefix + path);
            Log.logger.error(e.getMessage());
            return null;
        }

        final List<NodeItem> results = new ArrayList<>();

        session.getTree().visit(t -> {
            List<Element3> nodes = t.getModelNodes();
            if (nodes == null) return;

            for (Element3 node : nodes) {
                node.prepare();

                NodeItem item = new NodeItem(null, node);
                item.setTitle(node.getTitle());

                results.add(item);
            }
        });

        return results;
    }
}
