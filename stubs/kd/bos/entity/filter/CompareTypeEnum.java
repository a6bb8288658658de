/*
 * Stand-in for the host platform (kd.bos): the compare types of a filter grid. getId() is the compare code a
 * SimpleFilterRow stores. The codes are this stand-in's own: distinct numeric codes for the value compares and
 * date ranges, camel-case names for the field, check-box and combo compares (as helper/BdmConditionMatchHelper
 * names them in its comments). They avoid the codes that helper also takes literally next to the constants:
 * "110", "114", "111", "115" (the basedata variants of EQUAL, NOTEQUAL, IN, NOTIN, which FilterBuilder treats
 * the same way), "26" (next three months) and "newYearMonth".
 */
package kd.bos.entity.filter;

public enum CompareTypeEnum {
    EQUAL("10"),
    NOTEQUAL("11"),
    GREATER("12"),
    GREATEROREQUAL("13"),
    LESS("14"),
    LESSOREQUAL("15"),
    IN("16"),
    NOTIN("17"),
    LIKE("18"),
    NOTLIKE("19"),
    LEFTLIKE("20"),
    RIGHTLIKE("21"),
    ISNULL("22"),
    ISNOTNULL("23"),
    BETWEEN("24"),
    TODAY("30"),
    YESTERDAY("31"),
    TOMORROW("32"),
    THISWEEK("33"),
    LASTWEEK("34"),
    NEXTWEEK("35"),
    THISMONTH("36"),
    LASTMONTH("37"),
    NEXTMONTH("38"),
    LASTTHREEMONTH("39"),
    THISQUARTER("40"),
    LASTQUARTER("41"),
    NEXTQUARTER("42"),
    THISYEAR("43"),
    LASTYEAR("44"),
    NEXTYEAR("45"),
    TODAYBEFORE("46"),
    TODAYAFTER("47"),
    LESSTHANOREQUALTODAY("48"),
    MORETHANOREQUALTODAY("49"),
    FIELDEQUAL("fieldEqual"),
    FIELDNOTEQUAL("fieldNotEqual"),
    FIELDGREATER("fieldGreater"),
    FIELDGREATEROREQUAL("fieldGreaterOrEqual"),
    CHECKBOXEQUAL("checkBoxEqual"),
    CHECKBOXNOTEQUAL("checkBoxNotEqual"),
    CHECKBOXIN("checkBoxIn"),
    CHECKBOXNOTIN("checkBoxNotIn"),
    COMBOBOXISNULL("comboBoxIsNull"),
    COMBOBOXISNOTNULL("comboBoxIsNotNull");

    private final String id;

    CompareTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
