/*
 * Serializable record of one alternative header entry, holding bank, address and contact fields, a
 * default flag, a priority, a filter tag and ids. BeanFieldAnnotation ties most fields to dynamic
 * keys, but operate, selectRow and otherId carry none. Object-typed inputs pass through
 * setStrValByObj, which turns blank input into null, while setId fills a blank with a fresh
 * Uuid16.
 */
package kd.imc.bdm.common.model;

import java.io.Serializable;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dataentity.utils.Uuid16;
import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

public class TitleOtherItem implements Serializable {

    /**
     * 开户银行及账号
     */
    @BeanFieldAnnotation(dynamicFiled = "itemopeningbank")
    private String openingBank;

    /**
     * 注册地址及电话
     */
    @BeanFieldAnnotation(dynamicFiled = "itemaddr")
    private String addr;

    /**
     * 对应联系人
     */
    @BeanFieldAnnotation(dynamicFiled = "itemcontacts")
    private String contacts;

    /**
     * 联系人手机号
     */
    @BeanFieldAnnotation(dynamicFiled = "itemmobilephone")
    private String mobilePhone;

    /**
     * 电子邮箱地址
     */
    @BeanFieldAnnotation(dynamicFiled = "itememail")
    private String email;
    /**
     * 红字通知单接收邮箱
     */
    @BeanFieldAnnotation(dynamicFiled = "itemredemail")
    private String redEmail;

    /**
     * 是否默认
     */
    @BeanFieldAnnotation(dynamicFiled = "isdefault")
    private boolean isDefault;

    /**
     * 优先级
     */
    @BeanFieldAnnotation(dynamicFiled = "priority")
    private int priority;

    /**
     * 过滤标签
     */
    @BeanFieldAnnotation(dynamicFiled = "filter_tag")
    private String filter;

    /**
     * 其他抬头id
     * 为空时由setId生成
     */
    @BeanFieldAnnotation(dynamicFiled = "otherid")
    private String id;
    /**
     * 其他抬头id
     */
    private String otherId;

    /**
     * 抬头对象分录表中传入的操作
     */
    private String operate;

    /**
     * 抬头对象分录表中传入的行号
     */
    private Integer selectRow;

    public String getOpeningBank() {
        return openingBank;
    }

    /**
     * Accepts any Object and stores null for blank input such as "  ", and toString text
     * otherwise, so 5 becomes "5".
     */
    public void setOpeningBank(Object openingBank) {
        this.openingBank = setStrValByObj(openingBank);
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(Object addr) {
        this.addr = setStrValByObj(addr);
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(Object contacts) {
        this.contacts = setStrValByObj(contacts);
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(Object mobilePhone) {
        this.mobilePhone = setStrValByObj(mobilePhone);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = setStrValByObj(email);
    }

    /**
     * The getter is named getIsDefault to match setIsDefault, so JavaBeans introspection sees a
     * property called isDefault.
     */
    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Any int is accepted; no range or ordering is enforced here.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(Object filter) {
        this.filter = setStrValByObj(filter);
    }

    public String getId() {
        return id;
    }

    public void setId(Object id) {
        // Unlike the other setters, a blank id is not stored as null but replaced by a new Uuid16
        // string, so blank input still yields an id.
        this.id = StringUtils.isBlank(id) ? Uuid16.create().toString() : id.toString();
    }

    public String getOtherId() {
        return otherId;
    }

    /**
     * Stores the string as given, so blank input is kept rather than turned into null as in the
     * Object-typed setters.
     */
    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getRedEmail() {
        return redEmail;
    }

    /**
     * Stored unchanged, so a whitespace-only address survives here, while the constructor path
     * normalises redEmail through setStrValByObj.
     */
    public void setRedEmail(String redEmail) {
        this.redEmail = redEmail;
    }

    public TitleOtherItem() {
    }

    public TitleOtherItem(Object openingBank, Object addr, Object contacts, Object mobilePhone, Object email, Object redEmail, boolean isDefault, int priority, Object filter, Object id) {
       // The ten-argument form delegates to the full constructor with otherId passed as null.
       this(openingBank, addr, contacts, mobilePhone, email, redEmail, isDefault, priority, filter, id, null);
    }

    /**
     * Runs every Object argument through setStrValByObj, including id, so a blank id here leaves
     * the field null instead of generating a Uuid16 as setId does.
     */
    public TitleOtherItem(Object openingBank, Object addr, Object contacts, Object mobilePhone, Object email, Object redEmail, boolean isDefault, int priority, Object filter, Object id, Object otherId) {
        this.openingBank = setStrValByObj(openingBank);
        this.addr = setStrValByObj(addr);
        this.contacts = setStrValByObj(contacts);
        this.mobilePhone = setStrValByObj(mobilePhone);
        this.email = setStrValByObj(email);
        this.redEmail = setStrValByObj(redEmail);
        this.isDefault = isDefault;
        this.priority = priority;
        this.filter = setStrValByObj(filter);
        this.id = setStrValByObj(id);
        this.otherId = setStrValByObj(otherId);
    }

    /**
     * Despite its name this sets nothing: it returns val.toString() when StringUtils.isNotBlank
     * accepts val, and null otherwise.
     */
    private String setStrValByObj(Object val) {
        return StringUtils.isNotBlank(val) ? val.toString() : null;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    /**
     * selectRow is boxed, so it reads null until setSelectRow is called.
     */
    public Integer getSelectRow() {
        return selectRow;
    }

    public void setSelectRow(Integer selectRow) {
        this.selectRow = selectRow;
    }
}
