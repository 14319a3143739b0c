/*
 * Holds a named, dated list of BatchItem objects and converts it to and from a JSON object through
 * JsonSerializable. toJson writes the name, the date formatted by a per-instance SimpleDateFormat,
 * and an array built by asking each item to serialize itself. fromJson reads the same three parts
 * back and builds each item from its own JSON object. All keys and the date pattern come from the
 * labels array, which the static initializer fills before any instance exists.
 */
package unnamed;

import annotations.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class Batch implements JsonSerializable {

	private String name;

	private Date date;

	/**
	 * Created once and never replaced; setItems copies into it, so getItems hands callers this
	 * live list and changes to it change the batch.
	 */
	private final List<BatchItem> items;

	public Batch() {
		items = new ArrayList<>();
	}

	public Batch(@NonNull String name, Date date, List<BatchItem> items) {
		this();
		this.name = name;
		this.date = date;
		// Copies the given items rather than keeping the caller's list; an argument that
		// CollectionUtils.isEmpty reports as empty leaves the batch with no items.
		setItems(items);
	}

	public String getName() {
		return name;
	}

	public Date getDate() {
		return date;
	}

	public void setName(@NonNull String name) {
		this.name = name;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public List<BatchItem> getItems() {
		return items;
	}

	public void setItems(List<BatchItem> items) {
		this.items.clear();
		if (!CollectionUtils.isEmpty(items)) this.items.addAll(items);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean toJson(JsonObjectBuilder b) {
		final var bLockCopy = ControlFlags.isWriting();
		final var arrB = Json.createArrayBuilder();
		for (var i : getItems()) {
			final var bb = Json.createObjectBuilder();
			// An item whose own toJson returns false is left out of the array rather than failing
			// the whole batch.
			if (i.toJson(bb)) arrB.add(bb);
		}
		b.add(labels[5], getName()).add(labels[2], dateFormat.format(getDate()))
				.add(labels[0], arrB.build());
		// With a current AppState, the writing flag ends as the opposite of the value it had on
		// entry.
		if (AppState.getCurrent() != null) ControlFlags.setWriting(!bLockCopy);

		return true;
	}

	@Override
	public boolean fromJson(JsonObject json) {
		final var bLockCopy = ControlFlags.isReading();
		name = json.getString(labels[6]);

		try {
			// On a parse failure the error is logged and the previous date is kept.
			this.date = dateFormat.parse(json.getString(labels[1]));
		} catch (ParseException e) {
			Log.logger.error(e.getMessage());
		}

		// Parsed items are appended to whatever the list already holds; it is not cleared first.
		for (var obj : json.getJsonArray(labels[3]).getValuesAs(JsonObject.class)) {
			final var item = new BatchItem(obj);
			this.items.add(item);
		}
		return true;
	}

	/**
	 * One formatter per Batch, built from a decoded label; class initialization runs the static
	 * labels block before any constructor can reach this field.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(labels[4]);

	private static final String[] labels;
	static {
		final String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 11;
		int position = -1;
		int key = 6;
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
					mask = 82;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 2;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 27;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// The character after a chunk gives the next chunk's length; once the first string is
			// used up, the loop switches once to the second string with its own length and key,
			// and stops after that pass.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 4;
			position = -1;
			key = 112;
			lastPart = true;
		}
		labels = decoded;
	}
}
