/*
 * Holds one catalog entry (a source, a label and a kind) and converts it to and from JSON. Reading
 * goes through applyTo(JsonObject), which sets the kind, uses a type field to decide how the
 * source is built, and reads the label only while the shared RecordTableModel flag is clear.
 * Writing goes through applyTo(JsonObjectBuilder), which adds a type marker, the source text, the
 * label and the kind name. Every JSON key and log message is taken by index from the strings array
 * that the static block fills once when the class loads.
 */
package unnamed;

import annotations.NonNull;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class CatalogItem implements JsonConvertible {

    /**
     * The boolean from applyTo is dropped here, so a rejected entry still yields an object holding
     * whatever was assigned before the rejection, with initial values for the rest.
     */
    public CatalogItem(JsonObject item) {
        this.applyTo(item);
    }

    public CatalogItem() {
    }

    public void setSource(SettingItem source) {
        this.source = source;
    }

    private SettingItem source;
    private String label = "";

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKind(ItemKind2 kind) {
        this.kind = kind;
    }

    /**
     * Defaults to NONE so that getKind().name() in the writer has a value even when setKind was
     * never called.
     */
    private ItemKind2 kind = ItemKind2.NONE;

    public CatalogItem(@NonNull SettingItem source) {
        this.source = source;
    }

    public CatalogItem(ItemKind2 kind, @NonNull SettingItem source, String label) {
        this.source = source;
        this.label = label;
        this.kind = kind;
    }

    public SettingItem getSource() {
        return source;
    }

    public String getLabel() {
        return label;
    }

    public ItemKind2 getKind() {
        return kind;
    }

    @Override
    public String toString() {
        // A null source or kind is appended as the text null rather than throwing.
        return (new StringBuilder()).append(this.source).append(" ").append(this.kind).append(" ").append(label).toString();
    }

    @Override
    public boolean applyTo(JsonObject entry) {
        // Read once up front, so the same flag value decides both the first switch case and the
        // shared tail after the switch.
        boolean flag = RecordTableModel.getFlag();
        String key, value, type;
        key = strings[13];
        // The kind is assigned before the type is checked, so it stays set even when the entry is
        // rejected below.
        this.kind = ItemKind2.valueOf(entry.getString(key));
        value = entry.getString(strings[3]);
        type = entry.getString(strings[12]);
        // Matching on hashCode and then confirming with equals keeps a string that only shares a
        // hash from being accepted. Any type that does not match is logged and rejected with
        // false.
        switch (type.hashCode()) {
            case -520120186: {
                if (!type.equals(strings[2])) {
                    Log2.logger.error(strings[9]);
                    return false;
                }
                this.source = new PathSource(this, value);
                // With the flag set, control leaves the switch and reaches the shared tail. The
                // tail replaces this source with FieldKind.valueOf(value) and then rejects the
                // entry, so this case returns true only while the flag is clear.
                if (flag)
                    break;
                this.label = entry.getString(strings[10]);
                return true;
            }
            case 1796881382: {
                if (!type.equals(strings[4])) {
                    Log2.logger.error(strings[9]);
                    return false;
                }
                break;
            }
            default: {
                Log2.logger.error(strings[9]);
                return false;
            }
        }
        // Both paths that leave the switch meet here and take the source from
        // FieldKind.valueOf(value) before the flag decides whether to accept or reject.
        this.source = FieldKind.valueOf(value);
        if (!flag) {
            this.label = entry.getString(strings[10]);
            return true;
        }
        Log2.logger.error(strings[9]);
        return false;
    }

    @Override
    public boolean applyTo(JsonObjectBuilder entry) {
        try {
            // The type marker depends only on whether the current source is a NativeSupport
            // instance.
            entry.add(strings[11], (this.getSource() instanceof NativeSupport) ? strings[8] : strings[7]);
            entry.add(strings[6], this.getSource().toString());
            entry.add(strings[5], this.getLabel());
            entry.add(strings[1], this.getKind().name());
        } catch (Exception ex) {
            Log2.logger.error(strings[0]);
            return false;
        }
        return true;
    }

    /**
     * Filled once by the static block below. Every key, type marker and log message in this class
     * is read from it by a fixed index.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[14];
        int decodedCount = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '!';
        int position = -1;
        chunks:
        while (true) {
            int key = 36;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    decoded[decodedCount++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break chunks;
                                default:
                                    decoded[decodedCount++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue chunks;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\f';
                                    position = -1;
                                    break;
                            }
                            key = 58;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int target = index;
                    while (true) {
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 60;
                                break;
                            case 1:
                                salt = 94;
                                break;
                            case 2:
                                salt = 104;
                                break;
                            case 3:
                                salt = 93;
                                break;
                            case 4:
                                salt = 127;
                                break;
                            case 5:
                                salt = 20;
                                break;
                            default:
                                salt = 22;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (key ^ salt));
                        index++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        target = key;
                    }
                }
            }
        }
    }

}
