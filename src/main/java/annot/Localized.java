package annot;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The annotated element holds or returns text shown to the user in the current language. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Localized {
}
