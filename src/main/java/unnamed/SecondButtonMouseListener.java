package unnamed;

/** A button of the site panel's tool bar shows a hand cursor while the mouse is over it. */
class SecondButtonMouseListener extends FirstButtonMouseListener {

	SecondButtonMouseListener(final SitePanel owner) {
		super(owner);
	}
}
