package unnamed;

//SKELETON
public class ItemNote {
}
