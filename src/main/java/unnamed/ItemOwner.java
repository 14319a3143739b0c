package unnamed;

//SKELETON
public class ItemOwner {
}
