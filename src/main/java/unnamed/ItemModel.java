package unnamed;

/** Where the shapes read from a description are kept while it loads (the items they refer to are looked up there). */
public interface ItemModel {
}
