package unnamed;

import java.nio.file.Path;

import engine.ImageHandle;

/** The node of an image file: its variants (by flag), their files, images and texts. */
public interface Node4 {
    Path getPath(NodeFlag variant);

    ImageHandle getImage(NodeFlag variant, Flag options);

    /** The main image fitted into the size of a level. */
    ImageHandle render(NodeFlag size);

    String getString(NodeFlag key);

    /** The file of the variant. */
    default Path getFile(final NodeFlag variant) {
        return getPath(variant);
    }

    /** The folder of the node's files. */
    default Path getDirectory() {
        return getPath(NodeFlag.BASE).getParent();
    }

    /** The image of the type and level written for the node (in the folder, or the node's folder when null). */
    default java.io.File getVariant(final Path in, final OutputType type, final ImageOrientation level) {
        final String base = org.apache.commons.io.FilenameUtils.getBaseName(String.valueOf(getPath(NodeFlag.BASE).getFileName()));
        final String file = base + "_" + type.name().toLowerCase(java.util.Locale.ROOT) + "_"
                + level.name().toLowerCase(java.util.Locale.ROOT) + ".png";
        return (in != null ? in : getDirectory()).resolve(file).toFile();
    }
}
