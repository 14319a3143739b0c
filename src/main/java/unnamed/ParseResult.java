package unnamed;

/** Outcome of one step of the {@link RuleParser}. */
public enum ParseResult {
    SUCCESS,
    FAILED,
    /** the token was not for this step: another one may take it */
    UNHANDLED,
    /** the block goes on with a nested alternative (an "else if") */
    STEP_IN
}
