/*
 * Copies a tree of project files into a target directory, rebuilding their relative layout under a
 * folder named after the source directory. main() takes the source and target paths and exits with
 * the result of exportAll(). exportAll() uses findFiles() to gather every path under the source
 * whose extension is strings[4], and loads each one as an ImageFile. For each one that loads
 * without error, it copies the file and any of its node's five referenced files that exist. Each
 * copied project file's relative path is recorded, and the list is written through
 * FileOps.writeLines at the end.
 */
package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;

public class ProjectCopier {

	private final Path sourceDir;
	private final Path targetDir;

	private static final String[] strings;
	static {
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '$';
		int position = -1;
		int key = 22;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// the first character is decoded before the length is checked
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 124;
						break;
					case 1:
						mask = 64;
						break;
					case 2:
						mask = 89;
						break;
					case 3:
						mask = 7;
						break;
					case 4:
						mask = 19;
						break;
					case 5:
						mask = 125;
						break;
					default:
						mask = 15;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// continue with the second packed string
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '!';
			position = -1;
			key = 113;
		}
		strings = decoded;
	}

	/**
	 * With any argument count other than two it prints the message strings[5] and exits with -1.
	 * Otherwise the process exit code is whatever exportAll returns.
	 */
	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println(strings[5]);
			System.exit(-1);
		}
		Path sourceDir = Paths.get(args[0]).toAbsolutePath();
		Path targetDir = Paths.get(args[1]).toAbsolutePath();
		int i = new ProjectCopier(sourceDir, targetDir).exportAll();
		System.exit(i);
	}

	/**
	 * Files.walk also yields rootDir and every directory, so the filter alone decides what is
	 * kept. An IOException, or an UncheckedIOException thrown during traversal, is logged and
	 * turned into an empty list, and any paths already matched are dropped.
	 */
	public List<Path> findFiles(Predicate<Path> filter, Path rootDir) {
				try (Stream<Path> paths = Files.walk(rootDir)) {
					Log2.logger.info(MessageFormat.format(strings[0], rootDir));
					return paths.filter(filter).collect(Collectors.toList());
				} catch (IOException | UncheckedIOException e) {
					Log2.logger.error(MessageFormat.format(strings[2], rootDir));
					Log2.logger.error(Log2.formatException(e));
					return new ArrayList<>();
				}
	}

	public ProjectCopier(Path sourceDir, Path targetDir) {
		this.sourceDir = sourceDir;
		this.targetDir = targetDir;
		}

	public int exportAll() {
		// The export folder is the target joined with the source folder's last name, created if
		// needed. For example, source /a/proj and target /out give /out/proj.
		String label = this.sourceDir.getFileName().toString();
		Path destination = FileOps.ensureDirectory(this.targetDir.resolve(label));
		Predicate<Path> fileExtensionPredicate = value -> {
			return FilenameUtils.isExtension(value.toString(), strings[4]);
		};
		List<Path> xmlFiles = this.findFiles(fileExtensionPredicate, this.sourceDir);

		int total = xmlFiles.size();
		List<String> exported = new ArrayList<>(total);
		System.out.println(String.format(strings[7], sourceDir.toString(),
				targetDir.toString()));
		for (int idx = 0; idx < total; idx++) {
			// The counter is zero-based, so the first line shows 0 of total.
			System.out.printf(strings[6], idx, total);
			Path xmlFile = xmlFiles.get(idx);
			Path absXmlFile = xmlFile.toAbsolutePath();
			Path relXmlFile = sourceDir.relativize(xmlFile);
			ImageFile project = new ImageFile(absXmlFile, null, true);

			Node4 node = project.getNode();
			// Files that fail to load or have no node are skipped and do not appear in the
			// exported list.
			if (project.hasError() || node == null) {
				continue;
			}
			Path[] sourceFiles = { 
					node.getPath(NodeFlag.primary()),
					node.getPath(NodeFlag.secondary),
					node.getPath(NodeFlag.tertiary), 
					node.getPath(NodeFlag.quaternary),
					node.getPath(NodeFlag.quinary)  
			};
			// The primary path's parent, taken relative to the source, picks the output subfolder.
			// For example, primary /a/proj/sub/m with source /a/proj gives sub, so f is
			// /out/proj/sub.
			Path sourceParent = node.getPath(NodeFlag.primary()).getParent();
			Path relSourceParent = this.sourceDir.relativize(sourceParent);

			Path f = FileOps.ensureDirectory(destination.resolve(relSourceParent.toString()));
			List<Path> inputs = new ArrayList<>(sourceFiles.length);
			inputs.addAll(Arrays.asList(sourceFiles));

			FileOps.copyFile(absXmlFile, Paths.get(destination + "" + relXmlFile));

			// Only referenced files that exist on disk are copied, and missing ones are skipped
			// silently. getParent().relativize(input) reduces each one to its file name, so all of
			// them land flat in f.
			for (Path input : inputs) {
				if (input.toFile().exists()) {
					FileOps.copyFile(input, Paths.get(f + "" + input.getParent().relativize(input)));
				}
			}

			exported.add(relXmlFile.toString().replace("", "")); 
		}
		// The same total is passed for both placeholders, including files that were skipped.
		System.out.println(strings[3]
				.formatted(total, total));

		System.out.println(strings[1]);
		// The list is passed the export folder as its location, one entry per project that was
		// copied.
		FileOps.writeLines(destination, exported);

		System.out.println(strings[8]);
		// The result is 0 even when files were skipped, so main always exits with 0 after a run.
		return 0;
	}

}
