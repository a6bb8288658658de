/*
 * Stand-in for the host platform (kd.bos): entity metadata, read from the product's entity schema
 * (classpath resource entities.schema). Each entity line "entity <key> <name>" is followed by its fields,
 * "  <key> <type> <name> [arg]", and the fields of an entry are indented once more under it.
 * Types: text, decimal [scale], integer, long, date, boolean, combo [v:name;v:name], basedata <entity>, entry;
 * a type ending in "!" marks a field that must be filled. Every entity and entry row has a long "id".
 */
package kd.bos.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;

public class EntityMetadataCache {
    /**
     * Filled once when the class loads, from the classpath resource alone, and never reloaded; the
     * platform's cache instead reads each entity's metadata from its metadata store when first
     * asked for.
     */
    private static final Map<String, MainEntityType> TYPES = load();

    public static MainEntityType getDataEntityType(String entityName) {
        MainEntityType type = TYPES.get(entityName);
        if (type == null) {
            throw new KDBizException("entity not found: " + entityName);
        }
        return type;
    }

    /** Whether the schema holds this entity. */
    public static boolean exists(String entityName) {
        return TYPES.containsKey(entityName);
    }

    private static Map<String, MainEntityType> load() {
        Map<String, MainEntityType> types = new HashMap<>();
        InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream("entities.schema");
        // With no schema resource the map stays empty, so every getDataEntityType call throws and
        // exists is always false, whereas the platform finds entity metadata without any such
        // file.
        if (in == null) {
            return types;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            MainEntityType entity = null;
            DynamicObjectType entry = null;
            String line;
            while ((line = reader.readLine()) != null) {
                String text = line.trim();
                if (text.isEmpty() || text.startsWith("#")) {
                    continue;
                }
                String[] parts = text.split("\\s+");
                if ("entity".equals(parts[0])) {
                    entity = new MainEntityType(parts[1]);
                    entity.setDisplayName(new LocaleString(parts.length > 2 ? parts[2] : parts[1]));
                    entity.getProperties().add(new LongProp("id", "ID", Long.class));
                    types.put(parts[1], entity);
                    entry = null;
                    continue;
                }
                boolean inEntry = line.startsWith("    ");
                DynamicProperty prop = property(parts);
                if (inEntry && entry != null) {
                    entry.getProperties().add(prop);
                } else if (entity != null) {
                    entity.getProperties().add(prop);
                    entry = prop instanceof EntryProp ? ((EntryProp)prop).getItemType() : null;
                }
            }
        } catch (IOException e) {
            throw new KDBizException("entity schema unreadable: " + e.getMessage());
        }
        return types;
    }

    private static DynamicProperty property(String[] parts) {
        String key = parts[0];
        String type = parts[1];
        boolean must = type.endsWith("!");
        type = must ? type.substring(0, type.length() - 1) : type;
        String name = parts.length > 2 ? parts[2] : key;
        String arg = parts.length > 3 ? parts[3] : null;
        DynamicProperty prop;
        switch (type) {
            case "decimal":
                prop = new DecimalProp(key, name, arg == null ? 2 : Integer.parseInt(arg));
                break;
            case "integer":
                prop = new LongProp(key, name, Integer.class);
                break;
            case "long":
                prop = new LongProp(key, name, Long.class);
                break;
            case "date":
                prop = new DateTimeProp(key, name, Date.class);
                break;
            case "boolean":
                prop = new BooleanProp(key, name, Boolean.class);
                break;
            case "combo":
                ComboProp combo = new ComboProp(key, name);
                if (arg != null) {
                    for (String item : arg.split(";")) {
                        String[] kv = item.split(":", 2);
                        combo.getComboItems().add(new ValueMapItem(kv[0], kv.length > 1 ? kv[1] : kv[0]));
                    }
                }
                prop = combo;
                break;
            case "basedata":
                prop = new BasedataProp(key, name, arg);
                break;
            case "entry":
                EntityType itemType = new EntityType(key);
                itemType.setDisplayName(new LocaleString(name));
                itemType.getProperties().add(new LongProp("id", "ID", Long.class));
                prop = new EntryProp(key, name, itemType);
                break;
            case "text":
                prop = new TextProp(key, name, String.class);
                break;
            default:
                throw new KDBizException("unknown field type " + type + " of " + key);
        }
        prop.setMustInput(must);
        return prop;
    }

}
