package unnamed;

import java.util.Arrays;

/** Something that answers the codes of callbacks, with optional parameters. */
public interface Evaluable {

	/** The value of the callback code for this object; unknown codes give an empty text. */
	Object evaluate(String callbackCode, String... params);

	/** Evaluates the code that the first parameter names, with the parameters after it. */
	default Object evaluateParams(final String[] params) {
		return params.length == 0 ? "" : evaluate(params[0], Arrays.copyOfRange(params, 1, params.length));
	}
}
