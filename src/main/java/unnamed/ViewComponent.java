package unnamed;

/** A view the application shell keeps registered, to redraw it when what it shows changes. */
public interface ViewComponent {

	void refresh();
}
