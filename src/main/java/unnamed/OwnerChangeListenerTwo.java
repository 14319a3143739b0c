/*
 * Property-change listener bound at construction to one FolderScanDialog, which cannot be
 * reassigned.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OwnerChangeListenerTwo implements PropertyChangeListener {
		final FolderScanDialog owner;
		OwnerChangeListenerTwo(FolderScanDialog owner) {
			this.owner = owner;
		}
		/**
		 * Each incoming event is ignored, so the stored owner is never touched.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent evt) {}
	}
