package unnamed;

//SKELETON
public class ItemCommands {
}
