package unnamed;

/** Something the {@link ItemRegistry} holds. */
public interface RegistryItem {

	String getName();
}
