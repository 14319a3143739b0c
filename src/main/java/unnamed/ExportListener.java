package unnamed;

import java.util.EventListener;

/**
 * Interface for export listeners.
 *
 */
public interface ExportListener extends EventListener
{
    /**
     * Called when folder processing starts.
     *
     * @param folder the folder
     */
    void onFolderStart(AlbumFolder folder);

    /**
     * Called when folder processing ends.
     *
     * @param folder the folder
     */
    void onFolderEnd(AlbumFolder folder);

    /**
     * Called when an item is ready.
     *
     * @param item the item
     */
    void onItemReady(AlbumItem item);

    /**
     * Called when an album is ready.
     *
     * @param album the album
     */
    void onAlbumReady(Album album);

    /**
     * Called when an item is removed.
     *
     * @param item the item
     */
    void onItemRemoved(AlbumItem item);

    /**
     * Called when an item fails.
     *
     * @param item  the item
     */
    void onItemFailed(AlbumItem item);
}
