package unnamed;

public class RefactorOptions {
}
