package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SecondStartTest {

	@Test
	void aSecondStartHandsItsArgumentsToTheRunningSession() throws Exception {
		final RemoteClient second = new RemoteClient();
		assertThrows(RemoteException.class, second::isRunning);
		final Map<String, String> received = new HashMap<>();
		final RemoteClient running = new RemoteClient();
		running.start(params -> {
			received.putAll(params);
			return params.containsKey("project");
		});
		try {
			assertTrue(second.isRunning());
			assertTrue(second.call(Map.of("project", "site-a")));
			assertEquals(Map.of("project", "site-a"), received);
			assertFalse(second.call(Map.of("file", "x.e57")));
		} finally {
			running.stop();
		}
		assertThrows(RemoteException.class, second::isRunning);
	}
}
