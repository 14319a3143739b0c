package unnamed;

/** The tree read from one source file: its top node, the nodes read below it. */
public class SourceUnit extends TreeNode {
}
