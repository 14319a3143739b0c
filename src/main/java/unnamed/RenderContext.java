package unnamed;

import java.util.ArrayList;
import java.util.List;

/** What the view is drawing now: whether it is editing or hides its overlays, and what was hit or selected. */
public class RenderContext {

	private static volatile RenderContext current = new RenderContext();
	private static volatile int primaryFlag;
	private static volatile int secondaryFlag;
	private static volatile int rowState;
	private static volatile int viewState;

	public boolean editing;
	public boolean overlayHidden;
	/** The items the last pick hit, in order. */
	@SuppressWarnings("rawtypes")
	public ArrayList hits;
	/** The slots selected in a time line, or null. */
	@SuppressWarnings("rawtypes")
	public List selectedSlots;

	/** How the view draws the shapes now. */
	public RenderMode mode = RenderMode.DEFAULT;

	private boolean override;
	private Camera camera;

	public static RenderContext current() {
		return current;
	}

	public static void setCurrent(final RenderContext context) {
		current = context;
	}

	/** The camera of the view being drawn. */
	public Camera getCamera() {
		return camera;
	}

	public void setCamera(final Camera camera) {
		this.camera = camera;
	}

	/**
	 * Readies the scene group of a shape for a view: it can be taken out again and picked, and it is named by the
	 * look it was drawn with (stateKey), so that the view redraws it when the look changes.
	 */
	public static void attach(final org.jogamp.java3d.BranchGroup group, final ViewHandle view, final boolean selected,
			final boolean hovered, final String stateKey, final java.awt.Color color,
			final org.jogamp.vecmath.Matrix4d inverseBase, final Project project) {
		group.setCapability(org.jogamp.java3d.BranchGroup.ALLOW_DETACH);
		group.setPickable(true);
		group.setName(stateKey);
	}

	/** The keys held: constrained while a drag is kept to its axis. */
	public static class Input {
		public boolean constrained;
	}

	/** What the cursor is over: locked when it may not be moved. */
	public static class HoverTarget {
		public final Object item;
		public final boolean locked;

		public HoverTarget(final Object item, final boolean locked) {
			this.item = item;
			this.locked = locked;
		}
	}

	private Input input;
	private HoverTarget hoverTarget;
	private Object selection;

	public Input getInput() {
		return input;
	}

	public void setInput(final Input input) {
		this.input = input;
	}

	public HoverTarget getHoverTarget() {
		return hoverTarget;
	}

	public void setHoverTarget(final HoverTarget hoverTarget) {
		this.hoverTarget = hoverTarget;
	}

	/** What is selected in the view; null for nothing. */
	public Object getSelection() {
		return selection;
	}

	public void setSelection(final Object selection) {
		this.selection = selection;
	}

	public boolean isOverride() {
		return override;
	}

	public void setOverride(final boolean override) {
		this.override = override;
	}

	public static int primaryFlag() {
		return primaryFlag;
	}

	public static int secondaryFlag() {
		return secondaryFlag;
	}

	public static void setFlags(final int primary, final int secondary) {
		primaryFlag = primary;
		secondaryFlag = secondary;
	}

	public static int getRowState() {
		return rowState;
	}

	public static int getViewState() {
		return viewState;
	}

	public static void setStates(final int row, final int view) {
		rowState = row;
		viewState = view;
	}
}
