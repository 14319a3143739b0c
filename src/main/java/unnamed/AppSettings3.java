package unnamed;

public class AppSettings3 {
}
