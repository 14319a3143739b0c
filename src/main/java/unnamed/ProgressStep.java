/*
 * Abstract progress meter that keeps an integer position against a total supplied by subclasses
 * and reports changes to one optional listener. Reset, advance and complete all go through
 * advanceTo, which refuses positions above the total and then passes the new percentage and a
 * message to the listener. Subclasses also supply setPosition and a StepNode from which the next
 * step is read.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.function.BiConsumer;

/**
 * Represents a generic progress meter.
 *
 * @see FixedProgressStep
 * @see StepNode
 */
public abstract class ProgressStep {
  @NonNull
  public ProgressStep self() {
    return this;
  }

  /**
   * Reset progress to 0
   */
  public void reset() {
    advanceTo(0, Message.RESET);
  }

  public boolean advance(@Nullable Messages message) {
    // Moves one past the current position; once the total is reached it returns false and leaves
    // the position unchanged.
    return advanceTo(getPosition() + 1, message);
  }

  /**
   * Current value
   */
  protected int position;

  @Nullable
  protected BiConsumer<Float, Messages> progressListener = null;

  public int getPosition() {
    return position;
  }

  /**
   * Calculates the percentage based on current position and maximum
   *
   * @return the percentage
   */
  public float getPercent() {
    // Float division keeps fractions: position 3 of total 4 gives 75.0.
    return 100.f * getPosition() / (float) getTotal();
  }

  public abstract int getTotal();

  @Override
  public String toString() {
    return String.format(summaryFormat,
            getPosition(),
            getTotal(),
            getPercent());
  }

  public void setProgressListener(@Nullable BiConsumer<Float, Messages> progressListener) {
    this.progressListener = progressListener;
  }

  @Nullable
  public BiConsumer<Float, Messages> getProgressListener() {
    return progressListener;
  }

  /**
   * Initializes the progress meter
   */
  public ProgressStep() {
    position = 0;
  }

  /**
   * Calls a registered progress listener
   *
   * @return true if listener was registered
   */
  public boolean fireListener(@Nullable Messages message) {
    if (getProgressListener() == null) {
      return false;
    }
    // The percent argument is null here, so listeners must handle a null Float.
    getProgressListener().accept(null, message);
    return true;
  }

  public boolean advanceTo(int newPosition, @Nullable Messages message) {
    // Only an upper bound is checked; the listener runs after the position is stored, so
    // getPercent reflects the new value.
    if (newPosition > getTotal()) {
      return false;
    }
    this.position = newPosition;
    if (getProgressListener() != null) {
      getProgressListener().accept(getPercent(), message);
    }
    return true;
  }

  public abstract boolean setPosition(int newPosition);

  public boolean isComplete() {
    // Uses >= so a position equal to the total counts as complete.
    if (getPosition() >= getTotal()) {
      return true;
    }
    return false;
  }

  @Nullable
  public abstract StepNode getNode();

  @Nullable
  public ProgressStep getNextStep() {
    StepNode node;
    // Returns null when there is no node, otherwise the node's step.
    return (node = getNode()) == null ? null : node.getStep();
  }

  /**
   * Sets progress to maximum
   */
  public void complete(@Nullable Messages message) {
    advanceTo(getTotal(), message);
  }

  private static final String summaryFormat;

  static {
    // Decode the summary format
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 125;
          break;
        case 1:
          mask = 47;
          break;
        case 2:
          mask = 70;
          break;
        case 3:
          mask = 58;
          break;
        case 4:
          mask = 29;
          break;
        case 5:
          mask = 54;
          break;
        default:
          mask = 106;
          break;
      }
      chars[index] = (char) (chars[index] ^ (124 ^ mask));
      index++;
    } while (index < chars.length);
    summaryFormat = new String(chars).intern();
  }
}
