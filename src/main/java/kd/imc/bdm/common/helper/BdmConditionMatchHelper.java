/*
 * Decides whether a bill matches a filter condition stored as JSON. verify parses the filter rows
 * into VerifyQFilter objects, cleaning up brackets and field names, then hands them to the list
 * form of compare. That method reads each field's value from the bill header or from its entry
 * rows. The four-argument compare judges each row by its compare type id, using comare for
 * ordering and getCollectionValue to pick condition values. One row gives its result directly;
 * several rows are joined as true/false literals with &&, || and their brackets into a script
 * expression that Rhino evaluates.
 */
package kd.imc.bdm.common.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.property.EntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.imc.bdm.common.dto.verify.VerifyQFilter;
import kd.imc.bdm.common.util.BigDecimalUtil;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.DynamicObjectUtil;

import org.apache.commons.lang3.tuple.Pair;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * 查询匹配帮助类
 */
public class BdmConditionMatchHelper {

    private static final Log log = LogFactory.getLog(BdmConditionMatchHelper.class);

    /**
     * 查询条件比较
     * @param filterStr  查询条件
     * @param bill 单据
     * @return boolean 比较结果，true：符合条件 false：不符合条件
     */
    public static boolean verify(String filterStr, DynamicObject bill) {
        // A blank condition puts no restriction on the bill, so it matches.
        if (StringUtils.isBlank(filterStr)) {
            return true;
        }
        // Only the filter rows of the parsed condition are read; a condition with no rows matches
        // every bill, like a blank one.
        FilterCondition filterCondition = SerializationUtils.fromJsonString(filterStr, FilterCondition.class);
        List<SimpleFilterRow> list = filterCondition.getFilterRow();
        if (CollectionUtils.isEmpty(list)) {
            return true;
        }
        List<VerifyQFilter> qFilterList = new ArrayList<>(list.size());
        // 查询条件格式转化
        for (int i = 0; i < list.size(); i++) {
            SimpleFilterRow filterRow = list.get(i);
            VerifyQFilter qFilter = new VerifyQFilter();

            //判断左右括号，将括号转化成脚本
            String leftBracket = retainChar(filterRow.getLeftBracket(), '(');
            // Brackets are stripped of every other character first, so the script built later only
            // ever sees parentheses from them.
            String rightBracket = retainChar(filterRow.getRightBracket(), ')');
            // The first row's left bracket and the last row's right bracket each get one extra
            // bracket, so the joined expression is wrapped as a whole; two rows with no brackets
            // give (true&&false), not true&&false.
            if (i == 0) {
                qFilter.setLeftBracket(StringUtils.trimToEmpty(leftBracket) + "(");
            } else {
                qFilter.setLeftBracket(leftBracket);
            }
            if (i == list.size() - 1) {
                qFilter.setRightBracket(StringUtils.trimToEmpty(rightBracket) + ")");
            } else {
                qFilter.setRightBracket(rightBracket);
            }

            // Logic is copied unchanged; the multi-row compare turns "0" into && and "1" into ||.
            qFilter.setLogic(filterRow.getLogic());
            List<FilterValue> list1 = filterRow.getValue();
            // A row without a value list leaves the filter's value unset; the unary types such as
            // ISNULL and the date ranges do not read it.
            if (list1 != null) {
                // 判断是否有baseDataId，有则说明这个过滤字段的值是一个基础资料的值
                List<FilterValue> baseDataValues = filterRow.getBaseDataIds();
                //baseDataId存在则取该数据之作为比较参数的值
                if (!CollectionUtils.isEmpty(baseDataValues)) {
                    // When the row carries base data id values they replace the plain values, so
                    // the condition holds the values that getValue's long conversion of reference
                    // fields is compared with.
                    list1 = baseDataValues;
                }
                // Only the raw value of each FilterValue is kept, in row order, so getFirst and
                // getCollectionValue can index it.
                List<Object> objects = new ArrayList<>(list1.size());
                for (FilterValue v : list1) {
                    objects.add(v.getValue());
                }
                // 查询的值
                qFilter.setValue(objects);
            }
            String oldProperty = filterRow.getFieldName();
            // Only the part before the first dot is kept, e.g. supplier.name becomes supplier, so
            // the field itself is read and a DynamicObject there becomes a long through getValue.
            String property = oldProperty.contains(".") ? oldProperty.substring(0, oldProperty.indexOf('.')) : oldProperty;
            //子字段处理
            qFilter.setProperty(property);
            // 比较
            qFilter.setCp(filterRow.getCompareType());

            qFilterList.add(qFilter);
        }

        return compare(qFilterList, bill);
    }

