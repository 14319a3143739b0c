package unnamed;

public class Application {
}
