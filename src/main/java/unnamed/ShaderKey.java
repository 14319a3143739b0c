package unnamed;

/** A text that a progress step shows, under the name that the image tiler uses; see {@link Messages}. */
public class ShaderKey extends Message {

    public ShaderKey(final String key) {
        super(key);
    }
}
