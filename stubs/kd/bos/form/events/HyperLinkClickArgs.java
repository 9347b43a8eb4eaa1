/* Stands in for the platform's event of a click on a list's hyperlink cell. */
package kd.bos.form.events;

public class HyperLinkClickArgs extends CancelEventArgs {

    public HyperLinkClickArgs(String fieldName) {
        super(fieldName);
    }

    public String getFieldName() {
        return (String) getSource();
    }
}
