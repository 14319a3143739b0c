package unnamed;

/** A source of a model's records: the stream they are read from. */
public interface StreamSource {

	StreamReader stream();
}
