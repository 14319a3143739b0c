package unnamed;

/** The emptiness checks of {@link CollectionUtils} under the name the viewers use. */
public class CollectionHelper extends CollectionUtils {

	protected CollectionHelper() {
	}
}
