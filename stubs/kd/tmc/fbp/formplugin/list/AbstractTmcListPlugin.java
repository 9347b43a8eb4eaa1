/* Replaces the foundation library's list plug-in base. */
package kd.tmc.fbp.formplugin.list;

import kd.bos.list.plugin.AbstractListPlugin;

public abstract class AbstractTmcListPlugin extends AbstractListPlugin {

    /** The pk of the row in focus. */
    protected Object getSelectedId() {
        return getView().getFocusRowPkId();
    }
}
