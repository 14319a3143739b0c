package error;

/** The size of two floats of {@link unnamed.SizeF} under another name. */
public class SizeF extends unnamed.SizeF {

    private static final long serialVersionUID = 1L;

    public SizeF() {
    }

    public SizeF(final float width, final float height) {
        super(width, height);
    }
}
