/* Stands in for the platform's item class type control with its combo items. */
package kd.bos.form.field;

import java.util.List;

import kd.bos.form.control.Control;

public class ItemClassTypeEdit extends Control {

    private List<ComboItem> comboItems;

    public ItemClassTypeEdit(String key) {
        super(key);
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }
}
