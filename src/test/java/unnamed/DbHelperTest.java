package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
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

	@Test
	void anImportedSheetGivesOneRecordARowWithTheColumnsTypes() throws Exception {
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			final Sheet sheet = workbook.createSheet("T");
			final Row header = sheet.createRow(0);
			header.createCell(0).setCellValue("ID");
			header.createCell(1).setCellValue("NAME");
			header.createCell(2).setCellValue("SEEN");
			final Row row = sheet.createRow(1);
			final Timestamp seen = Timestamp.valueOf("2020-01-02 03:04:05");
			row.createCell(0).setCellValue(42.0);
			row.createCell(1).setCellValue(7.0);
			row.createCell(2).setCellValue(seen);
			sheet.createRow(2).createCell(1).setCellValue("b");
			assertEquals(List.of(Map.of("ID", 42L, "NAME", "7", "SEEN", seen), Map.of("NAME", "b")),
					DbHelper.records(sheet, COLUMNS));
		}
	}
}
