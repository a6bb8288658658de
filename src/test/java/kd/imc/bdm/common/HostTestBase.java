package kd.imc.bdm.common;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import standin.Java8Ciphers;

/**
 * Does the host's part for a test: a request context of its own tenant, an empty store, Java 8 ciphers.
 */
public abstract class HostTestBase {

    /**
     * This static counter is never reset. Each test therefore gets a new tenant id ("tenant1",
     * "tenant2", …), even across test classes in the same JVM.
     */
    private static int tenants;

    @BeforeEach
    void host() {
        // This is installed before every test, ahead of clearing the store and setting the
        // context.
        Java8Ciphers.install();
        DataStore.clear();
        RequestContext context = new RequestContext();
        context.setTenantId("tenant" + (++tenants));
        context.setAccountId("1001");
        context.setUserId("10086");
        context.setUserName("tester");
        // Code under test that calls RequestContext.get() sees this context.
        RequestContext.set(context);
    }

    /** Saves an invsm_param_configuration row through the host API. */
    protected static void config(String type, String key, String value) {
        // Rows are saved through the same API the code under test reads from, not written into the
        // store directly.
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("invsm_param_configuration");
        row.set("config_type", type);
        row.set("config_key", key);
        row.set("config_value", value);
        ImcSaveServiceHelper.save(row);
    }
}
