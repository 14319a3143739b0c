/*
 * Property-change listener tied to one FolderScanDialog, whose reference is stored but never read.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OwnerChangeListenerOne implements PropertyChangeListener {
	final FolderScanDialog owner;
	OwnerChangeListenerOne(FolderScanDialog owner) {
		this.owner = owner;
	}
	/**
	 * Every event is discarded, so nothing changes.
	 */
	@Override public void propertyChange(PropertyChangeEvent evt) {}
}
