package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DispatcherTest {

	@Test
	void aConsumerOfOneKindGetsOnlyTheEntriesOfThatKind() {
		final Dispatcher dispatcher = Dispatcher.getInstance();
		final Object other = new Object();
		final StringBuilder entry = new StringBuilder("entry");
		dispatcher.register(other);
		dispatcher.register(entry);
		try {
			final List<StringBuilder> seen = new ArrayList<>();
			assertTrue(dispatcher.visit((StringBuilder b) -> seen.add(b), null));
			assertEquals(List.of(entry), seen);
		} finally {
			dispatcher.unregister(other);
			dispatcher.unregister(entry);
		}
	}
}
