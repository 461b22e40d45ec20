// Stand-in for the key-change tool's handler interface, which it calls around a change of the ECTag.
package com.zoho.mickey.tools.crypto;

public interface ECTagPrePostHandler {

    void preHandle() throws Exception;

    void postHandle(boolean isSuccess) throws Exception;
}
