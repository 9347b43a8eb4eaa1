/* Stands in for the platform's event when a list's filter panel opens. */
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitArgs extends EventObject {

    public FilterContainerInitArgs(List<FilterColumn> commonFilterColumns) {
        super(commonFilterColumns);
    }

    @SuppressWarnings("unchecked")
    public List<FilterColumn> getCommonFilterColumns() {
        return (List<FilterColumn>) getSource();
    }
}
