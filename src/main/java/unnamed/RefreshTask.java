/*
 * Background task that updates the entity's model with the first list, then with the second list
 * and the entity's options, and returns the base task's result.
 */
package unnamed;

import java.util.List;

class RefreshTask extends Holder {

    final RefreshSource entity;
    private final List firstList;
    private final List secondList;

    RefreshTask(RefreshSource entity, List list1, List list2) {
        super();
        this.entity = entity;
        this.firstList = list1;
        this.secondList = list2;
    }

    @Override
    public Integer doInBackground() {
        entity.getModel().update(firstList);
        entity.getModel().updateWith(secondList, entity.getOptions());
        return super.doInBackground();
    }
}
