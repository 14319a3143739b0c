package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TimerModelTest {

    @Test
    void stepsByTheDurationInItsUnitAndStopsAtTheEnd() {
        final TimerModel model = new TimerModel(10, Map.of(), Map.of());
        final List<Long> times = new ArrayList<>();
        model.attach(0, 1000, 5000);
        model.attach((TimerModel.Listener) times::add);
        model.setDuration(2);
        model.setTimeUnit(TimeUnit2.SECONDS);
        model.step();
        model.step();
        model.step();
        assertEquals(List.of(2000L, 4000L), times);
        model.setForward(false);
        model.step();
        assertEquals(2000L, model.getTime());
    }
}
