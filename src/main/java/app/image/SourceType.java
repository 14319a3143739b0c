package app.image;

/** Where the pixels of an image come from. */
public enum SourceType {
	FILE, RESOURCE, MEMORY
}
