package unnamed;

//SKELETON
public interface Editor {
}
