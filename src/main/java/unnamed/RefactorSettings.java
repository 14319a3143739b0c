package unnamed;

/** The settings a refactoring runs with, by name. */
public class RefactorSettings extends PropertyMap {
}
