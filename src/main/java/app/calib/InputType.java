package app.calib;

/** What the stitcher is given: a folder of images, a folder of an already stitched UHD capture, or one image. */
public enum InputType {
    FOLDER, STITCHED_UHD_FOLDER, SINGLE_IMAGE
}
