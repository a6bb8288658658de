/*
 * Takes a batch of e-tax accounts, validates them and groups them by the client id on each tax
 * number's local bdm_einvoice_account record. It then posts each group through AllEleServiceHelper
 * and records every returned batch number in invsm_botp_callback_log. A later query by batch
 * number reads that log row back and asks the remote service for the batch status. When the org
 * parameter syncaccountway is "1", it also writes the succeeded accounts into the record's entry
 * rows. Validation helpers return the shared result object with errcode and description on
 * failure, and null to let the caller go on.
 */
package kd.imc.bdm.common.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;
import kd.imc.bdm.common.dto.allele.AllEleAddOrUpdateAccountDTO;
import kd.imc.bdm.common.dto.allele.AllEleAddOrUpdateAccountResponseDTO;
import kd.imc.bdm.common.dto.allele.AllEleBatchAddOrUpdateAccountDTO;
import kd.imc.bdm.common.dto.allele.AllEleBatchAddOrUpdateAccountQueryDTO;
import kd.imc.bdm.common.dto.allele.AllEleResponseDTO;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.helper.AllEleServiceHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.helper.SystemParameterHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.PropertieUtil;

public class AllEleAccountSyncServiceImpl {
    /**
     * Allowed sourceSystem codes; the field is optional, so a blank value skips this check in
     * checkEmptyAndEnum.
     */
    private static final Set<String> systemSourceSet = new HashSet<String>(Arrays.asList("1", "2", "3", "4", "5"));
    /**
     * Allowed defaultAccountType codes, also optional. "4" passes here but is rewritten before
     * posting, see checkAndFillInputAccountList.
     */
    private static final Set<String> accountTypeSet = new HashSet<String>(Arrays.asList("1", "2", "3", "4"));
    /**
     * Allowed loginType codes. A blank loginType fails both the blank check and this membership
     * check, so it yields two messages.
     */
    private static final Set<String> loginTypeSet = new HashSet<String>(Arrays.asList("1", "2", "3", "0"));
    /**
     * Allowed etaxRoleType codes; the value is mandatory and must be one of these.
     */
    private static final Set<String> loginRoleSet = new HashSet<String>(Arrays.asList("01", "02", "03", "05", "07", "08", "09", "10", "11", "12"));

    private static final Log LOGGER = LogFactory.getLog(AllEleAccountSyncServiceImpl.class);

    // 日志中不输出密码
    private static final SimplePropertyPreFilter LOG_FILTER = new SimplePropertyPreFilter();

    static {
        // Registered once at class load, so every toJSONString call given LOG_FILTER drops the
        // password property, including the one that builds the stored param_tag.
        LOG_FILTER.getExcludes().add("password");
    }

