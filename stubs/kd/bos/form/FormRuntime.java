/*
 * Stands in for the host program: it opens a form by id from its metadata in
 * forms/<formId>.properties, creates the form's plug-ins in order and relays to them what a user
 * does on the form or its list.
 */
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Properties;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class FormRuntime {

    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final List<FilterColumn> filterColumns = new ArrayList<>();
    private final IFormView view;

    private FormRuntime(String pluginClasses, DynamicObject data, FormShowParameter parameter) {
        view = new IFormView(data == null ? null : new IDataModel(data, plugins), parameter);
        for (String name : pluginClasses.split(",")) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
                plugin.setView(view);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }

    /** Opens the form on a new record when pk is null, else on the stored record. */
    public static FormRuntime open(String formId, Object pk) {
        Properties meta = metadata(formId);
        DynamicObject data = pk == null ? new DynamicObject(type(formId, meta)) : BusinessDataServiceHelper.loadSingle(pk, formId);
        if (pk == null) {
            for (String field : meta.getProperty("fields").split(",")) {
                String[] parts = field.split("[:=]");
                if (parts.length > 2) {
                    data.set(parts[0], convert(parts[1], parts[2]));
                }
            }
        }
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pk);
        parameter.setStatus(pk == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        FormRuntime form = new FormRuntime(meta.getProperty("plugins"), data, parameter);
        EventObject e = new EventObject(form);
        // Only registerListener, afterCreateNewData (for a new record) and afterBindData reach the
        // plug-ins here, whereas the platform's form also sends other opening events such as
        // beforeBindData.
        form.plugins.forEach(p -> p.registerListener(e));
        if (pk == null) {
            form.plugins.forEach(p -> p.afterCreateNewData(e));
        }
        form.plugins.forEach(p -> p.afterBindData(e));
        return form;
    }

    /** Opens the form's list with its common filters. */
    public static FormRuntime openList(String formId) {
        Properties meta = metadata(formId);
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(formId);
        FormRuntime list = new FormRuntime(meta.getProperty("listplugins"), null, parameter);
        for (String filter : meta.getProperty("filters", "").split(",")) {
            String[] parts = filter.split("=", 2);
            if (parts.length == 2) {
                list.filterColumns.add(new CommonFilterColumn(parts[0], parts[1]));
            }
        }
        FilterContainerInitArgs args = new FilterContainerInitArgs(list.filterColumns);
        list.plugins.forEach(p -> ((AbstractListPlugin) p).filterContainerInit(args));
        return list;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public IFormView getView() {
        return view;
    }

    public List<FilterColumn> getFilterColumns() {
        return filterColumns;
    }

    public void set(String key, Object value) {
        getModel().setValue(key, value);
    }

    /** Text typed into a field: the plug-ins may refuse it, else its value is set. */
    public boolean type(String key, String text) {
        BeforeFieldPostBackEvent e = new BeforeFieldPostBackEvent(view.getControl(key), text);
        plugins.forEach(p -> p.beforeFieldPostBack(e));
        if (!e.isCancel()) {
            set(key, convert(getModel().getProperty(key).getType(), text));
        }
        return !e.isCancel();
    }

    /** The pks that the field's lookup lists, or null when a plug-in cancels it. */
    public List<Object> lookup(String key) {
        FieldProp prop = getModel().getProperty(key);
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(prop.getType());
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(view.getControl(key), prop, parameter);
        ((BasedataEdit) view.getControl(key)).fireBeforeF7Select(e);
        return e.isCancel() ? null : QueryServiceHelper.queryPrimaryKeys(prop.getType(), parameter.getListFilterParameter().getQFilters().toArray(new QFilter[0]), null, -1);
    }

    /** Runs an operation; save and saveandnew store the record unless a plug-in cancels. */
    public boolean operate(String operateKey) {
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new FormOperate(operateKey));
        plugins.forEach(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return false;
        }
        // The record is only put into the in-memory store here, whereas the platform's save
        // operation also runs its validators and operation plug-ins.
        if (Arrays.asList("save", "saveandnew").contains(operateKey)) {
            BusinessDataServiceHelper.save(getModel().getDataEntity());
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operateKey);
        plugins.forEach(p -> p.afterDoOperation(after));
        return true;
    }

    public void deleteRow(String entryKey, int row) {
        getModel().deleteEntryRow(entryKey, row);
    }

    /** A click on a list row's hyperlink cell; that row is the one in focus. */
    public void clickHyperLink(String fieldName, Object rowPk) {
        view.setFocusRowPkId(rowPk);
        HyperLinkClickArgs args = new HyperLinkClickArgs(fieldName);
        plugins.forEach(p -> ((AbstractListPlugin) p).billListHyperLinkClick(args));
    }

    private static Properties metadata(String formId) {
        Properties meta = new Properties();
        try (InputStream in = FormRuntime.class.getResourceAsStream("/forms/" + formId + ".properties")) {
            meta.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            throw new IllegalArgumentException("no metadata of form " + formId, e);
        }
        return meta;
    }

    private static DynamicObjectType type(String name, Properties meta) {
        DynamicObjectType type = fieldsType(name, meta.getProperty("fields"));
        for (String key : meta.stringPropertyNames()) {
            if (key.startsWith("entry.")) {
                String entry = key.substring("entry.".length());
                type.getProperties().add(new EntryProp(entry, fieldsType(entry, meta.getProperty(key))));
            }
        }
        return type;
    }

    private static DynamicObjectType fieldsType(String name, String fields) {
        DynamicObjectType type = new DynamicObjectType(name);
        for (String field : fields.split(",")) {
            String[] parts = field.split("[:=]");
            type.getProperties().add(new FieldProp(parts[0], parts[1]));
        }
        return type;
    }

    /** Text as the value of a field of the type; a basedata field takes a pk. */
    private static Object convert(String type, String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        switch (type) {
            case "text":
            case "itemclasstype":
                return text;
            case "decimal":
                return new BigDecimal(text);
            case "boolean":
                return Boolean.valueOf(text);
            case "date":
                try {
                    return new SimpleDateFormat("yyyy-MM-dd").parse(text);
                } catch (ParseException e) {
                    throw new IllegalArgumentException(text, e);
                }
            default:
                return Long.valueOf(text);
        }
    }
}
