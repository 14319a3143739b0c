package unnamed;

/** A view that shows a photo: the photo, the options it shows lengths with, and a redraw. */
public interface ViewCanvas {

	Photo getPhoto();

	Display getDisplayOptions();

	void refreshView();
}
