package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class EntryValidatorTest {

	private final AppDirs dirs = AppDirs.getInstance();
	private final EntryValidator validator = new EntryValidator(null, dirs, null, null);

	private CacheEntry entry(final String name) {
		return CacheEntry.create(dirs.getSubscriptionDir().resolve(name), null);
	}

	@Test
	void submittedFilesWaitAndDecidedOnesShowWhereTheyStand() {
		final CacheEntry waiting = entry("a.info");
		assertEquals(CheckResult.NONE, validator.check(waiting));
		assertTrue(validator.canSubmit());
		validator.submit(waiting);
		assertEquals(EntryStatus.PENDING, waiting.getStatus());
		assertEquals(CheckResult.INPENDING, validator.check(waiting));

		final CacheEntry decided = entry("b.info");
		validator.setItem(decided);
		assertEquals(CheckResult.NONE, validator.check(decided));
		decided.setStatus(EntryStatus.REFUSED, false);
		assertEquals(CheckResult.OUTREFUSED, validator.check(decided));
		decided.setStatus(EntryStatus.ERROR, false);
		assertEquals(CheckResult.ERROR, validator.check(decided));
	}

	@Test
	void onlySubscriptionFilesAreTakenAndFewAtATime() {
		assertTrue(validator.accepts(entry("c.info")));
		assertFalse(validator.accepts(CacheEntry.create(Path.of("elsewhere", "c.info"), null)));
		assertFalse(validator.accepts(new CacheEntry("import", "http://host/c")));
		for (int i = 0; i < 8; i++) {
			validator.submit(entry(i + ".info"));
		}
		assertFalse(validator.canSubmit());
	}
}