    /**
     * 同步数电账号
     */
    public JSONObject syncAccount(JSONObject inputJson) {
        // Runs in four stages: parse and basic checks, per-row validation and grouping by client
        // id, one remote post per group, then one log row per returned batch number. Any failure
        // returns at once with errcode and description. On success the batch numbers are returned
        // as data for later calls to querySyncResult.
        LOGGER.info("syncAccountParam:" + JSONObject.toJSONString(inputJson, LOG_FILTER));
        JSONObject result = new JSONObject();

        List<AllEleAddOrUpdateAccountDTO> accountList = new ArrayList<>();
        // accountList is filled in place by baseCheckParam; a non-null return means the input was
        // rejected and already carries errcode and description.
        JSONObject baseCheckResult = baseCheckParam(inputJson, result, accountList);
        if (baseCheckResult != null) {
            return baseCheckResult;
        }
        // Keyed by the local bdm_einvoice_account record that owns a client id; each value lists
        // every input DTO sharing that client id, possibly across several tax numbers.
        Map<DynamicObject, List<AllEleAddOrUpdateAccountDTO>> groupMap = new HashMap<>();

        JSONObject checkResult = checkAndFillInputAccountList(result, accountList, groupMap);
        if (checkResult != null) {
            return checkResult;
        }

        HashMap<String, List<AllEleAddOrUpdateAccountDTO>> batchNoDtos = new HashMap<>();

        for (Map.Entry<DynamicObject, List<AllEleAddOrUpdateAccountDTO>> dbAccountListAccountEntry : groupMap.entrySet()) {
            List<AllEleAddOrUpdateAccountDTO> accountDtos = dbAccountListAccountEntry.getValue();
            // Each group is posted separately, so three distinct client ids give three posts and
            // three batch numbers.
            AllEleResponseDTO<AllEleAddOrUpdateAccountResponseDTO> response = addOrUpdateAccount2Aws(accountDtos);
            if (response.getSuccess()) {
                // Maps each batch number to the DTOs it covered, so the log rows below can store
                // what was sent and the query step can rebuild the list.
                batchNoDtos.put(response.getData().getBatchNo(), accountDtos);
            } else {
                // The first failed post ends the call with the remote description; groups after it
                // in the loop are not sent.
                result.put("errcode", ErrorType.FAIL.getCode());
                result.put("description", response.getDescription());
                return result;
            }
        }
        // requiresNew gives the log writes a transaction of their own, separate from any the
        // caller holds; markRollback below discards them if saving throws.
        try (TXHandle txr = TX.requiresNew()) {
            try {
                ArrayList<DynamicObject> syncInfos = new ArrayList<>(groupMap.size());

                List<JSONObject> batchNos = new ArrayList<>(accountList.size());
                for (Map.Entry<String, List<AllEleAddOrUpdateAccountDTO>> entry : batchNoDtos.entrySet()) {
                    String batchNo = entry.getKey();
                    List<AllEleAddOrUpdateAccountDTO> accountDtos = entry.getValue();
                    DynamicObject syncInfo = BusinessDataServiceHelper.newDynamicObject("invsm_botp_callback_log");
                    syncInfo.set("createtime", new Date());
                    // querySyncResult finds this row by invoiceno alone, which holds the batch
                    // number.
                    syncInfo.set("business", "5");
                    // Serialized through LOG_FILTER, so the stored DTOs carry no password, and
                    // querySyncResult reuses them without one.
                    syncInfo.set("param_tag", JSONObject.toJSONString(accountDtos, LOG_FILTER));
                    syncInfo.set("invoiceno", batchNo);
                    syncInfos.add(syncInfo);
                    JSONObject data = new JSONObject();
                    data.put("batchNo", batchNo);
                    batchNos.add(data);
                }
                if (syncInfos.size() > 0) {
                    ImcSaveServiceHelper.save(syncInfos);
                }
                result.put("errcode", ErrorType.SUCCESS.getCode());
                result.put("description", ErrorType.SUCCESS.getName());
                // data is a list of {"batchNo": ...} objects, one per posted group.
                result.put("data", batchNos);
                return result;
            } catch (Exception e) {
                txr.markRollback();
                LOGGER.error("保存失败" + e.getMessage(), e);
                result.put("errcode", ErrorType.FAIL.getCode());
                result.put("description", ResManager.loadKDString("更新数电账号失败", "AllEleAccountSyncServiceImpl_0", "imc-bdm-common"));
                return result;
            }
        }
    }

