package unnamed;

/** The type of an imported file or image, under the name that the image import uses; see {@link EntryValue}. */
public enum ExtensionRules {
    UNDEFINED, PTX, PANO, E57RGBBW, UHD, POI, VIRTUAL
}
