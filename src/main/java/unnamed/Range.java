package unnamed;

import java.util.Objects;

/**
 * A named range of values [min, max], which can be switched off or locked; as a check row of the forms it also holds
 * whether it is walked in steps, from start to end.
 */
public class Range {
    public String name = "";
    public boolean enabled = true;
    public boolean editable = true;
    public double min;
    public double max;
    public boolean interval;
    public float start;
    public float end;
    public float step;

    public Range() {
    }

    public Range(final double min, final double max) {
        this.min = min;
        this.max = max;
    }

    public Range(final Range other) {
        set(other);
    }

    public void set(final Range other) {
        name = other.name;
        enabled = other.enabled;
        editable = other.editable;
        min = other.min;
        max = other.max;
        interval = other.interval;
        start = other.start;
        end = other.end;
        step = other.step;
    }

    public void set(final String name, final boolean enabled, final boolean interval, final float start, final float end,
            final float step) {
        this.name = name;
        this.enabled = enabled;
        this.interval = interval;
        this.start = start;
        this.end = end;
        this.step = step;
    }

    public double getMin() {
        return min;
    }

    public void setMin(final double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(final double max) {
        this.max = max;
    }

    public boolean contains(final double v) {
        return v >= min && v <= max;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Range)) {
            return false;
        }
        final Range r = (Range) o;
        return Objects.equals(name, r.name) && enabled == r.enabled && editable == r.editable && min == r.min && max == r.max
                && interval == r.interval && start == r.start && end == r.end && step == r.step;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, enabled, editable, min, max, interval, start, end, step);
    }

    @Override
    public String toString() {
        return name + " [" + min + ", " + max + "]";
    }
}
