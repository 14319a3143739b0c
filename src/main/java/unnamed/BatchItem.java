/*
 * Represents one batch entry, made of a Target, a free-text label and an ItemKind2, and serializes
 * it as a JSON object with four fields. toJson tags the target with one of two type strings
 * depending on whether it is a ModuleTarget. fromJson reads the tag back and rebuilds either a
 * ReferenceTarget or a PropertyKey2, and it keeps the label and reports success only while
 * ControlFlags reports reading.
 */
package unnamed;

import annotations.NonNull;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class BatchItem implements JsonSerializable {

	/**
	 * The result of fromJson is ignored, so a failed read still yields an object holding whatever
	 * fields were set before the failure.
	 */
	public BatchItem(JsonObject obj) {
		fromJson(obj);
	}

	public BatchItem() {
	}

	public void setTarget(Target target) {
		this.target = target;
	}

	private Target target;

	/**
	 * These defaults keep label and kind non-null for toString and toJson until a setter or
	 * constructor assigns something else.
	 */
	private String label = "";

	private ItemKind2 kind = ItemKind2.NONE;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setKind(ItemKind2 kind) {
		this.kind = kind;
	}

	public BatchItem(@NonNull Target target) {
		this.target = target;
	}

	public BatchItem(ItemKind2 kind, @NonNull Target target, String label) {
		this.target = target;
		this.label = label;
		this.kind = kind;
	}

	public Target getTarget() {
		return target;
	}

	public String getLabel() {
		return label;
	}

	public ItemKind2 getKind() {
		return kind;
	}

	@Override
	public String toString() {
		return target + " " + kind + " " + label;
	}

	@Override
	public boolean fromJson(JsonObject json) {

		final var bLockCopy = ControlFlags.isReading();
		// Enum.valueOf throws IllegalArgumentException on an unknown name, and that exception
		// propagates to the caller.
		kind = ItemKind2.valueOf(json.getString(labels[6]));
		var targetname = json.getString(labels[7]);
		final var stype = json.getString(labels[9]);
		if (stype.equals(labels[0])) {
			target = new ReferenceTarget(this, targetname);
			// When the reading flag is set, the reference target is kept and the method succeeds
			// here; otherwise the target is replaced by a PropertyKey2 of the same name.
			if (bLockCopy) {
				label = json.getString(labels[13]);
				return true;
			}
			target = PropertyKey2.valueOf(targetname);
		} else if (stype.equals(labels[8])) {
			target = PropertyKey2.valueOf(targetname);
		} else {
			Log.logger.error(labels[5]);
			return false;
		}
		// The read succeeds only when the reading flag is set; otherwise the error is logged and
		// false is returned, with the target already assigned.
		if (bLockCopy) {
			label = json.getString(labels[13]);
			return true;
		}
		Log.logger.error(labels[5]);
		return false;
	}

	@Override
	public boolean toJson(JsonObjectBuilder b) {

		try {
			// Any exception while building, such as a null target reaching its toString call, is
			// caught, logged and reported as false, so Batch.toJson skips this item.
			b.add(labels[12], getTarget() instanceof ModuleTarget ? labels[3] : labels[1])
					.add(labels[11], getTarget().toString()).add(labels[10], getLabel())
					.add(labels[2], getKind().name());
			return true;
		} catch (Exception e) {
			Log.logger.error(labels[4]);
			return false;
		}
	}

	private static final String[] labels;
	static {
		final String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 14;
		int position = -1;
		int key = 121;
		boolean lastPart = false;
		// XOR-decodes the labels; every chunk after the first is preceded by its length
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 23;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 55;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 77;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// As in the first pass, the character after each chunk gives the next chunk's length
			// until the second string is used up.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 12;
			position = -1;
			key = 4;
			lastPart = true;
		}
		labels = decoded;
	}

}
