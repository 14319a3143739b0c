package unnamed;

/** Hears the events of a window or panel: opened, closed, changed, hidden, shown, resized, moved. */
public interface EventListener2 extends java.util.EventListener {
    void onOpen(EventData eventData);

    void onClose(EventData eventData);

    void onChange(EventData eventData);

    void onHide(EventData eventData);

    void onShow(EventData eventData);

    void onResize(EventData eventData);

    void onMove(EventData eventData);
}
