package unnamed;

/** The identifier of an importer: the name it is known by. */
public record Id(String value) {
}
