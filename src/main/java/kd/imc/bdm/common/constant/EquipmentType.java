/*
 * Maps equipment-type codes, which are numeric strings from "0" to "11" plus "199", to localized
 * display names, and groups them into sets that callers test membership against. EQUIPMENT_MAP is
 * filled once when the class initializes, and getCodeByName and getNameByCode both scan its
 * entries, so lookups in either direction see the same labels. The membership helpers and the two
 * immutable sets sort codes into families.
 */
package kd.imc.bdm.common.constant;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 设备类型
 * */
public class EquipmentType {
    public final static String UKEY = "0";
    public final static String SKP = "1";
    public final static String JSP = "2";
    public final static String VIRTUAL_UKEY = "3";
    public final static String JSP_MODE = "4";
    public final static String BLOCK_CHAIN = "5";
    public final static String SKP_MODE = "6";
    public final static String UKEY_MODE = "7";

    public final static String BW_SERVER = "8";

    /**
     * 金税盘-联云托管
     */
    public final static String LY_SERVER = "9";

    /**
     * 税务Ukey-联云托管
     */
    public final static String LY_SERVER_UKEY = "10";
    /**
     * 税控盘-联云托管
     */
    public final static String LY_SERVER_SKP = "11";

    /**
     * Not a key of EQUIPMENT_MAP, so getNameByCode returns an empty string for it.
     */
    public final static String RPA_SERVER = "199";

    /**
     * 设备类型Map
     * */
    public static Map<String, String> EQUIPMENT_MAP = new ImmutableMap.Builder()
            .put(UKEY, ResManager.loadKDString("税务Ukey","EquipmentType_0","imc-bdm-common",new Object[0]))
            .put(SKP,ResManager.loadKDString("税控盘","EquipmentType_1","imc-bdm-common",new Object[0]))
            .put(JSP,ResManager.loadKDString("金税盘","EquipmentType_2","imc-bdm-common",new Object[0]))
            .put(VIRTUAL_UKEY,ResManager.loadKDString("虚拟Ukey","EquipmentType_3","imc-bdm-common",new Object[0]))
            .put(JSP_MODE,ResManager.loadKDString("金税盘-托管","EquipmentType_4","imc-bdm-common",new Object[0]))
            .put(BLOCK_CHAIN,ResManager.loadKDString("区块链","EquipmentType_5","imc-bdm-common",new Object[0]))
            .put(SKP_MODE,ResManager.loadKDString("税控盘-托管","EquipmentType_6","imc-bdm-common",new Object[0]))
            .put(UKEY_MODE,ResManager.loadKDString("税务Ukey-托管","EquipmentType_7","imc-bdm-common",new Object[0]))
            .put(BW_SERVER,ResManager.loadKDString("百旺服务器","EquipmentType_8","imc-bdm-common",new Object[0]))
            .put(EquipmentType.LY_SERVER, ResManager.loadKDString("金税盘-联云托管", "EquipmentType_9", "imc-bdm-common", new Object[0]))
            .put(EquipmentType.LY_SERVER_UKEY, ResManager.loadKDString("税务Ukey-联云托管", "EquipmentType_10", "imc-bdm-common", new Object[0]))
            .put(EquipmentType.LY_SERVER_SKP, ResManager.loadKDString("税控盘-联云托管", "EquipmentType_11", "imc-bdm-common", new Object[0]))
            .build();

    /**
     * 判断是否是联云托管
     */
    @SdkDeprecated
    public static boolean isLyServer(String equipmentType) {
        // A new set is built on each call, and a null or unknown code yields false; for example
        // "10" gives true and "1" gives false.
        HashSet<String> lyServerSet = Sets.newHashSet(EquipmentType.LY_SERVER, EquipmentType.LY_SERVER_UKEY, EquipmentType.LY_SERVER_SKP);
        return lyServerSet.contains(equipmentType);
    }

    /**
     * 是否OFD设备
     *
     * @param equipmentType 设备类型
     */
    public static boolean isOFDEquipment(String equipmentType) {
        // Holds the same three codes as amountDiffZeroSet, and contains on a null argument returns
        // false.
        HashSet<String> set = Sets.newHashSet(EquipmentType.UKEY, EquipmentType.UKEY_MODE, EquipmentType.LY_SERVER_UKEY);
        return set.contains(equipmentType);
    }


    /**
     * 税控盘、税控盘托管、联云托管税控盘、百旺服务器
     * 税差值=0.1
     */
    public static final Set<String> taxDiff01Set = new ImmutableSet.Builder()
            .add(EquipmentType.SKP)
            .add(EquipmentType.SKP_MODE)
            .add(EquipmentType.LY_SERVER_SKP)
            .add(EquipmentType.BW_SERVER)
            .build();


    /**
     * 税务Ukey、托管、联云托管
     * 金额差=0
     */
    public static final Set<String> amountDiffZeroSet = new ImmutableSet.Builder()
            .add(EquipmentType.UKEY)
            .add(EquipmentType.UKEY_MODE)
            .add(EquipmentType.LY_SERVER_UKEY)
            .build();



    public static String getCodeByName(String name){
        // Reverse lookup by label: the name must exactly equal the label text loaded at class
        // initialization, case included, so a label in another language does not match.
        // ImmutableMap keeps insertion order, so if two labels were equal the earlier code would
        // win.
        Set<Map.Entry<String, String>> entries = EQUIPMENT_MAP.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if(entry.getValue().equals(name)){
                return entry.getKey();
            }
        }
        // No match, including a null name, falls through to an empty string rather than null.
        return "";
    }
    public static String getNameByCode(String code){
        // A linear scan over the entries gives the same result as a direct get, except that an
        // absent code returns "" instead of null.
        Set<Map.Entry<String, String>> entries = EQUIPMENT_MAP.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if(entry.getKey().equals(code)){
                return entry.getValue();
            }
        }
        return "";
    }
}
