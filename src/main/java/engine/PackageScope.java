package engine;

/** Where a packaged resource is looked up: in the program's own package (its install folder). */
public enum PackageScope {
    APP_PACKAGE
}
