// Stand-in for the platform's kd.bos.form.IFormView.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    void addService(Class<?> type, Object service);

    void initialize(FormShowParameter parameter);

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();
}
