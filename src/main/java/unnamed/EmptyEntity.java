package unnamed;

//SKELETON
public class EmptyEntity {
}
