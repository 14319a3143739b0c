package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class FallbackActionTest {

    @Test
    void aLambdaActionRunsFromAKeyBinding() {
        final int[] runs = new int[1];
        final FallbackAction action = e -> runs[0]++;
        final JButton button = new JButton();
        final KeyEvent key = new KeyEvent(button, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a');
        final boolean notified = SwingUtilities.notifyAction(action, KeyStroke.getKeyStroke('a'), key, button, 0);
        assertTrue(notified && runs[0] == 1);
    }
}
