package unnamed;

//SKELETON
public class LeftDividerAction {
}
