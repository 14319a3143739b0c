package unnamed;

//SKELETON
public class OptionPanelBase {
}
