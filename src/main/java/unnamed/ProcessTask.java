package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FilenameUtils;

/**
 * Processes the file of a table row in the background: writes it to the output folder under its name with the
 * suffix added (over an older file when asked); the row's result is 1 when done, -1 when it failed.
 */
public class ProcessTask extends Task {

    private final FileEntry entry;
    private final boolean overwrite;
    private final Path outputFolder;
    private final String suffix;

    public ProcessTask(final Settings settings, final FileEntry entry, final ProgressBar progressBar,
            final boolean overwrite, final Path outputFolder, final String suffix) {
        super(progressBar);
        this.entry = entry;
        this.overwrite = overwrite;
        this.outputFolder = outputFolder;
        this.suffix = suffix == null ? "" : suffix;
    }

    @Override
    protected Integer doInBackground() {
        setProgress(0);
        entry.setStatus(Status.ONGOING.code());
        final String name = FilenameUtils.getBaseName(entry.getFileName()) + suffix;
        final String ext = FilenameUtils.getExtension(entry.getFileName());
        final Path target = outputFolder.resolve(ext.isEmpty() ? name : name + "." + ext);
        try {
            Files.createDirectories(outputFolder);
            if (overwrite) {
                Files.copy(entry.getPath(), target, StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(entry.getPath(), target);
            }
            entry.setResult(1);
            entry.setStatus(Status.DONE_SUCCESS.code());
        } catch (final IOException e) {
            Log.logger.error("cannot write {}: {}", target, e.toString());
            entry.setResult(-1);
            entry.setStatus(Status.DONE_FAIL.code());
        }
        setProgress(100);
        return entry.getResult();
    }
}
