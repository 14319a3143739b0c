package unnamed;

/** What a tree table shows its rows from. */
public interface TreeTableHost {
    RowModel getRowModel();
}
