package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/** An object that writes itself into a JSON object and reads itself back; each returns whether it succeeded. */
public interface JsonSerializable {

	boolean toJson(JsonObjectBuilder builder);

	boolean fromJson(JsonObject json);
}
