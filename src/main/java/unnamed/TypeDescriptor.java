package unnamed;

import java.util.function.BiFunction;

/** A model type that a factory makes rather than a class: its id, its name and the factory. */
public class TypeDescriptor {
	public final int id;
	public final String name;
	private final BiFunction<Source, Details, DataModel> factory;

	public TypeDescriptor(final int id, final String name, final BiFunction<Source, Details, DataModel> factory) {
		this.id = id;
		this.name = name;
		this.factory = factory;
	}

	/** The model the factory makes of what source holds. */
	public DataModel create(final Source source, final Details options) {
		return factory.apply(source, options);
	}
}
