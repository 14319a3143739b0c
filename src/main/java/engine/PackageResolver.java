package engine;

import java.nio.file.Path;

import unnamed.Environment;

/** A resource path resolved in its scope: a relative path of the program's package against its install folder. */
public final class PackageResolver {
    private final Path path;

    private PackageResolver(final Path path) {
        this.path = path;
    }

    public static PackageResolver resolve(final PackageScope scope, final Path path) {
        return new PackageResolver(path.isAbsolute() ? path : Environment.programDir().resolve(path));
    }

    public Path getPath() {
        return path;
    }
}
