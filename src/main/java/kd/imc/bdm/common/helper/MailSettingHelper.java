/*
 * Builds the HTML bodies and subject text for invoice mails and red confirmation bill mails, sets
 * up JavaMail sessions to send them, and picks the mail template configuration that applies to a
 * bill. Invoice templates hold placeholders written as [&label&] or in the escaped form
 * [&amp;label&amp;]; getSelectMap links each invoice field to its label, and optimiseValue and
 * escapeHtml turn field values into display text before they are put in. Red confirmation mails
 * are built by makeRedMailContent, which fills a custom body through replaceMailBody and passes it
 * to buildRedMailContent to wrap it and add a table of bills or bill items. getEmailSession adds
 * SMTP properties in a fixed order: base settings, timeouts, proxy, then per-server overrides, so
 * each later step can replace earlier values. The only shared state is the static sample map used
 * for template previews, which is filled once when the class loads and only read after that.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.model.InvoiceFileUrlInfo;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Stateless static helper: each method reads only its arguments, platform configuration and the
 * read-only sample map, so calls from different threads do not share mutable state.
 */
public class MailSettingHelper {

    /**
     * Sample values for the template preview, keyed by the placeholder label that appears between
     * the [& and &] markers; replacePlaceholder(String) substitutes them so an editor can see a
     * filled-in example instead of raw placeholders.
     */
    private static Map<String,String> showMap = new HashMap<>();

    private static final Log LOGGER = LogFactory.getLog(MailSettingHelper.class);

    /**
     * Default column keys for the red confirmation mail table; each one is also a key of
     * getRedConfirmMap, which supplies the header label for it.
     */
    public static String[] defaultMultiFields = {"enteridentity","uploaddate","buyername","salername","number","originalinvoicecode","originalinvoiceno"};

    static{
        // The keys here must match the labels produced by getSelectMap exactly, or a placeholder
        // is left unchanged in the preview.
        showMap.put("发票代码", "044031611111");
        showMap.put("发票号码", "10003634");
        showMap.put("购方名称", "示例购方企业");
        showMap.put("购方纳税人识别号", "888888888888888");
        showMap.put("购方地址电话", "示例地址");
        showMap.put("购方开户行及账号", "深圳招商银行上步支行6666777788889999");
        showMap.put("购方手机", "176999888789");
        showMap.put("购方邮箱", "buyer@mail.example");
        showMap.put("销方名称", "示例销方企业");
        showMap.put("销方纳税人识别号", "12321321312312");
        showMap.put("销方地址电话", "深圳福田美景123456789012");
        showMap.put("销方开户行及账号", "深圳招商银行梅林支行1111222233334444");
        showMap.put("开票类型", "蓝票");
        showMap.put("清单标识", "有清单");
        showMap.put("合计金额", "1600.00");
        showMap.put("合计税额", "144.00");
        showMap.put("单据编号", "123456789");
        showMap.put("价税合计", "1744.00");
        showMap.put("ofd文件下载地址", "<a style=\"color: #3078EC;/*untrans*/\" href=\"http://www.invoice.example\">https://api-dev.invoice.example/test/m5/ismc/down/pdf/440301999999020/d1b0631710f44cc2ba948ff14a744176</a>");
        showMap.put("pdf文件下载地址", "<a style=\"color: #3078EC;/*untrans*/\" href=\"http://www.invoice.example\">https://api-dev.invoice.example/test/m5/ismc/down/pdf/440301999999020/d1b0631710f44cc2ba948ff14a744176</a>");
        showMap.put("JPG文件下载地址", "<a style=\"color: #3078EC;/*untrans*/\" href=\"http://www.invoice.example\">https://api-dev.invoice.example/test/m5/ismc/down/pdf/440301999999020/d1b0631710f44cc2ba948ff14a744176</a>");
        showMap.put("开票日期", "2021-01-01");
    }

    /**
     * Private so that no instances can be made; every member is static.
     */
    private MailSettingHelper() {

    }

    /**
     * Inlines fixed styles into rich-text HTML: every bare <h1> and <p> tag is replaced by a
     * styled one, and every tag that starts with <table is rewritten as a fixed styled <table>.
     * Tags that already carry attributes, such as <p class="x">, do not match the first two
     * replacements, while any existing attributes on a table tag are dropped.
     */
    public static StringBuilder setRichTextTable(String html) {
        StringBuilder sb = new StringBuilder(html
                .replace("<h1>", "<h1 style=\"font-size: 18px;color: #333;margin-top: 30px;margin-left: 28px;\">")
                .replace("<p>", "<p style=\"font-size: 14px;color: #333;font-family: '微软雅黑';margin: 0;line-height: 26px;text-indent: 2em;\">"));
        // indexOf returns -1 once no table tag is left, which ends the loop; on text without
        // tables the loop body never runs.
        int tableIndex = sb.indexOf("<table");
        while (tableIndex != -1) {
            // Replaces from the start of <table up to and including its first closing '>', so
            // <table border="1"> becomes the styled tag as a whole and its old attributes are
            // lost.
            sb.replace(tableIndex, sb.indexOf(">", tableIndex) + 1,
                    "<table style=\" width: 670px;height: 100px;background: #ECF2F8;padding: 10px;margin: 15px 0px 15px 0px ;border: thick double #ADC5DE;\">");
            // The next search starts one character past the tag just written; the new tag itself
            // starts with <table, so starting at tableIndex itself would find it again and loop
            // forever.
            tableIndex = sb.indexOf("<table", tableIndex + 1);
        }
        return sb;
    }

    /**
     * Preview path: sample values are filled in first, then the rich-text styling is applied to
     * the result.
     */
    public static String getShowTemplate(String text) {
        return setRichTextTable(replacePlaceholder(text)).toString();
    }

