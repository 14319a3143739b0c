package d;

import java.awt.Component;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import patch.AppSession;
import unnamed.ImageOrientation;
import unnamed.StageStatus;

/** The patch session ({@link AppSession}) under the names the patch and publish dialogs use. */
public final class AppSettings {
	/** Whether the shift of the patches is fixed: that of the session. */
	public static boolean shiftDisabled;

	private static final AppSettings INSTANCE = new AppSettings();

	private AppSettings() {
	}

	public static AppSettings getInstance() {
		shiftDisabled = AppSession.ratioFixed;
		return INSTANCE;
	}

	private static AppSession session() {
		return AppSession.getInstance();
	}

	public static String getOriginInfo(final ImageOrientation resolution) {
		return AppSession.describe(resolution);
	}

	/** The resolution the panorama is worked at. */
	public ImageOrientation getPatchOrigin() {
		return session().getImageOrientation();
	}

	public boolean isKeepOpened() {
		return session().isAutoApply();
	}

	public void clearPatch() {
		session().cancelOperation();
	}

	public boolean isCleared() {
		return session().isBusy();
	}

	public List<Object> findExceeding(final Predicate<Object> filter, final float level) {
		return session().findMatches(filter, level);
	}

	public void prepare() {
		session().beginUpdate();
	}

	public void applyPatchSettings(final PatchSettings patch, final boolean confirmed) {
		session().setSettings(patch.getSettings(), confirmed);
	}

	/** The settings of the mode saved last (the defaults when none were). */
	public PatchSettings load(final PatchMode mode) {
		return new PatchSettings(session().getOperation(mode.toOperation()));
	}

	// publications

	/** The publication worked on, or null. */
	public Project getActiveProject() {
		return Project.of(session().getCurrentModel());
	}

	/** Forgets the projects; also their files when asked. */
	public void removeProjects(final Collection<Project> projects, final boolean withFiles) {
		session().removeAll(projects.stream().map(Project::getModel).toList(), withFiles);
	}

	/** The choice of the operations changed: the candidates found for the former one are dropped. */
	public void markDirty() {
		session().clearDemoState();
	}

	public boolean isCancelling() {
		return session().hasPending();
	}

	public boolean isCompileRunning() {
		return session().hasConflicts();
	}

	public void stopCompile(final boolean keep, final boolean ask, final Component owner) {
		session().resolveConflicts(keep, ask, owner);
	}

	public void cancelCompile() {
		session().clearSession();
	}

	public void resetCompile() {
		session().finishResolve();
	}

	public Set<Object> getCompileObjects() {
		return session().getSelectedFiles();
	}

	public boolean isLocked() {
		return session().isCompiling();
	}

	public void setLocked(final boolean locked) {
		session().setCompiling(locked);
	}

	public CompletableFuture<StageStatus> compile(final Object options) {
		return session().startCompile(options);
	}

	public void updateView() {
		session().refresh();
	}

	public Path getOutputDirectory() {
		return session().getOutputDir();
	}

	public void setPublishDirectory(final Path dir) {
		session().setOutputDir(dir);
	}
}
