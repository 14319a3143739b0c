package unnamed;

import java.util.function.BiConsumer;

/** Receives the progress of long work: a fraction from 0 to 1 (null while it is unknown) and a message (or null). */
public interface ProgressCallback extends BiConsumer<Float, String> {
}
