package unnamed;

import java.util.Iterator;

class FrameIterator implements Iterator<Frame2> {

    final ConfigNode owner;
    FrameIterator(ConfigNode owner) { this.owner = owner; }
    @Override
    public boolean hasNext(){ return false; }
    @Override
    public Frame2 next() {
        return null;
    }
}
