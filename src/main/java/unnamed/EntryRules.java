package unnamed;

//SKELETON
public class EntryRules {
}
