package unnamed;

/** The marks of a tolerance scale, from the lowest offset to the highest. */
public class Layout {

    private final float[] marks;

    public Layout(final float... marks) {
        this.marks = marks;
    }

    public float getMark(final int index) {
        return marks[index];
    }
}
