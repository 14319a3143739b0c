/*
 * Wraps a format string, its arguments and an optional throwable as a Log4j Message, leaving the
 * text unbuilt until a logger asks for it.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import org.apache.logging.log4j.message.Message;

public final class FormattedLogMessage implements Message {

    private final Object[] params;

    @NotNull
    private final String format;

    @Nullable
    private final Throwable throwable;
    private MessageFormatter formatter;

    FormattedLogMessage(MessageFormatter messageFormatter, Object[] params,
                               @NotNull String format, @Nullable Throwable throwable) {
        this.formatter = messageFormatter;
        this.params = params;
        this.format = format;
        this.throwable = throwable;
    }

    @Override
    public String getFormattedMessage() {
        // Formats anew on every call; no result is cached.
        return formatter.format(format, params);
    }

    @Override
    public String getFormat() {
        return format;
    }

    @Override
    public Object[] getParameters() {
        // Returns the stored array itself, so changes made to it show up in later formatting.
        return params;
    }

    @Override
    public Throwable getThrowable() {
        return throwable;
    }
}
