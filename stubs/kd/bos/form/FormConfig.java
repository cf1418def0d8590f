// Stand-in for the platform's kd.bos.form.FormConfig: the settings of a form, here only its id.
package kd.bos.form;

public class FormConfig {
    private final String formId;

    public FormConfig(String formId) {
        this.formId = formId;
    }
}
