package unnamed;

//SKELETON
public interface Output {
}
