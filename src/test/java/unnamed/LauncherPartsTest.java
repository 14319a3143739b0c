package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherPartsTest {

    @Test
    void archiveHoldsFilesAndProperties(@TempDir final Path dir) throws Exception {
        final Path report = Files.writeString(dir.resolve("report.log"), "text");
        final ArchiveBuilder builder = ArchiveBuilder.forFile(report.toFile());
        builder.addProperty("id", "42");
        builder.add(report);
        final Path zip = dir.resolve("out.zip");
        assertTrue(builder.writeTo(zip));
        assertEquals(2, ArchiveBuilder.open(zip).getEntryCount());
    }

    @Test
    void tileLevelIsTheSmallestThatCoversTheSize() {
        assertEquals(NodeFlag.LEVEL_2, NodeFlag.forSize(1500, 900));
    }

    @Test
    void aNamedFolderOpensAsItsProjectOnlyWhenItHoldsProjectSettings(@TempDir final Path dir) throws Exception {
        final Path mistyped = Files.createDirectories(dir.resolve("sitte"));
        assertNull(ProjectLoader.load(new DefaultProject(mistyped), null, null));
        assertFalse(Files.exists(mistyped.resolve(AppSettings3.FORMAT)), "a folder named by mistake is left as it is");

        final Path site = Files.createDirectories(dir.resolve("site"));
        Files.writeString(site.resolve(AppSettings3.FORMAT), "id=s1\n");
        final DefaultProject named = new DefaultProject(site);
        assertEquals(site, named.getRootDir());
        assertEquals("site", named.getTitle());
        assertEquals("s1", ProjectLoader.load(named, null, null).getId());
        Project.importFile(site, ProjectSettings.class, AppSettings3.FORMAT);
        assertEquals(site, Project.current().getRootDir());
    }

    @Test
    void theFilesNamedOnTheCommandLineAreImportedIntoTheProjectRecord(@TempDir final Path dir) throws Exception {
        final Project project = new DefaultProject(dir);
        final DrawableNode saved = new DrawableNode(null);
        saved.setName("scan 9");
        final DrawableNode top = new DrawableNode(null);
        top.addChild(saved);
        final Path tree = dir.resolve("in.tree");
        Archiver.write(top, tree.toFile());
        DefaultProject.setFiles(List.of(AppPaths.toPath(tree.toString())));
        try {
            assertEquals(ExitCode.SUCCESS, new BatchContext().run(null, project, Map.of()));
        } finally {
            DefaultProject.setFiles(List.of());
        }
        final List<String> names = new ArrayList<>();
        new DefaultProject(dir).getRecord().getRoot().forEachNode(n -> names.add(n.getName()));
        assertTrue(names.contains("scan 9"), names.toString());
    }

    @Test
    void aStartWhoseMainWindowFailsDoesNotEndAsASuccess(@TempDir final Path dir) {
        assertThrows(IllegalStateException.class, () -> new StandardProgram().run(null, new DefaultProject(dir), Map.of()));
    }
}
