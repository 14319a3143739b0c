package unnamed;

//SKELETON
public interface ShareActions {
}
