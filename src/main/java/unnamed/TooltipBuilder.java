package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Builds the text of a tooltip from lines, each a text about a target; as HTML when asked. */
public class TooltipBuilder {

	private final List<Object> targets = new ArrayList<>();
	private final List<Messages> lines = new ArrayList<>();
	private boolean html;

	public TooltipBuilder setHtml(final boolean html) {
		this.html = html;
		return this;
	}

	/** Adds a line about the target. */
	public TooltipBuilder add(final Object target, final Messages text) {
		targets.add(target);
		lines.add(text);
		return this;
	}

	/** Makes the text the only line. */
	public TooltipBuilder setContent(final Object target, final Messages text) {
		targets.clear();
		lines.clear();
		return add(target, text);
	}

	public List<Object> getTargets() {
		return targets;
	}

	/** @return the lines, joined by line breaks (of HTML when set) */
	public String getText() {
		final StringBuilder b = new StringBuilder();
		for (final Messages m : lines) {
			if (b.length() > 0) {
				b.append(html ? "<br>" : "\n");
			}
			b.append(m);
		}
		return html && !b.toString().startsWith("<html>") ? "<html>" + b + "</html>" : b.toString();
	}

	@Override
	public String toString() {
		return getText();
	}
}
