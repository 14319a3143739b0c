package unnamed;

public class Context<T> {
}
