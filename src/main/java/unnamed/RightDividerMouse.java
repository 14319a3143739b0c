package unnamed;

//SKELETON
public class RightDividerMouse {
}
