package unnamed;

//SKELETON
public class RootNode {
}
