package unnamed;

public class Photo {
}
