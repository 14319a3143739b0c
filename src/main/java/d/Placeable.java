package d;

/** The position of {@link Config2.Placeable} under the name the point editor's demo uses. */
public interface Placeable extends Config2.Placeable {
}
