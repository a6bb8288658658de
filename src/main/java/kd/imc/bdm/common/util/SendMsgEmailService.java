/*
 * Pushes an invoice to its buyer by text message and by email, and records each attempt on the
 * invoice and on its push record. sendMultiMsgJson runs sendMultiPhone, then sendMultiEmail. Each
 * splits a semicolon-separated recipient list, sends to one recipient at a time through sendOneSms
 * or emailOneDefaultOrBySelf, and folds the results into a flag. getPushStatus turns the two flags
 * into the saved push status. Email goes out over SMTP through a matched mail setting, or through
 * a configured remote endpoint reached by doPost, whose tokens are cached per seller tax number. A
 * separate zip path mails many invoices in one request.
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.HttpClientUtils;
import kd.imc.bdm.common.constant.VatInvoicePushRecord;
import kd.imc.bdm.common.constant.table.MailSettingConstant;
import kd.imc.bdm.common.dto.MultiSendResponseDTO;
import kd.imc.bdm.common.dto.SendStatusDTO;
import kd.imc.bdm.common.dto.aws.AwsConfigDTO;
import kd.imc.bdm.common.ek.EkServiceFactory;
import kd.imc.bdm.common.ek.service.SmsService;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.enums.PushStatusEnum;
import kd.imc.bdm.common.enums.SmsBillStatusEnum;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.helper.DeviceHelper;
import kd.imc.bdm.common.helper.DownLoadCenterHelper;
import kd.imc.bdm.common.helper.ImcBaseDataHelper;
import kd.imc.bdm.common.helper.ImcLicenseServiceHelper;
import kd.imc.bdm.common.helper.InvoiceFileUrlInfoHelper;
import kd.imc.bdm.common.helper.MailSettingHelper;
import kd.imc.bdm.common.helper.MsgSendAuthHelper;
import kd.imc.bdm.common.helper.SchemeHelper;
import kd.imc.bdm.common.helper.UnitTestHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.model.InvoiceFileUrlInfo;
import kd.imc.bdm.common.service.AwsFpyService;
import kd.imc.bdm.common.service.PushFailMsgEmailService;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 发送短信邮件服务
 */
public class SendMsgEmailService {

    private static final Log LOGGER = LogFactory.getLog(SendMsgEmailService.class);

    /**
     * Endpoint paths are joined to the configured base URL by getUrl. The paths ending in
     * "access_token=" get the token appended directly, so that parameter must stay last in the
     * path.
     */
    private static final String TOKEN_URL = "base/oauth/token";
    private static final String SMS_URL = "m5/ismc/bill/send/sms?access_token=";
    private static final String EMAIL_URL = "m5/ismc/bill/send/email?access_token=";
    /**
     * Prefix of the token cache key. getToken appends the seller tax number to it, so each tax
     * number keeps its own token.
     */
    private static final String CACHE_KEY = "SmsEmailService_Token";
    /**
     * Used only by sendEmailZip, which takes its token from AwsFpyService rather than from
     * getToken and its cache.
     */
    private static final String SEND_INVOICE_DOWNLOAD_EMAIL = "m5/bill/invoice/email/and/message/send/invoicedownloadurl?access_token=";

    /**
     * Invoice fields copied into the data map for SMS and remote email requests. issuetime is
     * formatted as text, and issuesource is turned into a filetype entry instead of being copied.
     * Amounts are rounded only on the email path.
     */
    private static final String[] fields = {
            "orderno",
            "salertaxno",
            "salername",
            "buyername",
            "issuetime",
            "totalamount",
            "invoiceamount",
            "issuesource",
            "totaltax",
            "invoicecode",
            "invoiceno",
            "invoicetype"
    };
    /**
     * Keys of the link entries in the data map. removeUrlByMailLinkFormat looks for these same
     * names as substrings of the mail link format, so renaming one changes which links survive
     * filtering.
     */
    private static final String INVOICE_URL = "invoiceurl";
    private static final String JPG_URL = "jpgurl";
    private static final String XML_URL = "xmlurl";
    private static final String PDF_URL = "pdfurl";
    private static final String OFD_URL = "ofdurl";
    /**
     * Template code that getSmsCode falls back to when no audited, enabled SMS setting matches the
     * invoice.
     */
    public static final String DEFULT_CODE = "11886";

    /**
     * 发送短信邮件，并更新发票数据
     *
     * @param invoice
     * @return
     */
    @Deprecated
    public static String sendMultiMsg(DynamicObject invoice, String phone, String buyEmail) {
        // Keeps only the status string; the error messages that getPushStatus adds to the JSON are
        // dropped here.
        JSONObject jsonObject = sendMultiMsgJson(invoice, phone, buyEmail);
        return jsonObject.getString("pushStatus");
    }

    /**
     * 发送短信邮件，并更新发票数据
     *
     * @param invoice
     * @return
     */
    public static JSONObject sendMultiMsgJson(DynamicObject invoice, String phone, String buyEmail) {
        // A null batch flag means the push status is computed from the send results.
        return sendMultiMsgJson(invoice, phone, buyEmail, null);
    }

