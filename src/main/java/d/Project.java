package d;

import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import patch.OperationType;
import patch.PublishModel;

/** A publication of the patch session ({@link PublishModel}) under the names the publish dialog uses. */
public final class Project {
	private static final Map<PublishModel, WeakReference<Project>> PROJECTS = new WeakHashMap<>();

	private final PublishModel model;

	private Project(final PublishModel model) {
		this.model = model;
	}

	/** The project of the publication, the same one each time; null for none. */
	public static synchronized Project of(final PublishModel model) {
		if (model == null) {
			return null;
		}
		final WeakReference<Project> ref = PROJECTS.get(model);
		Project project = ref == null ? null : ref.get();
		if (project == null) {
			project = new Project(model);
			PROJECTS.put(model, new WeakReference<>(project));
		}
		return project;
	}

	public PublishModel getModel() {
		return model;
	}

	public void beginEdit() {
		model.prepare();
	}

	public void endEdit() {
		model.commit();
	}

	public ProjectState getState() {
		return ProjectState.of(model.getState());
	}

	public void setState(final ProjectState state) {
		model.setState(state.toPublishState());
	}

	public String getTitle() {
		return model.getName();
	}

	public void setTitle(final String title) {
		model.setName(title);
	}

	public String getDescription() {
		return model.getDescription();
	}

	public void setDescription(final String description) {
		model.setDescription(description);
	}

	public Date getDate() {
		return model.getDate();
	}

	public void setDate(final Date date) {
		model.setDate(date);
	}

	public TargetKind getTargetKind() {
		return TargetKind.of(model.getChannel());
	}

	public void setTargetKind(final TargetKind kind) {
		model.setChannel(kind.toFeatureType());
	}

	/** Whether the publication is complete enough to be built again from its design. */
	public boolean needsRebuild() {
		return model.isValid();
	}

	public PatchMode getPatchMode() {
		return PatchMode.valueOf(model.getDemoMode().name());
	}

	public void setPatchMode(final PatchMode mode) {
		model.setDemoMode(OperationType.valueOf(mode.name()));
	}

	public void onCompiled() {
		model.finish();
	}

	public void setPublishPath(final Path path) {
		model.setTarget(path);
	}

	public List<Path> getModelPaths() {
		return model.getFiles();
	}
}
