/*
 * Two-way JSON contract: write into a builder or read from an object, each returning a boolean.
 */
package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public interface JsonConvertible {
    
    boolean applyTo(JsonObjectBuilder factory);
    
    boolean applyTo(JsonObject json);

}