    /**
     * 批次同步结果查询
     */
    public JSONObject querySyncResult(JSONObject inputJson) {
        LOGGER.info("querySyncResultAccountParam:" + inputJson);
        JSONObject result = new JSONObject();
        JSONObject jsonObject = checkEmpty(inputJson, result);
        if (jsonObject != null) {
            return jsonObject;
        }
        // Must be a batch number returned by syncAccount; it is matched against the invoiceno
        // column of the log.
        String batchNo = inputJson.getString("batchNo");
        if (StringUtils.isBlank(batchNo)) {
            result.put("errcode", ErrorType.EMPTY_PARAM.getCode());
            result.put("description", ResManager.loadKDString("batchNo为空请检查", "AllEleAccountSyncServiceImpl_1", "imc-bdm-common"));
            return result;
        }
        DynamicObject[] logs = BusinessDataServiceHelper.load("invsm_botp_callback_log",
                PropertieUtil.getAllPropertiesSplitByComma("invsm_botp_callback_log", true),
                new QFilter("invoiceno", "=", batchNo).toArray());
        // No row means the batch was never logged here or its log row is no longer there.
        if (logs.length == 0) {
            result.put("errcode", ErrorType.EMPTY_PARAM.getCode());
            result.put("description", ResManager.loadKDString("该批次同步数据已过期或批次号有误，请重新同步", "AllEleAccountSyncServiceImpl_2", "imc-bdm-common"));
            return result;
        }
        // Only the first matching row is used. Its param_tag is the DTO list as posted, with type
        // "4" already rewritten and no passwords.
        DynamicObject log = logs[0];
        String syncParam = log.getString("param_tag");
        List<AllEleAddOrUpdateAccountDTO> syncParamList = JSONObject.parseArray(syncParam, AllEleAddOrUpdateAccountDTO.class);

        // queryAddOrUpDateResponse reads only data.batchNo from this wrapper, so a minimal
        // response carrying the batch number is built to reuse it.
        AllEleResponseDTO<AllEleAddOrUpdateAccountResponseDTO> response = new AllEleResponseDTO<>();
        AllEleAddOrUpdateAccountResponseDTO addResponse = new AllEleAddOrUpdateAccountResponseDTO();
        addResponse.setBatchNo(batchNo);
        response.setData(addResponse);
        AllEleResponseDTO<JSONArray> syncResult = this.queryAddOrUpDateResponse(syncParamList, response);

        // When the request context carries org id 0, the code loads one bdm_org ordered by id
        // descending, i.e. the highest id, and reads the parameter for that org.
        long orgId = RequestContext.get().getOrgId();
        if (0L == orgId) {
            DynamicObject[] orgs = BusinessDataServiceHelper.load("bdm_org", "id", null,
                    "id desc", 1);
            orgId = orgs[0].getLong("id");
        }
        String syncConfig = SystemParameterHelper.getBdmParameter(orgId, "syncaccountway");

        LOGGER.info("TempLogsyncConfig:" + syncConfig);
        // 未配置或非1时仅返回查询结果
        if (!"1".equals(syncConfig)) {
            this.fillResultFromQueryResult(result, syncResult);
            return result;
        }
        // 将同步成功的数电账号更新到本地
        try {
            // The remote result is returned unchanged after a successful local update; if the
            // update throws, the remote data is dropped and a generic failure is returned instead.
            this.updateDBAccount(syncParamList, syncResult);
            this.fillResultFromQueryResult(result, syncResult);
            return result;
        } catch (Exception e) {
            LOGGER.error("updateDBAccountFail:" + e.getMessage(), e);
            result.put("errcode", ErrorType.FAIL.getCode());
            result.put("description", ResManager.loadKDString("查询同步数电账号结果异常", "AllEleAccountSyncServiceImpl_3", "imc-bdm-common"));
        }
        return result;

    }

    /**
     * Copies errcode, description and data from the remote query unchanged, so callers see the
     * remote service's own codes.
     */
    private void fillResultFromQueryResult(JSONObject result, AllEleResponseDTO<JSONArray> syncResult) {
        result.put("errcode", syncResult.getErrcode());
        result.put("description", syncResult.getDescription());
        result.put("data", syncResult.getData());
    }

    /**
     * Applies a batch query result locally. Only result rows with status "1" count, matched to
     * posted DTOs by taxNo concatenated with account; for example, taxNo "T1" with account "A2"
     * gives the key "T1A2".
     */
    private void updateDBAccount(List<AllEleAddOrUpdateAccountDTO> syncParamList, AllEleResponseDTO<JSONArray> syncResult) {
        // Tax numbers of every posted DTO, succeeded or not, bound the load below.
        HashSet<String> taxNoSet = new HashSet<>(syncParamList.size());
        for (AllEleAddOrUpdateAccountDTO dto : syncParamList) {
            taxNoSet.add(dto.getTaxNo());
        }
        JSONArray data = syncResult.getData();
        Set<String> successTaxNoAccountSet = data.stream().filter(o -> "1".equals(((JSONObject) o).getString("status"))).map(o -> ((JSONObject) o).getString("taxNo") + ((JSONObject) o).getString("account")).collect(Collectors.toSet());
        LOGGER.info("successTaxNoAccountSet:" + JSONObject.toJSONString(successTaxNoAccountSet));
        DynamicObject[] dbAccounts = BusinessDataServiceHelper.load("bdm_einvoice_account",
                PropertieUtil.getAllPropertiesSplitByComma("bdm_einvoice_account", true)
                , new QFilter("taxno", "in", taxNoSet).toArray());
        // One record per tax number; if two records share a taxno, the later one wins.
        Map<String, DynamicObject> dbTaxNoAccountMap = Arrays.stream(dbAccounts).collect(Collectors.toMap(o -> o.getString("taxno"), o -> o, (v1, v2) -> v2));

        for (AllEleAddOrUpdateAccountDTO accountDTO : syncParamList) {
            LOGGER.info("accountDTO:" + JSONObject.toJSONString(accountDTO, LOG_FILTER));
            // Skips DTOs the remote batch did not report as succeeded.
            if (!successTaxNoAccountSet.contains(accountDTO.getTaxNo() + accountDTO.getAccount())) {
                LOGGER.info("not contains");
                continue;
            }
            DynamicObject dbAccount = dbTaxNoAccountMap.get(accountDTO.getTaxNo());
            if (dbAccount == null) {
                LOGGER.info("db not contains");
                continue;
            }
            // Entry rows hold the individual accounts under one tax number record.
            DynamicObjectCollection accountItems = dbAccount.getDynamicObjectCollection("entryentity");

            boolean isContainsAccount = false;
            // Every row whose account equals the DTO's account is updated, not only the first one.
            for (DynamicObject accountItem : accountItems) {
                String dbAccountNumber = accountItem.getString("account");
                if (Objects.equals(dbAccountNumber, accountDTO.getAccount())) {
                    LOGGER.info("db account equals ");
                    isContainsAccount = true;
                    updateAccount(accountDTO, accountItem);
                }
            }
            // With no matching row, the account is appended as a new entry row with default
            // values.
            if (!isContainsAccount) {
                LOGGER.info("add new Item");
                LOGGER.info("accountDTO:" + JSONObject.toJSONString(accountDTO, LOG_FILTER));
                addNewAccount(accountDTO, accountItems);
            }
            //更新时间也一起
            dbAccount.set("modifytime", new Date());
        }
        // Saves every loaded record, including those no DTO touched; modifytime is set only on
        // records reached through a succeeded DTO.
        ImcSaveServiceHelper.save(new ArrayList<>(dbTaxNoAccountMap.values()));
    }

