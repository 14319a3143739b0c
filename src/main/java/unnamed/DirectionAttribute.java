package unnamed;

/** The axes of a feature's frame as setting keys, under the name the cylinders use; {@link GeometryKey} is one. */
public interface DirectionAttribute extends SettingItem {

	GeometryKey DIR_X_X = GeometryKey.DIR_X_X;
	GeometryKey DIR_X_Y = GeometryKey.DIR_X_Y;
	GeometryKey DIR_X_Z = GeometryKey.DIR_X_Z;
	GeometryKey DIR_Y_X = GeometryKey.DIR_Y_X;
	GeometryKey DIR_Y_Y = GeometryKey.DIR_Y_Y;
	GeometryKey DIR_Y_Z = GeometryKey.DIR_Y_Z;
	GeometryKey DIR_Z_X = GeometryKey.DIR_Z_X;
	GeometryKey DIR_Z_Y = GeometryKey.DIR_Z_Y;
	GeometryKey DIR_Z_Z = GeometryKey.DIR_Z_Z;
}
