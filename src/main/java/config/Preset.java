package config;

/** The presets of an index builder's job. */
public enum Preset {
	FAST, STANDARD, DETAILED
}