    /**
     * Fills gaps on an existing entry row without overwriting set values. Each assignment is
     * guarded by a blank check, so a row already holding accounttype, defaultbusiness and
     * logintype is left as it is.
     */
    private void updateAccount(AllEleAddOrUpdateAccountDTO accountDTO, DynamicObject accountItem) {
        // This runs first, so on a row whose type was blank the checks below compare the DTO type
        // with itself.
        if (StringUtils.isBlank(accountItem.getString("accounttype"))) {
            accountItem.set("accounttype", accountDTO.getDefaultAccountType());
        }
        // Type "3" on both sides sets defaultbusiness to "3". Otherwise AllEleAuthHelper decides
        // whether both types count as output, giving "1", or input, giving "2". The input check
        // only applies if the output check left defaultbusiness blank.
        if ("3".equals(accountDTO.getDefaultAccountType())
                && "3".equals(accountItem.getString("accounttype"))
                && StringUtils.isBlank(accountItem.getString("defaultbusiness"))) {
            accountItem.set("defaultbusiness", accountDTO.getDefaultAccountType());
        } else {
            if (AllEleAuthHelper.isOutputBusiness(accountDTO.getDefaultAccountType())
                    && AllEleAuthHelper.isOutputBusiness(accountItem.getString("accounttype"))
                    && StringUtils.isBlank(accountItem.getString("defaultbusiness"))) {
                accountItem.set("defaultbusiness", "1");
            }
            if (AllEleAuthHelper.isInputBusiness(accountDTO.getDefaultAccountType())
                    && AllEleAuthHelper.isInputBusiness(accountItem.getString("accounttype"))
                    && StringUtils.isBlank(accountItem.getString("defaultbusiness"))) {
                accountItem.set("defaultbusiness", "2");
            }
        }
        // A blank login type defaults to "1", the same value addNewAccount uses.
        if (StringUtils.isBlank(accountItem.getString("logintype"))) {
            accountItem.set("logintype", "1");
        }
    }

    /**
     * New entry rows start enabled and not default, with loginstatus and authstatus "0" and
     * channeltype and logintype "1".
     */
    private void addNewAccount(AllEleAddOrUpdateAccountDTO accountDTO, DynamicObjectCollection accountItems) {
        DynamicObject newAccount = accountItems.addNew();
        newAccount.set("account", accountDTO.getAccount());
        newAccount.set("isenable", "1");
        newAccount.set("accounttype", accountDTO.getDefaultAccountType());
        newAccount.set("channeltype", "1");
        newAccount.set("logintype", "1");
        newAccount.set("isdefault", "0");
        // defaultbusiness mirrors the DTO's account type, so type "2" gives "2"; only type "4" is
        // set to null.
        newAccount.set("defaultbusiness", accountDTO.getDefaultAccountType());
        if ("4".equals(accountDTO.getDefaultAccountType())) {
            newAccount.set("defaultbusiness", null);
        }
        newAccount.set("loginstatus", "0");
        newAccount.set("authstatus", "0");
    }


