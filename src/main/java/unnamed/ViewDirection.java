package unnamed;

/** The sides from which a view can look at its scene; the angles turn the camera about the vertical and across. */
public enum ViewDirection {
    FRONT(0, 0), RIGHT(90, 0), BACK(180, 0), LEFT(270, 0), UP(0, 90), DOWN(0, -90), LEFT_45(-45, 0), RIGHT_45(45, 0);

    public final double yaw;
    public final double pitch;

    ViewDirection(double yaw, double pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }
}
