package unnamed;

/** An event of a point dialog: the values it carries by name (the position of the point...). */
public class PointEvent extends PropertyMap {
}
