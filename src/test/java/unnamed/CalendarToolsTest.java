package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CalendarToolsTest {

    @Test
    void readsSettingKeysFromTheCommandLine() {
        final Map<SettingKey, String> args = SettingKey.parse(
                new String[] { "FOLDER_INPUT_PATH=/in", "--folder-output-path", "/out", "unknown=1" });
        assertEquals(Map.of(SettingKey.FOLDER_INPUT_PATH, "/in", SettingKey.FOLDER_OUTPUT_PATH, "/out"), args);
    }

    @Test
    void readsPresetsFromTheirFile(@TempDir final Path dir) throws Exception {
        final Path file = dir.resolve("presets.txt");
        Files.writeString(file, "# mouse presets\n[Panel]\nMOUSE_ZOOM_SPEED=7\n\n[Walk]\nLINEAR_SPEED_3D = 2.5\n");
        final List<ItemOption> presets = ItemOption.load(file);
        assertEquals(2, presets.size());
        assertEquals("Panel", presets.get(0).getName());
        assertEquals(Map.of("LINEAR_SPEED_3D", "2.5"), presets.get(1).getSettings());
    }

    @Test
    void formatsTimesAndPicksTheLargestWholeUnit() {
        assertEquals("1:01:01.005", Components.format(3_661_005L));
        assertEquals(TimeUnit2.MINUTES, Components.bestUnit(120_000L));
        assertEquals(TimeUnit2.MILLISECONDS, Components.bestUnit(1_500L));
        assertFalse(FileNameUtil.isValid(" "));
    }
}
