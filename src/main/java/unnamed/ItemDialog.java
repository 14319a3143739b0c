package unnamed;

//SKELETON
public class ItemDialog {
}
