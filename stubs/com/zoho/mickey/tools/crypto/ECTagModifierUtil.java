// Stand-in for the key-change tool: takes the new key as args[0] and calls the handler around the
// change, which counts as successful only when the new key is not empty.
package com.zoho.mickey.tools.crypto;

public class ECTagModifierUtil {

    private static String newKey;

    public static String getNewKey() {
        return newKey;
    }

    public static void main(String[] args) throws Exception {
        newKey = args[0];
        ECTagPrePostHandler handler = new SdpECTagPrePostHandler();
        handler.preHandle();
        handler.postHandle(!newKey.isEmpty());
    }
}
