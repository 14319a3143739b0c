package d;

import patch.FeatureType;

/** The channels a publication goes to ({@link FeatureType}) under the names the publish dialog uses. */
public enum TargetKind {
	NONE, LOCAL, NETWORK, WEB;

	public FeatureType toFeatureType() {
		return FeatureType.valueOf(name());
	}

	public static TargetKind of(final FeatureType type) {
		return type == null ? null : valueOf(type.name());
	}

	public String getDisplayName() {
		return toFeatureType().getLabel();
	}
}
