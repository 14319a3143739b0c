package unnamed;

import java.util.List;

class RefreshTask extends Holder {

    final Entity entity;
    private final List firstList;
    private final List secondList;

    RefreshTask(Entity entity, List list1, List list2) {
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
