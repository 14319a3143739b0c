/*
 * Supplies stateless defaults for Action: values are never stored, setEnabled and listener
 * registration do nothing, leaving actionPerformed as the only method to implement, so lambdas
 * fit.
 */
package unnamed;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

@FunctionalInterface
interface FallbackAction extends Action {
    @Override
    default Object getValue(String key) {
        return null;
    }

    @Override
    default void putValue(String key, Object value) {
    }

    @Override
    default void setEnabled(boolean newValue) {
    }

    @Override
    default boolean isEnabled() {
        // Always reports enabled, because setEnabled keeps no flag.
        return true;
    }

    @Override
    default void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    default void removePropertyChangeListener(PropertyChangeListener listener) {
    }
}
