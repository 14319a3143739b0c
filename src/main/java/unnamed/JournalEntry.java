/*
 * Pairs an OptionItem source with a label and an EntryKind, and converts the three to and from
 * JSON through the two applyTo overloads. As in Journal, a static block decodes a shared table of
 * fourteen strings used as JSON keys, source-type tags and log messages. Reading chooses the
 * source by a type tag: one tag builds an ExpressionSource tied to this entry, another uses
 * EntityField.valueOf, and any other tag is logged and reported as a failure. Writing picks the
 * tag by whether the source is a Sources instance and reports false if any step throws.
 */
package unnamed;

import annotations.NonNull;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * A journal entry combining a source with a label and a kind. The source is either an expression source or an
 * entity field.
 */
public class JournalEntry implements JsonConvertible {
    private OptionItem source;

	public JournalEntry(final JsonObject json) {
		// Field initializers run before this body, so kind is overwritten by applyTo, while label
		// keeps its empty default when the source type is not recognised.
		applyTo(json);
	}
	
	public JournalEntry() {}
	public void setSource(OptionItem e) {this.source=e;}

  private String label = "";
	private EntryKind kind = EntryKind.NONE;
	private static final String[] keys;

	// Decodes the string table used for JSON keys and messages.
	static {
		// There are fourteen slots, and the two blocks together must yield one chunk per slot.
		final String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 11;
		int position = -1;
		int key = 64;
		boolean lastBlock = false;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 77;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 68;
					break;
				case 5:
					mask = 77;
					break;
				default:
					mask = 79;
					break;
				}
				// Same scheme as Journal, but with different constants: key ^ mask, with the mask
				// cycling every seven characters by index.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			} else if (lastBlock) {
				break;
			} else {
				data = "";
				dataLength = data.length();
				chunkLength = 33;
				position = -1;
				key = 36;
				lastBlock = true;
			}
		}
		keys = decoded;
	}

	public void setLabel(final String label) { this.label = label; }
	public void setKind(final EntryKind kind) { this.kind = kind; }

	public JournalEntry(@NonNull final OptionItem source) {
		this.source = source;
	}

	public JournalEntry(final EntryKind kind, @NonNull final OptionItem source, final String label) {
		this.source = source;
		this.label = label;
		this.kind = kind;
	}

	public OptionItem getSource() {
		return source;
	}

	public String getLabel() { return label; }

	public EntryKind getKind() { return kind; }

	@Override
	public String toString() {
		return source + " " + kind + " " + label;
	}

	@Override
	public boolean applyTo(final JsonObject json) {
		// valueOf throws IllegalArgumentException for an unknown name, and this happens before the
		// source type is checked.
		kind = EntryKind.valueOf(json.getString(keys[3]));
		final String name = json.getString(keys[9]);
		final String sourceType = json.getString(keys[4]);
		if (sourceType.equals(keys[2])) {
			// The expression source gets a back reference to this entry.
			source = new ExpressionSource(this, name);
			label = json.getString(keys[7]);
		} else if (sourceType.equals(keys[11])) {
			source = EntityField.valueOf(name);
			label = json.getString(keys[7]);
		} else {
			Log.logger.error(keys[6]);
			// source and label stay unchanged here, but kind has already been replaced.
			return false;
		}

		return true;
	}

	@Override
	public boolean applyTo(final JsonObjectBuilder jsonBuilder) {
		try {
			jsonBuilder
					.add(keys[10], getSource() instanceof Sources ? keys[5] : keys[1])
					.add(keys[13], getSource().toString())
					.add(keys[0], getLabel())
					.add(keys[8], getKind().name());
			return true;
		} catch (final Exception ex) {
			Log.logger.error(keys[12]);
			return false;
		}
	}
}
