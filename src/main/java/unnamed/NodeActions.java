package unnamed;

//SKELETON
public class NodeActions {
}
