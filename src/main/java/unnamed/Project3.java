package unnamed;

public class Project3 {
}