    /**
     * Rejects null input, a missing accountList, one fastjson cannot parse into DTOs, or an empty
     * one. On success the out parameter accountList holds the parsed DTOs and null is returned.
     */
    private JSONObject baseCheckParam(JSONObject inputJson, JSONObject result, List<AllEleAddOrUpdateAccountDTO> accountList) {
        JSONObject result1 = checkEmpty(inputJson, result);
        if (result1 != null) {
            return result1;
        }
        // Checked through getString, so only an absent or null key counts as missing here; an
        // empty array passes and is caught by the size check below.
        if (null == inputJson.getString("accountList")) {
            result.put("errcode", ErrorType.EMPTY_PARAM.getCode());
            result.put("description", ResManager.loadKDString("accountList为空请检查", "AllEleAccountSyncServiceImpl_5", "imc-bdm-common"));
            return result;
        } else {
            try {
                List<AllEleAddOrUpdateAccountDTO> list = JSONObject.parseArray(inputJson.getString("accountList"), AllEleAddOrUpdateAccountDTO.class);
                accountList.addAll(list);
            } catch (Exception e) {
                // A parse failure still uses the EMPTY_PARAM code, but with its own message.
                result.put("errcode", ErrorType.EMPTY_PARAM.getCode());
                result.put("description", ResManager.loadKDString("accountList传入有误请检查", "AllEleAccountSyncServiceImpl_4", "imc-bdm-common"));
                return result;
            }
        }

        if (accountList.size() == 0) {
            result.put("errcode", ErrorType.EMPTY_PARAM.getCode());
            result.put("description", ResManager.loadKDString("accountList为空请检查", "AllEleAccountSyncServiceImpl_5", "imc-bdm-common"));
            return result;
        }
        return null;
    }

    /**
     * Null guard used by both entry points: it returns the filled result on null input and null
     * otherwise.
     */
    private JSONObject checkEmpty(JSONObject inputJson, JSONObject result) {
        if (null == inputJson) {
            result.put("errcode", ErrorType.EMPTY_PARAM.getCode());
            result.put("description", ErrorType.EMPTY_PARAM.getName());
            return result;
        }
        return null;
    }

    /**
     * 提交账号新增或更新，获取aws批次号
     */
    public AllEleResponseDTO<AllEleAddOrUpdateAccountResponseDTO> addOrUpdateAccount2Aws(List<AllEleAddOrUpdateAccountDTO> accountList) {
        // Requires a non-empty list, since get(0) supplies the account and the tax number used for
        // the whole post; in syncAccount each group holds at least one DTO.
        AllEleBatchAddOrUpdateAccountDTO updateAccountDTO = new AllEleBatchAddOrUpdateAccountDTO();
        updateAccountDTO.setList(accountList);
        updateAccountDTO.setAccount(accountList.get(0).getAccount());
        // historySync is set to true on every post made here.
        updateAccountDTO.setHistorySync(true);
        updateAccountDTO.setRequest_path(AllEleInterfaceTypeEnum.ADD_OR_UPDATE_ACCOUNT.getRequestPath());
        return AllEleServiceHelper.doPost(accountList.get(0).getTaxNo(), updateAccountDTO, AllEleAddOrUpdateAccountResponseDTO.class);
    }

    /**
     * 批次同步结果查询
     */
    public AllEleResponseDTO<JSONArray> queryAddOrUpDateResponse(List<AllEleAddOrUpdateAccountDTO> accountList, AllEleResponseDTO<AllEleAddOrUpdateAccountResponseDTO> response) {
        // Only data.batchNo of response is read. The account and tax number again come from the
        // first DTO, so the list must be non-empty.
        AllEleBatchAddOrUpdateAccountQueryDTO queryDTO = new AllEleBatchAddOrUpdateAccountQueryDTO();
        queryDTO.setBatchNo(response.getData().getBatchNo());
        queryDTO.setAccount(accountList.get(0).getAccount());
        queryDTO.setRequest_path(AllEleInterfaceTypeEnum.ASYNC_ACCOUNT_QUERY.getRequestPath());
        return AllEleServiceHelper.doPost(accountList.get(0).getTaxNo(), queryDTO, JSONArray.class);
    }

