package unnamed;

public class CaptureSource {
}