    /**
     * Fills a template with the static sample values. Only the first occurrence of each
     * placeholder is replaced, in both its plain and its escaped form; a null template gives an
     * empty string.
     */
    public static String replacePlaceholder(String text){
        if(null == text){
            return "";
        }
        StringBuilder sb = new StringBuilder(text);
        for (Map.Entry<String, String> entry : showMap.entrySet()) {
            // Plain form of the placeholder, for example [&发票号码&] for the invoice number label.
            String field = String.format("[&%s&]", entry.getKey());
            int index = sb.indexOf(field);
            if (index != -1) {
                sb.replace(index, index + field.length(), entry.getValue());
            }
            // Escaped form of the same placeholder, which is what the text contains after its
            // ampersands have been HTML-escaped; both forms are tried for every entry.
            field = String.format("[&amp;%s&amp;]", entry.getKey());
            index = sb.indexOf(field);
            if (index != -1) {
                sb.replace(index, index + field.length(), entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * Fills a template with values from one invoice. For each field in getSelectMap the
     * placeholder is looked up by label, the value is turned into display text, links are built
     * for file URLs, and everything else is HTML-escaped unless isTitle is set. With isTitle false
     * the result is also styled by setRichTextTable and wrapped in an 800px centred div; with
     * isTitle true the plain substituted text is returned, as needed for a subject line.
     */
    @SdkDeprecated
    public static String replacePlaceholder(String text, DynamicObject invoice, Boolean isTitle) {
        StringBuilder sb = new StringBuilder(text);
		// Built fresh on each call, so it includes any extra fields named in the configuration at
		// the time of the call.
		Map<String, String> selectMap = getSelectMap();
        for (Map.Entry<String, String> entry : selectMap.entrySet()) {
            // The map value is the label, so a template refers to fields by label, for example
            // [&合计金额&] for invoiceamount.
            String field = String.format("[&%s&]", entry.getValue());
            int index = sb.indexOf(field);
            // The escaped form is only searched for when the plain form is absent, so for one
            // field only one of the two forms is replaced in a given template.
            if(index == -1){
                field = String.format("[&amp;%s&amp;]", entry.getValue());
                index = sb.indexOf(field);
            }
            // Replaces every occurrence of the chosen form; the value is worked out again for each
            // occurrence.
            while(index != -1) {
                // A missing field value becomes an empty string before it is formatted.
                Object value = invoice.get(entry.getKey());
                if(null == value){
                    value = "";
                }

                // Converts coded values into readable text first, for example an issue type code
                // into the blue or red invoice label and an amount into a two-decimal string.
                value = optimiseValue(entry.getKey(), value);

                // When an OFD or JPG URL is still blank, both URLs are fetched once and written
                // back onto the invoice object, so later occurrences and the other of the two
                // fields read the stored value instead of fetching again.
                if (("fileurl".equals(entry.getKey()) || "snapshoturl".equals(entry.getKey())) && StringUtils.isBlank(value)) {
                    LOGGER.info("InvoiceFileUrlInfoHelper获取文件下载地址");
                    InvoiceFileUrlInfo fileUrlInfo = InvoiceFileUrlInfoHelper.getFileUrlInfoByInvoice(invoice);
                    // This changes the caller's invoice object: the fetched URLs stay set on it
                    // after this method returns.
                    invoice.set("fileurl", fileUrlInfo.getFileUrl());
                    invoice.set("snapshoturl", fileUrlInfo.getSnapshotUrl());
                    value = invoice.get(entry.getKey());
                }
                boolean isLink = false;
                // JPG and OFD URLs are always turned into links; a PDF URL is linked only when
                // InvoiceUtils.isAllEInvoice accepts the invoice type, and otherwise it is
                // inserted as escaped text.
                if (entry.getValue().equals("JPG文件下载地址") || entry.getValue().equals("ofd文件下载地址") ||
                        InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype")) && entry.getValue().equals("pdf文件下载地址")
                ) {
                    // The URL is escaped before it is placed in both the href attribute and the
                    // link text.
                    String url = escapeHtml(String.valueOf(value));
                    value = String.format("<a style=\"color: #3078EC;\" href=\"%s\">%s</a>", url, url);
                    isLink = true;
                }
                // The XML URL is turned into a link under the same invoice type check as the PDF
                // URL; for other invoice types it is inserted as escaped text.
                if (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype")) && entry.getValue().equals("xml文件下载地址") ) {
                    String url = escapeHtml(String.valueOf(value));
                    value = String.format("<a style=\"color: #3078EC;\" href=\"%s\">%s</a>", url, url);
                    isLink = true;
                }


                // Normalises the list-mark label: "1" or the with-list text stays the with-list
                // label and any other value becomes the without-list label.
                if (entry.getValue().equals("清单标识")) {
                    value = "1".equals(value) || "有清单".equals(value) ? "有清单" : "无清单";
                }
                // Date values that optimiseValue left as they were (every date field except
                // issuetime) are shown as yyyy-MM-dd, read again from the invoice through getDate.
                if (value.getClass().equals(Date.class) || value.getClass().equals(Timestamp.class)) {
                    value = DateUtils.format(invoice.getDate(entry.getKey()), "yyyy-MM-dd");
                } else if (value.getClass().equals(BigDecimal.class)) {
                    value = String.format("%.2f", new BigDecimal(value.toString()).stripTrailingZeros());
                }

                String replacement = String.valueOf(value);
                // Link markup must keep its tags and a title is plain text, so escaping applies
                // only to body values that are not links; for example "A&B Co" becomes "A&amp;B
                // Co" in a body.
                if (!isTitle && !isLink) {
                    replacement = escapeHtml(replacement);
                }
                // Replaces exactly the occurrence found, using the length of whichever placeholder
                // form was matched.
                sb = sb.replace(index, index + field.length(), replacement);
                // Searches again from the start; since each occurrence is removed when it is
                // replaced, the loop ends once no occurrence is left.
                index = sb.indexOf(field);

			}
		}

        // Body text only: table and paragraph styles are inlined and the whole body is wrapped in
        // a centred 800px container.
        if(!isTitle) {
            sb = setRichTextTable(sb.toString());
            sb.insert(0, "<div style=\"width: 800px;margin: 0 auto;\">");
            sb.append("</div>");
        }

        return sb.toString();
    }

    /**
     * Turns a raw field value into display text according to its field key; the checks are tried
     * in order, so the key-specific cases win over the general "amount" and BigDecimal rules.
     * Values not covered by any case come back as they were.
     */
    private static Object optimiseValue(String key, Object value) {
        // An invoice type code is replaced by its description from InvoiceType.
        if ("invoicetype".equals(key)) {
            return InvoiceType.getDescription((String) value);
        }

        // The issue time is formatted with DateUtils' default pattern.
        if ("issuetime".equals(key)) {
            return DateUtils.format((Date) value);
        }

        // Only the blue invoice type code gives the blue invoice label; every other value,
        // including an empty string, gives the red invoice label.
        if ("issuetype".equals(key)) {
            if (IssueType.BLUE_INVOICE.getTypeCode().equals(value)) {
                return "蓝票";
            } else {
                return "红票";
            }
        }

        // "1" means the invoice has a list; any other value, including an empty string, gives the
        // without-list label.
        if ("inventorymark".equals(key)) {
            if ("1".equals(value)) {
                return "有清单";
            } else {
                return "无清单";
            }
        }

        // Any key containing "amount" (invoiceamount, totalamount) is rounded to two places half
        // up, so 1600.005 becomes "1600.01" and 1600 becomes "1600.00".
        if (String.valueOf(key).contains("amount")) {
            return ((BigDecimal) value).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }

        // Other decimals lose trailing zeros and are written without exponent, so totaltax 144.00
        // becomes "144" and 2.50 becomes "2.5".
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }

        return value;
    }

	/**
	 * Builds a JavaMail session from a mail server record (serveraddress, port, ssl, username,
	 * password). Properties are set in a fixed order, so the proxy step can move host and port and
	 * the per-server overrides added last can replace or remove any earlier key.
	 */
	public static Session getEmailSession(final DynamicObject email) {
        int port = email.getInt("port");
        String serverAddress = email.getString("serveraddress");
        final Properties properties = new Properties();
        properties.setProperty("mail.smtp.host", serverAddress);
        properties.put("mail.smtp.auth", "true");
        // With the ssl flag, the one host name compared here gets opportunistic STARTTLS (enabled
        // but not required); every other server gets an implicit SSL socket on the configured
        // port, with no fallback to a plain connection.
        if (email.getBoolean("ssl")) {
            if ("smtp.office365.com".equals(email.getString("serveraddress"))) {
                properties.setProperty("mail.smtp.starttls.enable", "true");
                properties.setProperty("mail.smtp.starttls.required", "false");
            } else {
                properties.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                properties.setProperty("mail.smtp.socketFactory.fallback", "false");
                properties.setProperty("mail.smtp.socketFactory.port", String.valueOf(port));
            }
        }
        // This global switch turns STARTTLS on for every server, whether or not the ssl flag is
        // set, alongside any socket factory set above.
        if ("1".equals(ImcConfigUtil.getValue("useOffice365", "useOffice365"))) {
            properties.setProperty("mail.smtp.starttls.enable", "true");
            properties.setProperty("mail.smtp.starttls.required", "false");
        }
        // The same port is used for the SMTP connection and, in the implicit SSL case, for the
        // socket factory.
        properties.setProperty("mail.smtp.port", String.valueOf(port));
        // Timeouts are set before the proxy and override steps, so the overrides can still change
        // them for a given server.
        setSendMailTimeOut(properties);
        addProxy(properties);
        // Runs last so that per-server JSON settings take precedence over everything set above.
        addExtProperties(properties, serverAddress);

        // When this switch is "1" the session has no authenticator, so credentials must be passed
        // to Transport.connect, as testMailServer does.
        if ("1".equals(ImcConfigUtil.getValue("bdm_mail", "use_old_auth"))) {
            return Session.getInstance(properties);
        }

        // The authenticator reads username and password from the record only when JavaMail asks
        // for them during authentication.
        Authenticator authenticator = new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(email.getString("username"), email.getString("password"));
            }
        };
        return Session.getInstance(properties, authenticator);
    }

	/**
	 * Sets connect, read and write timeouts of 40000 ms each, so an unreachable or stalled server
	 * fails after 40 seconds instead of blocking the sending thread.
	 */
	public static void setSendMailTimeOut(Properties props) {
        props.setProperty("mail.smtp.connectiontimeout", "40000");
        props.setProperty("mail.smtp.timeout", "40000");
        props.setProperty("mail.smtp.writetimeout", "40000");
    }

	/**
	 * Applies the proxy mode chosen by the mailProxyType setting: "2" sets the SMTP proxy host and
	 * port, "1" sets SOCKS-style entries, and "3" sends SMTP straight to the configured HTTP host
	 * and port. Any other value, and any mode whose host or port setting is blank, leaves the
	 * properties unchanged.
	 */
	public static void addProxy(Properties properties) {
        String hostProxy =  ImcConfigUtil.getValue(CacheKeyEnum.EMAIL_SOCKS_HOST_PROXY);
        String portProxy =  ImcConfigUtil.getValue(CacheKeyEnum.EMAIL_SOCKS_PORT_PROXY);
        String httpHostProxy =  ImcConfigUtil.getValue(CacheKeyEnum.EMAIL_SOCKS_HTTP_HOST_PROXY);
        String httpPortProxy =  ImcConfigUtil.getValue(CacheKeyEnum.EMAIL_SOCKS_HTTP_PORT_PROXY);
        // Modes 2 and 3 both read the HTTP host and port settings; only mode 1 reads the SOCKS
        // ones.
        if("2".equals(ImcConfigUtil.getValue("mailProxyType", "mailProxyType"))) {

            if (StringUtils.isNotBlank(httpHostProxy) && StringUtils.isNotBlank(httpPortProxy)) {
                LOGGER.info("proxySession2");
                properties.setProperty("mail.smtp.proxy.host", httpHostProxy);
                properties.setProperty("mail.smtp.proxy.port", httpPortProxy);
            }
        }else if("1".equals(ImcConfigUtil.getValue("mailProxyType", "mailProxyType"))){
            // These keys are written into the session properties, not the JVM system properties.
            if (StringUtils.isNotBlank(hostProxy) && StringUtils.isNotBlank(portProxy)) {
                LOGGER.info("proxySession1");
                properties.setProperty("proxySet", "true");
                properties.setProperty("socksProxyHost", hostProxy);
                properties.setProperty("socksProxyPort", portProxy);
            }
        }else if("3".equals(ImcConfigUtil.getValue("mailProxyType", "mailProxyType"))){
            // Mode 3 overwrites mail.smtp.host and mail.smtp.port that getEmailSession set just
            // before, so the session connects to the configured address instead of the mail
            // server.
            if (StringUtils.isNotBlank(httpHostProxy) && StringUtils.isNotBlank(httpPortProxy)) {
            	LOGGER.info("proxySession3");
            	properties.setProperty("mail.smtp.host", httpHostProxy);
            	properties.setProperty("mail.smtp.port", httpPortProxy);
            }
        }
    }

    /**
     * 添加额外配置属性
     */
    public static void addExtProperties(Properties properties, String serverAddress) {
        // The configuration maps a server address to a JSON object of extra properties; only the
        // entry whose key equals this session's server address is used.
        Map<String, String> requestHeader = ImcConfigUtil.getValue("bdm_mail_param");
        if (!CollectionUtils.isEmpty(requestHeader)) {
            String config = requestHeader.get(serverAddress);
            if (!StringUtils.isEmpty(config)) {
                // fastjson's parseObject; text that is not valid JSON throws here and is not
                // caught in this method.
                JSONObject json = JSONObject.parseObject(config);
                for (Map.Entry<String, Object> entry : json.entrySet()) {
                    // An empty string value deletes the property, for example
                    // {"mail.smtp.socketFactory.class":""} drops the SSL socket factory set
                    // earlier; null values are skipped; any other value is stored as its toString
                    // text.
                    if ("".equals(entry.getValue())) {
                        properties.remove(entry.getKey());
                    } else if (entry.getValue() != null) {
                        properties.setProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
            }
        }
    }

    /**
     * Checks that the server accepts the record's credentials by opening and closing an SMTP
     * connection. Returns an empty string on success, or a short message for an authentication
     * failure or any other messaging failure; runtime exceptions are not caught.
     */
    public static String testMailServer(DynamicObject email) {
	Session session = getEmailSession(email);
		try {
			// Uses the same session settings as real sending, so timeouts, proxy and overrides are
			// tested as well.
			Transport transport = session.getTransport("smtp");
			// Credentials are passed explicitly, so this also works when the session was built
			// without an authenticator.
			transport.connect(email.getString("username"), email.getString("password"));
			// 关闭连接
			transport.close();
			// An empty string means success, so callers can test the result for emptiness.
			return "";
		} catch (AuthenticationFailedException e) {
			// AuthenticationFailedException is a subclass of MessagingException, so its catch must
			// come first to give the more specific message.
			LOGGER.error("用户验证失败", e);
			return "用户验证失败";
		} catch (MessagingException e) {
			LOGGER.error("无法连接到服务器", e);
			return "无法连接到服务器";
		}
	}

    /**
     * 构建邮件正文中的字段表格
     *
     * @param fields 选择的正文字段，英文，字符串，逗号间隔
     */
    public static String generateContentTable(String fields, List<DynamicObject> invoices, Map<String, String> map) {
        // Field keys are split on commas as they are; a key that is not a field of the invoice
        // fails in invoice.get.
        String[] fieldArray = fields.split(",");
        StringBuilder tableBuilder = new StringBuilder();

        tableBuilder.append("<div class=\"tableCont\" "
                + "style=\"width: 100%;overflow:scroll hidden;border: 1px solid #999;\">");
        tableBuilder.append("<table "
                + "style=\"border: 1px solid #999;border-collapse: collapse;margin: 0;\">");

        tableBuilder.append("<thead "
                + "style=\"border-bottom: 1px solid #666;background-color: #eaeaea;\">");
        tableBuilder.append("<tr>");
        for (String s : fieldArray) {
            tableBuilder.append("<th "
                    + "style=\"min-width: 160px;padding: 5px 0;color: #212121;border: 1px solid;flex-shrink: 0;\">");
            // Header labels are looked up in the supplied map and inserted without escaping, while
            // cell values below are escaped.
            tableBuilder.append(map.get(s));
            tableBuilder.append("</th>");
        }

        tableBuilder.append("</tr>");
        tableBuilder.append("</thead>");
        tableBuilder.append("<tbody>");
        for (DynamicObject invoice : invoices) {
            tableBuilder.append("<tr>");
            for (String s : fieldArray) {
                tableBuilder.append("<td "
                        + "style=\"min-width: 160px;text-align: center;padding: 5px 0;color: #333;border: 1px solid;flex-shrink: 0;font-size:14px\">");
                // Missing values become empty strings so that each row has exactly one cell per
                // field.
                Object value = invoice.get(s);
                if (null == value) {
                    value = "";
                }

                // Same display rules as in the invoice templates, so amounts show two decimals and
                // coded fields show their labels.
                value = optimiseValue(s, value);

                // Every cell value is HTML-escaped, so field data cannot add markup to the table.
                tableBuilder.append(escapeHtml(String.valueOf(value)));
                tableBuilder.append("</td>");
            }
            tableBuilder.append("</tr>");
        }

        tableBuilder.append("</tbody>");
        tableBuilder.append("</table>");
        tableBuilder.append("</div>");

        return tableBuilder.toString();
    }

    /**
     * 默认的邮件正文模板
     */
    public static String generateDefaultContent(List<DynamicObject> invoices) {
        // Fixed page skeleton whose invoice summary table gets one row per invoice below; all text
        // in it is fixed Chinese, not loaded through ResManager.
        String tableBuilder = "<html lang=\"en\">\n" +
            "    <head>\n" +
            "        <meta charset=\"UTF-8\" />\n" +
            "        <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"/>\n" +
            "        <meta name=\"viewport\" content=\"maximum-scale=1.0,minimum-scale=1.0,user-scalable=0,width=device-width,initial-scale=1.0\"/>\n" +
            "        <style type=\"text/css\">\n" +
            "            *{margin: 0;padding: 0;}\n" +
            "            body { width: 100%;background: #f8f8f8;padding: 0;margin: 0; }\n" +
            "            p { margin: 0; padding: 0; }\n" +
            "            .container {min-width: 1200px;margin: 0 auto;background: #f8f8f8; padding: 20px 5%; box-sizing: border-box;}\n" +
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
            "            .link .link_name {cursor: pointer;color: #3598ff;font-size: 16px;display: inline-block;width:850px}\n" +
            "            .link .link_name:hover {color: #86d9f0;}\n" +
            "            .box .box-txt {margin-left: 5px;color: #212121;}\n" +
            "            .second_title {color: #212121;font-weight: bold;}\n" +
            "            .table {\n" +
            "            width: 100%;\n" +
            "            font-size: 14px;\n" +
            "            line-height: 1.5;\n" +
            "            border-top: 1px solid #d9d9d9;\n" +
            "            border-left: 1px solid #d9d9d9;\n" +
            "            border-right: 1px solid #d9d9d9;\n" +
            "            margin-top: 8px;\n" +
            "            margin-left: 13px;\n" +
            "            margin-right: 18px;\n" +
            "            }\n" +
            "            .last-table {\n" +
            "            width: 100% !important;\n" +
            "            margin-left: 0 !important;\n" +
            "            }\n" +
            "            .table th {\n" +
            "            width: 50%;\n" +
            "            height: 38px;\n" +
            "            text-align: left;\n" +
            "            padding-left: 12px;\n" +
            "            font-size: 14px;\n" +
            "            color: #212121;\n" +
            "            font-weight: 400;\n" +
            "            border-bottom: 1px solid #d9d9d9;\n" +
            "            }\n" +
            "            .table-title {\n" +
            "            background: #f2f2f2;\n" +
            "            }\n" +
            "            .table-title:last-child {\n" +
            "            border-left: 1px solid #d9d9d9;;\n" +
            "            }\n" +
            "        </style>\n" +
            "    </head>\n" +
            "    <body>\n" +
            "        <div class='container'>\n" +
            "            <div class=\"contentTxt\" style=\"background: #fff;width: 1200px;margin: 0 auto;\">\n" +
            "                <div class='header'>\n" +
            "                    <img src=\"https://img.invoice.example/static/gallery/img/digital/pic_logo.png\" alt=\"slogan\" />\n" +
            "                    <span style=\"display: inline-block;margin: 0 10px; width:1px;height: 12px;background-color: #d9d9d9;\"></span>\n" +
            "                    <span style=\"color:#fff\">用科技助力绿色财税新时代</span>\n" +
            "                </div>\n" +
            "                <div class='content'>\n" +
            "                    <p class='nav'>尊敬的用户, 您好</p>\n" +
            "                    \n" +
            "                    <p class='tips'>您申请的发票文件已经生成，发票信息如下所示:</p>\n" +
            "                    <table class='table last-table' cellspacing='0'>\n" +
            "                        <thead>\n" +
            "                            <tr>\n" +
            "                                <th class='table-title' style=\"width:30px\">#</th>\n" +
            "                                <th class='table-title' style=\"width:180px\">发票抬头</th>\n" +
            "                                <th class='table-title' style=\"width:100px\">开票金额</th>\n" +
            "                                <th class='table-title' style=\"width:100px\">发票代码</th>\n" +
            "                                <th class='table-title' style=\"width:90px\">发票号码</th>\n" +
            "                                <th class='table-title' style=\"width:120px\">开票时间</th>\n" +
            "                            </tr>\n" +
            "                            ";
        // Rows are numbered from 1 in list order; an empty list gives a table with only the header
        // row.
        for (int i = 0; i < invoices.size(); i++) {
            DynamicObject invoice = invoices.get(i);
            tableBuilder += "<tr>";
            // Only the counter is inserted without escaping; the text fields below are escaped.
            tableBuilder += "<th style=\"width:30px\">" + (i + 1) + "</th>";
            tableBuilder += "<th style=\"width:180px\">" + escapeHtml(String.valueOf(invoice.get("buyername"))) + "</th>";
            // Passing the key "invoiceamount" makes optimiseValue round to two decimals, so 1744
            // shows as "1744.00".
            tableBuilder += "<th style=\"width:90px\">" + optimiseValue("invoiceamount",invoice.get("invoiceamount")) + "</th>";
            tableBuilder += "<th style=\"width:100px\">" + escapeHtml(String.valueOf(invoice.get("invoicecode"))) + "</th>";
            tableBuilder += "<th style=\"width:100px\">" + escapeHtml(String.valueOf(invoice.get("invoiceno"))) + "</th>";
            // Passing the key "issuetime" makes optimiseValue format the date with DateUtils'
            // default pattern.
            tableBuilder += "<th style=\"width:120px\">" + optimiseValue("issuetime",invoice.get("issuetime")) + "</th>";
            tableBuilder += "</tr>";
        }
        // The zip download link is left as the escaped placeholder [&amp;zip文件下载地址&amp;] in both
        // href and link text; replacceKey2Value can fill it in later.
        tableBuilder += "                </thead>\n" +
            "            </table>\n" +
            "            <p class='tips'>您申请的发票文件已经生成，发票信息如下所示:</p>\n" +
            "        <div class=\"linkCont\">\n" +
            "            <div class=\"link_txt\">\n" +
            "                <p class=\"second_title\" style=\"margin-top:40px;margin-bottom: 8px;\">请点击下面的地址（有效期三个月）下载需要的格式，以便作为您维权凭证和报销凭证</p>\n" +
            "                <span class=\"tips\">如点击无效，请复制链接地址到浏览器中打开</span>\n" +
            "                <div class=\"link\">\n" +
            "                    <a class=\"link_name\" href='[&amp;zip文件下载地址&amp;]' target=\"_blank\">[&amp;zip文件下载地址&amp;]</a>\n" +
            "                </div>\n" +
            "            </div>\n" +
            "        </div>\n" +
            "\n" +
            "        <div class='box' style=\"margin-top:80px\">\n" +
            "            <p class=\"box_title\">温馨提示</p>\n" +
            "            <p class=\"box_tips\">OFD版式文件电子发票，需增值税电子发票OFD阅读器才能打开，点击下方链接下载阅读器：</p>\n" +
            "            <a class=\"box_tips\" href=\"https://guangdong.chinatax.gov.cn/gdsw/mmsw_xzfw/2022-11/23/content_bceb9b78d80e46a89d0b41a9abdf469e.shtml\" target=\"_blank\">https://guangdong.chinatax.gov.cn/gdsw/mmsw_xzfw/2022-11/23/content_bceb9b78d80e46a89d0b41a9abdf469e.shtml</a>\n" +
            "        </div>\n" +
            "    </div>\n" +
            "    <table\n" +
            "            class=\"footer\"\n" +
            "            style=\"background: #2a395d;padding-top: 32px;height: 170px;padding: 24px 148px;box-sizing: border-box;width: 100%;\"\n" +
            "    >\n" +
            "        <tbody>\n" +
            "            <tr>\n" +
            "                <td>\n" +
            "                    <a href=\"https://www.einvoice.example\"><img src= \"https://img.invoice.example/static/gallery/img/digital/banner.png\" alt=\"banner\"></a>\n" +
            "                </td>\n" +
            "            </tr>\n" +
            "        </tbody>\n" +
            "    </table>\n" +
            "</div>\n" +
            "        </div>\n" +
            "        </body>\n" +
            "        </html>";
        return tableBuilder;
    }

    /**
     * Replaces every occurrence of key with the given URL; String.replace already replaces all
     * occurrences, and the recursive call is only reached if key is still present after that
     * replacement.
     */
    public static String replacceKey2Value(String emailBody,String key,String uploadZipFileUrl) {
        emailBody = emailBody.replace(key,uploadZipFileUrl);
        if(emailBody.contains(key)){
            return replacceKey2Value(emailBody,key, uploadZipFileUrl);
        }else{
            return emailBody;
        }
    }

    /**
     * Chooses the red confirmation mail layout. A non-custom request uses the built-in page with
     * the default columns and ignores emailObject; a custom one uses the configured body and
     * columns, depending on whether there is one bill or several.
     */
    public static String makeRedMailContent(DynamicObject emailObject, List<DynamicObject> redConfirmBills, Boolean isCustom){

        // The non-custom path passes virtual=false, so the default columns are filled with the
        // real bills.
        if(!isCustom){
            return buildRedMailContent(redConfirmBills, defaultMultiFields, false);
        }

        // One bill: the table lists its items, using the item columns in itemmultifields, and the
        // body comes from mailbody_tag.
        if(redConfirmBills.size() == 1){
            String [] itemfields = null;
            // When no item columns are set, itemfields stays null and, with multiFields also null,
            // the mail gets no table at all.
            if(StringUtils.isNotEmpty(emailObject.getString("itemmultifields"))){
                itemfields = emailObject.getString("itemmultifields").split(",");
            }
            // Placeholders are filled in the escaped form (isHTML=true) because the stored body is
            // HTML.
            return buildRedMailContent(redConfirmBills, null,itemfields, false,true,   replaceMailBody(redConfirmBills.get(0), emailObject.getString("mailbody_tag"), true));
        }
        else if(redConfirmBills.size() > 1){
            // Several bills: one row per bill, using the columns in multifields, and the body
            // comes from multimailbody_tag.
            String [] fields = emailObject.getString("multifields").split(",");
            // Body placeholders are filled from the first bill only, even though the table lists
            // all of them.
            return buildRedMailContent(redConfirmBills, fields, null, false,true,   replaceMailBody(redConfirmBills.get(0), emailObject.getString("multimailbody_tag"), true));
        }

        // An empty bill list gives an empty body.
        return "";
    }


    /**
     * Built-in, non-custom layout. With virtual=true the real bill values are not used: the seven
     * default columns are shown over five empty rows.
     */
    public static String buildRedMailContent(List<DynamicObject> redConfirmBills, String[] multiFields, boolean virtual) {
        return buildRedMailContent(redConfirmBills, multiFields, null, virtual, false, "");
    }

    //构建红字确认单通用邮件文本 isCustom是否自定义模板  text自定义模板替换字段后内容
    private static String buildRedMailContent(List<DynamicObject> redConfirmBills, String[] multiFields, String[] itemsMultiFields, boolean virtual, boolean isCustom, String text) {

        // Both label maps are built on each call, so configured extra fields and the current
        // language are included.
        Map<String, String> redConfirmMap = getRedConfirmMap();
        Map<String, String> redCornfirmItemMap = getRedConfirmItemMap();

        StringBuilder pageBuilder = new StringBuilder();
        // Shared page head and styles; for a custom body only this head, the pre block and the
        // table are produced.
        pageBuilder.append("<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\" />\n" +
                "    <meta name=\"renderer\" content=\"webkit\" />\n" +
                "    <meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" />\n" +
                "    <style type=\"text/css\">" +
                "        * {\n" +
                "            margin: 0;\n" +
                "            padding: 0;\n" +
                "        }\n" +
                "\n" +
                "        body {\n" +
                "            width: 100%;\n" +
                "            background: #f8f8f8;\n" +
                "            padding: 0;\n" +
                "            margin: 0;\n" +
                "        }\n" +
                "\n" +
                "        p {\n" +
                "            margin: 0;\n" +
                "            padding: 0;\n" +
                "        }\n" +
                "\n" +
                "        .container {\n" +
                "            max-width: 1800px;\n" +
                "            margin: 0 auto;\n" +
                "            background: #f8f8f8;\n" +
                "            padding: 20px 5%;\n" +
                "            box-sizing: border-box;\n" +
                "        }\n" +
                "\n" +
                "        .contentTxt {\n" +
                "            background: #fff;\n" +
                "            margin: 0 auto;\n" +
                "        }\n" +
                "\n" +
                "        .header {\n" +
                "            display: flex;\n" +
                "            align-items: center;\n" +
                "            height: 30px;\n" +
                "            padding: 12px 20px;\n" +
                "            color: #d9d9d9;\n" +
                "            font-size: 14px;\n" +
                "            background: #5582f3;\n" +
                "        }\n" +
                "\n" +
                "        .heaer-line {\n" +
                "            display: inline-block;\n" +
                "            margin: 0 6px;\n" +
                "            width:1px;\n" +
                "            height: 12px;\n" +
                "            background-color: #d9d9d9;\n" +
                "        }\n" +
                "\n" +
                "        .heaer-text {\n" +
                "            padding-bottom: 4px;\n" +
                "            font-size: 12px;\n" +
                "        }\n" +
                "\n" +
                "        .content {\n" +
                "            width: 100%;\n" +
                "            margin: 0 auto;\n" +
                "            padding: 0 20px;\n" +
                "            box-sizing: border-box;\n" +
                "        }\n" +
                "\n" +
                "        .content .nav {\n" +
                "            margin-top: 40px;\n" +
                "            margin-bottom: 12px;\n" +
                "            font-size: 16px;\n" +
                "            font-weight: bold;\n" +
                "            color: #212121;\n" +
                "        }\n" +
                "\n" +
                "        .content .box {\n" +
                "            padding: 16px 24px;\n" +
                "            margin-top: 8px;\n" +
                "            margin-bottom: 40px;\n" +
                "            font-size: 14px;\n" +
                "            background: #f2f6ff;\n" +
                "            border-radius: 8px;\n" +
                "            -webkit-border-radius: 8px;\n" +
                "        }\n" +
                "\n" +
                "        .content .box .box-cont {\n" +
                "            display: flex;\n" +
                "            padding-top: 6px;\n" +
                "        }\n" +
                "\n" +
                "        .content .box .box-cont .label {\n" +
                "            width: 80px;\n" +
                "        }\n" +
                "\n" +
                "        .content .box .box-cont .text {\n" +
                "            flex-grow: 1;\n" +
                "            width: 170px;\n" +
                "            word-wrap: break-word;\n" +
                "            overflow-wrap: break-word;\n" +
                "            white-space: normal;\n" +
                "            color:#212121\n" +
                "        }\n" +
                "\n" +
                "        .linkCont {\n" +
                "            width: 100%;\n" +
                "           \n" +
                "        }\n" +
                "\n" +
                "        .link-txt {\n" +
                "\n" +
                "        }\n" +
                "\n" +
                "        .second-title {\n" +
                "            margin-top:40px;\n" +
                "            margin-bottom: 8px;\n" +
                "            color: #212121;\n" +
                "            font-weight: bold;\n" +
                "        }\n" +
                "\n" +
                "        .tips {\n" +
                "            font-size: 14px;\n" +
                "            font-weight: 400;\n" +
                "            color: #212121;\n" +
                "            margin-bottom: 4px;\n" +
                "        }\n" +
                "\n" +
                "        .link {\n" +
                "            margin-top: 16px;\n" +
                "            \n" +
                "        }\n" +
                "\n" +
                "        .link .link-title {\n" +
                "            font-size: 14px;\n" +
                "            font-weight: bold;\n" +
                "        }\n" +
                "\n" +
                "        .link .link-name {\n" +
                "            cursor: pointer;\n" +
                "            color: #3598ff;\n" +
                "            font-size: 16px;\n" +
                "            display: inline-block;\n" +
                "\n" +
                "            width: 100%;\n" +
                "            word-wrap: break-word;\n" +
                "            overflow-wrap: break-word;\n" +
                "            white-space: normal;\n" +
                "        }\n" +
                "\n" +
                "        .link .link-name:hover {\n" +
                "            color: #86d9f0;\n" +
                "        }\n" +
                "\n" +
                "        .box .box-title {\n" +
                "            font-size: 14px;\n" +
                "            font-weight: bold;\n" +
                "            margin-bottom: 10px;\n" +
                "        }\n" +
                "\n" +
                "        .box .box-tips {\n" +
                "            width: 100%;\n" +
                "            word-wrap: break-word;\n" +
                "            overflow-wrap: break-word;\n" +
                "            white-space: normal;\n" +
                "\n" +
                "            font-size: 16px;\n" +
                "            line-height: 26px;\n" +
                "            color: #666;\n" +
                "        }\n" +
                "\n" +
                "        .footer {\n" +
                "            display: flex;\n" +
                "            align-items: center;\n" +
                "            justify-content: center;\n" +
                "            min-height: 40px;\n" +
                "            padding: 20px 20px;\n" +
                "            background: #2a395d;\n" +
                "        }\n" +
                "\n" +
                "        .footer a {\n" +
                "            width: 100%;\n" +
                "        }\n" +
                "\n" +
                "        .footer img {\n" +
                "            width: 80%;\n" +
                "        }\n" +
                "\n" +
                "        table {\n" +
                "            width: 100%;\n" +
                "            border-collapse: collapse;\n" +
                "            margin-top: 20px;\n" +
                "            margin-bottom: 50px;\n" +
                "            overflow-x: auto;\n" +
                "        }\n" +
                "        th, td {\n" +
                "            min-width: 40px;\n" +
                "            border: 1px solid #ddd;\n" +
                "            padding: 12px;\n" +
                "            text-align: center;\n" +
                "        }\n" +
                "        th {\n" +
                "            min-width: 120px;\n" +
                "            background-color: #f2f2f2;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body>\n" +
                "    <div class='container'>\n");
        // The built-in layout adds the branded header, the greeting and a note about the 72-hour
        // processing limit, all loaded through ResManager.
        if(!isCustom){
            pageBuilder.append("<div class=\"contentTxt\">" +
                    "            <div class='header' \n" +
                    "                style=\"display: flex;\n" +
                    "                align-items: center;\n" +
                    "                height: 30px;\n" +
                    "                padding: 12px 0px;\n" +
                    "                color: #d9d9d9;\n" +
                    "                font-size: 14px;\n" +
                    "                background: #5582f3;\"\n" +
                    "            >" +
                    "                <span style=\"display: inline-block;width: 14px\"></span>\n" +
                    "                <img src=\"https://img.invoice.example/static/gallery/img/digital/pic_logo.png\" alt=\"slogan\" style=\"display: inline-block;\"/>\n" +
                    "                <span class=\"heaer-line\" style=\"display: inline-block;\n" +
                    "                margin: 0 4px;\n" +
                    "                width:1px;\n" +
                    "                height: 12px;\n" +
                    "                background-color: #d9d9d9;\"></span>\n" +
                    "                <span class=\"heaer-text\" style=\"color:#fff\">" + ResManager.loadKDString("用科技助力绿色财税新时代", "MailSettingHelper_12", "imc-bdm-common") + "</span>\n" +
                    "            </div>\n" +
                    "            <div class='content'>\n");
            pageBuilder.append("                <p class='nav'>" + ResManager.loadKDString("尊敬的用户, 您好",
                    "MailSettingHelper_13", "imc-bdm-common") + "</p>\n");
            pageBuilder.append("                <p class='tips'>" + ResManager.loadKDString("请及时处理如下确认单，超过72小时未处理，红字确认单将失效",
                    "MailSettingHelper_14", "imc-bdm-common") + "</p>\n");
        }else{
            // The custom body is inserted as given inside a pre block; it was already filled and
            // escaped by replaceMailBody.
            pageBuilder.append("                <pre>").append(text).append("                </pre>");
        }

        // The table choice is exclusive and checked in this order: the empty preview table, then
        // the item table, then the bill table; when none applies, no table is written.
        if(virtual){
            pageBuilder.append("            <table>\n" +
                    "                <thead>\n" +
                    "                    <tr>\n" +
                    "                        <th>" + redConfirmMap.get("enteridentity") + "</th>\n" +
                    "                        <th>" + redConfirmMap.get("uploaddate") + "</th>\n" +
                    "                        <th>" + redConfirmMap.get("buyername") + "</th>\n" +
                    "                        <th>" + redConfirmMap.get("salername") + "</th>\n" +
                    "                        <th>" + redConfirmMap.get("number") + "</th>\n" +
                    "                        <th>" + redConfirmMap.get("originalinvoicecode") + "</th>\n" +
                    "                        <th>" + redConfirmMap.get("originalinvoiceno") + "</th>\n" +
                    "                    </tr>\n" +
                    "                </thead>\n");
            // Five empty rows, each in its own tbody, give the preview a fixed height without real
            // data.
            for (int i = 0; i < 5; i++) {
                pageBuilder.append(
                        "                <tbody>\n" +
                                "                    <tr>\n" +
                                "                        <td></td>\n" +
                                "                        <td></td>\n" +
                                "                        <td></td>\n" +
                                "                        <td></td>\n" +
                                "                        <td></td>\n" +
                                "                        <td></td>\n" +
                                "                        <td></td>\n" +
                                "                    </tr>\n" +
                                "                </tbody>");
            }
            pageBuilder.append("            </table>\n");
        }else if (itemsMultiFields != null && itemsMultiFields.length > 0) {
            // Item table: one row for each line in the first bill's items collection, with a
            // numbering column first.
            pageBuilder.append("                <div style=\"width: 100%; overflow-x: auto;\">\n" +
                            "                    <table>\n" +
                            "                        <thead>\n" +
                            "                            <tr>\n" +
                            "                                <th style=\"min-width: 40px\">" + ResManager.loadKDString("序号",
                                    "MailSettingHelper_23", "imc-bdm-common") + "</th>\n");
            for (String itemMultiField : itemsMultiFields) {
                pageBuilder.append("                                <th>").append(redCornfirmItemMap.get(itemMultiField)).append("</th>\n");
            }
            pageBuilder.append("                            </tr>\n" +
                            "                        </thead>\n" +
                            "                        <tbody>\n");

            // Only the first bill's items are listed; this branch is used for single-bill mails.
            DynamicObjectCollection redConfiremItems = redConfirmBills.get(0).getDynamicObjectCollection("items");
            for (int i = 0; i < redConfiremItems.size(); i++) {
                pageBuilder.append("                            <tr>\n" +
                                "                                <td>").append(i + 1).append("</td>\n");
                for (String itemMultiField : itemsMultiFields) {
                    String value = "";
                    // Amount-like columns are rounded to two places, quantity and price columns
                    // lose trailing zeros, and any other column is escaped text.
                    switch (itemMultiField) {
                        case "amount":
                        case "taxamount":
                        case "tax":
                            // Rounded half up to two places, so 12.345 becomes "12.35".
                            value = redConfiremItems.get(i).getBigDecimal(itemMultiField).setScale(2, RoundingMode.HALF_UP).toPlainString();
                            pageBuilder.append("                                <td>").append(value).append("</td>\n");
                            break;
                        case "num":
                        case "unitprice":
                        case "taxunitprice":
                            // Rebuilding from the stripped string and using toPlainString avoids
                            // exponent notation: 100.00 strips to 1E+2, which toPlainString writes
                            // as "100", while 2.500000 becomes "2.5".
                            value = new BigDecimal(redConfiremItems.get(i).getBigDecimal(itemMultiField).stripTrailingZeros().toString()).toPlainString();
                            pageBuilder.append("                                <td>").append(value).append("</td>\n");
                            break;
                        default:
                            // Default columns, including any configured extra item fields, are
                            // read as strings and HTML-escaped.
                            pageBuilder.append("                        <td>").append(escapeHtml(redConfiremItems.get(i).getString(itemMultiField))).append("</td>\n");
                    }
                }
                pageBuilder.append("                            </tr>\n");
            }

            pageBuilder.append("                        </tbody>\n" +
                    "                    </table>\n");
        }else if(multiFields  != null){
            // Bill table: one row per bill with a numbering column, using the labels from
            // getRedConfirmMap as headers.
            pageBuilder.append("                <div style=\"width: 100%; overflow-x: auto;\">\n" +
                    "                    <table>\n" +
                    "                        <thead>\n" +
                    "                            <tr>\n" +
                    "                                <th style=\"min-width: 40px\">" + ResManager.loadKDString("序号",
                    "MailSettingHelper_23", "imc-bdm-common") + "</th>\n");
            for (String multiField : multiFields) {
                pageBuilder.append("                                <th>").append(redConfirmMap.get(multiField)).append("</th>\n");
            }
            pageBuilder.append("                            </tr>\n" +
                    "                        </thead>\n" +
                    "                        <tbody>\n");
            // Rows follow list order and are numbered from 1.
            for (int i = 0; i < redConfirmBills.size(); i++) {
                pageBuilder.append("                            <tr>\n" +
                        "                                <td>").append(i + 1).append("</td>\n");
                for (String multiField : multiFields) {
                    String value = "";
                    switch (multiField) {
                        case "enteridentity":
                            // "0" is shown as entered by the seller and any other value as entered
                            // by the buyer.
                            value = redConfirmBills.get(i).getString(multiField).equals("0") ? ResManager.loadKDString("销方录入","MailSettingHelper_15","imc-bdm-common") : ResManager.loadKDString("购方录入","MailSettingHelper_16","imc-bdm-common");
                            pageBuilder.append("                                <td>").append(value).append("</td>\n");
                            break;
                        case "uploaddate":
                        case "originalissuetime":
                            // Upload and original issue dates include the time, unlike the invoice
                            // templates, which show only the date.
                            value = DateUtils.format(redConfirmBills.get(i).getDate(multiField), "yyyy-MM-dd HH:mm:ss");
                            pageBuilder.append("                                <td>").append(value).append("</td>\n");
                            break;
                        case "invoiceamount":
                        case "totalamount":
                        case "totaltax":
                            // Rounded half up to two decimals, for example 99.995 becomes
                            // "100.00".
                            value = redConfirmBills.get(i).getBigDecimal(multiField).setScale(2, RoundingMode.HALF_UP).toPlainString();
                            pageBuilder.append("                                <td>").append(value).append("</td>\n");
                            break;
                        case "redreason":
                            String redReason =  redConfirmBills.get(i).getString(multiField);
                            // Codes 01 to 04 map to localised reason labels; any other code is
                            // shown as it is, escaped.
                            switch (redReason){
                                case "01":
                                    redReason = ResManager.loadKDString("开票有误","MailSettingHelper_20","imc-bdm-common");
                                    break;
                                case "02":
                                    redReason = ResManager.loadKDString("销货退回","MailSettingHelper_19","imc-bdm-common");
                                    break;
                                case "03":
                                    redReason = ResManager.loadKDString("服务中止","MailSettingHelper_21","imc-bdm-common");
                                    break;
                                case "04":
                                    redReason = ResManager.loadKDString("销售折让","MailSettingHelper_22","imc-bdm-common");
                                    break;
                                default:
										break;
                            }
                            pageBuilder.append("                                <td>").append(escapeHtml(redReason)).append("</td>\n");
                            break;
                        default:
                            // Default and configured extra fields are read as strings and escaped.
                            pageBuilder.append("                        <td>").append(escapeHtml(redConfirmBills.get(i).getString(multiField))).append("</td>\n");
                    }
                }
                pageBuilder.append("                            </tr>\n");
            }

            pageBuilder.append("                        </tbody>\n" +
                    "                    </table>\n");
        }
        // The built-in layout closes its content block and adds the footer banner and the closing
        // tags.
        if(!isCustom){
            pageBuilder.append("                </div>\n" +
                    "            </div>\n" +
                    "            <div class=\"footer\"\n" +
                    "                style=\"display: flex;\n" +
                    "                align-items: center;\n" +
                    "                justify-content: center;\n" +
                    "                min-height: 40px;\n" +
                    "                padding: 20px 14px;\n" +
                    "                background: #2a395d;\">\n" +
                    "                <a href=\"https://www.einvoice.example\"><img\n" +
                    "                    src=\"https://img.invoice.example/static/gallery/img/digital/banner.png\"\n" +
                    "                    alt=\"banner\" /></a>\n" +
                    "            </div>" +
                    "        </div>\n" +
                    "    </div>\n" +
                    "</body>\n" +
                    "</html>");
        }

        return pageBuilder.toString();
    }


    /**
     * Fills red confirmation placeholders in text with one bill's values. isHTML chooses the
     * escaped delimiters and escapes string values; dates, amounts and reason labels are inserted
     * as formatted. Placeholders use the localised labels from getRedConfirmMap, so a template
     * must use the labels of the language in effect.
     */
    public static String replaceMailBody(DynamicObject redConfirmBill, String text, boolean isHTML) {

        // In HTML the & inside the delimiters is stored as &amp;, so the escaped form must be
        // matched.
        String leftSign = isHTML ? "[&amp;" : "[&";
        String rightSign = isHTML ? "&amp;]" : "&]" ;

        Map<String, String> redConfirmMap = getRedConfirmMap();
        // Each label placeholder is replaced in all of its occurrences.
        for(Map.Entry<String, String> entry : redConfirmMap.entrySet()){
            // Fields whose value is null are skipped, which leaves their placeholders in the text.
            if(redConfirmBill.get(entry.getKey()) == null) {
                continue;
            }
            switch (entry.getKey()){
                case "uploaddate":
                case "originalissuetime":
                    // Dates are formatted as yyyy-MM-dd HH:mm:ss, the same as in the bill table.
                    text = text.replace(leftSign + entry.getValue() + rightSign,
                            DateUtils.format(redConfirmBill.getDate(entry.getKey()), "yyyy-MM-dd HH:mm:ss") );
                    break;
                case "invoiceamount":
                case "totalamount":
                case "totaltax":
                    text = text.replace(leftSign + entry.getValue() + rightSign,
                            redConfirmBill.getBigDecimal(entry.getKey()).setScale(2, RoundingMode.HALF_UP).toPlainString());
                    break;
                case "redreason":
                    String redReason =  redConfirmBill.getString(entry.getKey());
                    // Only codes 01 to 04 are replaced; for any other code the reason placeholder
                    // is left in the text.
                    switch (redReason){
                        case "01":
                            text = text.replace(leftSign + entry.getValue() + rightSign,
                                    ResManager.loadKDString("开票有误","MailSettingHelper_20","imc-bdm-common"));
                            break;
                        case "02":
                            text = text.replace(leftSign + entry.getValue() + rightSign,
                                    ResManager.loadKDString("销货退回","MailSettingHelper_19","imc-bdm-common"));
                            break;
                        case "03":
                            text = text.replace(leftSign + entry.getValue() + rightSign,
                                    ResManager.loadKDString("服务中止","MailSettingHelper_21","imc-bdm-common"));
                            break;
                        case "04":
                            text = text.replace(leftSign + entry.getValue() + rightSign,
                                    ResManager.loadKDString("销售折让","MailSettingHelper_22","imc-bdm-common"));
                            break;
                        default:
								break;

                    }
                    break;
                default:
                    // Other fields, including extra configured ones, are inserted as strings; for
                    // enteridentity this is the raw stored code, while the readable label is
                    // filled through a separate placeholder below.
                    String fieldValue = redConfirmBill.getString(entry.getKey());
                    text = text.replace(leftSign + entry.getValue() + rightSign,
                            isHTML ? escapeHtml(fieldValue) : fieldValue);

            }

        }
        // "0" means the seller entered the bill; it decides both extra placeholders below.
        boolean enteredBySeller = redConfirmBill.getString("enteridentity").equals("0");
        String lrf = ResManager.loadKDString("录入方","MailSettingHelper_17","imc-bdm-common");
        String xflr = ResManager.loadKDString("销方录入","MailSettingHelper_15","imc-bdm-common");
        String gflr = ResManager.loadKDString("购方录入","MailSettingHelper_16","imc-bdm-common");
        String lrfmc = ResManager.loadKDString("录入方名称","MailSettingHelper_18","imc-bdm-common");

        // Fills the entering-party placeholder with the seller-entered or buyer-entered label.
        text = text.replace(leftSign + lrf + rightSign, enteredBySeller? xflr : gflr);
        // The entering party's name comes from salername for seller-entered bills and from
        // buyername otherwise.
        String enterName = enteredBySeller ? redConfirmBill.getString("salername") : redConfirmBill.getString("buyername");
        text = text.replace(leftSign + lrfmc + rightSign, isHTML ? escapeHtml(enterName) : enterName);
        return text;
    }


    /**
     * Control strategy values in the order they are tried; the first value that yields a result
     * wins.
     */
    private static final String[] ctrlStrategy = {"7", "2", "1", "6", "5"};
    /**
     * 按管控策略顺序获取模板配置
     */
    public static DynamicObject getSettingByCtrlStrategy(String formId, QFilter qFilter) {
        // Loads the configurations for each strategy in turn and returns the first one found, or
        // null when no strategy has any match.
        for (int i = 0; i < ctrlStrategy.length; i++) {
            QFilter filter = new QFilter("ctrlstrategy", "=", ctrlStrategy[i]);
            // Loads every property of the form so that the returned object is complete.
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(formId,
                PropertieUtil.getAllPropertiesSplitByComma(formId, true),
                filter.and(qFilter).toArray());

            if(dynamicObjects.length == 0){
                if(i == ctrlStrategy.length - 1){
                    return null;
                }
            }else{
                // When several records match one strategy, the first in load order is returned.
                return dynamicObjects[0];
            }
        }
        return null;
    }

    /**
     * 按管控策略顺序获取与单据条件匹配的模板配置
     */
    public static DynamicObject getSettingByCtrlStrategy(String formId, QFilter qFilter,
        DynamicObject invoiceOrRedConfirm) {
        // Returns the first configuration that fits the bill, trying strategies in ctrlStrategy
        // order; null if no strategy gives one.
        for (int i = 0; i < ctrlStrategy.length; i++) {

            DynamicObject dynamicObject = getSettingByCtrlStrategy(ctrlStrategy[i], formId, qFilter,
                invoiceOrRedConfirm);

            if(dynamicObject != null){
                return dynamicObject;
            }
        }
        return null;
    }

    /**
     * Within one strategy, a record whose filter_tag condition matches the bill is returned at
     * once; records without a filter serve as a fallback, and the last one loaded is used. For
     * example, with A (filter not matching), B (no filter) and C (filter matching), C is returned;
     * with only A and B, B is returned.
     */
    private static DynamicObject getSettingByCtrlStrategy(String ctrl, String formId, QFilter qFilter,
        DynamicObject invoiceOrRedConfirm) {
        QFilter filter = new QFilter("ctrlstrategy", "=", ctrl);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(formId,
            PropertieUtil.getAllPropertiesSplitByComma(formId, true),
            filter.and(qFilter).toArray());

        // Nothing loaded for this strategy: the caller moves on to the next one.
        if(dynamicObjects.length == 0){
            return null;
        }else{

            // Remembers a record without a filter in case no conditional record matches.
            DynamicObject noFilterDO = null;
            for(DynamicObject object : dynamicObjects){
                // BdmConditionMatchHelper.verify decides whether the stored condition matches the
                // bill; records whose condition fails are ignored.
                if(StringUtils.isNotEmpty(object.getString("filter_tag"))){
                    if(BdmConditionMatchHelper.verify(object.getString("filter_tag"),invoiceOrRedConfirm)){
                        return object;
                    }
                }else{
                    noFilterDO = object;
                }
            }
            // Null when every record had a failing filter, so the next strategy is tried.
            return noFilterDO;
        }
    }

    /**
     * Field key to localised header label for red confirmation bill items, including any extra
     * item fields named in configuration.
     */
    public static Map<String, String> getRedConfirmItemMap(){
        Map<String, String> redConfirmItemMap = new HashMap<>(1);
        redConfirmItemMap.put("goodsname", ResManager.loadKDString("商品名称", "MailSettingHelper_24", "imc-bdm-common"));
        redConfirmItemMap.put("specification",ResManager.loadKDString("规格型号","MailSettingHelper_25","imc-bdm-common"));
        redConfirmItemMap.put("unit",ResManager.loadKDString("单位","MailSettingHelper_26","imc-bdm-common"));
        redConfirmItemMap.put("num",ResManager.loadKDString("数量","MailSettingHelper_27","imc-bdm-common"));
        redConfirmItemMap.put("taxrate", ResManager.loadKDString("税率","MailSettingHelper_28","imc-bdm-common"));
        redConfirmItemMap.put("unitprice", ResManager.loadKDString("单价","MailSettingHelper_29","imc-bdm-common"));
        redConfirmItemMap.put("taxunitprice", ResManager.loadKDString("含税单价","MailSettingHelper_30","imc-bdm-common"));
        redConfirmItemMap.put("amount", ResManager.loadKDString("不含税金额","MailSettingHelper_31","imc-bdm-common"));
        redConfirmItemMap.put("taxamount",ResManager.loadKDString("含税金额","MailSettingHelper_32","imc-bdm-common"));
        redConfirmItemMap.put("tax",ResManager.loadKDString("税额","MailSettingHelper_33","imc-bdm-common"));
        redConfirmItemMap.put("goodscode",ResManager.loadKDString("税收分类编码","MailSettingHelper_34","imc-bdm-common"));
        redConfirmItemMap.put("zzstsgl",ResManager.loadKDString("优惠政策内容","MailSettingHelper_35","imc-bdm-common"));
        redConfirmItemMap.put("goodsid",ResManager.loadKDString("商品编码","MailSettingHelper_36","imc-bdm-common"));
        redConfirmItemMap.put("originseq",ResManager.loadKDString("原蓝票序号","MailSettingHelper_37","imc-bdm-common"));

        //处理字段配置
        try {
            // Comma-separated property names of the items entity that should also be offered as
            // columns.
            String mailExtraFiled = ImcConfigUtil.getValue("sim_config", "sim_mail_reditemfield_config");
            if(StringUtils.isNotBlank(mailExtraFiled)) {
                List<String> fileds = new ArrayList<>(Arrays.asList(mailExtraFiled.split(",")));
                // Extra item fields are looked up on the items entity of the red confirmation
                // bill, not on the bill itself.
                EntityType itemsEntityType = (EntityType) EntityMetadataCache.getDataEntityType("sim_red_confirm_bill").getAllEntities().get("items");
                List<IDataEntityProperty> properties = itemsEntityType.getProperties().stream().
                        filter(property -> fileds.contains(property.getName())).collect(Collectors.toList());

                // Configured names that are not properties of items are ignored; a matching name
                // replaces the fixed label with the property's display name.
                putExtraPropertyToMap(properties, redConfirmItemMap);
            }
        }catch (Exception e1){
            // Any failure is only logged; the fixed labels and any extras already added are still
            // returned.
            LOGGER.error("redconfirmmail item extra filed add error" + e1);
        }

        return redConfirmItemMap;
    }

    /**
     * Field key to localised label for red confirmation bills; the labels serve as table headers
     * and as placeholder names in replaceMailBody. Extra main-entity fields named in configuration
     * are added.
     */
    public static Map<String, String> getRedConfirmMap(){
        Map<String, String> redConfirmMap = new HashMap<>(1);
        redConfirmMap.put("enteridentity", ResManager.loadKDString("录入方身份","MailSettingHelper_0","imc-bdm-common")); //0销方，1购方
        redConfirmMap.put("uploaddate",ResManager.loadKDString("申请日期","MailSettingHelper_1","imc-bdm-common"));
        redConfirmMap.put("buyername",ResManager.loadKDString("购买方名称","MailSettingHelper_2","imc-bdm-common"));
        redConfirmMap.put("number", ResManager.loadKDString("红字确认单编号", "MailSettingHelper_3", "imc-bdm-common"));
        redConfirmMap.put("originalinvoicecode",ResManager.loadKDString("原蓝票代码","MailSettingHelper_4","imc-bdm-common"));
        redConfirmMap.put("originalinvoiceno",ResManager.loadKDString("原蓝票号码","MailSettingHelper_5","imc-bdm-common"));
        redConfirmMap.put("totalamount",ResManager.loadKDString("含税金额","MailSettingHelper_6","imc-bdm-common"));
        redConfirmMap.put("invoiceamount",ResManager.loadKDString("不含税金额","MailSettingHelper_7","imc-bdm-common"));
        redConfirmMap.put("totaltax",ResManager.loadKDString("税额","MailSettingHelper_8","imc-bdm-common"));
        redConfirmMap.put("redreason",ResManager.loadKDString("红冲原因","MailSettingHelper_9","imc-bdm-common"));
        redConfirmMap.put("originalissuetime",ResManager.loadKDString("原蓝票开票日期","MailSettingHelper_10","imc-bdm-common"));
        redConfirmMap.put("salername",ResManager.loadKDString("销售方名称","MailSettingHelper_11","imc-bdm-common"));

        //处理字段配置
        try {
            // Comma-separated property names on the red confirmation bill entity to add as extra
            // fields.
            String mailExtraFiled = ImcConfigUtil.getValue("sim_config", "sim_mail_redconfirmfield_config");
            if(StringUtils.isNotBlank(mailExtraFiled)) {
                List<String> fileds = new ArrayList<>(Arrays.asList(mailExtraFiled.split(",")));
                MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType("sim_red_confirm_bill");
                List<IDataEntityProperty> properties = mainEntityType.getProperties().stream().
                        filter(property -> fileds.contains(property.getName())).collect(Collectors.toList());
                putExtraPropertyToMap(properties, redConfirmMap);
            }
        }catch (Exception e1){
            LOGGER.error("redconfirmmail extra filed add error" + e1);
        }
        return redConfirmMap;
    }

    /**
     * Invoice field key to placeholder label; the labels are fixed Chinese text, not localised,
     * and must match the text used in templates and in the sample map.
     */
    public static Map<String, String> getSelectMap() {
        Map<String, String> selectMap = new HashMap<>(1);
        selectMap.put("invoicecode", "发票代码");
        selectMap.put("invoiceno", "发票号码");
        selectMap.put("issuetime", "开票日期");
        selectMap.put("buyername", "购方名称");
        selectMap.put("buyertaxno", "购方纳税人识别号");
        selectMap.put("buyeraddr", "购方地址电话");
        selectMap.put("buyerbank", "购方开户行及账号");
        selectMap.put("buyerphone", "购方手机");
        selectMap.put("buyeremail", "购方邮箱");
        selectMap.put("salername", "销方名称");
        selectMap.put("salertaxno", "销方纳税人识别号");
        selectMap.put("saleraddr", "销方地址电话");
        selectMap.put("salerbank", "销方开户行及账号");
        selectMap.put("issuetype", "开票类型");
        selectMap.put("inventorymark", "清单标识");
        selectMap.put("invoiceamount", "合计金额");
        selectMap.put("totaltax", "合计税额");
        selectMap.put("billno", "单据编号");
        selectMap.put("totalamount", "价税合计");
        selectMap.put("fileurl", "ofd文件下载地址");
        selectMap.put("pdffileurl", "pdf文件下载地址");
        selectMap.put("snapshoturl", "JPG文件下载地址");
        selectMap.put("xmlfileurl", "xml文件下载地址");
        selectMap.put("invoicetype", "发票类型");

        //处理字段配置
        try {
            // Comma-separated property names on the invoice entity whose display names become
            // further placeholder labels.
            String mailExtraFiled = ImcConfigUtil.getValue("sim_config", "sim_mail_field_config");
            if(StringUtils.isNotBlank(mailExtraFiled)){
                List<String> fileds = new ArrayList<>(Arrays.asList(mailExtraFiled.split(",")));
                // Only top-level properties of the invoice entity are considered.
                MainEntityType entityType = EntityMetadataCache.getDataEntityType("sim_vatinvoice");
                List<IDataEntityProperty> properties = entityType.getProperties().stream().
                    filter(property -> fileds.contains(property.getName())).collect(Collectors.toList());

                putExtraPropertyToMap(properties, selectMap);
            }
        }catch (Exception e1){
            // On failure the fixed fields are still returned, so templates using them keep
            // working.
            LOGGER.error("mail extra filed add error" + e1);
        }

        return selectMap;
    }

    /**
     * Adds each property under its name with its display name in the current locale, replacing any
     * existing label for that name.
     */
    private static void putExtraPropertyToMap(List<IDataEntityProperty> properties, Map<String, String> selectMap) {
        for(IDataEntityProperty property : properties){
            // Properties without a display name cannot give a label, and entry properties are
            // collections, so both are skipped.
            if(null == property.getDisplayName() || property instanceof EntryProp){
                continue;
            }
            selectMap.put(property.getName(), property.getDisplayName().getLocaleValue());
        }
    }

    /**
     * Escapes the five HTML special characters; a null input returns null. Since & is escaped too,
     * text that is already escaped is escaped again: "&amp;" becomes "&amp;amp;".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // Starts with the input length; escaped characters only make the result longer.
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

}
