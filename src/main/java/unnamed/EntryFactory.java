package unnamed;

//SKELETON
public class EntryFactory {
}
