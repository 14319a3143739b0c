package unnamed;

/** What a converter makes of a project: IMAGE is its image file (see {@link Converter#convert}). */
public enum ConversionType {
	IMAGE
}
