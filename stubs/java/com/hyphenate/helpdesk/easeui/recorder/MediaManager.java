/* Stand-in for the Easemob customer-service SDK (com.hyphenate, see ChatClient): it plays no voice messages, so there is nothing to release. */
package com.hyphenate.helpdesk.easeui.recorder;

public class MediaManager {

    public static void release() {
    }
}
