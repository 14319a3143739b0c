package unnamed;

/** Named values that describe a report or a step of a task sequence (the sequence, the states, the job). */
public class Analytics extends CompletionCallback {
}
