/*
 * Looks up an optional SMS service implementation through java.util.ServiceLoader. It returns that
 * implementation, or null when none is registered or loading fails.
 */
package kd.imc.bdm.common.ek;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.ek.service.SmsService;

/**
 * 扩展包（EK）服务工厂
 * <p>
 * 扩展包以 Java 标准服务机制登记其实现：在其 jar 中放 META-INF/services/kd.imc.bdm.common.ek.service.SmsService，
 * 内容为实现类的全名。未安装扩展包时没有实现，取到的服务为 null，走发票云自带的短信通道。
 */
public class EkServiceFactory {

    private static final Log LOGGER = LogFactory.getLog(EkServiceFactory.class);

    private EkServiceFactory() {
    }

    /**
     * 已安装扩展包的短信服务
     *
     * @return 短信服务，未安装扩展包时为 null
     */
    public static SmsService getSmsService() {
        return getService(SmsService.class);
    }

    private static <T> T getService(Class<T> type) {
        try {
            // A new ServiceLoader is built on every call, so each call scans the registrations
            // again and creates a fresh instance; only the first provider found is used.
            Iterator<T> services = ServiceLoader.load(type, EkServiceFactory.class.getClassLoader()).iterator();
            if (services.hasNext()) {
                T service = services.next();
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(String.format("使用扩展包服务：%s", service.getClass().getName()));
                }
                return service;
            }
        } catch (ServiceConfigurationError e) {
            // A broken registration or a provider that fails to construct is logged and treated
            // like no provider, so callers get null either way.
            LOGGER.error(String.format("加载扩展包服务%s失败：%s", type.getName(), e.getMessage()), e);
        }
        return null;
    }
}
