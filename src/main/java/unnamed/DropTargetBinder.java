package unnamed;

import java.awt.Component;
import java.util.function.Consumer;

/** Lets files be dropped on a component: the path of the first file dropped goes to the consumer. */
class DropTargetBinder extends FileDropHandler {

	DropTargetBinder(final Component c, final Consumer<String> target) {
		super(c, files -> {
			if (files != null && files.length > 0) {
				target.accept(files[0].getPath());
			}
		});
	}
}
