package imaging;

/** How an image handle gets its image: PRELOAD reads the file as the handle is made. */
public enum Flag {
	PRELOAD
}
