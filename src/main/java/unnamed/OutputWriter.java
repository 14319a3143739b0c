package unnamed;

//SKELETON
public class OutputWriter {
}
