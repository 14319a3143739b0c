package unnamed;

public class Details {
}
