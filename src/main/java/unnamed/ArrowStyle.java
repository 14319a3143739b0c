package unnamed;

/** How the arrows of handles and overlays are drawn: flat in a 2D view or shaded in the 3D view. */
public enum ArrowStyle {
	VIEW2D, VIEW3D
}
