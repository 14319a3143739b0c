package unnamed;

/** How content is fetched: loaded again over what is there; and the entry that work given none reports to. */
public enum DownloadMode {
    RELOAD;

    /** The entry parsers and tasks report to when they are given none: it is in no panel, so it writes to the log. */
    public static final Category DEFAULT_CATEGORY = new Controller3.Notice("Log", "", null, null);
}
