// Stand-in for the CAD exchange SDK's progress status (cadex, served by no registry): a value 0 to 1 and its observers.
package cadex;

public class Base_ProgressStatus {

    /** Told when the value changes and when the work is complete. */
    public abstract static class Observer {
        public void ChangedValue(final Base_ProgressStatus status) {
        }

        public void Completed(final Base_ProgressStatus status) {
        }
    }

    private float value;

    public float Value() {
        return value;
    }
}
