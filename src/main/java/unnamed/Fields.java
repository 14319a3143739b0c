package unnamed;

/** The form and text helpers of {@link FormUtil} under the name the list windows use. */
public class Fields extends FormUtil {
}
