package unnamed;

/** What a look-up found: the type id and class with the object read, or the target of a property. */
public class Resolution {
    public int id = -1;
    public Class<? extends DataModel> type;
    public DataModel result;
    public Target target;
}
