package unnamed;

/** An entity that belongs to another one, whose options stand in for unset ones. */
public interface OwnedEntity {
    String getOptionString(OptionItem option);

    Entity getOwner();
}
