package unnamed;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/** Saves what a window shows: the results of the main window, or the document view of a tool bar as an image. */
class SaveAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final Runnable save;

	SaveAction(final MainFrame4 owner, final String name) {
		super(name);
		this.save = owner::exportResults;
	}

	SaveAction(final MainFrame owner, final String name) {
		super(name);
		this.save = () -> saveImage(owner.getListPanel());
	}

	SaveAction(final ToolbarPanel2 owner, final String name) {
		super(name);
		this.save = () -> saveImage(owner.viewController);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		save.run();
	}

	/** Writes the view as a PNG image to the file the user chooses. */
	private static void saveImage(final JComponent view) {
		if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		final JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(view) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith(".png")) {
			file = new File(file.getPath() + ".png");
		}
		final BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		view.printAll(image.createGraphics());
		try {
			ImageIO.write(image, "png", file);
		} catch (final IOException ex) {
			Log.logger.error(Log.stackTrace(ex));
		}
	}
}
