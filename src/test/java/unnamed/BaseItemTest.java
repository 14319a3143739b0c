package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;

import geometry.Vector3;

class BaseItemTest {

	@Test
	void aCopyKeepsTheAxesTypeAndDateOfTheItem() {
		final BaseItem item = new BaseItem(Path.of("scan.ptx"));
		final Vector3 x = new Vector3(0.0, 1.0, 0.0);
		item.setAxes(x, new Vector3(-1.0, 0.0, 0.0), new Vector3(0.0, 0.0, 1.0));
		item.setFileType(EntryValue.PTX);
		item.setDate(new Date(1000));
		item.setLayers(3);
		final BaseItem copy = item.copy();
		assertEquals(x, copy.getXAxis());
		assertEquals(EntryValue.PTX, copy.getFileType());
		assertEquals(new Date(1000), copy.getDate());
		assertEquals(3, copy.getLayers());
	}
}
