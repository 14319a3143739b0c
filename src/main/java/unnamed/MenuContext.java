package unnamed;

import java.awt.Component;

/** The popup context that menu factories and providers are handed. */
public class MenuContext extends PopupContext {
    public MenuContext(final Component invoker, final Object target, final int x, final int y) {
        super(invoker, target, x, y);
    }
}
