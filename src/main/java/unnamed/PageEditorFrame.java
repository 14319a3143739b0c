package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** The window of a page editor: closing it saves the pages and ends the program. */
public class PageEditorFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private final PageEditor editor;

	public PageEditorFrame(final PageEditor editor, final String title) {
		super(title);
		this.editor = editor;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				editor.saveAndExit();
			}
		});
	}

	public PageEditor getEditor() {
		return editor;
	}
}
