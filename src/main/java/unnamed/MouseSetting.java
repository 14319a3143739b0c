package unnamed;

/** The mouse and navigation settings of the 3D view, each with the type of its value. */
public enum MouseSetting {
    NONE(ActionType.UNKNOWN),
    MOUSE_ROTATION_IN_PANEL_MODE(ActionType.ENUMERATION),
    MOUSE_ROTATION_DIRECTION_SPEED(ActionType.INTEGER),
    MOUSE_ROTATION_DIRECTION_SPEED_IN_3D(ActionType.INTEGER),
    MOUSE_ZOOM_CONTROL_INVERT(ActionType.BOOLEAN),
    MOUSE_ZOOM_CONTROL_INVERT_IN_3D(ActionType.BOOLEAN),
    MOUSE_ZOOM_SPEED(ActionType.INTEGER),
    MOUSE_ZOOM_SPEED_IN_3D(ActionType.INTEGER),
    LINEAR_SPEED_3D(ActionType.INTEGER),
    HEIGHT_HUMAN_METERS(ActionType.SCALE),
    MOUSE_BUTTON_ROTATE(ActionType.MOUSE_BUTTON),
    MOUSE_BUTTON_PAN(ActionType.MOUSE_BUTTON),
    MOUSE_BUTTON_ZOOM(ActionType.MOUSE_BUTTON);

    private final ActionType type;

    MouseSetting(final ActionType type) {
        this.type = type;
    }

    /** The type of the setting's value. */
    public ActionType getType() {
        return type;
    }
}
