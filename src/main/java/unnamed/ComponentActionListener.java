/*
 * Base listener that keeps a target object, a name and a component, and answers action and change
 * events with empty handlers that subclasses override. A static int shared by all instances is set
 * to 58 by the static block when it is still zero.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ComponentActionListener implements ActionListener, ChangeListener {
    protected Object target = null; // target object
    protected String name; // descriptive name
    protected Component component; // associated component

    static {
        if (guard() == 0) {
            setGuard(58);
        }
    }

    public ComponentActionListener(final Object o, final String s, final Component c) {
        // guardOffset is 25 only while the shared value is zero, and only then does the
        // constructor run the AccessToken check.
        final int n = guardOffset();
        this.target = o;
        final int n2 = n;
        this.name = s;
        this.component = c;
        if (n2 != 0) {
            AccessToken.verify(new AccessToken[1]);
        }
    }

    public void actionPerformed(final ActionEvent actionEvent) {
    }

    public void stateChanged(final ChangeEvent changeEvent) {
    }

    public static void setGuard(final int guard) {
        ComponentActionListener.guard = guard;
    }

    public static int guard() {
        return ComponentActionListener.guard;
    }

    public static int guardOffset() {
        return (guard() == 0) ? 25 : 0;
    }

    private static int guard;
}
