/*
 * Loads a project file through Project and flattens it into a list of NodeItem objects, one for
 * each element of each node visited by the root's forEachNode walk. A failed load is logged and
 * yields null rather than an empty list.
 */
package unnamed;

import geometry.Matrix;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class NodeLoader {

  private AppRegistry context;
  private int loadedCount = 0;
  private int skippedCount = 0;


  public NodeLoader(AppRegistry context) {
    this.context = context;
  }


  public int getLoadedCount() {
    return loadedCount;
  }


  public int getSkippedCount() {
    return skippedCount;
  }


  public List<NodeItem> loadNodes(String filename, AppContext2 appContext) {
    ProgressLogger nullReporter = new ProgressLogger();
    Project project = new Project(context, appContext, false, true, true, nullReporter);
    Matrix rtoMatrix = appContext.getTransform(true);

    // Gives the project its own Matrix instance built from the app context's transform, rather
    // than sharing that transform object.
    project.setTransform(new Matrix(rtoMatrix));
    try {
      project.load(filename);
    } catch (Exception e) {
      Log2.logger.error(errorPrefix + filename);
      Log2.logger.error(e.getMessage());
      // Callers must tell null (load failed) apart from an empty list (load succeeded but no node
      // had elements).
      return null;
    }
    List<NodeItem> nodes2Add = new ArrayList<>();
    Consumer<ProjectNode> collector = projectNode -> {
      List<Element3> enList = projectNode.getElements();
      // A node whose element list is null adds nothing.
      if (enList == null) {
        return;
      }
      for (Element3 p2 : enList) {
        // prepare() runs before getGeometry(), so each item receives the geometry as it stands
        // after preparation.
        p2.prepare();
        NodeItem model3d = new NodeItem(null, p2);
        model3d.setGeometry(p2.getGeometry());
        nodes2Add.add(model3d);
      }

    };
    project.getRoot().forEachNode(collector);
    return nodes2Add;
  }

  private static final String errorPrefix;

  // decodes the message text with key 123
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 54;
          break;
        case 1:
          mask = 84;
          break;
        case 2:
          mask = 69;
          break;
        case 3:
          mask = 29;
          break;
        case 4:
          mask = 68;
          break;
        case 5:
          mask = 81;
          break;
        default:
          mask = 58;
          break;
      }
      chars[index] = (char) (chars[index] ^ (123 ^ mask));
      index++;
    } while (index < chars.length);
    errorPrefix = new String(chars).intern();
  }
}
