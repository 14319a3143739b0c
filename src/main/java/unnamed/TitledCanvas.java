/*
 * A Java 3D canvas whose title is one static string shared by all instances and the class itself,
 * set to empty when the class is initialized.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class TitledCanvas extends Canvas3D {
	private static String title;
	
	public TitledCanvas(GraphicsConfiguration cfg, boolean useDoubleBuffer) {
		super(cfg, useDoubleBuffer);
	}
	
	public TitledCanvas(GraphicsConfiguration cfg) {
		super(cfg);
	}
	
	public static void setTitle(String title) {
		TitledCanvas.title = title;
	}
	
	public static String getTitle() {
		return title;
	}
	
	static {
		// The field has no initializer, so it is null here. This makes getTitle return an empty
		// string until setTitle is first called.
		if (getTitle() == null) {
			setTitle("");
		}
	}
}
