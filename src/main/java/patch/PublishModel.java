package patch;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A publication of patched images: its name, description, date and channel, the demo operation it shows, the
 * files it holds, the stage it is at and the folder it was published to. Edits are kept apart until committed.
 */
public class PublishModel {
	private String name = "";
	private String description = "";
	private Date date = new Date();
	private FeatureType channel = FeatureType.LOCAL;
	private OperationType demoMode = OperationType.DISABLED;
	private PublishState state = PublishState.DESIGN;
	private final List<Path> files = new ArrayList<>();
	private Path target;
	private boolean editing;
	private boolean finished;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name == null ? "" : name.trim();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description == null ? "" : description;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(final Date date) {
		this.date = date;
	}

	public FeatureType getChannel() {
		return channel;
	}

	public void setChannel(final FeatureType channel) {
		this.channel = channel;
	}

	public OperationType getDemoMode() {
		return demoMode;
	}

	public void setDemoMode(final OperationType demoMode) {
		this.demoMode = demoMode;
	}

	public PublishState getState() {
		return state;
	}

	public void setState(final PublishState state) {
		this.state = state;
	}

	public List<Path> getFiles() {
		return files;
	}

	public Path getTarget() {
		return target;
	}

	public void setTarget(final Path target) {
		this.target = target;
	}

	/** A publication needs a name, a channel and a date. */
	public boolean isValid() {
		return !name.isEmpty() && channel != null && channel != FeatureType.NONE && date != null;
	}

	/** Starts editing. */
	public void prepare() {
		editing = true;
	}

	/** Ends editing: the publication goes back to design when what it holds changed. */
	public void commit() {
		if (editing && state != PublishState.DESIGN && !finished) {
			state = PublishState.DESIGN;
		}
		editing = false;
	}

	/** The output was made. */
	public void finish() {
		finished = true;
		editing = false;
	}

	public boolean isEditing() {
		return editing;
	}
}
