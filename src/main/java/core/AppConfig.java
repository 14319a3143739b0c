package core;

import java.util.List;
import java.util.function.Predicate;

import patch.AppSession;
import unnamed.ImageOrientation;

/** The patch session ({@link AppSession}) under the names the patch editor uses. */
public final class AppConfig {
	/** Whether the offset of the patches is fixed: that of the session. */
	public static boolean offsetLocked;

	private static final AppConfig INSTANCE = new AppConfig();

	private AppConfig() {
	}

	public static AppConfig getInstance() {
		offsetLocked = AppSession.ratioFixed;
		return INSTANCE;
	}

	private static AppSession session() {
		return AppSession.getInstance();
	}

	public static String describe(final ImageOrientation resolution) {
		return AppSession.describe(resolution);
	}

	/** The resolution the panorama is worked at. */
	public ImageOrientation getProjectionType() {
		return session().getImageOrientation();
	}

	public boolean shouldPersist() {
		return session().isAutoApply();
	}

	public void requestCancel() {
		session().cancelOperation();
	}

	public boolean isCancelRequested() {
		return session().isBusy();
	}

	public List<Object> findMatches(final Predicate<Object> filter, final float level) {
		return session().findMatches(filter, level);
	}

	public void prepareUpdate() {
		session().beginUpdate();
	}

	public void setPatchSettings(final PatchSettings patch, final boolean confirmed) {
		session().setSettings(patch, confirmed);
	}

	/** The settings of the mode saved last (the defaults when none were). */
	public PatchSettings load(final DemoType mode) {
		return new PatchSettings(session().getOperation(mode.toOperation()));
	}
}
