package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ActivationStateTest {

    @Test
    void readsTheEditionOfALicenceHeaderTakingTheLongestCode() {
        assertEquals(ActivationState.EDFSTANDARD, ActivationState.fromHeader("### EDFSTANDARD ###\nkey"));
        assertEquals(ActivationState.UNDEFINED, ActivationState.fromHeader("no header"));
    }
}
