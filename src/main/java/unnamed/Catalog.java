package unnamed;

import annotations.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * A named and dated list of catalog items
 *
 */
public class Catalog implements JsonConvertible {

    public Catalog() {
        entries = new ArrayList<>();
    }

    public Catalog(@NonNull String name, Date date, List<CatalogItem> values) {
        this();
        this.name = name;
        this.date = date;
        setEntries(values);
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

    public List<CatalogItem> getEntries() {
        return entries;
    }

    public void setEntries(List<CatalogItem> values) {
        this.entries.clear();
        if (!CollectionUtils.isEmpty(values))
            this.entries.addAll(values);
    }

    public String toString() {
        return name;
    }

    private String name;
    private final List<CatalogItem> entries;
    private Date date;

    @Override
    public boolean applyTo(JsonObjectBuilder entry) {
        boolean disabled = RecordTableModel.isDisabled();
        JsonObjectBuilder rv;
        JsonArrayBuilder arrb;
        arrb = Json.createArrayBuilder();
        Iterator<CatalogItem> iterator = this.getEntries().iterator();
        // the flag decides whether the first element is taken before checking for one
        boolean checkNext = disabled;
        while (true) {
            if (checkNext) {
                if (!iterator.hasNext())
                    break;
                checkNext = false;
                continue;
            }
            CatalogItem account = iterator.next();
            JsonObjectBuilder tmp = Json.createObjectBuilder();
            if (account.applyTo(tmp))
                arrb.add(tmp);
            checkNext = true;
        }
        rv = entry.add(strings[5], this.getName());
        rv.add(strings[3], dateFormat.format(this.getDate()));
        rv.add(strings[0], arrb.build());
        if (Config.getInstance() != null)
            RecordTableModel.setFlag(!disabled);
        return true;
    }

    @Override
    public boolean applyTo(JsonObject json) {
        boolean disabled = RecordTableModel.isDisabled();
        this.name = json.getString(strings[1]);
        try {
            this.date = dateFormat.parse(json.getString(strings[4]));
        } catch (ParseException ex) {
            Log2.logger.error(ex.getMessage());
        }
        Iterator<JsonObject> iterator = json.getJsonArray(strings[2]).getValuesAs(JsonObject.class).iterator();
        // the flag decides whether the first element is taken before checking for one
        boolean checkNext = disabled;
        while (true) {
            if (checkNext) {
                if (!iterator.hasNext())
                    break;
                checkNext = false;
                continue;
            }
            JsonObject item = iterator.next();
            CatalogItem catalog = new CatalogItem(item);
            this.entries.add(catalog);
            checkNext = true;
        }
        return true;
    }

    private final SimpleDateFormat dateFormat = new SimpleDateFormat(strings[6]);
    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int decodedCount = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        chunks:
        while (true) {
            int key = 127;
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
                                    chunkLength = '\u0004';
                                    position = -1;
                                    break;
                            }
                            key = 94;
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
                                salt = 62;
                                break;
                            case 1:
                                salt = 5;
                                break;
                            case 2:
                                salt = 71;
                                break;
                            case 3:
                                salt = 2;
                                break;
                            case 4:
                                salt = 64;
                                break;
                            case 5:
                                salt = 108;
                                break;
                            default:
                                salt = 73;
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
