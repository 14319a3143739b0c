package unnamed;

/** What a feature's setting up reports to, under the name the features use ({@link Reporter}). */
public class InitData extends Reporter {
}
