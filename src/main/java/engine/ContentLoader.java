package engine;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.Log;

/** Loads the text of packaged resources; AppBootstrap reads them as UTF-8 when the program starts its work. */
public enum ContentLoader {
    AppBootstrap;

    /** The loaded text; null when the resource cannot be read. */
    public record Content(String text) {
        public String getText() {
            return text;
        }
    }

    public Content load(final PackageResolver resource) {
        try {
            return new Content(Files.readString(resource.getPath(), StandardCharsets.UTF_8));
        } catch (final IOException e) {
            Log.logger.debug("cannot read {}: {}", resource.getPath(), e.toString());
            return new Content(null);
        }
    }
}
