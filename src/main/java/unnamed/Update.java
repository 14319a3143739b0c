package unnamed;

/** An update of a model as its observers hear it: the values it carries by name (the controller, the object...). */
public class Update extends PropertyMap {
}
