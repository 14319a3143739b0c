package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * A table read from a file: the first row holds the headers, the others the values as text. Spreadsheets (xls,
 * xlsx: their first sheet) and text files whose values are separated by tabs, semicolons or commas (the first of
 * these found in the header line) are read.
 */
public class Table {

    private final List<String> headers;
    private final String[][] rows;

    public Table(final List<String> headers, final String[][] rows) {
        this.headers = headers;
        this.rows = rows;
    }

    public static Table open(final Path file) throws IOException {
        final String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        final List<String[]> lines = name.endsWith(".xls") || name.endsWith(".xlsx") ? readSheet(file) : readText(file);
        if (lines.isEmpty()) {
            return new Table(new ArrayList<>(), new String[0][]);
        }
        return new Table(Arrays.asList(lines.get(0)), lines.subList(1, lines.size()).toArray(new String[0][]));
    }

    private static List<String[]> readText(final Path file) throws IOException {
        final List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        final List<String[]> rows = new ArrayList<>();
        if (lines.isEmpty()) {
            return rows;
        }
        final String header = lines.get(0);
        final String separator = header.contains("\t") ? "\t" : header.contains(";") ? ";" : ",";
        for (final String line : lines) {
            if (!line.isBlank()) {
                rows.add(line.split(Pattern.quote(separator), -1));
            }
        }
        return rows;
    }

    private static List<String[]> readSheet(final Path file) throws IOException {
        final List<String[]> rows = new ArrayList<>();
        final DataFormatter formatter = new DataFormatter(Locale.US);
        try (Workbook workbook = WorkbookFactory.create(file.toFile(), null, true)) {
            final Sheet sheet = workbook.getSheetAt(0);
            for (final Row row : sheet) {
                final String[] values = new String[Math.max(0, row.getLastCellNum())];
                for (int i = 0; i < values.length; i++) {
                    values[i] = row.getCell(i) == null ? "" : formatter.formatCellValue(row.getCell(i));
                }
                rows.add(values);
            }
        }
        return rows;
    }

    public List<String> getHeaders() {
        return headers;
    }

    /** The rows below the headers. */
    public String[][] getRows() {
        return rows;
    }
}
