package unnamed;

/** The emptiness checks of {@link CollectionUtils} under the name the point clouds use. */
public class RuntimeBridge extends CollectionUtils {

	protected RuntimeBridge() {
	}
}
