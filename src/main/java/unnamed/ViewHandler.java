package unnamed;

//SKELETON
public class ViewHandler {
}
