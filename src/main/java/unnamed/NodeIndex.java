package unnamed;

public class NodeIndex {
}
