package unnamed;

import java.util.List;

/** What a {@link RefreshTask} brings up to date: a model that takes one list as it is and one with the options. */
interface RefreshSource {
	Model getModel();

	Object getOptions();

	interface Model {
		void update(List<?> items);

		void updateWith(List<?> items, Object options);
	}
}