    /**
     * 只保留括号字符
     * @param text 括号字符串
     * @param bracket 括号字符
     * @return 仅包含该括号字符的字符串
     */
    private static String retainChar(String text, char bracket) {
        if (text == null) {
            return null;
        }
        // Null passes through; other text keeps only occurrences of the given bracket, e.g. " ((a"
        // with '(' gives "((", and text without it gives an empty string.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == bracket) {
                sb.append(bracket);
            }
        }
        return sb.toString();
    }

    /**
     * 执行比较操作-一般用于查询
     * @param filterList
     * @param bill
     * @return
     */
    private static boolean compare(List<VerifyQFilter> filterList, DynamicObject bill) {
        // Maps every sub-field name of every entry (EntryProp) to the name of the entry holding
        // it, so getInvoiceValue can tell entry fields from header fields. Header fields are
        // absent from the map, and when two entries share a sub-field name the one met later in
        // the property collection wins.
        DataEntityPropertyCollection pc = bill.getDataEntityType().getProperties();
        Map<String, String> prop = new HashMap<>(pc.size());
        for (IDataEntityProperty item:pc) {
            if (item instanceof EntryProp) {
                ((EntryProp) item).getItemType().getProperties().forEach(v -> prop.put(
                    v.getName(),
                    item.getName()
                ));
            }
        }
        // A single row is answered by its comparison alone, so its brackets and logic play no
        // part.
        if (filterList.size() == 1) {
            // 只有一个元素
            VerifyQFilter qFilter = filterList.get(0);
            Object invValue = getInvoiceValue(prop, bill, qFilter.getProperty());
            Object cmpValue = qFilter.getValue();
            // 比较，这段比较判断后将过滤掉不满足条件的参与计算
            return compare(invValue, qFilter.getCp(), cmpValue, bill);
        } else {
            //判断是否有括号，有括号需按据括号生成表达式
            StringBuilder resutSb = new StringBuilder();
            // Each row adds its left bracket, the literal true or false from its comparison, its
            // right bracket and an operator. Rows with logic 0, 1, 0 and results true, false, true
            // build (true&&false||true)&&, and the trailing && is cut below, leaving an expression
            // that evaluates to true.
            for (VerifyQFilter qFilter : filterList) {
                if (StringUtils.isNotEmpty(qFilter.getLeftBracket())) {
                    resutSb.append(qFilter.getLeftBracket());
                }
                // 拼接比较式
                Object invValue = getInvoiceValue(prop, bill, qFilter.getProperty());
                Object cmpValue = qFilter.getValue();
                // 比较，这段比较判断后将过滤掉不满足条件的参与计算
                resutSb.append(compare(invValue, qFilter.getCp(), cmpValue, bill));
                if (StringUtils.isNotEmpty(qFilter.getRightBracket())) {
                    resutSb.append(qFilter.getRightBracket());
                }
                //生成比较字符串
                switch (qFilter.getLogic()) {
                    case "0":
                        resutSb.append("&&");
                        break;
                    case "1":
                        resutSb.append("||");
                        break;
                    default:
                        break;
                }
            }
            String resutlStr = resutSb.toString();
            // Only one trailing operator is removed; it comes from the last row's logic, which has
            // no row after it.
            if (resutlStr.endsWith("&&") || resutlStr.endsWith("||")) {
                resutlStr = resutlStr.substring(0, resutlStr.length() - 2);
            }

            // Any script error, such as unbalanced brackets giving (true)), makes the whole
            // condition false.
            try {
                return evalScript(resutlStr);
            } catch (Exception e) {
                return false;
            }
        }
    }

    private static boolean compare(Object invValue, String cp, Object cmpValue, DynamicObject bill) {
        // Equal uses only the first condition value and never matches when either side is null.
        // For an entry field the bill value is a list of row values and matches when any row
        // equals it by equals(); otherwise comare must return 0, and a null from comare counts as
        // no match.
        if (CompareTypeEnum.EQUAL.getId().equals(cp) || "110".equals(cp)) {
            Object tmp = getFirst(cmpValue);
            if (null != invValue && null != tmp) {
                if (invValue instanceof List) {
                    List<Object> invoicelist = (List<Object>) invValue;
                    return invoicelist.contains(tmp);
                }
                Integer result = comare(invValue, tmp);
                return result != null && result == 0;
            }
            return false;
        } else if (CompareTypeEnum.NOTEQUAL.getId().equals(cp) || "114".equals(cp)) {
            Object tmp = getFirst(cmpValue);
            if (null == invValue && null != tmp || null != invValue && null == tmp) {
                return true;
            } else if (null == invValue) {
                return false;
            }
            if (invValue instanceof List) {
                List<Object> invoicelist = (List<Object>) invValue;
                return !invoicelist.contains(tmp);
            }
            Integer result = comare(invValue, tmp);
            return result != null && result != 0;
        } else if (CompareTypeEnum.IN.getId().equals(cp) || "111".equals(cp)) {
            // In tests against every condition value, not just the first, and a null on either
            // side never matches.
            if (null == invValue || cmpValue == null) {
                return false;
            }
            // With an array the bill value must equal some element by equals(), with no type
            // conversion; no match falls through to the false at the end.
            if (cmpValue.getClass().isArray()) {
                //目标值
                Object[] obj = (Object[]) cmpValue;
                for (Object eve : obj) {
                    if (eve.equals(invValue)) {
                        return true;
                    }
                }
            } else if (cmpValue instanceof List) {
                List<Object> cmplist = (List<Object>) cmpValue;
                // An entry field matches when any row value equals any condition value.
                if (invValue instanceof List) {
                    List<Object> invoicelist = (List<Object>) invValue;
                    for (Object cmpeve : cmplist) {
                        for (Object invoiceeve : invoicelist) {
                            if (cmpeve.equals(invoiceeve)) {
                                return true;
                            }
                        }
                    }
                } else {
                    // The type of the first condition value decides: if it is a String the bill
                    // value is turned into text, so a Long 100 matches ["100"].
                    if (cmplist.get(0) instanceof String) { //比较值为字符串时，将发票值转为字符串再比较
                        invValue = String.valueOf(invValue);
                    }
                    return cmplist.contains(invValue);
                }
            } else {
                // A single value that is neither array nor list is compared as text.
                return invValue.toString().equals(cmpValue.toString());
            }
        } else if (CompareTypeEnum.NOTIN.getId().equals(cp) || "115".equals(cp)) {
            // Not-in mirrors in: exactly one null side counts as not in, two nulls give false, and
            // each branch below returns the negation of the matching in test.
            if (null == invValue && null != cmpValue || null != invValue && null == cmpValue) {
                return true;
            }
            if (null == invValue || cmpValue == null) {
                return false;
            }
            if (cmpValue.getClass().isArray()) {
                //目标值
                Object[] obj = (Object[]) cmpValue;
                for (Object eve : obj) {
                    if (eve.equals(invValue)) {
                        return false;
                    }
                }
                return true;
            } else if (cmpValue instanceof List) {
                List<Object> cmplist = (List<Object>) cmpValue;
                if (invValue instanceof List) {
                    List<Object> invoicelist = (List<Object>) invValue;
                    for (Object cmpeve : cmplist) {
                        for (Object invoiceeve : invoicelist) {
                            if (cmpeve.equals(invoiceeve)) {
                                return false;
                            }
                        }
                    }
                    return true;
                } else {
                    if (cmplist.get(0) instanceof String) { //比较值为字符串时，将发票值转为字符串再比较
                        invValue = String.valueOf(invValue);
                    }
                    return !cmplist.contains(invValue);
                }
            } else {
                return !invValue.toString().equals(cmpValue.toString());
            }
        } else if (CompareTypeEnum.BETWEEN.getId().equals(cp)) {
            // Both bounds are inclusive and come from the first two condition values; a missing
            // second value, or a condition value that is neither array nor list, leaves a bound
            // null and makes that half false.
            if (null == invValue || cmpValue == null) {
                return false;
            }
            Object startValue = null;
            Object endValue = null;
            if (cmpValue.getClass().isArray()) {
                Object[] array = (Object[]) cmpValue;
                startValue = getCollectionValue(array, 0);
                endValue = getCollectionValue(array, 1);

            } else if (cmpValue instanceof List) {
                List<Object> list = (List<Object>) cmpValue;
                startValue = getCollectionValue(list, 0);
                endValue = getCollectionValue(list, 1);
            }
            return compare(invValue, CompareTypeEnum.GREATEROREQUAL.getId(), startValue, bill)
                && compare(invValue, CompareTypeEnum.LESSOREQUAL.getId(), endValue, bill);
        } else if (CompareTypeEnum.ISNULL.getId().equals(cp)) {
            // Empty text counts as null too. An entry field yields a list whose text is never
            // empty, so it counts as null only when the entry is missing or has no rows.
            return null == invValue || "".equals(invValue.toString());
        } else if (CompareTypeEnum.ISNOTNULL.getId().equals(cp)) {
            return null != invValue && !"".equals(invValue.toString());
        } else if (CompareTypeEnum.LIKE.getId().equals(cp)) {
            // Only the match flag of compareLike is used; the joined matching values are dropped.
            return compareLike(invValue, cmpValue).getLeft();
        } else if (CompareTypeEnum.NOTLIKE.getId().equals(cp)) {
            // Not-like tests only the first condition value as a substring of the bill value's
            // text; nulls are handled as in not-equal.
            Object tmp = getFirst(cmpValue);
            if (null == invValue && null != tmp || null != invValue && null == tmp) {
                return true;
            } else if (null == invValue) {
                return false;
            } else {
                return !invValue.toString().contains(tmp.toString());
            }
        } else if (CompareTypeEnum.LEFTLIKE.getId().equals(cp)) {// 左匹配
            // 例：9998888，只要左边匹配就返回true，此例中，只要开头匹配上 999 就返回true
            Object tmp = getFirst(cmpValue);
            // For an entry field any row starting with the prefix returns true at once; if none
            // does, the prefix is tested against the list's own text.
            if (null != invValue && null != tmp) {
                if (invValue instanceof List) {
                    List<Object> invoicelist = (List<Object>) invValue;
                    for (Object invoiceeve : invoicelist) {
                        if (String.valueOf(invoiceeve).startsWith(tmp.toString())) {
                            return true;
                        }
                    }
                }
                return invValue.toString().startsWith(tmp.toString());
            }
            return false;
        } else if (CompareTypeEnum.RIGHTLIKE.getId().equals(cp)) {// 右匹配
            // 例：9998888，只要右边匹配就返回true，此例中，只要结尾匹配上 888 就返回true
            Object tmp = getFirst(cmpValue);
            // Same as the left match, with a suffix test on each row and then on the value's text.
            if (null != invValue && null != tmp) {
                if (invValue instanceof List) {
                    List<Object> invoicelist = (List<Object>) invValue;
                    for (Object invoiceeve : invoicelist) {
                        if (String.valueOf(invoiceeve).endsWith(tmp.toString())) {
                            return true;
                        }
                    }
                }
                return invValue.toString().endsWith(tmp.toString());
            }
            return false;
        } else if (CompareTypeEnum.GREATER.getId().equals(cp)) {
            // The four ordering types share one pattern: both sides must be non-null, comare must
            // give a result, and its sign is then tested.
            Object tmp = getFirst(cmpValue);
            if (null != invValue && null != tmp) {
                Integer result = comare(invValue, tmp);
                return result != null && result > 0;
            }
            return false;
        } else if (CompareTypeEnum.LESS.getId().equals(cp)) {
            Object tmp = getFirst(cmpValue);
            if (null != invValue && null != tmp) {
                Integer result = comare(invValue, tmp);
                return result != null && result < 0;
            }
            return false;
        } else if (CompareTypeEnum.GREATEROREQUAL.getId().equals(cp)) {
            Object tmp = getFirst(cmpValue);
            if (null != invValue && null != tmp) {
                Integer result = comare(invValue, tmp);
                return result != null && result >= 0;
            }
            return false;
        } else if (CompareTypeEnum.LESSOREQUAL.getId().equals(cp)) {
            Object tmp = getFirst(cmpValue);
            if (null != invValue && null != tmp) {
                Integer result = comare(invValue, tmp);
                return result != null && result <= 0;
            }
            return false;
        } else if (CompareTypeEnum.TODAY.getId().equals(cp)) {  //本日
            // The date ranges below apply only when the bill value is a Date; any other value,
            // including an entry-field list, drops to the false at the end. Today compares the
            // DateUtils.format text of now and of the value.
            if (invValue instanceof Date) {
                Date date1 = (Date) invValue;
                return DateUtils.format(new Date()).equals(DateUtils.format(date1));
            }
        } else if (CompareTypeEnum.YESTERDAY.getId().equals(cp)) {  //昨日
            if (invValue instanceof Date) {
                Date date1 = (Date) invValue;
                // Yesterday moves now back one day before formatting.
                Date date2 = DateUtils.addDay(new Date(), -1);
                return DateUtils.format(date2).equals(DateUtils.format(date1));
            }
        } else if (CompareTypeEnum.THISWEEK.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                //设置当前时间为这周的第一天
                int index = calendar.get(Calendar.DAY_OF_WEEK);
                calendar.add(Calendar.DATE, 1 - index);
                Date dateStart = DateUtils.trunc(calendar.getTime());
                calendar.add(Calendar.DATE, 7);
                Date dateEnd = DateUtils.trunc(calendar.getTime());
                return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) < 0;
            }
        } else if (CompareTypeEnum.LASTWEEK.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                //设置当前时间为上周的第一天
                int index = calendar.get(Calendar.DAY_OF_WEEK);
                calendar.add(Calendar.DATE, -6 - index);
                Date dateStart = DateUtils.trunc(calendar.getTime());
                calendar.add(Calendar.DATE, 7);
                Date dateEnd = DateUtils.trunc(calendar.getTime());
                return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) < 0;
            }
        } else if (CompareTypeEnum.THISMONTH.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                // This month includes both ends, up to whatever DateUtils.getLastDateOfMonth
                // returns.
                Date dateStart = DateUtils.getFirstDateOfMonth(new Date());
                Date dateEnd = DateUtils.getLastDateOfMonth(dateStart);
                return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) <= 0;
            }
        } else if (CompareTypeEnum.LASTMONTH.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                // One day back from the first of this month lands in the previous month, whose
                // first and last dates then bound the window.
                Date oldCurrentDate = DateUtils.getFirstDateOfMonth(new Date());
                Date dateStart = DateUtils.getFirstDateOfMonth(DateUtils.addDay(oldCurrentDate, -1));
                Date dateEnd = DateUtils.getLastDateOfMonth(dateStart);
                return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) <= 0;
            }
        } else if (CompareTypeEnum.LASTTHREEMONTH.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                // The last three months run from exactly three months before the current instant
                // up to it, with no truncation to whole days.
                Date dateEnd = new Date();
                Date dateStart = DateUtils.addMonth(dateEnd, -3);
                return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) <= 0;
            }
        } else if (CompareTypeEnum.THISQUARTER.getId().equals(cp)
            || CompareTypeEnum.LASTQUARTER.getId().equals(cp)
            || CompareTypeEnum.NEXTQUARTER.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                // 操作日期
                Date oldCurrentDate = getQuarter();

                Date dateStart;
                Date dateEnd;
                if (CompareTypeEnum.THISQUARTER.getId().equals(cp)) {
                    dateStart = oldCurrentDate;
                    dateEnd = DateUtils.getFirstDateOfMonth(DateUtils.addMonth(oldCurrentDate, 3));
                    return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) < 0;
                } else if (CompareTypeEnum.NEXTQUARTER.getId().equals(cp)) {
                    dateStart = DateUtils.addMonth(oldCurrentDate, 3);
                    dateEnd = DateUtils.addMonth(dateStart, 3);
                    return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) < 0;
                } else {
                    dateStart = DateUtils.addMonth(oldCurrentDate, -3);
                    dateEnd = oldCurrentDate;
                    return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) < 0;
                }
            }
        } else if (CompareTypeEnum.THISYEAR.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                // The year window runs from the first day of this year up to, not including, the
                // first day of next year.
                Date dateStart = DateUtils.getFirstDateOfYear(new Date());
                Date dateEnd = DateUtils.getFirstDateOfYear(DateUtils.addYear(dateStart, 1));
                return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) < 0;
            }
        } else if (CompareTypeEnum.LASTYEAR.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                Date dateEnd = DateUtils.getFirstDateOfYear(new Date());
                Date dateStart = DateUtils.getFirstDateOfYear(DateUtils.addYear(dateEnd, -1));
                return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) < 0;
            }
        } else if (CompareTypeEnum.TOMORROW.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                // Tomorrow runs from the truncated start of the next day for one day, end
                // excluded.
                Date dateStart = DateUtils.trunc(DateUtils.addDay(new Date(), 1));
                Date dateEnd = DateUtils.addDay(dateStart, 1);
                return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) < 0;
            }
        } else if (CompareTypeEnum.NEXTWEEK.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                //设置当前时间为下周的第一天
                int index = calendar.get(Calendar.DAY_OF_WEEK);
                // 8 - index lands on next week's Sunday: on a Wednesday (4) that is 4 days ahead.
                calendar.add(Calendar.DATE, 8 - index);
                Date dateStart = DateUtils.trunc(calendar.getTime());
                calendar.add(Calendar.DATE, 7);
                Date dateEnd = DateUtils.trunc(calendar.getTime());
                return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) < 0;
            }
        } else if (CompareTypeEnum.NEXTMONTH.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                Date dateStart = DateUtils.getFirstDateOfMonth(DateUtils.addMonth(new Date(), 1));
                Date dateEnd = DateUtils.addMonth(dateStart, 1);
                return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) < 0;
            }
        } else if ("26".equals(cp)) {
            // 未来3个月：从当前时间起，至3个月后的同一时间止
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                // This window starts at the current instant, not at midnight, and ends three
                // months later, excluded.
                Date dateStart = new Date();
                Date dateEnd = DateUtils.addMonth(dateStart, 3);
                return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) < 0;
            }
        } else if (CompareTypeEnum.NEXTYEAR.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                Date dateStart = DateUtils.getFirstDateOfYear(DateUtils.addYear(new Date(), 1));
                Date dateEnd = DateUtils.getFirstDateOfYear(DateUtils.addYear(dateStart, 1));
                return checkDate.compareTo(dateStart) >= 0 && checkDate.compareTo(dateEnd) < 0;
            }
        } else if (CompareTypeEnum.TODAYBEFORE.getId().equals(cp)
            || CompareTypeEnum.LESSTHANOREQUALTODAY.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                // Before-today keeps every date earlier than the start of tomorrow, so all of
                // today is included.
                Date dateEnd = DateUtils.trunc(DateUtils.addDay(new Date(), 1));
                return checkDate.compareTo(dateEnd) < 0;
            }
        } else if (CompareTypeEnum.TODAYAFTER.getId().equals(cp)
            || CompareTypeEnum.MORETHANOREQUALTODAY.getId().equals(cp)) {
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                // After-today keeps every date from the start of today on.
                Date dateStart = DateUtils.trunc(new Date());
                return checkDate.compareTo(dateStart) >= 0;
            }
        } else if ("newYearMonth".equals(cp)) {
            //时间范围：起-今年起+N月
            if (invValue instanceof Date) {
                Date checkDate = (Date) invValue;
                // The deadline is the first day of the year after the bill date, moved on by the
                // month count in the first condition value, and the condition holds once now is
                // past it; a bill date in year Y with a count of 3 gives 1 April of Y+1.
                Date date = DateUtils.getFirstDateOfYear(DateUtils.addYear(checkDate, 1));
                int mon = BigDecimalUtil.transDecimal(getFirst(cmpValue)).intValue();
                date = DateUtils.addMonth(date, mon);
                return new Date().compareTo(date) > 0;
            }
        } else if (CompareTypeEnum.FIELDEQUAL.getId().equals(cp)) {
            // 字段值相等 fieldEqual
            Object temp = getFirst(cmpValue);
            if (temp != null) {
                // The first condition value names another header field of this bill; its raw value
                // from bill.get becomes the right side of an equal test, and the field variants
                // below follow the same pattern.
                Object value = bill.get(temp.toString());
                return compare(invValue, CompareTypeEnum.EQUAL.getId(), value, bill);
            }
        } else if (CompareTypeEnum.FIELDNOTEQUAL.getId().equals(cp)) {
            // fieldNotEqual 字段值不等
            Object temp = getFirst(cmpValue);
            if (temp != null) {
                Object value = bill.get(temp.toString());
                return compare(invValue, CompareTypeEnum.NOTEQUAL.getId(), value, bill);
            }
        } else if (CompareTypeEnum.FIELDGREATER.getId().equals(cp)) {
            // fieldGreater 字段值大于
            Object temp = getFirst(cmpValue);
            if (temp != null) {
                Object value = bill.get(temp.toString());
                return compare(invValue, CompareTypeEnum.GREATER.getId(), value, bill);
            }
        } else if (CompareTypeEnum.FIELDGREATEROREQUAL.getId().equals(cp)) {
            // fieldGreaterOrEqual 字段值大于等于
            Object temp = getFirst(cmpValue);
            if (temp != null) {
                Object value = bill.get(temp.toString());
                return compare(invValue, CompareTypeEnum.GREATEROREQUAL.getId(), value, bill);
            }
        } else if (CompareTypeEnum.CHECKBOXEQUAL.getId().equals(cp)) {
            // checkBoxEqual 复选框相等
            return compare(invValue, CompareTypeEnum.EQUAL.getId(), cmpValue, bill);
        } else if (CompareTypeEnum.CHECKBOXNOTEQUAL.getId().equals(cp)) {
            // checkBoxNotEqual 复选框不相等
            return compare(invValue, CompareTypeEnum.NOTEQUAL.getId(), cmpValue, bill);
        } else if (CompareTypeEnum.CHECKBOXIN.getId().equals(cp)) {
            // checkBoxIn 复选框属于
            return compare(invValue, CompareTypeEnum.IN.getId(), cmpValue, bill);
        } else if (CompareTypeEnum.CHECKBOXNOTIN.getId().equals(cp)) {
            // checkBoxNotIn 复选框不属于
            return compare(invValue, CompareTypeEnum.NOTIN.getId(), cmpValue, bill);
        } else if (CompareTypeEnum.COMBOBOXISNULL.getId().equals(cp)) {
            // comboBoxIsNull 下拉框为null
            return compare(invValue, CompareTypeEnum.ISNULL.getId(), cmpValue, bill);
        } else if (CompareTypeEnum.COMBOBOXISNOTNULL.getId().equals(cp)) {
            // comboBoxIsNotNull 下拉框不为null
            return compare(invValue, CompareTypeEnum.ISNOTNULL.getId(), cmpValue, bill);
        }
        // Check-box and combo-box types delegate to their plain counterparts. Any compare type not
        // listed, and any date type whose bill value is not a Date, ends here as no match.
        return false;
    }


    /**
     * 例：主单-供应商-供应商 multipleF7字段类型
     * 取第0个
     * @param cmpValue
     * @return
     */
    private static Object getFirst(Object cmpValue) {
        // Gives element 0 of an array or list, or a scalar itself; an empty collection gives null,
        // which callers treat as a missing value.
        return getCollectionValue(cmpValue, 0);
    }

    /**
     * 支持查询条件字段支持字段集合
     * 例：主单-单据编号类型，字段 invoiceNo
     * 例：主单-供应商-供应商 multipleF7字段类型
     * @param cmpValue cmpValue
     * @return Object
     */
    private static Object getCollectionValue(Object cmpValue, int index) {
        if (null == cmpValue) {
            return null;
        }
        // Indexes past the end of an array or list give null; a scalar is returned whatever the
        // index.
        if (cmpValue.getClass().isArray()) {
            Object[] array = (Object[]) cmpValue;
            if (array.length > index) {
                return array[index];
            }
        } else if (cmpValue instanceof List) {
            List<Object> list = (List<Object>) cmpValue;
            if (list.size() > index) {
                return list.get(index);
            }
        } else { // 条件字段值为普通字段类型 或单据编号类型字段
            return cmpValue;
        }
        return null;
    }

    /**
     * 获取发票数据对值
     * @param prop
     * @param obj
     * @param property
     * @return
     */
    private static Object getInvoiceValue(Map<String, String> prop, DynamicObject obj, String property) {
        // A name found in the entry map is read from that entry's rows, otherwise from the header.
        String key = prop.get(property);
        if (StringUtils.isBlank(key)) {
            //主字段
            if (DynamicObjectUtil.checkDynamicObjectHasField(obj, property)) {
                // A header field missing from the bill's type gives null instead of failing.
                return getValue(obj.get(property));
            }
            return null;
        } else {
            // Entry values come back as one element per row in row order, null where a row lacks
            // the field; rows with amounts 5, 7 and 9 give [5, 7, 9], and an empty or missing
            // entry gives null.
            DynamicObjectCollection collection = obj.getDynamicObjectCollection(key);
            if (!CollectionUtils.isEmpty(collection)) {
                List<Object> valueList = new ArrayList<>(collection.size());
                for (DynamicObject oo : collection) {
                    if (DynamicObjectUtil.checkDynamicObjectHasField(oo, property)) {
                        valueList.add(getValue(oo.get(property)));
                    } else {
                        valueList.add(null);
                    }
                }
                return valueList;
            }
            return null;
        }
    }
    /**
     * 获取字段值，如果是动态类型对象则取id
     * @param value
     * @return
     */
    private static Object getValue(Object value) {
        // Reference fields hold a DynamicObject; the long from DynamicObjectUtil is what gets
        // compared with the condition values.
        if (value instanceof DynamicObject) {
            return DynamicObjectUtil.getDynamicObjectLongValue(value);
        }
        return value;
    }

    /**
     * 查询条件值对比
     * @param value1
     * @param value2
     * @return
     */
    private static Integer comare(Object value1, Object value2) {
        if (value1 != null && value2 != null) {
            // Bill values of the boxed types in isNumberType are compared as BigDecimals.
            // Otherwise, when both texts pass StringUtils.isNumeric they are compared as decimals
            // too, so "10" is greater than "9", where text order would put it first.
            if (isNumberType(value1)) {
                return BigDecimalUtil.transDecimal(value1).compareTo(BigDecimalUtil.transDecimal(value2));
            } else if (StringUtils.isNumeric(value1.toString()) && StringUtils.isNumeric(value2.toString())) {
                return BigDecimalUtil.transDecimal(value1).compareTo(BigDecimalUtil.transDecimal(value2));
            } else if (value1 instanceof Date) {
                // A Date is compared with a Date or with a string parsed by
                // DateUtils.stringToDate; a RuntimeException from parsing gives null, which
                // callers read as no match.
                Date invoiceDate = (Date) value1;
                if (value2 instanceof Date) {
                    return invoiceDate.compareTo(((Date) value2));
                } else {
                    try {
                        Date date = DateUtils.stringToDate(value2.toString());
                        return invoiceDate.compareTo(date);
                    } catch (RuntimeException e) {
                        return null;
                    }
                }
            } else {
                // 其他类型默认字符串比较
                return value1.toString().compareTo(value2.toString());
            }
        }
        // A null on either side gives null rather than an order.
        return null;
    }
    /**
     * 判断是否为数字类型
     * @param obj
     * @return
     */
    private static Boolean isNumberType(Object obj){
        // Short and Byte are not listed, so they reach the numeric-text check in comare instead.
        return obj instanceof Integer || obj instanceof Long || obj instanceof Double
            || obj instanceof Float || obj instanceof BigDecimal;
    }
    /**
     * like查询
     * @param value1
     * @param value2
     * @return Pair<Boolean, String> key:比较结果，value:匹配到的值，多个使用逗号分割
     */
    private static Pair<Boolean, String> compareLike(Object value1, Object value2) {
        // Matching is plain substring search on text, with no wildcards. With a collection every
        // element found in the bill value is collected, so "ABC123" against ["AB", "X", "23"]
        // gives (true, "AB,23"); an empty collection or a null side gives (false, "").
        Object tmp = getFirst(value2);
        if (null != value1 && null != tmp) {
            if (value2.getClass().isArray()) {
                // 数组
                Object[] obj = (Object[]) value2;
                StringBuilder sb = new StringBuilder();
                for (Object eve : obj) {
                    if (value1.toString().contains(eve.toString())) {
                        if (sb.length() > 0) {
                            sb.append(',');
                        }
                        sb.append(eve);
                    }
                }
                return Pair.of(sb.length() > 0, sb.toString());
            } else if (value2 instanceof List) {
                // 集合
                List<Object> objs = (List<Object>) value2;
                StringBuilder sb = new StringBuilder();
                for (Object eve : objs) {
                    if (value1.toString().contains(eve.toString())) {
                        if (sb.length() > 0) {
                            sb.append(',');
                        }
                        sb.append(eve);
                    }
                }
                return Pair.of(sb.length() > 0, sb.toString());
            } else {
                // 普通类型
                return Pair.of(value1.toString().contains(tmp.toString()), tmp.toString());
            }
        }
        return Pair.of(false, "");
    }
    /**
     * 获取本季度
     * @return
     */
    private static Date getQuarter() {
        // Calendar months are 0-based, so 0-2, 3-5, 6-8 and 9-11 map to months 0, 3, 6 and 9; May
        // (4) becomes April (3), and getFirstDateOfMonth then moves to that month's first day.
        Calendar calendar = Calendar.getInstance();
        // 操作日期
        Date oldCurrentDate;
        int month = calendar.get(Calendar.MONTH);
        if (month <= 2) {
            calendar.set(Calendar.MONTH, 0);
        } else if (month <= 5) {
            calendar.set(Calendar.MONTH, 3);
        } else if (month <= 8) {
            calendar.set(Calendar.MONTH, 6);
        } else {
            calendar.set(Calendar.MONTH, 9);
        }
        oldCurrentDate = calendar.getTime();
        return DateUtils.getFirstDateOfMonth(oldCurrentDate);
    }

    /**
     * 执行js脚本
     */
    private static boolean evalScript(String jsText) {
        // 获取上下文
        Context cx = Context.enter();
        // 设置标准对象
        ScriptableObject scope = cx.initSafeStandardObjects();
        // 执行
        return (Boolean) cx.evaluateString(scope, jsText, null, 0, null);
    }

}
