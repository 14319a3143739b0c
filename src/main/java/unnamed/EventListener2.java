package unnamed;

//SKELETON
public interface EventListener2 {
}
