package unnamed;

/** An item of the content that the preview strip offers: its name and the category (folder) it lies in. */
public class ItemDescriptor {

    private final String category;
    private final String name;

    public ItemDescriptor(final String category, final String name) {
        this.category = category;
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }
}
