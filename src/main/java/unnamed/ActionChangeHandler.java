/*
 * Listener for Swing action and change events that stores a source, a key and a component, and
 * ignores both events. A static shared key, when null, makes each constructor call flip the
 * Environment enabled flag.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ActionChangeHandler implements ActionListener, ChangeListener {
    protected Object source = null;
    protected String key;
    protected Component component;

    static {
        // Runs at class load, so the shared key starts out as the empty string. Only a later
        // setSharedKey(null) brings back the toggle in the constructor.
        if (ActionChangeHandler.getSharedKey() == null) {
            ActionChangeHandler.setSharedKey("");
        }
    }

    public ActionChangeHandler(Object obj, String item, Component comp) {
        String currentKey = getSharedKey();
        this.source = obj;
        key = item;
        component = comp;
        if (currentKey == null) {
            Environment.setEnabled(!Environment.isEnabled());
        }
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
    }

    public static String getSharedKey() {
        return sharedKey;
    }

    public static void setSharedKey(String sharedKey) {
        ActionChangeHandler.sharedKey = sharedKey;
    }

    private static String sharedKey;
}
