/*
 * Background task that deletes an item group through the registry, passing the stored callback and
 * this task's error handler, then fires AFTER_DELETE_ITEM_GROUP with the returned callback.
 */
package unnamed;

class DeleteGroupTask extends Holder {

    DeleteGroupTask(AppRegistry app, CompletionCallback record) {
        this.registry = app;
        this.callback = record;
    }

    boolean finished = false;
    final AppRegistry registry;
    private final CompletionCallback callback;

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        // Set before the deletion runs, so it already reads true while deleteItemGroup is in
        // progress.
        finished = true;
        publish();
        CompletionCallback result = registry.deleteItemGroup(callback, getErrorHandler());
        registry.fireAction(ActionKey.AFTER_DELETE_ITEM_GROUP, result);
        return 1;
    }
}
