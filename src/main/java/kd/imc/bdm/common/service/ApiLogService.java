/*
 * Records one API call as a log row. The constructor fills a "bdm_api_log_new" object with user,
 * time, request name, request tag, trace id and URL, and saveLog later adds the elapsed time and
 * the response before inserting it on a background thread pool. Setting config
 * "bdm_api_log"/"save" to "0" turns logging off. Call saveLog once per instance after the call
 * ends, since the elapsed time is measured from construction.
 */
package kd.imc.bdm.common.service;

import java.util.Collections;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.logorm.LogORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.ThreadPoolsHelper;
import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * 记录接口调用日志及响应耗时
 */
public class ApiLogService {

    private static final Log LOGGER = LogFactory.getLog(ApiLogService.class);

    /**
     * Built only in the constructor; it stays null when logging is disabled.
     */
    private DynamicObject apiLog;
    private long startTime;
    private boolean saveLog = true;

    public ApiLogService(String request, String requestUrl, String requestStr) {
        try {
            // When disabled, no log object is created and saveLog returns at once.
            if ("0".equals(ImcConfigUtil.getValue("bdm_api_log", "save"))) {
                saveLog = false;
                return;
            }
            startTime = System.currentTimeMillis();
            apiLog = BusinessDataServiceHelper.newDynamicObject("bdm_api_log_new");
            RequestContext context = RequestContext.get();
            apiLog.set("username", context.getUserName());
            apiLog.set("opdate", new Date());
            apiLog.set("opname", request);
            apiLog.set("request", request);
            apiLog.set("request_tag", requestStr);
            // The trace id is kept in the response column; the actual response body goes to
            // response_tag in saveLog.
            apiLog.set("response", context.getTraceId());
            //去掉url中的access_token
            apiLog.set("opdesc", requestUrl.replaceAll("access_token=[0-9a-zA-Z]*&",""));
        }catch (Exception e){
            // Errors are only logged, so failing to build the log never breaks the API call
            // itself.
            LOGGER.error(e.getMessage(),e);
        }
    }

    public void saveLog(String response){
        try {
            if(!saveLog){
                return;
            }
            // Elapsed time is computed inside the task, so it also includes any time spent waiting
            // in the pool queue.
            ThreadPoolsHelper.addApiLogThreadPool.execute(()->{
                apiLog.set("taketime", System.currentTimeMillis() - startTime);
                apiLog.set("response_tag", response);
                // Inserted through LogORM as a single-element list.
                LogORM.create().insert(Collections.singletonList(apiLog));
            });
        }catch (Exception e){
            LOGGER.error(e.getMessage(),e);
        }
    }
}
