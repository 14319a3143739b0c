package unnamed;

/**
 * The type of a file or import: a point cloud of one of the scan formats (PTX, E57 with colour and intensity), a
 * panorama, an ultra-high resolution image, a point of interest or a virtual one.
 */
public enum EntryValue {
    UNDEFINED, PTX, PANO, E57RGBBW, UHD, POI, VIRTUAL
}
