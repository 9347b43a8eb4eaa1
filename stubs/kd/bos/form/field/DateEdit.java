/* Stands in for the platform's date field control. */
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class DateEdit extends Control {

    public DateEdit(String key) {
        super(key);
    }

    public String getFormatString() {
        return "yyyy-MM-dd";
    }
}
