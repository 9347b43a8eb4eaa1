/*
 * Stands in for the platform's form view: it records what a user would see (tips, locked
 * fields, redraws, forms shown) and gives each field the control of its type.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.ItemClassTypeEdit;

public class IFormView {

    private final IDataModel model;
    private final FormShowParameter formShowParameter;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final List<String> redraws = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private Object focusRowPkId;

    public IFormView(IDataModel model, FormShowParameter formShowParameter) {
        this.model = model;
        this.formShowParameter = formShowParameter;
    }

    public IDataModel getModel() {
        return model;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /**
     * The platform takes controls from the form's design; this stub builds one on first request
     * from the field's type and caches it, so a key always gives the same object, and a key
     * without a field gives a plain Control.
     */
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> {
            FieldProp prop = model == null ? null : model.getProperty(k);
            String type = prop == null ? "" : prop.getType();
            if (prop != null && prop.isBasedata()) {
                return new BasedataEdit(k);
            }
            return "date".equals(type) ? new DateEdit(k) : "itemclasstype".equals(type) ? new ItemClassTypeEdit(k) : new Control(k);
        });
    }

    public void showTipNotification(String tip) {
        tips.add(tip);
    }

    /** A whole redraw is recorded as "". */
    public void updateView() {
        redraws.add("");
    }

    public void updateView(String key) {
        redraws.add(key);
    }

    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    public void setFocusRowPkId(Object focusRowPkId) {
        this.focusRowPkId = focusRowPkId;
    }

    public List<String> getTips() {
        return tips;
    }

    public List<String> getRedraws() {
        return redraws;
    }

    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, true);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }
}
