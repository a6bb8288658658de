/*
 * Stand-in for the host platform (kd.bos): calls to other applications' services. A service method is registered
 * by cloud id (invokeBizService) or factory prefix (invokeService), app id, service name and method name, with a
 * function of the call's arguments; calling one that is not registered throws.
 */
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.bos.exception.KDBizException;

public class DispatchServiceHelper {

    private static final Map<String, Function<Object[], Object>> SERVICES = new ConcurrentHashMap<>();

    private DispatchServiceHelper() {
    }

    /**
     * Registers (or, with a null function, removes) a service method. The first key is the cloud id for
     * {@link #invokeBizService} or the factory prefix for {@link #invokeService}.
     */
    public static void register(String cloudIdOrFactoryPrefix, String appId, String serviceName, String methodName,
            Function<Object[], Object> method) {
        String key = key(cloudIdOrFactoryPrefix, appId, serviceName, methodName);
        if (method == null) {
            SERVICES.remove(key);
        } else {
            SERVICES.put(key, method);
        }
    }

    /** Forgets every registered service. */
    public static void clear() {
        SERVICES.clear();
    }

    /** Calls a service of an app of a cloud: what the registered method returns for the arguments. */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
            Object... args) {
        return invoke(cloudId, appId, serviceName, methodName, args);
    }

    /** Calls a service found by its factory prefix: what the registered method returns for the arguments. */
    public static Object invokeService(String factoryQualifiedPrefix, String appId, String serviceName,
            String methodName, Object... args) {
        return invoke(factoryQualifiedPrefix, appId, serviceName, methodName, args);
    }

    private static Object invoke(String first, String appId, String serviceName, String methodName, Object[] args) {
        Function<Object[], Object> method = SERVICES.get(key(first, appId, serviceName, methodName));
        if (method == null) {
            throw new KDBizException(String.format("service %s.%s of app %s (%s) is not available", serviceName,
                    methodName, appId, first));
        }
        return method.apply(args == null ? new Object[0] : args);
    }

    private static String key(String first, String appId, String serviceName, String methodName) {
        return first + '\u0000' + appId + '\u0000' + serviceName + '\u0000' + methodName;
    }
}
