package unnamed;

//SKELETON
public interface Dockable {
}
