package unnamed;

/** The kinds of value of a form field, as {@link ValueType} names them. */
public final class FieldType {

	public static final ValueType PATH = ValueType.PATH;
	public static final ValueType FOLDER_PATH = ValueType.FOLDER_PATH;
	public static final ValueType BOOLEAN = ValueType.BOOLEAN;
	public static final ValueType STRING_LOG = ValueType.STRING_LOG;
	public static final ValueType BUTTON = ValueType.BUTTON;

	private FieldType() {
	}
}
