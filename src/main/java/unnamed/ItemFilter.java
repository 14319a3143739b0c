package unnamed;

//SKELETON
public class ItemFilter {
}
