package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * A settings page that works on a cache file in a folder, named as the image cache page names its calls: the cache
 * file is the page's path and its message the page's text. The page imports until it is set to check its file.
 */
public abstract class CachePage extends SettingsPage {

    protected String message = "";
    protected File directory;
    private boolean importMode = true;

    public Path getCacheFile() {
        return getPath();
    }

    public boolean setCacheFile(final Path file) {
        return setPath(file);
    }

    public boolean hasCacheFile() {
        return pathExists();
    }

    public String getMessage() {
        return message;
    }

    public boolean setMessage(final String text) {
        this.message = text;
        return commitValue(text);
    }

    protected void notifyChanged(final SettingItem item, final Object previous) {
        saveValue(item, previous);
    }

    /** The folder the page works in. */
    public File root() {
        return directory;
    }

    public boolean isImportMode() {
        return importMode;
    }

    public void setImportMode(final boolean importMode) {
        this.importMode = importMode;
        refreshWarnings();
    }

    protected abstract boolean importImages();

    protected abstract void refreshWarnings();

    public abstract Stream<SettingItem> getItems();

    protected abstract String getLabel();

    protected abstract String getHint();

    @Override
    protected final boolean doExecute() {
        return importImages();
    }

    @Override
    protected final void showPreflight() {
        refreshWarnings();
    }

    @Override
    public final Stream<SettingItem> getOptions() {
        return getItems();
    }

    @Override
    protected final String getHelpText() {
        return getLabel();
    }

    @Override
    protected final String getHintText() {
        return getHint();
    }
}
