package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.StorageOption;

/** A made-up project folder: a project file with its images beside it, and a folder of tiles. */
class ImageProjectTest {

	@TempDir
	Path dir;

	private Path image(final String name, final int width, final int height, final int type) throws Exception {
		final Path file = Files.createDirectories(dir.resolve(name).getParent()).resolve(dir.resolve(name).getFileName());
		ImageIO.write(new BufferedImage(width, height, type), name.substring(name.lastIndexOf('.') + 1), file.toFile());
		return file;
	}

	@Test
	void aProjectFileGivesItsNodeConverterAndStitchInput() throws Exception {
		final Path project = Files.writeString(Files.createDirectories(dir.resolve("site")).resolve("p.xml"), "<p/>");
		final Path main = image("site/p.jpg", 1024, 512, BufferedImage.TYPE_INT_RGB);
		image("site/p_original.png", 4, 4, BufferedImage.TYPE_INT_RGB);
		final ImageFile file = new ImageFile(project, null, true);
		final Node4 node = file.getNode();
		assertEquals(project, node.getPath(NodeFlag.BASE));
		assertEquals(main, node.getImage(NodeFlag.primary(), Flag.NONE).getPath());
		assertTrue(node.getImage(NodeFlag.ORIGINAL, Flag.NONE).isValid());
		assertFalse(node.getImage(NodeFlag.secondary, Flag.NONE).isValid());
		assertNotEquals(node.getFile(NodeFlag.ORIGINAL), node.getFile(NodeFlag.ALTERNATE));
		final BufferedImage level = node.render(NodeFlag.LEVEL_0).toImage();
		assertEquals(512, level.getWidth());
		assertEquals(256, level.getHeight());
		assertTrue(new Document2(project, null, true).openProject().getStoragePath(ImageFormat.primary(), StorageOption.NONE).isValid());
		assertEquals(main, file.getInputDirectory().resolve(ImageFormat.JPG.toFileName(node.getString(NodeFlag.FILE_NAME), false)));
		assertEquals(main, file.getInputDirectory()
				.resolve(ImageFormat.JPG.toFileName(file.getProperties().getString(LoadFlag.FILE_NAME), false)));
		final ImageFile tiles = new ImageFile(Files.createDirectories(dir.resolve("tiles")), null, true);
		assertFalse(tiles.cannotStitch());
		assertEquals(dir.resolve("tiles"), tiles.getInputDirectory());
	}

	@Test
	void cropCutsTheBorderAndKeepZoneKeepsTheTransparentZone() throws Exception {
		final Path source = dir.resolve("in/a.png");
		Files.createDirectories(source.getParent());
		final BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
		for (int y = 6; y < 14; y++) {
			for (int x = 5; x < 15; x++) {
				picture.setRGB(x, y, 0xffff0000);
			}
		}
		ImageIO.write(picture, "png", source.toFile());
		final ImageFile file = new ImageFile(source);
		final String out = Files.createDirectories(dir.resolve("out")).toString();
		file.convert(out, "_crop", false, false, true, true, "png", p -> { }, 0);
		final BufferedImage cropped = ImageIO.read(dir.resolve("out/a_crop.png").toFile());
		assertEquals(10, cropped.getWidth());
		assertEquals(8, cropped.getHeight());
		file.convert(out, "_zone", false, false, true, false, "png", p -> { }, 0);
		assertEquals(0, ImageIO.read(dir.resolve("out/a_zone.png").toFile()).getRGB(0, 0) >>> 24);
		file.convert(out, "_flat", false, false, false, false, "png", p -> { }, 0);
		assertEquals(0xff000000, ImageIO.read(dir.resolve("out/a_flat.png").toFile()).getRGB(0, 0));
	}

	/** The folder processor copies at full size, into the source's folders or flat. */
	@Test
	void theFolderProcessorKeepsTheFolderStructureOrFlattens() throws Exception {
		final ImageFile file = new ImageFile(image("src/day1/x.png", 400, 200, BufferedImage.TYPE_INT_RGB));
		file.setRootPath(dir.resolve("src").toString());
		final int[] done = new int[1];
		file.process(dir.resolve("kept").toString(), "", false, true, false, false, "name", p -> done[0] = p, 40 * 40);
		assertEquals(400, ImageIO.read(dir.resolve("kept/day1/x.png").toFile()).getWidth());
		assertEquals(100, done[0]);
		file.process(dir.resolve("flat").toString(), "", false, true, false, true, "name", p -> { }, 40 * 40);
		assertTrue(Files.exists(dir.resolve("flat/x.png")));
	}

	@Test
	void anOpenedDocumentShowsItsImage() throws Exception {
		final BufferedImage red = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
		final java.awt.Graphics g = red.getGraphics();
		g.setColor(java.awt.Color.RED);
		g.fillRect(0, 0, 8, 4);
		ImageIO.write(red, "png", dir.resolve("v.png").toFile());
		final ContentHandle viewer = new ContentHandle();
		viewer.open(new Document2(dir.resolve("v.png"), null, true), null, null, true, null, null, true);
		viewer.setSize(16, 8);
		final BufferedImage shown = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
		viewer.paint(shown.getGraphics());
		assertEquals(red.getRGB(0, 0), shown.getRGB(10, 5));
	}
}
