package unnamed;

/** How the labels of imported elements are made: from their own names and their parents', and how they are cleaned. */
public class LabelBuilderOptions {

    private boolean includeParent = true;
    private boolean includeOwn = true;
    private boolean upperCase;
    private boolean trim = true;
    private boolean unique;

    public boolean isIncludeParent() {
        return includeParent;
    }

    public void setIncludeParent(final boolean includeParent) {
        this.includeParent = includeParent;
    }

    public boolean isIncludeOwn() {
        return includeOwn;
    }

    public void setIncludeOwn(final boolean includeOwn) {
        this.includeOwn = includeOwn;
    }

    public boolean isUpperCase() {
        return upperCase;
    }

    public void setUpperCase(final boolean upperCase) {
        this.upperCase = upperCase;
    }

    public boolean isTrim() {
        return trim;
    }

    public void setTrim(final boolean trim) {
        this.trim = trim;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(final boolean unique) {
        this.unique = unique;
    }
}
