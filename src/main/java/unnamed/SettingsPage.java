package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

/**
 * A page of a tools dialog: its settings (shown as a form), the path it works on, the text it shows (its checks or
 * its report), its title, help and hint, and the work it does when run. Listeners hear which setting changed and
 * its value before.
 */
public abstract class SettingsPage {

    protected Path path;
    protected String value = "";
    private final List<BiConsumer<SettingItem, Object>> listeners = new CopyOnWriteArrayList<>();

    public Path getPath() {
        return path;
    }

    /** Sets the path and checks the page again. */
    public boolean setPath(final Path path) {
        this.path = path;
        showPreflight();
        return true;
    }

    /** The text the page shows. */
    public String getText() {
        return value;
    }

    public boolean commitValue(final String text) {
        this.value = text;
        return true;
    }

    public void addChangeListener(final BiConsumer<SettingItem, Object> listener) {
        listeners.add(listener);
    }

    /** Tells the listeners that the setting changed from old. */
    protected void saveValue(final SettingItem item, final Object old) {
        for (final BiConsumer<SettingItem, Object> l : listeners) {
            l.accept(item, old);
        }
    }

    public boolean hasNoSource() {
        return path == null;
    }

    public boolean pathExists() {
        return path != null && Files.exists(path);
    }

    /** Checks the page, then does its work; false when the work failed. */
    public boolean execute() {
        showPreflight();
        return doExecute();
    }

    protected abstract boolean doExecute();

    /** Checks the settings and shows what the work will do (or what keeps it from running). */
    protected abstract void showPreflight();

    public abstract Stream<SettingItem> getOptions();

    public abstract String getTitle();

    protected abstract String getHelpText();

    protected abstract String getHintText();
}
