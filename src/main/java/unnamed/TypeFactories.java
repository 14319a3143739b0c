package unnamed;

import java.io.DataInputStream;

/** Makes the models of the stored types that no class stands for: a plain model of the type, read from the source. */
final class TypeFactories {

	private TypeFactories() {
	}

	static DataModel createType3103(final Source source, final Details details) {
		return create(3103, source);
	}

	static DataModel createType3101(final Source source, final Details details) {
		return create(3101, source);
	}

	static DataModel createType3303(final Source source, final Details details) {
		return create(3303, source);
	}

	static DataModel createType3301(final Source source, final Details details) {
		return create(3301, source);
	}

	static DataModel createType3401(final Source source, final Details details) {
		return create(3401, source);
	}

	static DataModel createType3417(final Source source, final Details details) {
		return create(3417, source);
	}

	static DataModel createType3403(final Source source, final Details details) {
		return create(3403, source);
	}

	static DataModel createType3402(final Source source, final Details details) {
		return create(3402, source);
	}

	static DataModel createType3420(final Source source, final Details details) {
		return create(3420, source);
	}

	static DataModel createType1003(final Source source, final Details details) {
		return create(1003, source);
	}

	static DataModel createType3404(final Source source, final Details details) {
		return create(3404, source);
	}

	static DataModel createType3405(final Source source, final Details details) {
		return create(3405, source);
	}

	static DataModel createType3407(final Source source, final Details details) {
		return create(3407, source);
	}

	static DataModel createType3406(final Source source, final Details details) {
		return create(3406, source);
	}

	/** A model of the type, with what the source holds (text lines, a property map or a data stream). */
	private static DataModel create(final int typeId, final Source source) {
		final DataModel model = new DataModel(Workspace.current(), source.source);
		model.setTypeId(typeId);
		final Album album = source.source != null ? source.source.getAlbum() : null;
		try {
			if (source.value instanceof String[] lines) {
				model.applyStrings(model.buildKey(lines), album);
			} else if (source.value instanceof PropertyMap props) {
				model.applyProperties(props, album);
			} else if (source.value instanceof DataInputStream in) {
				model.readFrom(in, source.first, source.second, source.flag, source.path);
			} else if (source.value instanceof StreamRef ref) {
				model.readFrom(ref.getStream(), source.first, source.second, source.flag, source.path);
			}
		} catch (final java.io.IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
		return model;
	}
}
