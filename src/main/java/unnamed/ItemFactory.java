package unnamed;

//SKELETON
public class ItemFactory {
}
