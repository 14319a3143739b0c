package image;

/** Settings of the image work. */
public final class Settings {
    private Settings() {
    }

    /** Threads for image work: the system property image.threads, else one a processor. */
    public static int getThreadCount() {
        return Integer.getInteger("image.threads", Runtime.getRuntime().availableProcessors());
    }
}
