package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class NumberSelectorTest {

	@Test
	void aNumberIsKeptInsideItsRangeAndEachChangeIsHeard() {
		final NumberSelector delay = new NumberSelector("Delay", 1, 10, 50);
		assertEquals(10, delay.getValue());
		final AtomicInteger heard = new AtomicInteger();
		delay.addValueListener(e -> heard.incrementAndGet());
		delay.setValue(-3);
		assertEquals(1, delay.getValue());
		assertEquals(1, heard.get());
		delay.setMinimum(4);
		assertEquals(4, delay.getValue());
		delay.setMaximum(3);
		assertEquals(3, delay.getValue());
	}

	@Test
	void aNameIsSelectedByItsIndex() {
		final NumberSelector unit = new NumberSelector("Unit", new String[] { "ms", "s", "min" }, 1);
		assertEquals(1, unit.getValue());
		unit.setValue(2);
		assertEquals(2, unit.getValue());
		unit.setMinimum(5);
		assertEquals(2, unit.getValue());
		assertEquals(0, new NumberSelector("Unit", new String[] { "ms", "s" }, 7).getValue());
	}
}
