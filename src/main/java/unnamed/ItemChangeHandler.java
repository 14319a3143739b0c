/*
 * Item listener that keeps the event source, a key string and a component in protected fields, and
 * ignores every item event.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ItemChangeHandler implements ItemListener {
    protected Object  source    = null;
    protected String  key;
    protected Component component;

    public ItemChangeHandler(Object obj, String item, Component comp) {
        source = obj;
        key = item;
        component = comp;
    }

    @Override
    public void itemStateChanged(ItemEvent ie) {
    }
}