    /**
     * 发送短信邮件，并更新发票数据
     *
     * @param invoice
     * @return
     */
    public static JSONObject sendMultiMsgJson(DynamicObject invoice, String phone, String buyEmail, String batchPushFlag) {
        // The finally block saves whatever value this holds, so it is assigned on both the normal
        // path and the MsgException path before the save runs.
        String pushStatus = "";
        JSONObject json = new JSONObject();
        try {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("sendPhone_" + invoice.getString("invoiceno"));
                LOGGER.info("sendPhone_ " + phone + ", email " + buyEmail + "-1代表：填入的信息为空，4代表未开通短信权限，0：代表成功，1：代表失败，x:代表部分成功");
            }

            // Phone goes first because both senders write pushtype. The phone step sets "0", then
            // the email step overwrites it with "1" when an email is given, or "2" when a phone
            // was also given, so the email step decides the stored value.
            MultiSendResponseDTO phoneRespnse = sendMultiPhone(invoice, phone);

            MultiSendResponseDTO emailResponse = sendMultiEmail(invoice, phone, buyEmail);

            LOGGER.info(String.format("短信发送结果：%s,邮件发送结果：%s", JSONObject.toJSONString(phoneRespnse), JSONObject.toJSONString(emailResponse)));

            // In batch mode the invoice is marked underway whatever the individual results were.
            // getPushStatus is skipped, so the returned JSON carries no pushStatus key and no
            // error messages.
            if (StringUtils.isNotEmpty(batchPushFlag) && "1".equals(batchPushFlag)) {
                pushStatus = PushStatusEnum.underway.getCode();
            } else {
                pushStatus = getPushStatus(phoneRespnse, emailResponse, json);
            }

        } catch (MsgException e) {
            // Both senders wrap any failure in MsgException, so a failure in either channel marks
            // the whole push failed. The email step is not attempted if the phone step throws.
            LOGGER.error("sendMsg_开票推送短信邮件失败", e);
            pushStatus = PushStatusEnum.failed.getCode();
            json.put("pushStatus", pushStatus);
            return json;
        } finally {
            // Runs after both the try and the catch return, so the invoice is saved here with the
            // final status. The save also keeps the pushtype, buyerphone and buyeremail values the
            // senders set.
            invoice.set("pushstatus", pushStatus);
            SaveServiceHelper.save(new DynamicObject[]{invoice});
        }
        return json;
    }

    /**
     * Each flag is "-1" when nothing was given, "0" when every recipient succeeded, "1" when every
     * one failed and "x" for a mix. The phone flag can also be "4" when sending is not permitted.
     * A null response counts as "-1". The two flags are concatenated, phone first, and matched as
     * one string.
     */
    public static String getPushStatus(MultiSendResponseDTO phoneRespnse, MultiSendResponseDTO emailResponse, JSONObject json) {
        String pushStatus;
        String phoneFlag = phoneRespnse == null ? "-1" : phoneRespnse.getFlag();
        String emailFlag = emailResponse == null ? "-1" : emailResponse.getFlag();
        // Phone "0" with email "-1" gives "0-1", which is success. Phone "4" with no email gives
        // "4-1", which is none. Phone "0" with email "1" gives "01", which no case lists, so it
        // falls to part_success, as does any combination containing "x".
        String flag = phoneFlag + emailFlag;
        switch (flag) {
            case "00":
            case "40":
            case "-10":
            case "0-1":
                pushStatus = PushStatusEnum.success.getCode();
                break;
            case "11":
            case "-11":
            case "41":
            case "1-1":
                pushStatus = PushStatusEnum.failed.getCode();
                break;
            case "4-1":
            case "-1-1":
                pushStatus = PushStatusEnum.none.getCode();
                break;

            default:
                pushStatus = PushStatusEnum.part_success.getCode();
                break;
        }
        // The JSON receives the status plus each channel's recorded error message; a null channel
        // adds no key.
        json.put("pushStatus", pushStatus);

        if (null != emailResponse) {
            json.put("emailErrorMsg", emailResponse.getErrorMsg());
        }

        if (null != phoneRespnse) {
            json.put("phoneErrorMsg", phoneRespnse.getErrorMsg());
        }

        return pushStatus;
    }

    /**
     * Returns the per-address results in the phonesStatus list of the DTO; that setter is used for
     * email here as well.
     */
    public static MultiSendResponseDTO sendMultiEmail(DynamicObject invoice, String phone, String buyEmail) {
        MultiSendResponseDTO sendResponse = new MultiSendResponseDTO();
        ArrayList<SendStatusDTO> statusList = new ArrayList<>();
        sendResponse.setPhonesStatus(statusList);

        // Stays "-1" only when buyEmail is empty, which getPushStatus reads as nothing to send.
        String emailFlag = "-1";
        try {
            if (!StringUtils.isEmpty(buyEmail)) {
                // String.split drops trailing empty pieces, so "a@x;b@y;" sends twice. An empty
                // piece in the middle, as in "a@x;;b@y", is still sent as an empty address and
                // counted.
                String[] split = buyEmail.split(";");
                for (String email : split) {
                    // Each address is sent separately, and each call adds its own push record
                    // entry and saves the invoice.
                    MsgResponse response = emailOneDefaultOrBySelf(invoice, email);
                    String oneEmailFlag = "1";
                    if (null != response) {
                        LOGGER.info(String.format("emailResponse:%s", JSONObject.toJSONString(response)));
                        oneEmailFlag = (ErrorType.SUCCESS.getCode().equals(response.getErrorCode())) ? "0" : "1";
                        if (!ErrorType.SUCCESS.getCode().equals(response.getErrorCode())) {
                            // Only the last failing address's message is kept; earlier failure
                            // messages are overwritten.
                            sendResponse.setErrorMsg(response.getErrorMsg());
                        }
                    }

                    // The first result seeds the flag, and any later result that differs turns it
                    // into "x". It then stays "x", because "x" never equals "0" or "1". For
                    // example, results 0, 0, 1 give "0", "0", then "x".
                    if (emailFlag.equals("-1")) {
                        emailFlag = oneEmailFlag;
                    }
                    if (!emailFlag.equals(oneEmailFlag)) {
                        emailFlag = "x";
                    }

                    statusList.add(new SendStatusDTO(email, oneEmailFlag));
                }

                // Marks the invoice as pushed by email. The next check replaces this with "2" when
                // a phone number was also supplied.
                invoice.set("pushtype", "1");
            }

            if (!StringUtils.isEmpty(buyEmail) && !StringUtils.isEmpty(phone)) {
                invoice.set("pushtype", "2");
            }
        } catch (Exception e) {
            // Any failure, including one raised while saving, is rethrown as MsgException so that
            // sendMultiMsgJson records a failed push.
            LOGGER.error("发送邮件失败", e);
            throw new MsgException(e, ResManager.loadKDString("发送邮件失败", "SendMsgEmailService_148", "imc-bdm-common"));
        }
        sendResponse.setFlag(emailFlag);

        return sendResponse;
    }

    /**
     * Uses the same fold as sendMultiEmail, plus the flag "4" when the organisation may not send
     * SMS. Permission is checked only when a phone string is given.
     */
    public static MultiSendResponseDTO sendMultiPhone(DynamicObject dObject, String phone) {
        MultiSendResponseDTO status = new MultiSendResponseDTO();
        ArrayList<SendStatusDTO> statusList = new ArrayList<>();
        status.setPhonesStatus(statusList);

        String phoneFlag = "-1";
        try {
            if (!StringUtils.isEmpty(phone)) {
                // Sending is allowed when an SMS extension service is registered, or when the
                // organisation has message permission and the licence count is above zero. An
                // extension service alone is enough.
                boolean isEkSms = EkServiceFactory.getSmsService() != null;
                boolean msgSendAuthByTaxNo = MsgSendAuthHelper.msgSendAuthByOrgId(DynamicObjectUtil.getDynamicObjectLongValue(dObject.get("orgid")));
                LOGGER.info(String.format("sendPhone 是否开启短信权限%s", msgSendAuthByTaxNo));
                int invoiceMsgAuth = ImcLicenseServiceHelper.getInvoiceMsgAuth();
                LOGGER.info(String.format("sendPhone 是否开启短信许可权限%s", invoiceMsgAuth));
                if (isEkSms || (msgSendAuthByTaxNo && invoiceMsgAuth > 0)) {
                    // Each number is sent on its own. Unlike the email loop, failure messages are
                    // not copied to the DTO, so getPushStatus gets no phone error message from
                    // here.
                    String[] phoneArray = phone.split(";");
                    for (String onePhone : phoneArray) {
                        MsgResponse response = sendOneSms(dObject, onePhone);
                        String onePhoneFlag = "1";
                        if (null != response) {
                            onePhoneFlag = (ErrorType.SUCCESS.getCode().equals(response.getErrorCode())) ? "0" : "1";
                            LOGGER.info(String.format("phoneResponse:%s", JSONObject.toJSONString(response)));
                        }

                        statusList.add(new SendStatusDTO(onePhone, onePhoneFlag));

                        if (phoneFlag.equals("-1")) {
                            phoneFlag = onePhoneFlag;
                        }
                        if (!phoneFlag.equals(onePhoneFlag)) {
                            phoneFlag = "x";
                        }

                    }
                } else {
                    // When permission is missing, no number is attempted and no push record entry
                    // is written.
                    phoneFlag = "4";
                }
                // Set whenever a phone string is given, even when sending was refused;
                // sendMultiEmail may overwrite it afterwards.
                dObject.set("pushtype", "0");
            }

        } catch (Exception e) {
            LOGGER.error("发送短信失败", e);
            throw new MsgException(e, ResManager.loadKDString("发送短信失败", "SendMsgEmailService_151", "imc-bdm-common"));
        }

        status.setFlag(phoneFlag);

        return status;
    }

    /**
     * 发送短信
     *
     * @param invoice
     */
    public static MsgResponse sendOneSms(DynamicObject invoice, String phone) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("sendSms-" + phone);
        }
        // A null phone falls back to the invoice's buyerphone field.
        if (phone == null) {
            phone = invoice.getString("buyerphone");
        }
        MsgResponse response = new MsgResponse();

        // The entry is added before any sending, so every attempt leaves a timestamped row,
        // including one with an invalid number. Its status is filled in once the outcome is known.
        DynamicObject pushRecord = VatInvoicePushRecord.getPushRecord(invoice);
        DynamicObjectCollection phoneEntryEntity = pushRecord.getDynamicObjectCollection("entryentity1");
        DynamicObject phoneEntry = phoneEntryEntity.addNew();
        // The stored number is cut to 50 characters.
        phoneEntry.set("phone", VatInvoicePushRecord.getCutString(50, phone));
        phoneEntry.set("ppushtime", new Date());
        try {
            Map<String, Object> reqData = new HashMap<>();

            // Numbers that fail RegexUtil.isMobile raise a plain Exception, which the second catch
            // turns into code "0005".
            if (RegexUtil.isMobile(phone)) {
                // A registered SMS extension service handles the whole send. The template lookup,
                // file checks and remote endpoint below are used only when there is none.
                SmsService smsService = EkServiceFactory.getSmsService();
                if (smsService != null) {
                    response = smsService.sendSms(invoice, phone);
                } else {
                    // Picks the SMS template by matching the invoice against the configured
                    // settings, or returns DEFULT_CODE.
                    String smsCode = getSmsCode(invoice);
                    reqData.put("phone", phone);
                    reqData.put("smsCode", smsCode);
                    InvoiceFileUrlInfo fileUrlInfo = InvoiceFileUrlInfoHelper.getFileUrlInfoByInvoice(invoice);

                    Map<String, Object> data = new HashMap<>();
                    // For all-electronic invoices the main link follows the seller's file-type
                    // setting; otherwise it is the file URL.
                    String invoiceUrl = getFileType(invoice, fileUrlInfo);
                    data.put(INVOICE_URL, invoiceUrl);
                    data.put(JPG_URL, fileUrlInfo.getSnapshotUrl());

                    // All-electronic invoices need XML, PDF and OFD files. If any one is missing,
                    // the SMS is refused with code "0006" before the endpoint is called.
                    if (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))) {
                        if (StringUtils.isEmpty(fileUrlInfo.getXmlUrl()) || StringUtils.isEmpty(fileUrlInfo.getPdfUrl()) || StringUtils.isEmpty(fileUrlInfo.getFileUrl())) {
                            throw new MsgException("0006", ResManager.loadKDString("短信发送失败,版式文件生成不完整", "SendMsgEmailService_213", "imc-bdm-common"));
                        }
                        data.put(XML_URL, fileUrlInfo.getXmlUrl());
                        data.put(PDF_URL, fileUrlInfo.getPdfUrl());
                        data.put(OFD_URL, fileUrlInfo.getFileUrl());
                    }

                    // issuesource "0", "3" or "12" yields filetype ofd, and "1" or "2" yields pdf.
                    // Any other value adds no filetype, and issuesource itself is never copied
                    // into the data.
                    for (String key : fields) {
                        Object value = invoice.get(key);
                        if ("issuetime".equals(key) && value instanceof Date) {
                            Date date = (Date) value;
                            data.put(key, DateUtils.format(date));
                        } else if ("issuesource".equalsIgnoreCase(key)) {
                            if (value.equals("0") || value.equals("3") || value.equals("12")) {
                                data.put("filetype", "ofd");
                            } else if (value.equals("1") || value.equals("2")) {
                                data.put("filetype", "pdf");
                            }
                        } else {
                            data.put(key, value);
                        }
                    }
                    reqData.put("data", data);
                    // doPost reads the seller tax number from the top level of the request to pick
                    // the remote configuration and the cached token, so it must be present here.
                    reqData.put("salertaxno", invoice.getString("salertaxno"));
                    response = doPost(SMS_URL, reqData, phone);
                }
            } else {
                throw new Exception(String.format(ResManager.loadKDString("发票编号：%1$s手机号码不正确：%2$s", "SendMsgEmailService_192", "imc-bdm-common"),
                        invoice.getString("invoiceno"), phone));
            }
        } catch (MsgException e) {
            // A MsgException keeps its own code and message, such as "0006" for missing files. Any
            // other exception becomes "0005" with a generic message.
            LOGGER.error("sendSmsFailed " + e.getErrorMsg());
            response.setErrorCode(e.getErrorCode());
            response.setErrorMsg(e.getErrorMsg());
        } catch (Exception e) {
            LOGGER.error("sendSmsFailed ", e);
            response.setErrorCode("0005");
            response.setErrorMsg(ResManager.loadKDString("短信发送失败", "SendMsgEmailService_211", "imc-bdm-common"));
        }

        // Called with every outcome, successful or not, tagged with the channel "sms".
        PushFailMsgEmailService.saveFailMsgEmail(response, invoice, phone, "sms");

        // Y or N is stored per attempt, and a failure reason is cut to 150 characters.
        if (ErrorType.SUCCESS.getCode().equals(response.getErrorCode())) {
            phoneEntry.set("ppushstatus", "Y");
        } else {
            phoneEntry.set("ppushstatus", "N");
            phoneEntry.set("preason", response.getErrorMsg().length() > 150
                    ? response.getErrorMsg().substring(0, 150) : response.getErrorMsg());
        }
        // The first number sent becomes the invoice's buyerphone only if none was stored.
        if (StringUtils.isEmpty(invoice.getString("buyerphone"))) {
            invoice.set("buyerphone", phone);
        }
        // The push record is saved before the invoice. Both saves happen inside this method, so
        // each number in a multi-number send causes its own pair of saves.
        SaveServiceHelper.save(new DynamicObject[]{pushRecord});
        SaveServiceHelper.save(new DynamicObject[]{invoice});
        return response;
    }

    /**
     * Starts from the file URL. It switches by fileType only for all-electronic invoices whose
     * seller enterprise has a send setting: "0" or empty gives the PDF URL, "2" the XML URL and
     * "3" the snapshot URL. Any other value keeps the file URL.
     */
    private static String getFileType(DynamicObject invoice, InvoiceFileUrlInfo fileUrlInfo) {
        String invoiceUrl = fileUrlInfo.getFileUrl();
        if (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))) {
            // The enterprise is found by the seller tax number, and the send setting is then
            // looked up by that enterprise's primary key.
            DynamicObject epInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_baseinfo", "", new QFilter("number", "=", invoice.getString("salertaxno")).toArray());
            QFilter filter = new QFilter("epinfo", "=", epInfo.getPkValue());
            DynamicObject msgSettingDO = BusinessDataServiceHelper.loadSingle("bdm_send_epinfo_setting", PropertieUtil.getAllPropertiesSplitByComma("bdm_send_epinfo_setting"), filter.toArray());
            if (msgSettingDO != null) {
                String fileType = msgSettingDO.getString("fileType");
                if ("0".equals(fileType)) {
                    invoiceUrl = fileUrlInfo.getPdfUrl();
                } else if ("2".equals(fileType)) {
                    invoiceUrl = fileUrlInfo.getXmlUrl();
                } else if ("3".equals(fileType)) {
                    invoiceUrl = fileUrlInfo.getSnapshotUrl();
                } else if (StringUtils.isEmpty(fileType)) {
                    invoiceUrl = fileUrlInfo.getPdfUrl();
                }
            }
        }
        return invoiceUrl;
    }

    /**
     * Only settings that are audited and have status "1" are candidates. With none, the default
     * code is returned without querying invoices.
     */
    public static String getSmsCode(DynamicObject invoice) {
        QFilter qFilter = new QFilter("billstatus", "=", String.valueOf(SmsBillStatusEnum.AUDIT_SUCCESS.getStatus()));
        qFilter.and("status", "=", "1");
        DynamicObject[] smsSettings = BusinessDataServiceHelper.load("bdm_sms_setting", "id,billno,filtertag,priority,dxnrid", qFilter.toArray());
        if (0 == smsSettings.length) {
            return DEFULT_CODE;
        }
        // Settings are tried in ascending priority. For example, if settings with priority 2 and 1
        // both match, the dxnrid of the priority 1 setting is returned.
        List<DynamicObject> smsSettingList = Arrays.stream(smsSettings).sorted(Comparator.nullsLast(Comparator.comparing(e -> e.getInt("priority")))).collect(Collectors.toList());

        for (DynamicObject smsSetting : smsSettingList) {
            String filterTag = smsSetting.getString("filtertag");
            Object invoicePkValue = invoice.getPkValue();

            // Each candidate runs one query on sim_vatinvoice that combines the invoice id with
            // the setting's tag filter. The first setting whose filter still finds the invoice
            // wins.
            QFilter filter1 = new QFilter("id", "=", invoicePkValue);
            filter1.and(SchemeHelper.getQFilerByTag(filterTag, "sim_vatinvoice"));
            DynamicObject matchedInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "id", filter1.toArray());
            if (null != matchedInvoice) {
                return smsSetting.getString("dxnrid");
            }
        }
        // Reached when no setting's filter matched the invoice.
        return DEFULT_CODE;
    }

    /**
     * orgid may hold either a referenced object or a plain id, so both forms are handled before
     * the organisation is looked up.
     */
    private static DynamicObject getEpInfoOrg(DynamicObject invoice) {
        DynamicObject epInfoByOrg;
        if (invoice.get("orgid") instanceof DynamicObject) {
            epInfoByOrg = TaxUtils.getOrgDynamicObject(invoice.getDynamicObject("orgid").getLong("id"));
        } else {
            epInfoByOrg = TaxUtils.getOrgDynamicObject(invoice.getLong("orgid"));
        }
        return epInfoByOrg;
    }

    /**
     * 根据发票信息，匹配邮件模板
     *
     * @param invoice
     * @return
     */
    @SdkDeprecated
    public static String matchMailSettingByInvoice(DynamicObject invoice) {
        //机动车发票不支持邮件推送
        if ("sim_vatinvoice_vehicles".equals(invoice.getDataEntityType().getName())) {
            // Returning null leaves the caller to its fallback handling.
            return null;
        }

        // The organisation record carries the enterprise reference; without it no setting is
        // matched.
        DynamicObject epInfoByOrg = getEpInfoOrg(invoice);

        DynamicObject epBaseInfo = epInfoByOrg.getDynamicObject("epinfo");
        if (null == epBaseInfo) {
            LOGGER.info(String.format("发票代码:%s,发票号码:%s,未找到开票企业信息",
                    invoice.getString("invoicecode"), invoice.getString("invoiceno")));
            return null;
        }

        // This load serves only as an existence check: if no mail setting is enabled at all,
        // matching stops here.
        String allPropertiesSplitByComma = PropertieUtil.getAllPropertiesSplitByComma("bdm_mail", true);
        QFilter[] enableFilters = new QFilter("enable",
                "=", MailSettingConstant.Status.ENABLE.getValue()).toArray();
        DynamicObject[] enableMailSettings = BusinessDataServiceHelper.load("bdm_mail", allPropertiesSplitByComma, enableFilters);
        if (null == enableMailSettings || 0 == enableMailSettings.length) {
            LOGGER.info(String.format("发票代码:%s,发票号码:%s,未找到启用状态的邮件设置",
                    invoice.getString("invoicecode"), invoice.getString("invoiceno")));
            return null;
        }
        // The organisation id, not the enterprise id, drives the setting filter.
        long orgId = epInfoByOrg.getLong("id");

        // Tries the organisation's own settings first, then falls back to the default setting.
        DynamicObject mailTemplateSetting = getMailTemplateSetting(orgId, invoice);
        if (mailTemplateSetting == null) {
            LOGGER.info(String.format("发票代码:%s,发票号码:%s,未匹配到启用状态的邮件设置",
                    invoice.getString("invoicecode"), invoice.getString("invoiceno")));
            return null;
        }
        // The id is returned as text and later passed to loadSingle with the bdm_mail entity.
        String mailSettingId = mailTemplateSetting.getString("id");
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("发票代码:%s,发票号码:%s,重发自定义邮箱bdm_mail_settings——id:%s",
                    invoice.getString("invoicecode"), invoice.getString("invoiceno"), mailSettingId));
        }
        return mailSettingId;
    }

    /**
     * The default setting's number is excluded here, so that setting is chosen only through
     * queryDefaultSetting after the organisation-specific lookup finds nothing.
     */
    private static DynamicObject getMailTemplateSetting(Long orgId, DynamicObject invoice) {
        QFilter qFilter = ImcBaseDataHelper.getBdmMailFilter(orgId).and("number", "!=", "YZYXSZ01_s");
        DynamicObject dynamicObject = MailSettingHelper.getSettingByCtrlStrategy("bdm_mail", qFilter, invoice);
        if (dynamicObject != null) {
            return dynamicObject;
        }
        return queryDefaultSetting();
    }

    /**
     * Returns the enabled setting with the default number, or null when it is disabled or absent.
     */
    private static DynamicObject queryDefaultSetting() {
        return BusinessDataServiceHelper.loadSingle("bdm_mail",
                PropertieUtil.getAllPropertiesSplitByComma("bdm_mail", true),
                new QFilter("enable", "=", MailSettingConstant.Status.ENABLE.getValue())
                        .and("number", "=", "YZYXSZ01_s").toArray()
        );
    }

    /**
     * 按分号拆分邮箱，逐个发送邮件
     *
     * @param invoice
     */
    public static MsgResponse emailMultiDefaultOrBySelf(DynamicObject invoice, String buyEmail) {
        // An empty string still gives one element, so one attempt is made with an empty address.
        String[] split = buyEmail.split(";");
        MsgResponse response = null;
        String emailFlag = "-1";
        for (String email : split) {
            // Only the last response is kept; earlier ones are logged but not returned.
            response = emailOneDefaultOrBySelf(invoice, email);
            String oneEmailFlag = "1";
            if (null != response) {
                LOGGER.info(String.format("emailResponse:%s", JSONObject.toJSONString(response)));
                oneEmailFlag = (ErrorType.SUCCESS.getCode().equals(response.getErrorCode())) ? "0" : "1";
            }

            if (emailFlag.equals("-1")) {
                emailFlag = oneEmailFlag;
            }
            if (!emailFlag.equals(oneEmailFlag)) {
                emailFlag = "x";
            }

        }

        // A mix of successes and failures is reported as a FAIL response with a partial-success
        // message; otherwise the last address's own response is returned. For example, a success
        // then a failure returns FAIL, and two successes return the second success.
        if ("x".equals(emailFlag)) {
            return new MsgResponse(ErrorType.FAIL.getCode(), ResManager.loadKDString("部分推送成功", "SendMsgEmailService_158", "imc-bdm-common"));
        }

        return response;
    }

    public static MsgResponse emailOneDefaultOrBySelf(DynamicObject invoice, String buyEmail) {
        // May return null, in which case only the vehicle fallback below can send.
        String mailSettingId = matchMailSettingByInvoice(invoice);
        MsgResponse msgResponse = null;
        // Attachments are collected up front but used only on the mailbox path with attachments
        // enabled.
        Map<String, String> attachedMap = initAttachedMap(invoice);

        // As with SMS, the entry exists before sending, so every attempt is recorded.
        DynamicObject pushRecord = VatInvoicePushRecord.getPushRecord(invoice);
        DynamicObjectCollection emailEntryEntity = pushRecord.getDynamicObjectCollection("entryentity");
        DynamicObject emailEntry = emailEntryEntity.addNew();
        emailEntry.set("email", VatInvoicePushRecord.getCutString(50, buyEmail));
        emailEntry.set("epushtime", new Date());
        if (null != mailSettingId) {
            // Reloads the full setting by the matched id; a missing record also falls through to
            // the fallbacks.
            DynamicObject emailObject = BusinessDataServiceHelper.loadSingle(mailSettingId, "bdm_mail");
            if (emailObject != null) {
                boolean isSendAttachement = emailObject.getBoolean("attachementsend");
                // The custom-mail option sends through the setting's own mailbox. Any other option
                // sends through the remote endpoint with the setting's link format.
                if (MailSettingConstant.SendInvoiceOption.CUSTOM_MAIL.getValue().equals(emailObject.getString("sendinvoiceoption"))) {
                    // An all-electronic invoice with no PDF URL is refused with "0006", and
                    // nothing is sent.
                    if (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype")) && StringUtils.isEmpty(invoice.getString("pdffileurl"))) {
                        msgResponse = new MsgResponse();
                        msgResponse.setErrorCode("0006");
                        msgResponse.setErrorMsg(ResManager.loadKDString("邮件发送失败,版式文件生成不完整", "SendMsgEmailService_212", "imc-bdm-common"));
                    } else {
                        String template = emailObject.getString("mailtempoption");
                        // The template style chosen is recorded on the entry before sending.
                        emailEntry.set("epushtemplate", template);
                        String emailTitle = ResManager.loadKDString("【示例发票云】您申请的发票数据已送达", "SendMsgEmailService_159", "imc-bdm-common");
                        String content;
                        // The default style builds the body from makeHtmlTemp and keeps the fixed
                        // title. Other styles fill the setting's title and body placeholders from
                        // the invoice, the title with Boolean.TRUE and the body with
                        // Boolean.FALSE.
                        if (MailSettingConstant.MailTempOption.DEFAULT_STYLE.getValue().equals(template)) {
                            content = makeHtmlTemp(invoice);
                        } else {
                            emailTitle = MailSettingHelper.replacePlaceholder(emailObject.getString("mailtitle"), invoice, Boolean.TRUE);
                            content = MailSettingHelper.replacePlaceholder(emailObject.getString("mailbody_tag"), invoice, Boolean.FALSE);
                        }

                        // 带附件
                        if (isSendAttachement) {
                            // With attachments enabled, the files from initAttachedMap are
                            // downloaded and attached; otherwise only the HTML body is sent.
                            msgResponse = sendAttachementEmailBySelf(buyEmail, emailTitle, content, attachedMap, emailObject);
                        } else {
                            msgResponse = sendEmailBySelf(content, buyEmail, emailObject, emailTitle);
                        }
                        if (msgResponse == null) {
                            LOGGER.info("未匹配到邮模版");
                        }
                    }
                } else {
                    // The value "2" records that the remote endpoint, not the setting's mailbox,
                    // sent this mail.
                    emailEntry.set("epushtemplate", "2");
                    // getMailLinkFormat may return null, which keeps every link in the request.
                    msgResponse = sendEmail(invoice, buyEmail, getMailLinkFormat(invoice, emailObject), isSendAttachement);
                }
            }
        }
        // Only all-electronic vehicle and used-car invoices get this fallback, used when no
        // setting produced a response. It sends all four links and no attachments.
        if (msgResponse == null && InvoiceUtils.isAllEVehicleOrAllEUsedCar(invoice.getString("invoicetype"))) {
            emailEntry.set("epushtemplate", "2");
            // The format names all four link keys, so removeUrlByMailLinkFormat keeps every link.
            msgResponse = sendEmail(invoice, buyEmail, ",jpgurl,ofdurl,pdfurl,xmlurl,", false);
        }

        // Reached when no setting matched or the matched one produced no response. Reporting
        // "0005" means callers always get a response object.
        if (msgResponse == null) {
            msgResponse = new MsgResponse();
            msgResponse.setErrorMsg(ResManager.loadKDString("所选发票组织下未找到匹配的邮箱设置", "SendMsgEmailService_161", "imc-bdm-common"));
            msgResponse.setErrorCode("0005");
        }

        PushFailMsgEmailService.saveFailMsgEmail(msgResponse, invoice, buyEmail, "email");

        // Status and 150-character reason are stored as in sendOneSms.
        if (ErrorType.SUCCESS.getCode().equals(msgResponse.getErrorCode())) {
            emailEntry.set("epushstatus", "Y");
        } else {
            emailEntry.set("epushstatus", "N");
            emailEntry.set("ereason", msgResponse.getErrorMsg().length() > 150
                    ? msgResponse.getErrorMsg().substring(0, 150) : msgResponse.getErrorMsg());
        }
        // The first address becomes the invoice's buyeremail only if none was stored.
        if (StringUtils.isEmpty(invoice.getString("buyeremail"))) {
            invoice.set("buyeremail", buyEmail);
        }
        // The push record is saved, then the invoice, once per address.
        SaveServiceHelper.save(new DynamicObject[]{pushRecord});
        SaveServiceHelper.save(new DynamicObject[]{invoice});
        return msgResponse;
    }


    /**
     * Returns null when the setting is missing, when its send option is not custom mail, or when
     * its template style is neither default nor custom.
     */
    public static MsgResponse redConfirmBillEmailOneDefaultOrBySelf(List<DynamicObject> redConfirmBills, String buyEmail, String mailSettingId, String emailTitle) {
        MsgResponse msgResponse = null;
        DynamicObject emailObject = BusinessDataServiceHelper.loadSingle(mailSettingId, "bdm_mail_redconfirm");
        if (emailObject != null) {
            String sendInvoiceOption = emailObject.getString("sendinvoiceoption");
            if (sendInvoiceOption.equals(MailSettingConstant.SendInvoiceOption.CUSTOM_MAIL.getValue())) {
                String template = emailObject.getString("mailtempoption");
                // The default style keeps the caller's title; only the body comes from the
                // setting.
                if (template.equals(MailSettingConstant.MailTempOption.DEFAULT_STYLE.getValue())) {
                    String mailTempDataBase = MailSettingHelper.makeRedMailContent(emailObject, redConfirmBills, Boolean.FALSE);
                    msgResponse = sendEmailBySelf(mailTempDataBase, buyEmail, emailObject, emailTitle);
                } else if (template.equals(MailSettingConstant.MailTempOption.CUSTOM_STYLE.getValue())) {
                    String mailTempDataBase = MailSettingHelper.makeRedMailContent(emailObject, redConfirmBills, Boolean.TRUE);
                    if (redConfirmBills.size() == 1) {
                        emailTitle = emailObject.getString("mailtitle");
                    } else if (redConfirmBills.size() >= 1) {
                        emailTitle = emailObject.getString("multimailtitle");
                    }
                    emailTitle = MailSettingHelper.replaceMailBody(redConfirmBills.get(0), emailTitle, Boolean.FALSE);
                    msgResponse = sendEmailBySelf(mailTempDataBase, buyEmail, emailObject, emailTitle);
                }
                if (msgResponse == null) {
                    LOGGER.info("未匹配到邮模版");
                }
            }
        }
        return msgResponse;
    }

    /**
     * Maps each file URL to its attachment name. Blank URLs are skipped, and two fields holding
     * the same URL collapse into one entry.
     */
    private static Map<String, String> initAttachedMap(DynamicObject invoice) {
        Map<String, String> attachedMap = new HashMap<>();
        // 全电发票
        if (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))) {
            // All-electronic invoices attach the XML URL as .zip, the PDF URL as .pdf and the file
            // URL as .ofd.
            if (StringUtils.isNotEmpty(invoice.getString("xmlfileurl"))) {
                attachedMap.put(invoice.getString("xmlfileurl"),
                        getFileName(invoice, ".zip"));
            }
            if (StringUtils.isNotEmpty(invoice.getString("pdffileurl"))) {
                attachedMap.put(invoice.getString("pdffileurl"),
                        getFileName(invoice, ".pdf"));
            }
            if (StringUtils.isNotEmpty(invoice.getString("fileurl"))) {
                attachedMap.put(invoice.getString("fileurl"),
                        getFileName(invoice, ".ofd"));
            }
        } else {
            //OFD格式设备类型
            if (DeviceHelper.isOfdDevice(invoice.getString("issuesource"))) {
                // Other invoices attach only the file URL, named .ofd or .pdf depending on whether
                // the issuing device produces OFD.
                if (StringUtils.isNotEmpty(invoice.getString("fileurl"))) {
                    attachedMap.put(invoice.getString("fileurl"),
                            getFileName(invoice, ".ofd"));
                }
            } else {
                if (StringUtils.isNotEmpty(invoice.getString("fileurl"))) {
                    attachedMap.put(invoice.getString("fileurl"),
                            getFileName(invoice, ".pdf"));
                }
            }
        }
        return attachedMap;
    }

    /**
     * 获取邮件附件的名称
     *
     * @param invoice
     * @param fileSuffix
     * @return
     */
    public static String getFileName(DynamicObject invoice, String fileSuffix) {
        // Invoice number N, buyer B and total 100.505 give "dzfp_N_B_100.51_" followed by the
        // issue time as yyyyMMddHHmmss and the suffix. The amount is rounded HALF_UP to two
        // places.
        StringBuilder fileName = new StringBuilder("dzfp_");
        fileName.append(invoice.getString("invoiceno")).append("_");
        fileName.append(invoice.getString("buyername")).append("_");
        fileName.append(invoice.getBigDecimal("totalamount").setScale(2, RoundingMode.HALF_UP)).append("_");
        fileName.append(DateUtils.format(invoice.getDate("issuetime"), "yyyyMMddHHmmss"));
        return fileName.append(fileSuffix).toString();
    }

    /**
     * Returns a link format only for all-electronic vehicle or used-car invoices, or for
     * all-electronic invoices that are not paper-form. It also requires the setting to use the
     * default template and to have a maillinkformat field. A null result means no link is removed.
     */
    private static String getMailLinkFormat(DynamicObject invoice, DynamicObject emailObject) {
        if (InvoiceUtils.isAllEVehicleOrAllEUsedCar(invoice.getString("invoicetype")) || (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))
                && !AllEleAuthHelper.isElePaper(invoice.get("iselepaper")))) {
            String template = emailObject.getString("mailtempoption");
            if (!MailSettingConstant.MailTempOption.DEFAULT_STYLE.getValue().equals(template)) {
                return null;
            }
            if (!DynamicObjectUtil.checkDynamicObjectHasField(emailObject, "maillinkformat")) {
                return null;
            }
            return emailObject.getString("maillinkformat");
        }
        return null;
    }

    /**
     * 利用邮件设置中的邮箱发送邮件
     *
     * @param content
     * @param buyEmail
     * @param emailObject
     * @return
     */
    public static MsgResponse sendEmailBySelf(String content, String buyEmail, DynamicObject emailObject, String emailTitle) {
        LOGGER.info("sendEmail_sendEmailBySelf_" + buyEmail);

        //开启outlook配置时使用outlook发送
        if ("1".equals(ImcConfigUtil.getValue("sendOutLook", "sendOutLook"))) {
            // The sendOutLook switch is checked before modern auth here, while
            // sendAttachementEmailBySelf checks modern auth first. With both enabled, the two
            // methods therefore pick different transports.
            return sendOutlook(content, buyEmail, emailObject, emailTitle);
        }

        //开启现代认证时通过发票云接口发送
        if (emailObject.getBoolean("modernauth")) {
            return sendEmailByModernAuth(buyEmail, emailTitle, content, null);
        }
        MsgResponse response = new MsgResponse();
        try {
            // A blank client name falls back to a fixed display name.
            String clientname = StringUtils.isBlank(emailObject.getString("clientname")) ? "示例云" : emailObject.getString("clientname");
            Session emailSession = MailSettingHelper.getEmailSession(emailObject);
            MimeMessage message = createMimeMessage(emailSession, emailObject.getString("sendemail"), buyEmail, content, emailTitle, clientname);

            // Success is reported only after Transport.send returns. Any exception from session
            // creation, message building or sending is caught below.
            Transport.send(message);
            response.setErrorCode("0000");
            response.setErrorMsg(ResManager.loadKDString("邮件发送成功", "SendMsgEmailService_163", "imc-bdm-common"));
            LOGGER.info("sendEmail_sendEmailBySelf_success");
        } catch (MsgException e) {
            LOGGER.error("sendEmail_sendEmailBySelf_MsgException", e.getErrorMsg());
            response.setErrorCode(e.getErrorCode());
            response.setErrorMsg(e.getErrorMsg());
        } catch (Exception e) {
            LOGGER.error("sendEmail_sendEmailBySelf_失败 ", e);
            response.setErrorCode("0005");
            response.setErrorMsg(ResManager.loadKDString("邮件发送失败", "SendMsgEmailService_165", "imc-bdm-common"));
        }

        return response;
    }


    /**
     * 创建html格式的邮件消息
     *
     * @param session
     * @param sendEmail
     * @param buyEmail
     * @param content
     * @param title
     * @param clientName
     * @return
     */
    public static MimeMessage createMimeMessage(Session session, String sendEmail, String buyEmail, String content, String title, String clientName) throws Exception {
        // Builds a message for exactly one recipient, with the addresses, subject and HTML body
        // all encoded as UTF-8.
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sendEmail, clientName, "UTF-8"));
        // The recipient is given a fixed display name.
        message.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(buyEmail, "我", "UTF-8"));

        message.setSubject(title, "UTF-8");
        message.setContent(content, "text/html;charset=UTF-8");
        message.setSentDate(new Date());
        // saveChanges fills in the headers derived from the content before the message is sent.
        message.saveChanges();
        return message;
    }

    /**
     * 利用发票云发送邮件
     *
     * @param invoice
     */
    public static MsgResponse sendEmail(DynamicObject invoice, String buyEmail, String mailLinkFormat, boolean isSendAttachement) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("sendEmail_" + buyEmail);
        }
        // 邮箱为空时取发票的购方邮箱
        if (buyEmail == null) {
            buyEmail = invoice.getString("buyeremail");
        }
        MsgResponse response = new MsgResponse();
        try {
            Map<String, Object> reqData = new HashMap<>();
            // Sent as templateType; sendEmailByModernAuth puts "ModernAuth" in the same field.
            reqData.put("templateType", "ismc");
            reqData.put("email", buyEmail);
            // Building the data map may throw MsgException "0006" for incomplete files, and the
            // catch keeps that code as the response.
            reqData.put("data", getDataMapByInvoice(invoice, mailLinkFormat, isSendAttachement));
            response = doPost(EMAIL_URL, reqData, buyEmail);
        } catch (MsgException e) {
            LOGGER.error("sendEmail_邮件发送失败", e);
            response.setErrorCode(e.getErrorCode());
            response.setErrorMsg(e.getErrorMsg());
        } catch (Exception e) {
            LOGGER.error("sendEmail_邮件发送失败", e);
            response.setErrorCode("0005");
            response.setErrorMsg(ResManager.loadKDString("邮件发送失败", "SendMsgEmailService_210", "imc-bdm-common"));
        }

        return response;
    }

    private static Map<String, Object> getDataMapByInvoice(DynamicObject invoice, String mailLinkFormat, boolean isSendAttachement) {
        InvoiceFileUrlInfo fileUrlInfo = InvoiceFileUrlInfoHelper.getFileUrlInfoByInvoice(invoice);

        Map<String, Object> data = new HashMap<>();

        // Covers all-electronic invoices and all-electronic vehicle and used-car invoices. Only
        // the first group must have all three layout files.
        boolean isAllEInvoice = InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype")) || InvoiceUtils.isAllEVehicleOrAllEUsedCar(invoice.getString("invoicetype"));

        if (isAllEInvoice) {
            if (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))) {
                if (StringUtils.isEmpty(fileUrlInfo.getXmlUrl())
                        || StringUtils.isEmpty(fileUrlInfo.getPdfUrl())
                        || StringUtils.isEmpty(fileUrlInfo.getFileUrl())) {
                    throw new MsgException("0006", ResManager.loadKDString("邮件发送失败,版式文件生成不完整", "SendMsgEmailService_212", "imc-bdm-common"));
                }
            }
        }

        // Every link is added first. The loop and removeUrlByMailLinkFormat then adjust this set,
        // so these steps must stay in this order.
        data.put(INVOICE_URL, fileUrlInfo.getFileUrl());
        data.put(JPG_URL, fileUrlInfo.getSnapshotUrl());
        data.put(XML_URL, fileUrlInfo.getXmlUrl());
        data.put(PDF_URL, fileUrlInfo.getPdfUrl());

        // attachedFlag is present only when attachments are wanted.
        if (isSendAttachement) {
            data.put("attachedFlag", "Y");
        }

        for (String key : fields) {
            Object value = invoice.get(key);
            // Used-car invoices take seller and buyer values from other fields before formatting.
            if (InvoiceUtils.isUsedCarInvoice(invoice.getString("invoicetype"))) {
                value = convertValue(invoice, key, value);
            }
            // The amount fields are cast to BigDecimal and rounded HALF_UP to two places; for
            // example, 12.345 becomes 12.35.
            if ("totalamount".equals(key) || "invoiceamount".equals(key) || "totaltax".equals(key)) {
                value = ((BigDecimal) value).setScale(2, RoundingMode.HALF_UP);
            }
            if ("issuetime".equals(key) && value instanceof Date) {
                Date date = (Date) value;
                data.put(key, DateUtils.format(date));
            } else if ("issuesource".equalsIgnoreCase(key)) {
                // For the all-electronic kinds the main link is replaced: filetype becomes ofd,
                // ofdurl is set to the file URL, and invoiceurl is removed.
                if (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype")) || InvoiceUtils.isAllEVehicleOrAllEUsedCar(invoice.getString("invoicetype"))) {
                    data.put("filetype", "ofd");
                    data.put(OFD_URL, fileUrlInfo.getFileUrl());
                    data.remove(INVOICE_URL);
                } else {
                    //OFD格式设备类型
                    if (DeviceHelper.isOfdDevice(String.valueOf(value))) {
                        // Otherwise the file URL is sent as ofdurl or as pdfurl, depending on the
                        // device type. In the pdf case it overwrites the PDF URL put earlier.
                        data.put("filetype", "ofd");
                        data.put(OFD_URL, fileUrlInfo.getFileUrl());
                    } else {
                        data.put("filetype", "pdf");
                        data.put(PDF_URL, fileUrlInfo.getFileUrl());
                    }
                }
            } else {
                data.put(key, value);
            }
        }
        // Runs after the loop, so the links added there are filtered too.
        removeUrlByMailLinkFormat(data, mailLinkFormat);
        return data;
    }

    /**
     * Only salertaxno, salername and buyername change; every other key keeps its input value.
     */
    private static Object convertValue(DynamicObject invoice, String key, Object inputValue) {
        switch (key) {
            case "salertaxno":
                return invoice.getString("issuetaxno");
            case "salername":
                return invoice.getString("issuename");
            case "buyername":
                // With issueway "0" the buyer name is kept; otherwise the seller name is sent in
                // the buyer slot.
                if ("0".equals(invoice.getString("issueway"))) {
                    return invoice.getString("buyername");
                } else {
                    return invoice.getString("salername");
                }
            default:
                return inputValue;
        }
    }

    /**
     * A null format keeps everything. Matching is by substring, so ",jpgurl,pdfurl," keeps the JPG
     * and PDF links and drops the OFD and XML links. invoiceurl is never removed here.
     */
    private static void removeUrlByMailLinkFormat(Map<String, Object> data, String mailLinkFormat) {
        if (null != mailLinkFormat && null != data) {
            if (!mailLinkFormat.contains(PDF_URL)) {
                data.remove(PDF_URL);
            }
            if (!mailLinkFormat.contains(OFD_URL)) {
                data.remove(OFD_URL);
            }
            if (!mailLinkFormat.contains(XML_URL)) {
                data.remove(XML_URL);
            }
            if (!mailLinkFormat.contains(JPG_URL)) {
                data.remove(JPG_URL);
            }
        }
    }

    /**
     * 发送短信邮件
     *
     * @param url
     * @param data
     * @param phone
     * @return
     * @throws Exception
     */
    private static MsgResponse doPost(String url, Map<String, Object> data, String phone) throws Exception {
        // The remote configuration is chosen by the seller tax number in the request; a request
        // without one passes null.
        AwsConfigDTO awsConfig = AwsFpyService.getAwsConfigByTaxNo(data.get("salertaxno"));

        // A cached token is reused. A null token stops the request with "0002" before anything is
        // sent.
        String token = getToken(awsConfig, data);
        if (null == token) {
            LOGGER.info("sendMsg_获取token失败");
            throw new MsgException("0002", ResManager.loadKDString("获取token失败", "SendMsgEmailService_169", "imc-bdm-common"));
        }
        // The token is appended to the path, which ends in "access_token=".
        String reqUrl = getUrl(awsConfig.getUrl(), url) + token;
        String content = SerializationUtils.toJsonString(data);
        String encryptkey = awsConfig.getEncryptKey();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("sendMsg_request_%s, %s, %s", phone, reqUrl, content));
        }
        // The JSON body is AES-encrypted in ECB mode with the configured key, and the encrypted
        // string is what gets posted.
        String body = AES128.ecbEncrypt(content, encryptkey);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("sendMsg_body:" + reqUrl + "  " + body);
        }
        String result;
        // Under unit tests no request is made, and a success errcode is returned instead.
        if (UnitTestHelper.isUnitTest()) {
            JSONObject json = new JSONObject();
            json.put("errcode", ErrorType.SUCCESS.getCode());
            result = json.toJSONString();
        } else {
            // Both timeouts are 15000 and are passed together with the configured proxy.
            result = HttpUtil.doPostJson(reqUrl, awsConfig.getProxyUrl(), null, body, 15000, 15000);
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("sendMsg_result_%s, %s", phone, result));
        }
        // errcode becomes the response code and description becomes its message.
        JSONObject json = JSONObject.parseObject(result);
        MsgResponse response = new MsgResponse();
        response.setErrorCode(json.getString("errcode"));
        response.setErrorMsg(json.getString("description"));
        return response;
    }

    /**
     * 获取token
     *
     * @param awsConfig
     * @param data
     * @return
     */
    private static String getToken(AwsConfigDTO awsConfig, Map<String, Object> data) {
        // Uses the same key shape as the cache write below, so each seller tax number has its own
        // cached token.
        Object taxNo = data.get("salertaxno");
        String token = CacheHelper.get(CACHE_KEY + taxNo);
        if (StringUtils.isNotBlank(token)) {
            return token;
        }

        try {
            // The signature is the lower-case MD5 hex of the client id, client secret and current
            // milliseconds concatenated. The same milliseconds are sent as the timestamp.
            Long time = System.currentTimeMillis();
            String url = awsConfig.getUrl();
            LOGGER.info("获取AWS发票云token-" + url);
            String clientId = awsConfig.getClientId();
            String clientSecret = awsConfig.getClientSecret();
            LOGGER.info(String.format("clientid:%s", clientId));
            String sign = MD5.md5Hex(clientId + clientSecret + time).toLowerCase();
            Map<String, Object> paraMap = new HashMap<>();
            paraMap.put("client_id", clientId);
            paraMap.put("sign", sign);
            paraMap.put("timestamp", String.valueOf(time));
            String reqBody = SerializationUtils.toJsonString(paraMap);
            HashMap<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json;charset=UTF-8");
            // Connection and read timeouts are 10000 and 15000.
            String result = HttpClientUtils.postjson(getUrl(url, TOKEN_URL), header, reqBody, 10000, 15000);
            LOGGER.info("获取AWS发票云token-response" + result);
            JSONObject json = JSONObject.parseObject(result);
            // Only errcode "0000" yields a token, which is cached with a lifetime argument of 300.
            // Other replies leave the token as the cache lookup returned it.
            if (json != null && "0000".equals(json.getString("errcode"))) {
                token = json.getString("access_token");
                CacheHelper.put(CACHE_KEY + taxNo, token, 300);
            }
        } catch (Exception e) {
            // Errors are logged, not thrown; doPost treats a null token as failure.
            LOGGER.error("获取AWS发票云token失败", e);
        }
        return token;
    }

    /**
     * 处理url
     *
     * @param baseUrl
     * @param url
     * @return
     */
    private static String getUrl(String baseUrl, String url) {
        // Joins with exactly one slash: "host/api" or "host/api/" plus "base/oauth/token" both
        // give "host/api/base/oauth/token".
        if (baseUrl.endsWith("/")) {
            return baseUrl + url;
        } else {
            return baseUrl + "/" + url;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 邮件推送压缩包 开始

    public static void sendEmailZip(String email, String uploadZipFileUrl, ArrayList<DynamicObject> dynamicObjects, boolean isSendAttachement) throws Exception {
        // Overload with no push records, so no record status is saved.
        sendEmailZip(email, uploadZipFileUrl, dynamicObjects, isSendAttachement, null);
    }

    public static void sendEmailZip(String email, String uploadZipFileUrl, ArrayList<DynamicObject> dynamicObjects, boolean isSendAttachement, DynamicObject[] pushRecords) throws Exception {
        // Connection values come from the dim_imc_config_fpy configuration. A missing client id or
        // secret is only logged, and the method continues with the values it has.
        Map<String, String> awsConfigMap = ImcConfigUtil.getValue("dim_imc_config_fpy");
        String clientId = ImcConfigUtil.getValue(awsConfigMap, "clientid", "dim_imc_config_fpy_clientid");
        String clientSecret = ImcConfigUtil.getValue(awsConfigMap, "clientsecret", "dim_imc_config_fpy_clientsecret");
        String encryptkey = ImcConfigUtil.getValue(awsConfigMap, "encryptkey", "dim_imc_config_fpy_encryptkey");
        if (StringUtils.isBlank(clientId) || StringUtils.isBlank(clientSecret)) {
            LOGGER.info("获取aws许可数量未配置连接信息" + SerializationUtils.toJsonString(awsConfigMap));
        }

        AwsFpyService awsFpyService = AwsFpyService.newInstance();
        // The token and base URL come from AwsFpyService here, not from getToken and its cache.
        String accessToken = awsFpyService.getAccessToken(clientId, clientSecret);
        String baseUrl = awsFpyService.getBaseUrl();
        String proxy = awsFpyService.getProxy();

        String url = getUrl(baseUrl, SEND_INVOICE_DOWNLOAD_EMAIL) + accessToken;

        HashMap<String, String> headers = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("zipFileUrl", uploadZipFileUrl);
        jsonObject.put("email", email);
        if (isSendAttachement) {
            jsonObject.put("attachedFlag", "Y");
        }
        JSONArray jsonArray = new JSONArray();
        // Each invoice contributes a summary. stripTrailingZeros turns 12.50 into 12.5, and
        // issuetime is sent as yyyy-MM-dd.
        for (DynamicObject invoiceDO : dynamicObjects) {
            JSONObject invoiceJson = new JSONObject();
            invoiceJson.put("invoiceamount", invoiceDO.getBigDecimal("invoiceamount").stripTrailingZeros());
            invoiceJson.put("totalamount", invoiceDO.getBigDecimal("totalamount").stripTrailingZeros());
            invoiceJson.put("salername", invoiceDO.getString("salername"));
            invoiceJson.put("salertaxno", invoiceDO.getString("salertaxno"));
            invoiceJson.put("invoiceno", invoiceDO.getString("invoiceno"));
            invoiceJson.put("invoicecode", invoiceDO.getString("invoicecode"));
            invoiceJson.put("buyername", invoiceDO.getString("buyername"));
            invoiceJson.put("issuetime", DateUtils.format(invoiceDO.getDate("issuetime"), "yyyy-MM-dd"));
            jsonArray.add(invoiceJson);
        }
        jsonObject.put("invoiceData", jsonArray);

        // The whole request is encrypted with the configured key, as in doPost.
        String reqBody = AES128.ecbEncrypt(jsonObject.toJSONString(), encryptkey);

        String s = HttpUtil.doPostJson(url, proxy, headers, reqBody);
        LOGGER.info("sendResult:" + s);
        // A blank reply raises KDBizException before any push record is touched.
        if (StringUtils.isBlank(s)) {
            throw new KDBizException(ResManager.loadKDString("发送邮件返回结果为空", "SendMsgEmailService_174", "imc-bdm-common"));
        }
        JSONObject result = JSONObject.parseObject(s);

        // Push records are updated with the outcome before a failure is thrown, so a failed send
        // still leaves an N status with the service's description.
        savePushRecords(pushRecords, ErrorType.SUCCESS.getCode().equals(result.get("errcode")), result.getString("description"));
        if (!ErrorType.SUCCESS.getCode().equals(result.get("errcode"))) {
            throw new KDBizException(result.getString("description"));
        }
    }

    /**
     * 保存推送信息记录，包括状态
     *
     * @param pushRecords
     * @param isSuccess
     * @param message
     */
    public static void savePushRecords(DynamicObject[] pushRecords, boolean isSuccess, String message) {
        // Null or empty input saves nothing.
        if (pushRecords == null || pushRecords.length == 0) {
            return;
        }
        for (DynamicObject pushRecord : pushRecords) {
            DynamicObjectCollection emailEntryEntity = pushRecord.getDynamicObjectCollection("entryentity");
            // Updates the last email entry of each record, so the caller must have added that
            // entry before sending; an empty entry list cannot be indexed.
            DynamicObject emailEntry = emailEntryEntity.get(emailEntryEntity.size() - 1);
            emailEntry.set("epushstatus", isSuccess ? "Y" : "N");
            if (!isSuccess) {
                emailEntry.set("ereason", message);
            }
        }

        // All records are saved together in one call.
        SaveServiceHelper.save(pushRecords);
    }

    // 邮件推送压缩包 结束
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * 发送带附件的邮件
     *
     * @param reciverEmail
     * @param title
     * @param content
     * @param attachedMap
     * @param emailObject
     * @return
     */
    public static MsgResponse sendAttachementEmailBySelf(String reciverEmail, String title, String content, Map<String, String> attachedMap, DynamicObject emailObject) {
        //开启现代认证时通过发票云接口发送
        if (emailObject.getBoolean("modernauth")) {
            // Modern auth is checked before the sendOutLook switch here, the reverse of the order
            // in sendEmailBySelf.
            return sendEmailByModernAuth(reciverEmail, title, content, attachedMap);
        }
        //开启outlook配置时使用outlook发送
        if ("1".equals(ImcConfigUtil.getValue("sendOutLook", "sendOutLook"))) {
            return sendOutlookWithAttachment(content, reciverEmail, emailObject, title, attachedMap);
        }
        MsgResponse response = new MsgResponse();
        //配置邮件服务器
        Session emailSession = getSession(emailObject);
        // The subclass overrides updateMessageID, which JavaMail calls while saving changes before
        // sending. It sets a Message-ID built from 20 random characters, a dot and the recipient
        // string, inside angle brackets.
        MimeMessage message = new MimeMessage(emailSession) {
            @Override
            protected void updateMessageID() throws MessagingException {
                //设置自定义的messageId
                String customMessageID = '<' + RandomString.nextString(20, true, true) + '.' + reciverEmail + '>';
                LOGGER.info("生成的messageId为" + customMessageID);
                setHeader("Message-ID", customMessageID);
            }
        };

        try {
            // 发送者及其邮箱地址
            String clientname = StringUtils.isBlank(emailObject.getString("clientname")) ? "示例云" : emailObject.getString("clientname");
            // The display name is set without an explicit charset, unlike in createMimeMessage.
            InternetAddress from = new InternetAddress(emailObject.getString("sendemail"), clientname);
            message.setFrom(from);

            // Unlike createMimeMessage, the recipient string may hold several semicolon-separated
            // addresses, all placed in TO of one message.
            String[] reciverEmailArray = reciverEmail.split(";");
            InternetAddress adds[] = new InternetAddress[reciverEmailArray.length];
            for (int i = 0; i < reciverEmailArray.length; i++) {
                adds[i] = new InternetAddress(reciverEmailArray[i]);
            }

            message.setRecipients(Message.RecipientType.TO, adds);
            message.setSentDate(new Date());
            message.setSubject(title, "UTF-8");
            // Body and attachments become one multipart. A failed download throws, and the catch
            // reports "0005".
            setAttachement(message, content, attachedMap);

            Transport.send(message);
            response.setErrorCode("0000");
            response.setErrorMsg(ResManager.loadKDString("邮件发送成功", "SendMsgEmailService_163", "imc-bdm-common"));
            LOGGER.info("sendEmail_sendEmailBySelf_success");
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            response.setErrorCode("0005");
            response.setErrorMsg(ResManager.loadKDString("邮件发送失败", "SendMsgEmailService_165", "imc-bdm-common"));
        }

        return response;
    }

    /**
     * 基于现代认证发送邮箱
     *
     * @param reciverEmail
     * @param title
     * @param content
     * @return
     */
    private static MsgResponse sendEmailByModernAuth(String reciverEmail, String title, String content,
                                                     Map<String, String> attachedMap) {
        MsgResponse response = new MsgResponse();
        try {
            Map<String, Object> reqData = new HashMap<>();
            // The request uses templateType "ModernAuth", with the title and content placed in
            // data as given.
            reqData.put("templateType", "ModernAuth");
            reqData.put("email", reciverEmail);
            Map<String, Object> data = new HashMap<>();
            data.put("emailTitle", title);
            data.put("content", content);
            if (attachedMap != null) {
                for (Map.Entry<String, String> entry : attachedMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    //只发送pdf或压缩包附件
                    if (!value.contains("pdf") && !value.contains("发票压缩包")) {
                        continue;
                    }
                    // Only entries whose name contains "pdf" or the package label string are sent.
                    // The request holds a single fileName and pdfUrl pair, so with several
                    // qualifying entries the last one iterated is kept.
                    data.put("fileName", value);
                    data.put("pdfUrl", key);
                }
            }
            // The tenantId comes from configuration and is sent with the data.
            data.put("tenantId", ImcConfigUtil.getValue(CacheKeyEnum.MAIL_AUTH_TENANT));
            reqData.put("data", data);
            response = doPost(EMAIL_URL, reqData, reciverEmail);
        } catch (MsgException e) {
            LOGGER.error("sendEmail_邮件发送失败", e);
            response.setErrorCode(e.getErrorCode());
            response.setErrorMsg(e.getErrorMsg());
        } catch (Exception e) {
            LOGGER.error("sendEmail_邮件发送失败", e);
            response.setErrorCode("0005");
            response.setErrorMsg(ResManager.loadKDString("邮件发送失败", "SendMsgEmailService_210", "imc-bdm-common"));
        }
        return response;
    }

    /**
     * 获取session
     *
     * @param emailObject
     * @return
     */
    private static Session getSession(DynamicObject emailObject) {
        // Built from the setting's server, port and credentials; the authenticator below reads the
        // credentials back from these properties.
        Properties properties = new Properties();
        String address = emailObject.getString("serveraddress");
        Object port = emailObject.get("port");
        String userName = emailObject.getString("username");
        String passwd = emailObject.getString("password");
        LOGGER.info(String.format("host:%s,port:%s,username:%s", address, port, userName));
        properties.setProperty("mail.smtp.auth", "true"); // 开启认证
        properties.setProperty("mail.smtp.host", address);
        properties.setProperty("mail.smtp.port", String.valueOf(port));
        properties.setProperty("mail.user", userName);
        properties.setProperty("mail.password", passwd);

        boolean ssl = emailObject.getBoolean("ssl");
        // With ssl on, only ssl.enable is set. With it off, SSL and STARTTLS are both disabled and
        // the socket factory port is set to the mail port.
        if (ssl) {
            properties.setProperty("mail.smtp.ssl.enable", "true"); // 设置是否使用ssl安全连接（一般都使用）
        } else {
            properties.setProperty("mail.smtp.ssl.enable", "false"); // 设置是否使用ssl安全连接（一般都使用）
            properties.setProperty("mail.smtp.starttls.enable", "false");
            properties.setProperty("mail.smtp.socketFactory.fallback", "false");
            properties.setProperty("mail.smtp.socketFactory.port", String.valueOf(port));
        }
        // The timeout, proxy and host-specific extra properties are added after the SSL choice.
        MailSettingHelper.setSendMailTimeOut(properties);

        MailSettingHelper.addProxy(properties);
        MailSettingHelper.addExtProperties(properties, address);

        Authenticator authenticator = new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {

                String userName = properties.getProperty("mail.user");
                String password = properties.getProperty("mail.password");
                return new PasswordAuthentication(userName, password);
            }
        };

        // Session.getInstance creates a new session on each call.
        Session emailSession = Session.getInstance(properties, authenticator);
        return emailSession;
    }

    /**
     * 利用outlook发送邮件
     *
     * @param content
     * @param buyEmail
     * @param emailObject
     * @return
     */
    public static MsgResponse sendOutlook(String content, String buyEmail, DynamicObject emailObject, String emailTitle) {
        // A null attachment map means the message carries an HTML body only.
        return sendOutlookWithAttachment(content, buyEmail, emailObject, emailTitle, null);
    }

    /**
     * 利用outlook发送邮件（带附件）
     *
     * @param content
     * @param buyEmail
     * @param emailObject
     * @return
     */
    public static MsgResponse sendOutlookWithAttachment(String content, String buyEmail, DynamicObject emailObject, String emailTitle, Map<String, String> attachedMap) {
        MsgResponse response = new MsgResponse();

        try {
            Properties props = new Properties();
            props.setProperty("mail.smtp.auth", "true");
            // This path always requests STARTTLS and does not apply the proxy or extra-property
            // helpers that getSession uses.
            props.setProperty("mail.smtp.starttls.enable", "true");
            props.setProperty("mail.smtp.host", emailObject.getString("serveraddress"));
            props.setProperty("mail.smtp.port", String.valueOf(emailObject.get("port")));
            MailSettingHelper.setSendMailTimeOut(props);

            // 创建 Authenticator 对象
            Session session = Session.getInstance(props, new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(emailObject.getString("username"), emailObject.getString("password"));
                }
            });

            // 创建 MimeMessage 对象
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(emailObject.getString("sendemail")));
            // InternetAddress.parse reads the recipient string as an address list.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(buyEmail));

            message.setSubject(emailTitle, "UTF-8");

            // A non-null map, even an empty one, produces a multipart whose only part may be the
            // HTML body.
            if (attachedMap != null) {
                setAttachement(message, content, attachedMap);
            } else {
                message.setContent(content, "text/html;charset=UTF-8");
            }

            // 发送邮件
            Transport.send(message);
            response.setErrorCode("0000");
            response.setErrorMsg(ResManager.loadKDString("邮件发送成功", "SendMsgEmailService_163", "imc-bdm-common"));
            LOGGER.info("sendOutLookSuccess");
        } catch (Exception e) {
            LOGGER.error("sendOutlookError:" + e.getMessage(), e);
            response.setErrorCode("0005");
            response.setErrorMsg(ResManager.loadKDString("邮件发送失败", "SendMsgEmailService_165", "imc-bdm-common"));
        }

        return response;
    }

    /**
     * 设置邮件附件
     *
     * @param message
     * @param content
     * @param attachedMap
     * @throws Exception
     */
    private static void setAttachement(MimeMessage message, String content, Map<String, String> attachedMap) throws Exception {
        // The HTML content is the first part. Each map entry adds one attachment named by the map
        // value, encoded with MimeUtility.encodeText so that non-ASCII names survive in the
        // header.
        BodyPart messageBodyPart = new MimeBodyPart();
        messageBodyPart.setContent(content, "text/html;charset=utf-8");
        Multipart multipart = new MimeMultipart();
        multipart.addBodyPart(messageBodyPart);
        //附件
        for (Map.Entry<String, String> entry : attachedMap.entrySet()) {
            // 添加附件
            MimeBodyPart attachmentBody = new MimeBodyPart();
            attachmentBody.setHeader("Content-Disposition", "attachment; filename=\"" + MimeUtility.encodeText(entry.getValue()) + "\"");
            attachmentBody.setHeader("Content-Transfer-Encoding", "base64");
            attachmentBody.setHeader("Content-Type", "application/octet-stream");
            // The whole file is read into memory before it is attached.
            attachmentBody.setContent(getFileBytes(entry.getKey()), "application/octet-stream");
            multipart.addBodyPart(attachmentBody);
        }

        message.setContent(multipart);
    }

    private static byte[] getFileBytes(String fileUrl) throws Exception {
        InputStream in = null;
        try {
            // Any URL starting with "http", including https, is downloaded; anything else is read
            // as a local path.
            if (fileUrl.startsWith("http")) {
                in = DownLoadCenterHelper.getInputStream(fileUrl);
            } else {
                in = DownLoadCenterHelper.getLocalInputStream(fileUrl);
            }
            return DownLoadCenterHelper.inputStreamToByteArray(in);
        } finally {
            // The stream is closed even when reading fails.
            if (in != null) {
                in.close();
            }
        }
    }


    /**
     * 生成邮件内容
     *
     * @return
     */
    private static String makeHtmlTemp(DynamicObject invoiceDO) {
        // The invoice code row appears only when the invoice has a code.
        String invoiceCodeDiv = "";
        if (!StringUtils.isEmpty(invoiceDO.getString("invoicecode"))) {
            String s = ResManager.loadKDString("发票代码：", "SendMsgEmailService_193", "imc-bdm-common");
            invoiceCodeDiv = "              <tr class=\"box-cont\">\n" +
                    "                        <td style=\"width:80px\">" +
                    s +
                    "</td>\n" +
                    "                        <td style=\"color:#212121\">" + invoiceDO.getString("invoicecode") + "</td>\n" +
                    "                    </tr>\n" +
                    "\n";
        }
        String urlDiv = "";
        String s1 = ResManager.loadKDString("PDF版式下载：", "SendMsgEmailService_194", "imc-bdm-common");
        String s2 = ResManager.loadKDString("OFD版式下载：", "SendMsgEmailService_195", "imc-bdm-common");
        String s3 = ResManager.loadKDString("XML版式下载：", "SendMsgEmailService_196", "imc-bdm-common");
        String s4 = ResManager.loadKDString("用科技助力绿色财税新时代", "SendMsgEmailService_197", "imc-bdm-common");
        String s5 = ResManager.loadKDString("尊敬的用户, 您好", "SendMsgEmailService_198", "imc-bdm-common");
        String s6 = ResManager.loadKDString("您开具的发票版式文件已经生成，发票信息如下所示:", "SendMsgEmailService_199", "imc-bdm-common");
        String s7 = ResManager.loadKDString("发票抬头：", "SendMsgEmailService_200", "imc-bdm-common");
        String s8 = ResManager.loadKDString("发票号码：", "SendMsgEmailService_201", "imc-bdm-common");
        String s9 = ResManager.loadKDString("开票时间：", "SendMsgEmailService_202", "imc-bdm-common");
        String s10 = ResManager.loadKDString("开票金额：", "SendMsgEmailService_203", "imc-bdm-common");
        String s11 = ResManager.loadKDString("请点击下面的地址下载需要的格式，以便作为您维权凭证和报销凭证", "SendMsgEmailService_204", "imc-bdm-common");
        String s12 = ResManager.loadKDString("如点击无效，请复制链接地址到浏览器中打开", "SendMsgEmailService_205", "imc-bdm-common");
        String s13 = ResManager.loadKDString("发票图片下载：", "SendMsgEmailService_206", "imc-bdm-common");
        String s14 = ResManager.loadKDString("微信扫一扫领取发票", "SendMsgEmailService_207", "imc-bdm-common");
        String s15 = ResManager.loadKDString("温馨提示", "SendMsgEmailService_208", "imc-bdm-common");
        String s16 = ResManager.loadKDString("OFD版式文件电子发票，需增值税电子发票OFD阅读器才能打开，点击下方链接下载阅读器：", "SendMsgEmailService_209", "imc-bdm-common");
        // All-electronic invoices list PDF, OFD and XML links from pdffileurl, fileurl and
        // xmlfileurl. Other invoices show one link labelled as PDF that points at fileurl.
        if (InvoiceUtils.isAllEInvoice(invoiceDO.getString("invoicetype"))) {
            urlDiv = "                <div class=\"link\">\n" +
                    "                    <p class=\"link_title\" class='box-product-item'>" +
                    s1 +
                    "</p>\n" +
                    "                    <a class=\"link_name\" href=" + invoiceDO.getString("pdffileurl") + " target=\"_blank\">" + invoiceDO.getString("pdffileurl") + "</a>\n" +
                    "                </div>\n" +
                    "                <div class=\"link\">\n" +
                    "                    <p class=\"link_title\" class='box-product-item'>" +
                    s2 +
                    "</p>\n" +
                    "                    <a class=\"link_name\" href=" + invoiceDO.getString("fileurl") + " target=\"_blank\">" + invoiceDO.getString("fileurl") + "</a>\n" +
                    "                </div>\n" +
                    "                <div class=\"link\">\n" +
                    "                    <p class=\"link_title\" class='box-product-item'>" +
                    s3 +
                    "</p>\n" +
                    "                    <a class=\"link_name\" href=" + invoiceDO.getString("xmlfileurl") + " target=\"_blank\">" + invoiceDO.getString("xmlfileurl") + "</a>\n" +
                    "                </div>\n";
        } else {
            urlDiv = "                <div class=\"link\">\n" +
                    "                    <p class=\"link_title\" class='box-product-item'>" +
                    s1 +
                    "</p>\n" +
                    "                    <a class=\"link_name\" href=" + invoiceDO.getString("fileurl") + " target=\"_blank\">" + invoiceDO.getString("fileurl") + "</a>\n" +
                    "                </div>\n";
        }
        // The page shows the buyer name, the optional code row, the number, the issue date as
        // yyyy-MM-dd and the total rounded HALF_UP to two places as a plain string. These are
        // followed by a snapshot link, the format links and fixed notice and footer blocks.
        // Invoice values are inserted as they are.
        String temp = "<html lang=\"en\">\n" +
                "    <head>\n" +
                "        <meta charset=\"UTF-8\" />\n" +
                "        <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"/>\n" +
                "        <meta name=\"viewport\" content=\"maximum-scale=1.0,minimum-scale=1.0,user-scalable=0,width=device-width,initial-scale=1.0\"/>\n" +
                "        <style type=\"text/css\">\n" +
                "            *{margin: 0;padding: 0;}\n" +
                "            body { width: 100%;background: #f8f8f8;padding: 0;margin: 0; }\n" +
                "            p { margin: 0; padding: 0; }\n" +
                "            .container {width: 90%; min-width: 1200px;margin: 0 auto;background: #fff;}\n" +
                "            .header {background: #5582f3;font-size: 14px;color: #d9d9d9;padding: 13px 150px;box-sizing: border-box;}\n" +
                "            .header img {height: 24px;width: auto;vertical-align: middle;}\n" +
                "            .content {width: 100%;margin: 0 auto; padding: 0 150px;box-sizing: border-box;}\n" +
                "            .content .linkCont {width: 100%;position: relative;}\n" +
                "            .content .linkCont .link_txt {width: 600px;}\n" +
                "            .content .linkCont .imgIcon {width: 120px;height: auto;font-size: 12px;color: #999;position: absolute;right: 10px;top: 10px;}\n" +
                "            .content .linkCont .imgIcon img {width: 120px;height: 120px;}\n" +
                "            .nav {font-size: 16px;font-weight: 600;color: #212121;margin-top: 40px;margin-bottom: 12px;}\n" +
                "            .tips {font-size: 14px;font-weight: 400;color: #212121;margin-bottom: 4px;}\n" +
                "            .title {font-size: 18px;font-weight: 600;color: #212121;}\n" +
                "            .box {\n" +
                "            background: #f2f6ff;\n" +
                "            padding: 16px 24px;\n" +
                "            margin-top: 8px;\n" +
                "            margin-bottom: 40px;\n" +
                "            border-radius: 8px;\n" +
                "            -webkit-border-radius: 8px;\n" +
                "            position: relative;\n" +
                "            }\n" +
                "            .box .box_title {font-size: 14px;font-weight: bold;margin-bottom: 10px;}\n" +
                "            .box .box-cont {color: #666;margin-bottom: 10px;font-size: 16px;}\n" +
                "            .box .box_tips {font-size: 16px;line-height: 26px;color: #666;}\n" +
                "            .link {margin-top: 16px;}\n" +
                "            .link .link_title {font-size: 14px;font-weight: bold;}\n" +
                "            .link .link_name {cursor: pointer;color: #3598ff;font-size: 16px;}\n" +
                "            .link .link_name:hover {color: #86d9f0;}\n" +
                "            .box .box-txt {margin-left: 5px;color: #212121;}\n" +
                "            .second_title {color: #212121;font-weight: bold;}\n" +
                "        </style>\n" +
                "    </head>\n" +
                "    <body>\n" +
                "        <div class='container'>\n" +
                "            <div class='header'>\n" +
                "                <img src=\"https://img.imagehost.example/static/gallery/img/digital/pic_logo.png\" alt=\"slogan\" />\n" +
                "                <span style=\"display: inline-block;margin: 0 10px; width:1px;height: 12px;background-color: #d9d9d9;\"></span>\n" +
                "                <span>" + s4 + "</span>\n" +
                "            </div>\n" +
                "            <div class='content'>\n" +
                "                <p class='nav'>" + s5 + "</p>\n" +
                "                <p class='tips'>" + s6 + "</p>\n" +
                "                <table class=\"box\" style=\"width:100%;background: #f2f6ff;padding: 16px 24px;margin-top: 8px;margin-bottom: 40px;border-radius: 8px;-webkit-border-radius: 8px;position: relative;\">\n" +
                "                    <tr class=\"box-cont\">\n" +
                "                        <td style=\"width:80px\">" + s7 + "</td>\n" +
                "                        <td style=\"color:#212121\">" + invoiceDO.getString("buyername") + "</td>\n" +
                "                    </tr>\n" +
                invoiceCodeDiv +
                "                <tr class=\"box-cont\">\n" +
                "                    <td style=\"width:80px\">" + s8 + "</td>\n" +
                "                    <td style=\"color:#212121\">" + invoiceDO.getString("invoiceno") + "</td>\n" +
                "                </tr>\n" +
                "                <tr class=\"box-cont\">\n" +
                "                    <td style=\"width:80px\">" + s9 + "</td>\n" +
                "                    <td style=\"color:#212121\">" + DateUtils.format(invoiceDO.getDate("issuetime"), "yyyy-MM-dd") + "</td>\n" +
                "                </tr>\n" +
                "                <tr class=\"box-cont\">\n" +
                "                    <td style=\"width:80px\">" + s10 + "</td>\n" +
                "                    <td style=\"color:#212121\">" + invoiceDO.getBigDecimal("totalamount").setScale(2, RoundingMode.HALF_UP).toPlainString() + "</td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "            <div class=\"linkCont\">\n" +
                "                <div class=\"link_txt\">\n" +
                "                    <p class=\"second_title\" style=\"margin-top:40px;margin-bottom: 8px;\">" + s11 + "</p>\n" +
                "                    <span class=\"tips\">" + s12 + "</span>\n" +
                "                    <div class=\"link\">\n" +
                "                        <p class=\"link_title\" class='box-product-item'>" + s13 + "</p>\n" +
                "                        <a class=\"link_name\" href=" + invoiceDO.getString("snapshoturl") + " target=\"_blank\">" + invoiceDO.getString("snapshoturl") + "</a>\n" +
                "                    </div>\n" +
                urlDiv +
                "</div>\n" +
                "    <div class=\"imgIcon\" style=\"display: none;\">\n" +
                "    <img src= \"https://img.imagehost.example/static/gallery/img/digital/get_invoices.png\" alt=\"取票\">n" +
                "    <p>" + s14 + "</p>\n" +
                "    </div>\n" +
                "</div>\n" +
                "<div class='box' style=\"margin-top:24px\">\n" +
                "<p class=\"box_title\">" + s15 + "</p>\n" +
                "<p class=\"box_tips\">" + s16 + "</p>\n" +
                "<a class=\"box_tips\" href=\"https://guangdong.chinatax.gov.cn/gdsw/mmsw_xzfw/2022-11/23/content_bceb9b78d80e46a89d0b41a9abdf469e.shtml\" target=\"_blank\">https://guangdong.chinatax.gov.cn/gdsw/mmsw_xzfw/2022-11/23/content_bceb9b78d80e46a89d0b41a9abdf469e.shtml</a>\n" +
                "</div>\n" +
                "</div>\n" +
                "<table\n" +
                "class=\"footer\"\n" +
                "style=\"background: #2a395d;padding-top: 32px;height: 170px;padding: 24px 150px;box-sizing: border-box;width: 100%;\">\n" +
                "<div style='${ofdDisplay!\"\"}'>\n" +
                "<tbody>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <a href=\"https://www.invoiceportal.example\"><img src= \"https://img-sit.imagehost.example/static/gallery/img/digital/banner.png\" alt=\"banner\"></a>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "</tbody>\n" +
                "</div>\n" +
                "</table>\n" +
                "</div>\n" +
                "</body>\n" +
                "</html>";
        // Returned as the HTML body used by emailOneDefaultOrBySelf for the default style.
        return temp;
    }

}