    /**
     * 校验参数，按税号分组，并按客户账号(clientid)汇总需要同步的账号，结果放入groupMap
     */
    private JSONObject checkAndFillInputAccountList(JSONObject result, List<AllEleAddOrUpdateAccountDTO> accountList,
                                                    Map<DynamicObject, List<AllEleAddOrUpdateAccountDTO>> groupMap) {
        // Stops at the first failing row or tax number. On success it returns null and leaves
        // groupMap filled. DTOs are changed in place, since type "4" values are replaced, so the
        // later posts and the stored param_tag both reflect the new types.
        StringBuilder errorMsgBuilder = new StringBuilder();

        Set<String> taxNoSet = new HashSet<>(accountList.size());
        HashMap<String, List<AllEleAddOrUpdateAccountDTO>> taxNoDtoMap = new HashMap<>();

        // Up to 100 rows are accepted; 101 rows are rejected before any row is checked.
        if (accountList.size() > 100) {
            result.put("errcode", ErrorType.FAIL.getCode());
            result.put("description", ResManager.loadKDString("accountList中不能超过100条数据", "AllEleAccountSyncServiceImpl_6", "imc-bdm-common"));
            return result;
        }
        // Two uniqueness rules hold across rows: index, and the taxNo+account key. Rows "T1"/"A"
        // and "T1"/"A" fail on the second, while "T1"/"A" and "T2"/"A" pass.
        HashSet<Integer> indexSet = new HashSet<>(accountList.size());
        Set<String> taxNoAccountSet = new HashSet<>(accountList.size());

        for (int i = 0; i < accountList.size(); i++) {
            AllEleAddOrUpdateAccountDTO accountDto = accountList.get(i);
            // Row checks run first, so index, taxNo and account are non-blank before they are used
            // as keys below.
            JSONObject checkResult = checkEmptyAndEnum(result, errorMsgBuilder, i, accountDto);
            if (checkResult != null) return checkResult;

            if (indexSet.contains(accountDto.getIndex())) {
                result.put("errcode", ErrorType.FAIL.getCode());
                result.put("description", ResManager.loadKDString("accountList中index不能重复", "AllEleAccountSyncServiceImpl_21", "imc-bdm-common"));
                return result;
            }
            String key = accountDto.getTaxNo() + accountDto.getAccount();
            if (taxNoAccountSet.contains(key)) {
                result.put("errcode", ErrorType.FAIL.getCode());
                result.put("description", String.format(ResManager.loadKDString("税号:%1$s数电账号：%2$s重复，请检查", "AllEleAccountSyncServiceImpl_22", "imc-bdm-common"), accountDto.getTaxNo(), accountDto.getAccount()));
                return result;
            }
            taxNoAccountSet.add(key);

            indexSet.add(accountDto.getIndex());
            taxNoSet.add(accountDto.getTaxNo());

            List<AllEleAddOrUpdateAccountDTO> taxNoDtos = taxNoDtoMap.get(accountDto.getTaxNo());
            if (null == taxNoDtos) {
                taxNoDtos = new ArrayList<>(accountList.size());
                taxNoDtos.add(accountDto);
                taxNoDtoMap.put(accountDto.getTaxNo(), taxNoDtos);
            } else {
                taxNoDtos.add(accountDto);
            }
        }
        DynamicObject[] accounts = BusinessDataServiceHelper.load("bdm_einvoice_account",
                PropertieUtil.getAllPropertiesSplitByComma("bdm_einvoice_account", true),
                new QFilter("taxno", "in", taxNoSet).toArray());

        // The later record wins on a duplicate taxno.
        Map<String, DynamicObject> dbTaxNoAccountMap = Arrays.stream(accounts).collect(Collectors.toMap(o -> o.getString("taxno"), o -> o, (v1, v2) -> v2));

        //存在数据库中校验是否存在无clientId的账号

        for (String s : taxNoSet) {
            // Every input tax number needs a local record with a non-blank clientid; the first one
            // without it, in set iteration order, ends the call.
            if (!dbTaxNoAccountMap.containsKey(s) || StringUtils.isBlank(dbTaxNoAccountMap.get(s).getString("clientid"))) {
                result.put("errcode", ErrorType.FAIL.getCode());
                result.put("description", String.format(ResManager.loadKDString("同步失败，请先到“发票云->基础资料->数电配置”菜单，点击“升级数电票”按钮生成对应税号%s的数电配置。", "AllEleAccountSyncServiceImpl_7", "imc-bdm-common"), s));
                return result;
            }
        }
        //按客户账号汇总需要处理的账号
        HashMap<String, DynamicObject> clientIdAccountMap = new HashMap<>();
        Map<String, List<AllEleAddOrUpdateAccountDTO>> clientIdInputDtoMap = new HashMap<>();
        for (Map.Entry<String, List<AllEleAddOrUpdateAccountDTO>> entry : taxNoDtoMap.entrySet()) {
            String key = entry.getKey();
            List<AllEleAddOrUpdateAccountDTO> inputAccountList = entry.getValue();
            DynamicObject dbAccount = dbTaxNoAccountMap.get(key);
            DynamicObjectCollection accountItems = dbAccount.getDynamicObjectCollection("entryentity");
            // Type "4" DTOs whose account already exists under this tax number take that row's
            // defaultbusiness value, which may be any stored code or blank.
            for (DynamicObject accountItem : accountItems) {
                String account = accountItem.getString("account");
                for (AllEleAddOrUpdateAccountDTO accountDTO : inputAccountList) {
                    String inputAccount = accountDTO.getAccount();
                    if (Objects.equals(account, inputAccount) && "4".equals(accountDTO.getDefaultAccountType())) {
                        // 类型4的已有账号改用库中的默认业务类型
                        accountDTO.setDefaultAccountType(accountItem.getString("defaultbusiness"));
                    }
                }
            }

            // Must run after the loop above: only type "4" DTOs not matched there reach this and
            // become "3".
            for (AllEleAddOrUpdateAccountDTO dto : inputAccountList) {
                if ("4".equals(dto.getDefaultAccountType())) {
                    //其余类型4的账号按类型3处理
                    dto.setDefaultAccountType("3");
                }
            }
            // Tax numbers that share one client id merge into a single list. The record kept for
            // that client id is the last one put, which depends on HashMap order; for example, T1
            // and T2 under client C give one group holding all their DTOs.
            clientIdAccountMap.put(dbAccount.getString("clientid"), dbAccount);
            List<AllEleAddOrUpdateAccountDTO> allEleAddOrUpdateAccountDTOS = clientIdInputDtoMap.get(dbAccount.getString("clientid"));
            if (null == allEleAddOrUpdateAccountDTOS) {
                allEleAddOrUpdateAccountDTOS = new ArrayList<>(inputAccountList);
                clientIdInputDtoMap.put(dbAccount.getString("clientid"), allEleAddOrUpdateAccountDTOS);
            } else {
                allEleAddOrUpdateAccountDTOS.addAll(inputAccountList);
            }
        }

        for (Map.Entry<String, DynamicObject> entry : clientIdAccountMap.entrySet()) {
            DynamicObject dbAccount = entry.getValue();
            String clientId = entry.getKey();
            // groupMap is keyed by one record, but each value is the merged list for its client
            // id, so one remote post covers every tax number under that client id.
            groupMap.put(dbAccount, clientIdInputDtoMap.get(clientId));
        }
        return null;
    }

