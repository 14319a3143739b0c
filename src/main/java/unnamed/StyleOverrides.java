package unnamed;

import annotations.NonNull;

public class StyleOverrides {
	public Boolean underline;
	public Boolean italic;
	public Boolean bold;
    public boolean applyAll;

	public void applyTo(@NonNull Event ev) {
		// node events take each set style on its own
		if (ev instanceof NodeEvent) {
			NodeEvent ne = (NodeEvent) ev;
			if (bold != null)
				ne.setBold(bold, applyAll);
			if (italic != null)
				ne.setItalic(italic, applyAll);
			if (underline != null)
				ne.setUnderline(underline, applyAll);
		}
		// drawable nodes take all styles at once
		if (ev instanceof DrawableNode) {
			DrawableNode dn = (DrawableNode) ev;
			dn.applyStyle(italic, underline, bold, null, null, applyAll);
		}
	}
}
