package unnamed;

import java.util.Observer;
import java.util.stream.Stream;

/** An entity without settings, for the panel rows that show none: nothing to read, change or observe. */
public class EmptyEntity implements Entity {
    private final Object owner;

    public EmptyEntity(final Object owner) {
        this.owner = owner;
    }

    /** what the empty entity stands in for, or null */
    public Object getOwner() {
        return owner;
    }

    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public void addObserver(final OptionItem item, final Observer observer) {
    }

    @Override
    public void removeObserver(final OptionItem item, final Observer observer) {
    }

    @Override
    public void notifySetting(final OptionItem item, final Object remark) {
    }

    @Override
    public EditState getSettingState(final OptionItem item, final Object remark) {
        return null;
    }

    @Override
    public Stream<OptionItem> getSettingKeys() {
        return Stream.empty();
    }

    @Override
    public Object getSettingValue(final OptionItem item) {
        return null;
    }

    @Override
    public boolean setSettingValue(final OptionItem item, final Object value, final boolean sub) {
        return false;
    }
}
