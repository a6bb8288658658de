/*
 * Routes form close events to handler methods on a companion class found by a naming convention.
 * callBack derives that class name from the plugin, and handleCallBack loads it by reflection.
 * handleCallBack then invokes each public method whose CallBackAnnotation has a matching event
 * type, CONFIRM for message-box closes and CLOSED otherwise, and lists the event's id. Exceptions
 * thrown inside a handler are unwrapped by handleException into a view error notification, while
 * other failures show the raw exception message.
 */
package kd.imc.bdm.common.helper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.annotation.CallBackAnnotation;
import kd.imc.bdm.common.constant.CallBackEnum;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.sdk.annotation.SdkDeprecated;

/**
 * form 回调处理
 *
 */
@SdkDeprecated
public class BdmCallBackHelper {

    private static final Log LOGGER = LogFactory.getLog(BdmCallBackHelper.class);

    /**
     * callback class name:
     * {plugin package}.callback.{plugin simple name without "Plugin"}CallBack
     *
     * @param plugin form plugin for invoke
     * @return class name of callback
     */
    @SdkDeprecated
    public static String getTargetClassName(AbstractFormPlugin plugin) {
        String packName = plugin.getClass().getPackage().getName();
        // Every "Plugin" or "plugin" anywhere in the simple name is removed. Example:
        // kd.x.InvoiceEditPlugin resolves to kd.x.callback.InvoiceEditCallBack.
        String className = plugin.getClass().getSimpleName().replaceAll("Plugin|plugin", "") + "CallBack";
        return packName + ".callback." + className;
    }


    /**
     * callback entry
     *
     * @param plugin form plugin
     * @param args   callback args
     */
    public static void callBack(AbstractFormPlugin plugin, Object args) {
        handleCallBack(plugin, getTargetClassName(plugin), args);
    }


    /**
     * 调用回调类中与事件标识匹配的注解方法
     *
     * @param plugin        form plugin
     * @param targetClsName 回调类名
     * @param args          MessageBoxClosedEvent 或 ClosedCallBackEvent
     */
    private static void handleCallBack(AbstractFormPlugin plugin, String targetClsName, Object args) {
        boolean isConfirm = args instanceof MessageBoxClosedEvent;
        String key;
        // Any argument that is not a MessageBoxClosedEvent is cast to ClosedCallBackEvent outside
        // the try. Another type therefore throws ClassCastException to the caller instead of a
        // notification.
        if (args instanceof MessageBoxClosedEvent) {
            key = ((MessageBoxClosedEvent) args).getCallBackId();
        } else {
            key = ((ClosedCallBackEvent) args).getActionId();
        }

        try {
            Class<?> cls = Class.forName(targetClsName);
            // getMethods sees only public methods, inherited ones included. Every annotated method
            // that matches runs, not just the first.
            for (Method method : cls.getMethods()) {
                CallBackAnnotation anno = method.getAnnotation(CallBackAnnotation.class);
                if (anno != null) {
                    String[] values = anno.value();
                    if (anno.callback() == (isConfirm ? CallBackEnum.CONFIRM : CallBackEnum.CLOSED)) {
                        for (String str : values) {
                            if (str.equals(key)) {
                                // Each call creates a fresh handler instance, so the callback
                                // class needs a public no-argument constructor, and handler
                                // methods must take (plugin, event). The break only ends the scan
                                // of values, so each method runs at most once.
                                method.invoke(cls.newInstance(), plugin, args);
                                break;
                            }
                        }

                    }
                }
            }
        } catch (InvocationTargetException e) {
            // Reached when the handler itself threw; class loading, instantiation or signature
            // errors fall to the general branch below.
            handleException(plugin, e);
        } catch (Exception e) {
            plugin.getView().showErrorNotification(e.getMessage());
        }

    }


    /**
     * 处理返回异常
     *
     * @param plugin form plugin
     * @param e      回调方法抛出的异常
     */
    @SdkDeprecated
    public static void handleException(AbstractFormPlugin plugin, InvocationTargetException e) {
        String message;
        // A MsgException gives its own error text. An NPE uses toString, since its message may be
        // empty. Otherwise the wrapper's message is used when not blank, else the cause's message.
        if (e.getTargetException() instanceof MsgException) {
            message = ((MsgException) e.getTargetException()).getErrorMsg();
        } else if (e.getTargetException() instanceof NullPointerException) {
            message = e.getTargetException().toString();
        } else {
            message = StringUtils.isBlank(e.getMessage()) ? e.getTargetException().getMessage() : e.getMessage();
        }
        LOGGER.error("BdmCallBackHelperHandleException:" + message, e);
        plugin.getView().showErrorNotification(message);
    }
}
