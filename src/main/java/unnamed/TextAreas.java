package unnamed;

import java.util.function.Consumer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Helpers of text areas. */
public final class TextAreas {
	private TextAreas() {
	}

	/** Tells the listener of every change of the text. */
	public static void onChange(final JTextComponent area, final Consumer<DocumentEvent> listener) {
		area.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(final DocumentEvent e) {
				listener.accept(e);
			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				listener.accept(e);
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
				listener.accept(e);
			}
		});
	}
}
