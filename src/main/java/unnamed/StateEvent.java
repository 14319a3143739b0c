package unnamed;

/** An event of an editor's viewer state (position, camera, origin), with its values by name. */
public class StateEvent extends ModelEvent {

	public StateEvent() {
		super(ModelNotifyType.STATE_CHANGED, null);
	}
}
