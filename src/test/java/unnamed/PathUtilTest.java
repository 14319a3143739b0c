package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PathUtilTest {

    @Test
    void sanitizeReplacesCharactersNoFileSystemTakes() {
        assertEquals("a_b_c_.txt", PathUtil.sanitize(" a/b:c?.txt "));
    }
}
