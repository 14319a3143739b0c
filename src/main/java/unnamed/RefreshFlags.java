package unnamed;

/**
 * Flags selecting how graphics settings are refreshed before listeners are notified.
 */ 
public class RefreshFlags {
	private boolean forceRefresh;
	private boolean target;
	private boolean deferred;

	public RefreshFlags(boolean forceRefresh, boolean target, boolean deferred) {
	  this.forceRefresh=forceRefresh;
		this.target = target;
		this.deferred = deferred;
	}

	/**
	 * Applies the refresh selected by the flags and notifies listeners that the
	 * graphics settings changed.
	 */
	public void apply() {
	  final Application app = Application.getInstance();
    boolean nonGrayPalette = app != null && app.getDisplaySettings().getPaletteMode() != PaletteMode.GRAY;

		if (forceRefresh) {
			RenderState.restoreDefaults();
		} else if(deferred) { 
          RenderState.adjustGamma(target);
  	    } else {
    	RenderState.adjustZoom(target, nonGrayPalette);
		}
		Workspace.forEach(m -> m.dispatch(ActionType.ON_UPDATE_GRAPHICAl_SETTINGS, this));
	}
}
