/*
 * Command-line exporter that copies the project files found under a source folder into a folder
 * named after the source inside the target, copies alongside each one the related files its
 * converter resolves, and then writes the list of exported project paths. main resolves both
 * arguments to absolute paths and exits with the code export returns. walkFiles gathers matching
 * paths from a recursive walk and returns an empty list if the walk fails. export opens each file
 * as a Document2, skips any that is broken or has no converter, and leaves directory creation and
 * copying to FileSupport.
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
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;

public class ProjectExporter {
  private final Path source;
  private final Path target;
  private static final String[] s;

  public static void main(String[] args) {
    AppState[] states = EntitlementLoader.load();
    // -1 is the exit code used when the argument count is wrong and no state was loaded; otherwise
    // export's return value is passed to System.exit.
    int exitCode = -1;
    if (args.length != 2) {
      System.err.println(s[5]);
      if (states == null) {
        System.exit(exitCode);
        return;
      }
    }

    Path sourcePath = Paths.get(args[0]).toAbsolutePath();
    Path targetPath = Paths.get(args[1]).toAbsolutePath();
    exitCode = new ProjectExporter(sourcePath, targetPath).export();
    System.exit(exitCode);
  }

  /**
   * Files.walk descends every level and also yields the start path itself. UncheckedIOException is
   * caught because errors during lazy traversal surface that way rather than as IOException.
   */
  public List<Path> walkFiles(Predicate<Path> predicate, Path path) {
    AppState[] states = EntitlementLoader.load();

    try (Stream<Path> stream = Files.walk(path)) {
      Log.logger.info(MessageFormat.format(s[3], path));
      return stream.filter(predicate).collect(Collectors.toList());
    } catch (IOException | UncheckedIOException e) {
      Log.logger.error(MessageFormat.format(s[8], path));
      Log.logger.error(Log.stackTrace(e));
      return new ArrayList<>();
    }
  }

  public ProjectExporter(Path source, Path target) {
    this.source = source;
    this.target = target;
  }

  /**
   * Always returns 0 once the loop finishes. The export root is target plus the source's last name
   * element, so source /data/projA with target /out gives /out/projA; only walked files with the
   * extension in table entry 6 are processed.
   */
  public int export() {
    String name = this.source.getFileName().toString();
    AppState[] states = EntitlementLoader.load();
    Path exportRoot = FileSupport.ensureDirectory(this.target.resolve(name));
    List<Path> files =
        this.walkFiles(file -> FilenameUtils.isExtension(file.toString(), s[6]), this.source);
    int size = files.size();
    List<String> exported = new ArrayList<>(size);
    System.out.println(String.format(s[4], this.source.toString(), this.target.toString()));

    // Without loaded state the bound is checked before the first file as well.
    int index = 0;
    boolean checkBound = states == null;
    // From the second pass on, the loop ends when index reaches size.
    while (!checkBound || index < size) {
      checkBound = true;
      System.out.printf(s[7], index, size);
      Path file = files.get(index);
      Path absoluteFile = file.toAbsolutePath();
      Path relativeFile = this.source.relativize(file);
      Document2 document = new Document2(absoluteFile, null, true);
      // The converter is what turns each image format into the path of a related file for this
      // project.
      Converter converter = document.openProject();
      if (!document.isBroken() && converter != null) {
        Path primaryPath = converter.resolvePath(ImageFormat.primary());
        Path secondaryPath = converter.resolvePath(ImageFormat.secondary);
        Path tertiaryPath = converter.resolvePath(ImageFormat.tertiary);
        Path quaternaryPath = converter.resolvePath(ImageFormat.quaternary);
        Path quinaryPath = converter.resolvePath(ImageFormat.quinary);
        Path[] relatedPaths =
            new Path[] {primaryPath, secondaryPath, tertiaryPath, quaternaryPath, quinaryPath};
        // The primary file's folder relative to the source decides where related files go: primary
        // /data/projA/sub/img under source /data/projA gives sub, so they land in /out/projA/sub.
        Path relativeDir =
            this.source.relativize(converter.resolvePath(ImageFormat.primary()).getParent());
        Path outputDir = FileSupport.ensureDirectory(exportRoot.resolve(relativeDir.toString()));
        List<Path> related = new ArrayList<>(relatedPaths.length);
        related.addAll(Arrays.asList(relatedPaths));
        FileSupport.copyFile(absoluteFile, Paths.get(exportRoot + "" + relativeFile));

        Iterator<Path> iterator = related.iterator();
        boolean checkNext = states == null;
        // Uses the same first-pass pattern as the outer loop over the five related paths.
        while (!checkNext || iterator.hasNext()) {
          checkNext = true;
          Path relatedPath = iterator.next();
          // Only related files that exist are copied, and each keeps its own file name, obtained
          // by relativizing it against its parent.
          if (relatedPath.toFile().exists()) {
            FileSupport.copyFile(
                relatedPath,
                Paths.get(outputDir + "" + relatedPath.getParent().relativize(relatedPath)));
          }
        }
        // Only projects that opened with a converter are recorded, so the written list can be
        // shorter than size.
        exported.add(relativeFile.toString().replace("", ""));
      }
      index++;
    }

    System.out.println(String.format(s[0], size, size));
    System.out.println(s[2]);
    // The recorded relative paths are handed to FileSupport together with the export root, after
    // the summary lines are printed.
    FileSupport.writeLinesToFile(exportRoot, exported);
    System.out.println(s[1]);
    return 0;
  }

  // Decodes the string table: two encoded blocks of length-prefixed chunks.
  static {
    // Builds the nine-entry table with the same scheme as LookAndFeelLauncher: seven position
    // keys, and two blocks with salts 80 and 42.
    String[] strings = new String[9];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = 15;
    int pos = -1;
    int salt = 80;
    boolean secondBlock = false;

    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 94;
            break;
          case 1:
            key = 92;
            break;
          case 2:
            key = 40;
            break;
          case 3:
            key = 17;
            break;
          case 4:
            key = 93;
            break;
          case 5:
            key = 118;
            break;
          default:
            key = 67;
            break;
        }
        chars[index] = (char) (chars[index] ^ (salt ^ key));
        index++;
      } while (index < chars.length);

      strings[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (secondBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = 16;
      pos = -1;
      salt = 42;
      secondBlock = true;
    }

    s = strings;
  }
}
