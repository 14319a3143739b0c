package unnamed;

public class AppContext5 {
}
