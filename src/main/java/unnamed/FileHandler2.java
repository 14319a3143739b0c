package unnamed;

import java.io.File;

import error.ErrorInfo;

/** A format of file the program reads or writes: its names, the extensions it takes, and the export to it. */
public interface FileHandler2 {

	/** The handler of no format. */
	FileHandler2 DEFAULT = new NullFileHandler();

	/** The description of a format that has none of its own. */
	Messages messages = Messages.DEFAULT;

	Messages getFormat();

	/** The extensions of the files of the format. */
	ExtensionFilter[] getKeys();

	MouseSetting getKind();

	String getLabel();

	String getName();

	boolean isFlagged();

	boolean isHidden();

	boolean isReadOnly();

	/** Whether the format reads the files that the filter takes. */
	boolean accepts(FileNameFilter filter);

	boolean rejects(FileNameFilter filter);

	/** The node read for the context, or null. */
	DrawableNode resolve(Context context);

	/** Writes the event to the output; false (after telling the user through cb) when it cannot. */
	boolean exportTo(File output, Event event, ActionInfo cb, ErrorInfo info);
}
