package unnamed;

//SKELETON
public enum PropertyKey2 {
}
