// Stand-in for the platform's form data model: one data object, whose values setValue changes.
package kd.bos.mvc.form;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;

public class StubDataModel implements IDataModel {
    private DynamicObject dataEntity;

    @Override
    public void createNewData(DynamicObject data) {
        this.dataEntity = data;
    }

    @Override
    public void setValue(String key, Object value) {
        dataEntity.set(key, value);
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
