package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ActivationStateTest {

    @Test
    void readsTheEditionOfALicenceHeaderTakingTheLongestCode() {
        assertEquals(ActivationState.EDFSTANDARD, ActivationState.fromHeader("### EDFSTANDARD ###\nkey"));
        assertEquals(ActivationState.UNDEFINED, ActivationState.fromHeader("no header"));
    }

    @Test
    void editionsAreNamedInUpperCaseAndAFeatureCountsOnlyInAnEdition() {
        for (final ActivationState s : ActivationState.values()) {
            assertEquals(s.getLabel().toUpperCase(), s.label());
        }
        final Enum<?> edition = EditionNotifier.getEdition();
        final boolean debug = FeatureFlag.DebugMode.isEnabled();
        try {
            FeatureFlag.DebugMode.setEnabled(true);
            EditionNotifier.setEdition(ActivationState.UNDEFINED);
            assertFalse(FeatureFlag.DebugMode.isActive());
            EditionNotifier.setEdition(ActivationState.STANDARD);
            assertTrue(FeatureFlag.DebugMode.isActive());
            assertFalse(FeatureFlag.EVAL.isActive());
        } finally {
            FeatureFlag.DebugMode.setEnabled(debug);
            EditionNotifier.setEdition(edition);
        }
    }

    @Test
    void aStepOfTheProgramLeavesTheLicenceMarkUnset() {
        Session.update("");
        try {
            assertNull(AppInfo.getState());
        } finally {
            Session.update(null);
        }
    }
}
