package unnamed;

//SKELETON
public class EventData {
}
