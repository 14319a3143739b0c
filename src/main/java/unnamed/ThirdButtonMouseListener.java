package unnamed;

/** A button of the site panel's tool bar shows a hand cursor while the mouse is over it. */
class ThirdButtonMouseListener extends FirstButtonMouseListener {

	ThirdButtonMouseListener(final SitePanel owner) {
		super(owner);
	}
}
