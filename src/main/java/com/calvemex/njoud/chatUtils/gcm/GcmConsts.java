/*
 * String constants naming a push-event action and the key of its message extra.
 */
package com.calvemex.njoud.chatUtils.gcm;

public interface GcmConsts {
    String EXTRA_GCM_MESSAGE = "message";
    String ACTION_NEW_GCM_EVENT = "new-push-event";
}
