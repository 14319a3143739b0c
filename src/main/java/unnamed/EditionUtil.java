package unnamed;

//SKELETON
public class EditionUtil {
}
