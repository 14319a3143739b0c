package storage;

import java.nio.file.Path;

import imaging.Flag;

/** The file a converter keeps an image of a format in, as an image handle. */
public class StoragePath extends engine.ImageHandle {

	public StoragePath(final Path path, final StorageOption option) {
		super(path, option == StorageOption.PRELOAD ? Flag.PRELOAD : null);
	}
}
