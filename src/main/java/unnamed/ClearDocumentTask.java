/*
 * Background task that clears the document's image by setting it to null, publishing progress 0
 * before and 100 after, and returning null.
 */
package unnamed;

class ClearDocumentTask extends Holder {

    private final DocumentHandle document;
    final AppRegistry registry;

    ClearDocumentTask(AppRegistry registry, ProgressPanel panel, DocumentHandle document) {
        super(panel);
        this.registry = registry;
        this.document = document;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        publish(0);
        document.setImage(null);
        publish(Math.min(100, 100));
        return null;
    }
}
