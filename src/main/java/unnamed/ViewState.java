/*
 * Holds one view's settings for its owning MainWindow3: an optional project, a transform, a name,
 * a rotation, a translation, and yaw and pitch angles. Angles are stored only in radians, and the
 * degree accessors convert on every call.
 */
package unnamed;

import geometry.Matrix;
import geometry.Vector3;
import geometry.Vector33;

public class ViewState {

	private ImageFile project;

	Matrix transform;
	
	private String name;
	private Vector33 rotation;
	private Vector3 translation;
	private Double yawRadians;
	private Double pitchRadians;
	
	final MainWindow3 owner;

	/**
	 * The fields are first set to null or zero, and then the setters replace the nulls with an
	 * empty name and zero vectors. This means getRotation and getTranslation never return null
	 * until a caller sets null.
	 */
	public ViewState(MainWindow3 owner) {
		this.owner = owner;
		this.project = null;
		this.transform = null;
		this.rotation = null;
		this.translation = null;
		this.yawRadians = 0.0;
		this.pitchRadians = 0.0;

		setName("");
		setRotation(new Vector33(0.0,0.0,0.0));
		setTranslation(new Vector3(0.0,0.0,0.0));
		setYawRadians(0.0);
	}
	
	public ImageFile getProject() {
		return project;
	}
	
	public void setProject(ImageFile project) {
		this.project = project;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Vector33 getRotation() {
		return rotation;
	}
	public void setRotation(Vector33 rotation) {
		this.rotation = rotation;
	}
	public Vector3 getTranslation() {
		return translation;
	}
	public void setTranslation(Vector3 translation) {
		this.translation = translation;
	}
	
	/**
	 * This changes the existing translation vector in place, so any reference obtained earlier
	 * from getTranslation sees the new values. It needs a non-null translation.
	 */
	public void setTranslationXYZ(double x, double y, double z) {
		translation.x = x; translation.y = y; translation.z = z;
	}
	
	public Double getYawRadians() {
		return yawRadians;
	}
	public void setYawRadians(Double radians) {
		this.yawRadians = radians;
	}
	/**
	 * For example, a yaw of Math.PI/2 gives 90.0. If the yaw was set to null, unboxing throws a
	 * NullPointerException.
	 */
	public Double getYawDegrees() {
		
		return 180.0*(yawRadians/Math.PI);
	}
	public void setYawDegrees(Double degrees) {
		// 2pi rad = 360 = pi rad = 180
		// x = pi*degrees/180
		this.yawRadians = Math.PI*degrees/180.0;
	}
	public Double getPitchRadians() {
		return pitchRadians;
	}
	public void setPitchRadians(Double radians) {
		this.pitchRadians = radians;
	}
	/**
	 * For example, a pitch of Math.PI gives 180.0. Like the yaw, a null pitch throws when unboxed.
	 */
	public Double getPitchDegrees() {
		
		return 180.0*(pitchRadians/Math.PI);
	}
	/**
	 * For example, 90 degrees is stored as Math.PI/2.
	 */
	public void setPitchDegrees(Double degrees) {
		// 2pi rad = 360 = pi rad = 180
		this.pitchRadians = Math.PI*degrees/180.0;
	}
	
}
