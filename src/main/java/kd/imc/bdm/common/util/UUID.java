/*
 * Generates 20-character alphanumeric ids from the platform's string id, padded with random
 * uppercase characters, and 17-digit timestamp batch numbers. Batch numbers are made one at a time
 * under a distributed lock, so each gets its own millisecond.
 */
package kd.imc.bdm.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DBServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

public class UUID {

    /**
     * Matches runs of ASCII letters and digits, so the find loop keeps only those characters.
     */
    private static final Pattern ORDERNO_REG = Pattern.compile("[0-9a-zA-Z]*");

    /**
     * 返回长度为20自动生成字符串
     *
     * @return
     */
    public static String next() {
        return randomUUID();
    }

    public static synchronized String randomUUID() {
        StringBuilder sb = new StringBuilder();
        String id = DBServiceHelper.genStringId();
        //获取数字或者字母
        Matcher m = ORDERNO_REG.matcher(id);
        while (m.find()) {
            sb.append(m.group());
        }
        // A short id is padded with random uppercase characters and a long one is cut to its first
        // 20: 18 kept characters get 2 added.
        if (sb.length() < 20) {
            sb.append(RandomString.nextString(20 - sb.length(), false, false).toUpperCase());
        }
        return sb.substring(0, 20);
    }

    /**
     * 返回17位批次号
     *
     * @return
     */
    @SdkDeprecated
    public static String getBatchNumber() {
        String lockKey = "batchNumberlock";
        try (DLock lock = DLock.create(lockKey); ) {
            // One lock key is shared by every caller, and 150000 is the wait limit passed to
            // tryLock.
            if (lock.tryLock(150000L)) {
                long now = System.currentTimeMillis();
                String batchNumber = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(now));
                // Waits until the clock passes the captured millisecond, so the next holder of the
                // lock formats a later time; the lock is released when try-with-resources closes
                // it.
                while (System.currentTimeMillis() == now) {
                    Thread.yield();
                }
                return batchNumber;
            }
            // Failing to get the lock ends in a business exception with a localized message.
            throw new KDBizException(ResManager.loadKDString("无法获取编号", "UUID_0", "imc-bdm-common", new Object[0]));
        }
    }
}
