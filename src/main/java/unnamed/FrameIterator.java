package unnamed;

import java.util.Iterator;

class FrameIterator implements Iterator<AnimationSource> {

    final ConfigNode owner;
    FrameIterator(ConfigNode owner) { this.owner = owner; }
    @Override
    public boolean hasNext(){ return false; }
    @Override
    public AnimationSource next() {
        return null;
    }
}
