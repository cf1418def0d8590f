// Stand-in for the platform's kd.bos.designer.query.QueryDynSourcePlugIn: the query source form's plug-in.
package kd.bos.designer.query;

import kd.bos.form.IFormView;

public class QueryDynSourcePlugIn {
    private IFormView view;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }
}
