package unnamed;

import java.nio.file.Path;

import engine.ImageHandle;

/** The node of an image file: its variants (by flag), their files, images and texts. */
public interface Node4 {
    Path getPath(NodeFlag variant);

    ImageHandle getImage(NodeFlag variant, Flag options);

    /** The image of the variant drawn at its size. */
    ImageHandle render(NodeFlag size);

    String getString(NodeFlag key);
}
