/*
 * Holds a title, a date and an owned list of JournalEntry objects, and converts them to and from
 * JSON through the two applyTo overloads of JsonConvertible. A static initializer fills a shared
 * string table before any instance exists. Its entries supply the JSON keys and, through
 * dateFormat, the date pattern. Writing passes each entry to JournalEntry.applyTo and keeps only
 * the entries that report success. Reading builds one JournalEntry per object in the JSON array
 * and appends it to the existing list.
 */
package unnamed;

import annotations.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * A titled and dated list of journal entries that can be written to and read from JSON.
 */
public class Journal implements JsonConvertible {
	private static final String[] keys;

	// Decodes the string table used for JSON keys and the date pattern.
	static {
		// There are seven slots, and count advances once per decoded chunk, so the two blocks
		// together must yield exactly seven chunks.
		final String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 4;
		int position = -1;
		int key = 18;
		boolean lastBlock = false;
		while (true) {
			position++;
			// position starts at -1 and is incremented first, so each chunk begins one character
			// past the length character that came before it.
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 124;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 117;
					break;
				}
				// Each character is XORed with the block key combined with a mask chosen by its
				// index modulo 7, so the masks repeat every seven characters; in the first block,
				// index 8 uses 18 ^ 122.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			// Interning returns the pooled instance, so equal keys decoded elsewhere share
			// identity.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// The character right after a chunk gives the next chunk's length. When the block runs
			// out, the loop stops if it was already in the second block; otherwise it switches to
			// the second block with key 24 and a first chunk of 8.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			} else if (lastBlock) {
				break;
			} else {
				data = "";
				dataLength = data.length();
				chunkLength = 8;
				position = -1;
				key = 24;
				lastBlock = true;
			}
		}
		keys = decoded;
	}

	private String title;
	private Date date;
	/**
	 * The journal owns this final list, and the setters copy elements into it rather than
	 * replacing it, so a list obtained from getEntries stays current.
	 */
	private final List<JournalEntry> entries;

	public Journal() {
		entries = new ArrayList<>();
	}

	public Journal(@NonNull final String title, final Date date, final List<JournalEntry> entries) {
		this();

		this.title = title;
		this.date = date;
		// Going through setEntries means a null or empty argument leaves the empty list created by
		// this().
		setEntries(entries);
	}

	public String getTitle() { return title; }
	public Date getDate() { return date; }
	public void setTitle(@NonNull final String title) { this.title = title; }
	public void setDate(final Date date) { this.date = date; }
	/**
	 * Returns the live list, so a caller's changes alter what applyTo writes.
	 */
	public List<JournalEntry> getEntries() { return entries; }
	public void setEntries(final List<JournalEntry> entries) {
		this.entries.clear();
		if (!CollectionUtils.isEmpty(entries)) this.entries.addAll(entries);
	}

	@Override
	public String toString() { return title; }

	/**
	 * This instance initializer runs after the static block, so keys[2] is already decoded; each
	 * journal gets its own formatter.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(keys[2]);

	/**
	 * Writes the title, the date and all entries that could be written.
	 */
	@Override
	public boolean applyTo(final JsonObjectBuilder journalBuilder) {
		final JsonArrayBuilder commandsBuilder = Json.createArrayBuilder();

		for (final JournalEntry entry :
				getEntries()) {
			final JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
			// An entry whose applyTo returns false is left out, instead of adding a partial
			// object.
			if (entry.applyTo(jsonBuilder)) commandsBuilder.add(jsonBuilder);
		}

		// getDate() is formatted directly, so a date must be set before writing.
		journalBuilder
				.add(keys[0], getTitle())
				.add(keys[5], dateFormat.format(getDate()))
				.add(keys[6], commandsBuilder.build());

		return true;
	}

	/**
	 * Reads the title, the date and the entries written by applyTo.
	 */
	@Override
	public boolean applyTo(final JsonObject journalObject) {
		title = journalObject.getString(keys[3]);
		try {
			// On a parse failure the error is logged, the previous date is kept, and reading
			// continues with the entries.
			date = dateFormat.parse(journalObject.getString(keys[1]));
		} catch (final ParseException ex) {
			Log.logger.error(ex.getMessage());
		}

		// Retrieve array list of JSON commands.
		final JsonArray jsonArray = journalObject.getJsonArray(keys[4]);
		// Process commands.
		final List<JsonObject> commandList = jsonArray.getValuesAs(JsonObject.class);
		for (final JsonObject json : commandList) {
			// The JSON constructor fills each entry by calling JournalEntry.applyTo.
			final JournalEntry entry = new JournalEntry(json);
			getEntries().add(entry);
		}

		return true;
	}
}
