package unnamed;

public class Document3 {
}
