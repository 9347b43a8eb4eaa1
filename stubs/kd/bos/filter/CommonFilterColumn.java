/* Stands in for the platform's common filter column of a list. */
package kd.bos.filter;

public class CommonFilterColumn extends FilterColumn {

    public CommonFilterColumn(String fieldName, String defaultValue) {
        super(fieldName, defaultValue);
    }
}
