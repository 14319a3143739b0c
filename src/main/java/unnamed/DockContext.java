package unnamed;

public class DockContext {
}
