package unnamed;

import java.nio.file.Path;

/**
 * What a model is read from: the stream of its records, the source it belongs to, whether its type must be known,
 * and the path and label it is read under (and the package it comes from).
 */
public record ReadRequest(StreamSource input, DataSource source, boolean strict, String path, String label, Path packagePath) {
}
