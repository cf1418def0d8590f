// Stand-in for the platform's kd.bos.entity.datamodel.IDataModel.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {
    void createNewData(DynamicObject data);

    void setValue(String key, Object value);

    DynamicObject getDataEntity();
}
