package unnamed;

import java.util.function.Predicate;

/** A condition of a rule file: the entities it lets through, and the word that opened or joined it. */
public class Condition extends Payload {
    final ConditionWord word;
    private Predicate<Entity> predicate;

    public Condition(final Event outer, final Predicate<Entity> predicate, final ConditionWord word) {
        super(outer, null);
        this.predicate = predicate;
        this.word = word;
    }

    /** the test; a condition that was given none lets every entity through */
    public Predicate<Entity> getPredicate() {
        return predicate != null ? predicate : e -> true;
    }

    public void setPredicate(final Predicate<Entity> predicate) {
        this.predicate = predicate;
    }

    public ConditionWord getWord() {
        return word;
    }
}
