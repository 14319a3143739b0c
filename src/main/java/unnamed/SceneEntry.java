package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * Holds a branch group and its visibility flag.
 */
class SceneEntry {

    boolean visible = true;
    BranchGroup branch;
    final AudioDevice owner;

    public SceneEntry(AudioDevice owner) {
        this.owner = owner;
    }
}
