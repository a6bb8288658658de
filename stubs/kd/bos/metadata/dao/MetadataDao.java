/* Stand-in for the host platform (kd.bos): the metadata DAO; ids of the entities of the entity schema. */
package kd.bos.metadata.dao;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kd.bos.entity.EntityMetadataCache;

public class MetadataDao {

    private MetadataDao() {
    }

    /**
     * The metadata id of the entity with this number: the same for the same number in every run (derived from
     * it); null when the schema has no such entity.
     */
    public static String getIdByNumber(String number, MetaCategory category) {
        if (number == null || category != MetaCategory.Entity || !EntityMetadataCache.exists(number)) {
            return null;
        }
        try {
            // The platform looks the id up; this stub derives it.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((category.name() + ':' + number).getBytes(StandardCharsets.UTF_8));
            long bits = 0L;
            for (int i = 0; i < 8; i++) {
                bits = (bits << 8) | (digest[i] & 0xFF);
            }
            return Long.toString(bits & Long.MAX_VALUE, 36).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
