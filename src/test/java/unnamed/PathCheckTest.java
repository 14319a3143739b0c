package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PathCheckTest {

    @Test
    void sanitizingReplacesTheCharactersFileSystemsRefuse() {
        assertEquals("a_b_c_d", PathCheck.SANITIZER.sanitize(" a:b/c?d ", false));
        assertEquals("a/b_c", PathCheck.SANITIZER.sanitize("a/b*c", true));
    }
}
