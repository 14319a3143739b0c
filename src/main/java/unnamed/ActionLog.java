package unnamed;

//SKELETON
public class ActionLog {
}
