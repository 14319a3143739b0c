/*
 * Contract for a menu entry whose with* setters return a MenuItem so calls can be chained. The
 * default helpers are built on the abstract ones: show, hide and enable call withVisible or
 * withEnabled. withFormattedLabel wraps a pattern and its arguments in Messages, and renderWith
 * takes asComponent and clears its opacity.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface MenuItem {
    /**
     * getWidth's default returns the literal 20, the same figure as size.
     */
    int size = 20;
    int padding = 4;

    boolean isSelected();

    boolean isCheckable();

    boolean isVisible();

    default MenuItem show() {
        return this.withVisible(true);
    }

    default MenuItem hide() {
        return this.withVisible(false);
    }

    MenuItem withSelected(boolean selected);

    MenuItem withIcon(Icon icon);

    default int getWidth() {
        return 20;
    }

    default void setIndent(int indent) {
    }

    Icon getIcon();

    MenuItem withVisible(boolean visible);

    MenuItem withEnabled(boolean enabled);

    MenuItem withLabel(Messages label);

    default MenuItem withFormattedLabel(String format, Object... args) {
        return this.withLabel(new Messages(format, args));
    }

    @NonNull
    String getText();

    default JComponent asComponent() {
        return ItemComponents.createComponent(this);
    }

    @NonNull
    Runnable getAction();

    @Nullable
    default Runnable getSecondaryAction() {
        return null;
    }

    @NonNull
    default JComponent renderWith(MenuTheme theme) {
        JComponent component = this.asComponent();
        component.setOpaque(false);
        return component;
    }

    @Nullable
    ItemFactory getMetadata();

    MenuItem withMetadata(@Nullable ItemFactory metadata);

    default boolean isCompact() {
        return false;
    }

    /**
     * MenuBuilder.reorderItems moves items that return true here after its separator and footer
     * toggle.
     */
    default boolean isDeferred() {
        return false;
    }

    default MenuItem enable() {
        return this.withEnabled(true);
    }
}
