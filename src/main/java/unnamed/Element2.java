package unnamed;

public class Element2 {
}
