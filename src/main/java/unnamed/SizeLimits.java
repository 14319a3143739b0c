package unnamed;

//SKELETON
public class SizeLimits {
}
