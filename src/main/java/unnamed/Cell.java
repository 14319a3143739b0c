package unnamed;

/** A cell of the layout: the part of the project that is being worked on, named as its data folder is. */
public class Cell {

    private final String name;

    public Cell(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
