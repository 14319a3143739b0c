package unnamed;

public class Workspace2 {
}
