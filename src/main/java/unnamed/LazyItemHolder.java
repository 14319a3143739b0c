/*
 * Holds a supplier of an Anchor plus enabled and visible flags; getItem calls the supplier on
 * every request instead of caching a result.
 */
package unnamed;

import java.util.function.Supplier;

public class LazyItemHolder {
  private final Supplier<? extends Anchor> supplier;
  public boolean enabled;
  public boolean visible;

  public Anchor getItem() {
    return supplier.get();
  }

  public LazyItemHolder(Supplier<? extends Anchor> supplier, boolean enabled, boolean visible) {
    this.supplier = supplier;
    this.enabled = enabled;
    this.visible = visible;
  }
}
