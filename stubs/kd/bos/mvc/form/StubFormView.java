// Stand-in for the platform's form view: holds its show parameter, a data model and services by type.
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public class StubFormView implements IFormView {
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final IDataModel model = new StubDataModel();
    private FormShowParameter formShowParameter;

    @Override
    public void addService(Class<?> type, Object service) {
        services.put(type, service);
    }

    @Override
    public void initialize(FormShowParameter parameter) {
        this.formShowParameter = parameter;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return (IPageCache) services.get(IPageCache.class);
    }
}
