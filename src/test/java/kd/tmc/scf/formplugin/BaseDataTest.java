/*
 * The base-data forms through their metadata: funder, provider and financing type.
 */
package kd.tmc.scf.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormRuntime;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.junit.Test;

/**
 * Each test opens a form by its entity name, as a user would, and reads the plug-in's answer from
 * the saved record, the tips, the redraw keys and the enabled state of fields.
 */
public class BaseDataTest {

    @Test
    public void funderFlaggedAsProviderNeedsProvider() {
        // A funder flagged with isprovider but no scfprovider is refused by both save and
        // saveandnew. Nothing is stored, and each refused attempt adds its own tip, so two tips
        // follow.
        DynamicObject provider = Records.save("scf_provider", "name", "P1");
        FormRuntime refused = FormRuntime.open("scf_funder", null);
        refused.set("isprovider", true);
        assertFalse(refused.operate("save"));
        assertFalse(refused.operate("saveandnew"));
        assertNull(refused.getModel().getDataEntity().getPkValue());
        assertEquals(Arrays.asList("请先维护资产服务方。", "请先维护资产服务方。"), refused.getView().getTips());

        FormRuntime saved = FormRuntime.open("scf_funder", null);
        saved.set("isprovider", true);
        saved.set("scfprovider", provider.getPkValue());
        assertTrue(saved.operate("save"));
        Object pk = saved.getModel().getDataEntity().getPkValue();
        // The saved funder holds the very provider record that was chosen.
        assertSame(provider, BusinessDataServiceHelper.loadSingle(pk, "scf_funder").get("scfprovider"));
        // A successful save records one redraw with the empty key.
        assertEquals(Collections.singletonList(""), saved.getView().getRedraws());

        FormRuntime plain = FormRuntime.open("scf_funder", null);
        // A funder without the flag saves through saveandnew with no tips and no redraws.
        assertTrue(plain.operate("saveandnew"));
        assertTrue(plain.getView().getTips().isEmpty());
        assertTrue(plain.getView().getRedraws().isEmpty());
    }

    @Test
    public void providerSaveRedraws() {
        FormRuntime provider = FormRuntime.open("scf_provider", null);
        provider.set("name", "P2");
        assertTrue(provider.operate("save"));
        assertEquals(Collections.singletonList(""), provider.getView().getRedraws());
    }

    @Test
    public void referencedTypeLocksCreditType() {
        FormRuntime type = FormRuntime.open("scf_type", null);
        type.set("credittype", "1");
        assertTrue(type.operate("save"));
        assertEquals(Collections.singletonList(""), type.getView().getRedraws());
        Object pk = type.getModel().getDataEntity().getPkValue();
        // Saving a credit bill that points at this type is what counts as a reference.
        Records.save("scf_fincreditbill", "scftype", type.getModel().getDataEntity());

        // The type is reopened by pk, so the lock is worked out when the form opens and depends on
        // the saved bill.
        assertFalse(FormRuntime.open("scf_type", pk).getView().isEnabled("credittype"));
    }

    @Test
    public void newOrUnreferencedTypeKeepsCreditTypeEditable() {
        FormRuntime type = FormRuntime.open("scf_type", null);
        assertTrue(type.getView().isEnabled("credittype"));
        type.operate("save");

        // The type was saved, but no bill refers to it, so credittype stays editable after
        // reopening.
        assertTrue(FormRuntime.open("scf_type", type.getModel().getDataEntity().getPkValue()).getView().isEnabled("credittype"));
    }
}
