package unnamed;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Saves a picture of the main window as a PNG file that the user names. */
@SuppressWarnings("serial")
class SnapshotButtonAction extends AbstractAction {

	SnapshotButtonAction(MainWindow3 owner, String name) {
		super(name);
		this.owner = owner;
	}

	final MainWindow3 owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		BufferedImage image = new BufferedImage(Math.max(1, owner.getContentPane().getWidth()),
				Math.max(1, owner.getContentPane().getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		owner.getContentPane().paint(g);
		g.dispose();
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("PNG", "png"));
		if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith(".png")) {
			file = new File(file.getPath() + ".png");
		}
		try {
			ImageIO.write(image, "png", file);
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			JOptionPane.showMessageDialog(owner, e.getMessage());
		}
	}
}
