package unnamed;

import java.util.function.Predicate;

/** A condition on the text of a property. */
public interface Matcher2 extends Predicate<String> {
}
