package unnamed;

import java.util.function.Predicate;

/** Which outputs a tool may act on. */
@FunctionalInterface
public interface ToolFilter extends Predicate<Output> {
}
