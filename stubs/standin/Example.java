/*
 * The start: a short example that does the host platform's part and no more. It sets the request context,
 * starts the local outside server, seeds configuration through the host API, and runs one flow through the
 * product's code: reads the settings back with ImcConfigUtil, encrypts with the key they hold, and posts the
 * cipher text to the business system's callback URL they name.
 */
package standin;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.util.AES128;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.UUID;

public class Example {

    public static void main(String[] args) throws Exception {
        Java8Ciphers.install();
        RequestContext context = RequestContext.get();
        context.setTenantId("demo_tenant");
        context.setAccountId("1001");
        context.setUserId("10086");
        context.setUserName("demo");
        context.setTraceId(UUID.next());

        try {
            run(OutsideServer.get());
        } finally {
            OutsideServer.stop();
        }
    }

    private static void run(OutsideServer server) throws Exception {
        seed("example_callback", "url", server.url("/callback"));
        seed("example_callback", "aes_key", "0123456789abcdef");

        Map<String, String> settings = ImcConfigUtil.getValue("example_callback");
        System.out.println("settings read back: " + settings);
        String cipher = AES128.encrypt("发票号码 24442000000012345678", settings.get("aes_key"));
        System.out.println("encrypted: " + cipher);
        System.out.println("decrypted: " + AES128.decrypt(cipher, settings.get("aes_key")));
        String reply = HttpUtil.doPostJson(settings.get("url"), null, null, "{\"data\":\"" + cipher + "\"}");
        System.out.println("business system answered: " + reply);
    }

    private static void seed(String type, String key, String value) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("invsm_param_configuration");
        row.set("config_type", type);
        row.set("config_key", key);
        row.set("config_value", value);
        ImcSaveServiceHelper.save(row);
    }
}
