package unnamed;

/** A source of layers: the content items it offers, and the type of the layers made from it. */
public class LayerSource extends ItemContainerModel {

	private final String type;

	public LayerSource(final String type) {
		this.type = type;
	}

	/** The type the layers made from the source have. */
	public String getType() {
		return type;
	}
}
