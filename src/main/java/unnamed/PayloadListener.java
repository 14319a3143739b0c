package unnamed;

/** Hears of the work done on regions (a detection ended, say). */
public interface PayloadListener {
	void onEvent(Payload2 event);
}
