/* Stands in for the platform's event before typed text is posted to a field; its source is the control. */
package kd.bos.form.events;

import kd.bos.form.control.Control;

public class BeforeFieldPostBackEvent extends CancelEventArgs {

    private final Object value;

    public BeforeFieldPostBackEvent(Control source, Object value) {
        super(source);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
