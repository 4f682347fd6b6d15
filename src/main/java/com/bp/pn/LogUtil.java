package com.bp.pn;

/**
 * Utility class used to construct log tags.
 */
public class LogUtil {

    /**
     * Produces tags like "Androidpn_ServiceManager" from the class's simple name.
     */
    public static String makeLogTag(Class cls) {
        return "Androidpn_" + cls.getSimpleName();
    }

}
