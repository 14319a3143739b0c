package unnamed;

//SKELETON
public class GroupItem {
}
