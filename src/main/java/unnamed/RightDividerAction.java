package unnamed;

//SKELETON
public class RightDividerAction {
}
