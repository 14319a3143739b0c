/*
 * Lets an Action be written as a lambda over actionPerformed alone: values, enabling and listeners
 * are ignored, and it always reports disabled.
 */
package unnamed;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

@FunctionalInterface
interface NoOpAction
  extends Action
{
  default Object getValue(String key)
  {
    return null;
  }
  
  default void putValue(String key, Object value) {}
  
  default void setEnabled(boolean b) {}
  
  default boolean isEnabled()
  {
    return false;
  }
  
  default void addPropertyChangeListener(PropertyChangeListener listener) {}
  
  default void removePropertyChangeListener(PropertyChangeListener listener) {}
}
