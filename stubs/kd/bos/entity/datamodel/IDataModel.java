/*
 * Stands in for the platform's data model: it holds the bill, writes its fields and entry rows,
 * and tells every plug-in of the form of a change unless the write happens between beginInit and
 * endInit. A pk given to a basedata field loads that record.
 */
package kd.bos.entity.datamodel;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class IDataModel {

    private final DynamicObject dataEntity;
    private final List<AbstractFormPlugin> plugins;
    private int initDepth;

    public IDataModel(DynamicObject dataEntity, List<AbstractFormPlugin> plugins) {
        this.dataEntity = dataEntity;
        this.plugins = plugins;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public DynamicObjectType getDataEntityType() {
        return dataEntity.getDataEntityType();
    }

    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    public DynamicObjectCollection getEntryEntity(String key) {
        return dataEntity.getDynamicObjectCollection(key);
    }

    /** The field's property, on the bill or in one of its entries. */
    public FieldProp getProperty(String key) {
        EntryProp entry = entryOf(key);
        return (FieldProp) (entry == null ? getDataEntityType() : entry.getItemType()).getProperties().get(key);
    }

    public void beginInit() {
        initDepth++;
    }

    public void endInit() {
        initDepth--;
    }

    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    /** Writes a field of the bill, or of an entry row when row is 0 or more. */
    public void setValue(String key, Object value, int row) {
        FieldProp prop = getProperty(key);
        if (value != null && !(value instanceof DynamicObject) && prop.isBasedata()) {
            value = BusinessDataServiceHelper.loadSingle(value, prop.getType());
        }
        (row < 0 ? dataEntity : getEntryEntity(entryOf(key).getName()).get(row)).set(key, value);
        if (initDepth == 0) {
            for (AbstractFormPlugin plugin : plugins) {
                plugin.propertyChanged(new PropertyChangedArgs(prop, new ChangeData(value)));
            }
        }
    }

    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.add(new DynamicObject(((EntryProp) getProperty(entryKey)).getItemType()));
        return rows.size() - 1;
    }

    public void deleteEntryRow(String entryKey, int row) {
        getEntryEntity(entryKey).remove(row);
        for (AbstractFormPlugin plugin : plugins) {
            plugin.afterDeleteRow(new AfterDeleteRowEventArgs((EntryProp) getProperty(entryKey)));
        }
    }

    private EntryProp entryOf(String key) {
        for (IDataEntityProperty prop : getDataEntityType().getProperties()) {
            if (prop instanceof EntryProp && ((EntryProp) prop).getItemType().getProperties().containsKey(key)) {
                return (EntryProp) prop;
            }
        }
        return null;
    }
}
