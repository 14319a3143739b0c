/*
 * Extends a content source with an accessor for an optional Builder descriptor.
 */
package unnamed;

import annotations.Nullable;

public interface ViewerSource extends ContentSource {
    /**
     * May return null, so callers must check before using it.
     */
    @Nullable
    Builder getDescriptor();
}
