/*
 * Stands in for the platform's field property: a type of text, decimal, boolean, date,
 * itemclasstype or entry, else the entity id of a basedata field.
 */
package kd.bos.entity.property;

import java.util.Arrays;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FieldProp implements IDataEntityProperty {

    private final String name;
    private final String type;

    public FieldProp(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isBasedata() {
        return !Arrays.asList("text", "decimal", "boolean", "date", "itemclasstype", "entry").contains(type);
    }
}
