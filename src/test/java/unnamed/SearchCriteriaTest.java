package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SearchCriteriaTest {

    @Test
    void aChainOfCriteriaIsReadFromLeftToRight() {
        CriteriaGroup group = new CriteriaGroup(new Criterion("name", ValueComparison.CONTAINS, "WALL", MatchMode.IGNORE_CASE));
        group.append(new CriteriaGroup(new Criterion("type", ValueComparison.EQUALS, "door", MatchMode.MATCH_CASE)),
                LogicOperator.L_OR);
        assertTrue(group.test(Map.of("name", "North wall", "type", "x")::get));
        assertTrue(group.test(Map.of("name", "-", "type", "door")::get));
        assertFalse(group.test(Map.of("name", "-", "type", "Door")::get));
        assertFalse(group.test(column -> null));
    }
}
