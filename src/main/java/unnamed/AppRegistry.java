package unnamed;

public class AppRegistry {
}
