package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.Test;

class DbHelperTest {

	private static final String[] COLUMNS = { "ID", "INTEGER", "NAME", "VARCHAR(64)", "SEEN", "TIMESTAMP" };

	@Test
	void columnsComeAsNameAndTypePairsAndValuesTakeTheColumnsType() {
		assertEquals(List.of("ID", "NAME", "SEEN"), DbHelper.names(COLUMNS));
		assertEquals(42L, DbHelper.typed(COLUMNS, "id", "42"));
		assertEquals("42", DbHelper.typed(COLUMNS, "NAME", "42"));
		assertEquals(Timestamp.valueOf("2020-01-02 03:04:05"), DbHelper.typed(COLUMNS, "SEEN", "2020-01-02 03:04:05"));
		assertEquals("S.T", DbHelper.qualified("S", "T"));
		assertEquals("T", DbHelper.qualified("", "T"));
	}
}