    /**
     * Checks one row and collects every problem instead of stopping at the first. Messages number
     * rows from 1 (i + 1) and are joined with ";". Because any problem returns through the caller,
     * errorMsgBuilder only ever holds messages for a single row.
     */
    private JSONObject checkEmptyAndEnum(JSONObject result, StringBuilder errorMsgBuilder, int i, AllEleAddOrUpdateAccountDTO accountDto) {
        if (StringUtils.isBlank(accountDto.getAccount())) {
            result.put("errcode", ErrorType.FAIL.getCode());
            errorMsgBuilder.append(String.format(ResManager.loadKDString("第%s条账号信息中电子税局账号不能为空", "AllEleAccountSyncServiceImpl_8", "imc-bdm-common"), i + 1)).append(";");
        }

        Integer index = accountDto.getIndex();
        if (null == index) {
            result.put("errcode", ErrorType.FAIL.getCode());
            errorMsgBuilder.append(String.format(ResManager.loadKDString("第%s条账号信息中序号不能为空", "AllEleAccountSyncServiceImpl_20", "imc-bdm-common"), i + 1)).append(";");
        }

        // password
        if (StringUtils.isBlank(accountDto.getPassword())) {
            result.put("errcode", ErrorType.FAIL.getCode());
            errorMsgBuilder.append(String.format(ResManager.loadKDString("第%s条账号信息中电子税局密码不能为空", "AllEleAccountSyncServiceImpl_9", "imc-bdm-common"), i + 1)).append(";");
        }
        // loginType
        if (StringUtils.isBlank(accountDto.getLoginType())) {
            result.put("errcode", ErrorType.FAIL.getCode());
            errorMsgBuilder.append(String.format(ResManager.loadKDString("第%s条账号信息中登录类型不能为空", "AllEleAccountSyncServiceImpl_10", "imc-bdm-common"), i + 1)).append(";");
        }
        if (!loginTypeSet.contains(accountDto.getLoginType())) {
            result.put("errcode", ErrorType.FAIL.getCode());
            errorMsgBuilder.append(String.format(ResManager.loadKDString("第%s条账号信息中登录类型有误", "AllEleAccountSyncServiceImpl_11", "imc-bdm-common"), i + 1)).append(";");
        }
        // etaxRoleType
        if (StringUtils.isBlank(accountDto.getEtaxRoleType())) {
            result.put("errcode", ErrorType.FAIL.getCode());
            errorMsgBuilder.append(String.format(ResManager.loadKDString("第%s条账号信息中电子税局角色类型不能为空", "AllEleAccountSyncServiceImpl_12", "imc-bdm-common"), i + 1)).append(";");
        }
        // sourceSystem
        if (StringUtils.isNotBlank(accountDto.getSourceSystem()) && !systemSourceSet.contains(accountDto.getSourceSystem())) {
            result.put("errcode", ErrorType.FAIL.getCode());
            errorMsgBuilder.append(String.format(ResManager.loadKDString("第%s条账号信息中来源系统有误", "AllEleAccountSyncServiceImpl_13", "imc-bdm-common"), i + 1)).append(";");
        }
        // cityName
        if (StringUtils.isBlank(accountDto.getCityName())) {
            result.put("errcode", ErrorType.FAIL.getCode());
            errorMsgBuilder.append(String.format(ResManager.loadKDString("第%s条账号信息中税局城市不能为空", "AllEleAccountSyncServiceImpl_14", "imc-bdm-common"), i + 1)).append(";");
        }
        // Allowed city names come from config; when that set is empty, only the non-blank check
        // above applies.
        Set<String> provinceSet = ImcConfigUtil.getConfigStringArray("AllEleAccountSync", "provinceName");
        if (provinceSet.size() > 0) {
            if (!provinceSet.contains(accountDto.getCityName())) {
                result.put("errcode", ErrorType.FAIL.getCode());
                errorMsgBuilder.append(String.format(ResManager.loadKDString("第%s条账号信息中税局城市有误", "AllEleAccountSyncServiceImpl_15", "imc-bdm-common"), i + 1)).append(";");
            }
        }
        // defaultAccountType
        if (StringUtils.isNotBlank(accountDto.getDefaultAccountType()) && !accountTypeSet.contains(accountDto.getDefaultAccountType())) {
            result.put("errcode", ErrorType.FAIL.getCode());
            errorMsgBuilder.append(String.format(ResManager.loadKDString("第%s条账号信息中默认账号类型有误", "AllEleAccountSyncServiceImpl_16", "imc-bdm-common"), i + 1)).append(";");
        }
        // etaxRoleType
        if (StringUtils.isBlank(accountDto.getEtaxRoleType())) {
            result.put("errcode", ErrorType.FAIL.getCode());
            errorMsgBuilder.append(String.format(ResManager.loadKDString("第%s条账号信息中电子税局登录角色不能为空", "AllEleAccountSyncServiceImpl_17", "imc-bdm-common"), i + 1)).append(";");
        }
        // A blank role type adds three messages: the two blank checks and this membership check.
        if (!loginRoleSet.contains(accountDto.getEtaxRoleType())) {
            result.put("errcode", ErrorType.FAIL.getCode());
            errorMsgBuilder.append(String.format(ResManager.loadKDString("第%s条账号信息中电子税局登录角色有误", "AllEleAccountSyncServiceImpl_18", "imc-bdm-common"), i + 1)).append(";");
        }
        // taxNo
        if (StringUtils.isBlank(accountDto.getTaxNo())) {
            result.put("errcode", ErrorType.FAIL.getCode());
            errorMsgBuilder.append(String.format(ResManager.loadKDString("第%s条账号信息中税号不能为空", "AllEleAccountSyncServiceImpl_19", "imc-bdm-common"), i + 1)).append(";");
        }
        // errcode is only ever set to FAIL in this method, so any recorded problem returns result
        // with the collected messages as its description.
        if (!ErrorType.SUCCESS.getCode().equals(result.get("errcode")) && StringUtils.isNotBlank(result.get("errcode"))) {
            result.put("description", errorMsgBuilder.toString());
            return result;
        }
        return null;
    }

}
