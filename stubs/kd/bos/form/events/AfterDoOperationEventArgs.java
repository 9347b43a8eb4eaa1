/* Stands in for the platform's event after an operation ran. */
package kd.bos.form.events;

import java.util.EventObject;

public class AfterDoOperationEventArgs extends EventObject {

    public AfterDoOperationEventArgs(String operateKey) {
        super(operateKey);
    }

    public String getOperateKey() {
        return (String) getSource();
    }
}
