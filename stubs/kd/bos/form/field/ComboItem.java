/* Stands in for the platform's combo item. */
package kd.bos.form.field;

public class ComboItem {

    private final String caption;
    private final String value;

    public ComboItem(String caption, String value) {
        this.caption = caption;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
