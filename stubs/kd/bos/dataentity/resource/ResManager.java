/* Stand-in for the host platform (kd.bos): multi-language resources; gives back the source text. */
package kd.bos.dataentity.resource;

public class ResManager {

    private ResManager() {
    }

    /** The text itself (the stand-in holds no translations); the arguments are not applied. */
    public static String loadKDString(String text, String resourceKey, String project, Object... args) {
        return text;
    }
}
