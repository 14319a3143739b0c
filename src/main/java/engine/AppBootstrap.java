package engine;

import java.nio.file.Path;

import imaging.Flag;

/** Loads image files for the tools: the handle of a file with its image read at once. */
public final class AppBootstrap {

	public static final AppBootstrap instance = new AppBootstrap();

	private AppBootstrap() {
	}

	public ImageHandle load(final Path path) {
		return new ImageHandle(path, Flag.PRELOAD);
	}
}
