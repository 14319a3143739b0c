package unnamed;

//SKELETON
public class ButtonAction {
}
