package storage;

/** How a storage path gets its image: NONE reads it when first asked for, PRELOAD at once. */
public enum StorageOption {
	NONE, PRELOAD
}
