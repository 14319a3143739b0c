package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import org.junit.jupiter.api.Test;

class TextChangeNotifierTest {

    @Test
    void notifiesOncePerEditWithTheComponentAsSource() throws Exception {
        final JTextField field = new JTextField();
        final List<ChangeEvent> events = new ArrayList<>();
        field.getDocument().addDocumentListener(new TextChangeNotifier(events::add, field, true));

        field.setText("abc");
        field.getDocument().insertString(3, "d", null);
        field.getDocument().remove(0, 1);

        assertEquals(3, events.size());
        assertSame(field, events.get(0).getSource());
        assertEquals("bcd", field.getText());
    }

    @Test
    void aListenerOfCaptionsMayCutTheTextItWasToldOf() throws Exception {
        final JTextField field = new JTextField();
        Captions.onChange(field, e -> {
            if (field.getText().length() > 3) {
                field.setText(field.getText().substring(0, 3));
            }
        });
        javax.swing.SwingUtilities.invokeAndWait(() -> field.setText("abcdef"));
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertEquals("abc", field.getText());
    }
}
