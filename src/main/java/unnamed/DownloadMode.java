package unnamed;

/** How content is fetched: into the default category, or loaded again over what is there. */
public enum DownloadMode {
    DEFAULT_CATEGORY, RELOAD
}
