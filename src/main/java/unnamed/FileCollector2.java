package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Collects the image files (png, jpg) of a folder as files pending for the pictures of a project. */
public final class FileCollector2 {

    private FileCollector2() {
    }

    /**
     * The image files of the folder of start (start itself when it is a folder), of its subfolders too if recursive;
     * each named as its element (the file name without extension), its path taken relative to root.
     */
    public static List<PendingFile> collect(final Path start, final boolean recursive, final Path root)
            throws IOException {
        final Path folder = Files.isDirectory(start) ? start : start.getParent();
        try (Stream<Path> files = recursive ? Files.walk(folder) : Files.list(folder)) {
            return files.filter(Files::isRegularFile).filter(FileCollector2::isImage).sorted()
                    .map(f -> new PendingFile(baseName(f), new PendingFile.Source(f, root)))
                    .collect(Collectors.toList());
        }
    }

    private static boolean isImage(final Path file) {
        final String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
    }

    private static String baseName(final Path file) {
        final String name = file.getFileName().toString();
        final int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
