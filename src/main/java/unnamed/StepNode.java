package unnamed;

/**
 * A share (from..to percent) of the progress of the step it belongs to, measured by a step of its own
 * ({@link #getStep()}) whose percent maps into that share.
 */
public class StepNode {

    private final float from;
    private final float to;
    private StepPlan owner;
    private StepPlan step;

    public StepNode(final float from, final float to) {
        this(from, to, 1);
    }

    /** A share measured in the given number of steps. */
    public StepNode(final float from, final float to, final int steps) {
        this.from = from;
        this.to = to;
        this.step = new StepPlan(this, steps);
    }

    /** The step that measures this share. */
    public StepPlan getStep() {
        return step;
    }

    void setStep(final StepPlan step) {
        this.step = step;
    }

    StepPlan getOwner() {
        return owner;
    }

    void setOwner(final StepPlan owner) {
        this.owner = owner;
    }

    /** The owner's percent while this share's step stands at percent. */
    public float map(final float percent) {
        return from + (to - from) * percent / 100.0F;
    }
}
