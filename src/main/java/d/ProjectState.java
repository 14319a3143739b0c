package d;

import patch.PublishState;

/** The stages of a publication ({@link PublishState}) under the names the publish dialog uses. */
public enum ProjectState {
	DESIGN, COMPILED, PUBLISHED;

	public PublishState toPublishState() {
		return PublishState.valueOf(name());
	}

	public static ProjectState of(final PublishState state) {
		return state == null ? null : valueOf(state.name());
	}

	public String getDisplayName() {
		return toPublishState().getLabel();
	}
}
