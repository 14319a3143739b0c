/*
 * Bundles the settings, format, target, overwrite flag and optional preview and fallback for one
 * export in public mutable fields; the constructor sets all but outputPath, which stays null until
 * assigned.
 */
package unnamed;

import annotations.Nullable;

import java.nio.file.Path;

/**
 * Mutable set of parameters for an export; the output path is set after construction.
 */
public class ExportRequest {

    public ExportSettings settings;
    public Photo format;
    public Converter target;
    public boolean overwrite;
    public Path outputPath;
    @Nullable
    public Config2.Point32 preview;
    @Nullable
    public Converter fallback;

    public ExportRequest(ExportSettings settings, Photo format, Converter target,
                         boolean overwrite, @Nullable Config2.Point32 preview, @Nullable Converter outExtension) {
        this.settings = settings;
        this.format = format;
        this.target = target;
        this.overwrite = overwrite;
        this.preview = preview;
        // The constructor's last argument, named outExtension, is stored in fallback and may be
        // null.
        this.fallback = outExtension;
    }
}
