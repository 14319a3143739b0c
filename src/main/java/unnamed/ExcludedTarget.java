package unnamed;

/** An element whose property panel shows its drawing rows only. */
public interface ExcludedTarget extends Bindings {
}
