/* Replaces the foundation library's bill status: A saved, B submitted, C audited. */
package kd.tmc.fbp.common.enums;

public enum BillStatusEnum {
    SAVE("A"), SUBMIT("B"), AUDIT("C");

    private final String value;

    BillStatusEnum(String value) {
        this.value = value;
    }

    public static boolean isSave(String status) {
        return SAVE.value.equals(status);
    }
}
