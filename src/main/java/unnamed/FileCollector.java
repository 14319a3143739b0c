package unnamed;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Walks a folder tree and collects the files whose names match a "glob:" or "regex:" pattern. */
public class FileCollector extends SimpleFileVisitor<Path> {

	private final PathMatcher matcher;
	public final List<String> files = new ArrayList<>();
	/** The same list under the name some callers read. */
	public final List<String> paths = files;

	public FileCollector(final String pattern) {
		matcher = FileSystems.getDefault().getPathMatcher(pattern);
	}

	@Override
	public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) {
		final Path name = file.getFileName();
		if (name != null && matcher.matches(name)) {
			files.add(file.toString());
		}
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(final Path file, final IOException exc) {
		return FileVisitResult.CONTINUE;
	}

	/** Ends the walk: the files in name order. */
	public void finish() {
		Collections.sort(files);
	}

	public void complete() {
		finish();
	}
}
