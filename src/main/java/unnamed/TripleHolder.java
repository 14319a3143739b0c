/*
 * Holds three untyped values: the primary one is set only by the constructor, with no setter,
 * while secondary and tertiary start null and change only through their setters.
 */
package unnamed;

public class TripleHolder {
    private Object primary;
    private Object secondary;
    private Object tertiary;

    public TripleHolder(Object primary) {
        AccessToken[] tokens = FilePickerPanel.accessTokens();
        this.primary = null;
        this.secondary = null;
        this.tertiary = null;
        this.primary = primary;
        // Only a null token array from FilePickerPanel leads to reserving a new four-slot array; a
        // non-null one, even an empty one, skips it.
        if (tokens == null) {
            AccessToken.reserve(new AccessToken[4]);
        }
    }

    public Object getPrimary() {
        return this.primary;
    }

    public Object getSecondary() {
        return this.secondary;
    }

    public Object getTertiary() {
        return this.tertiary;
    }

    public void setSecondary(Object secondary) {
        this.secondary = secondary;
    }

    public void setTertiary(Object tertiary) {
        this.tertiary = tertiary;
    }
}
