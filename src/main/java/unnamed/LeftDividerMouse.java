package unnamed;

//SKELETON
public class LeftDividerMouse {
}
