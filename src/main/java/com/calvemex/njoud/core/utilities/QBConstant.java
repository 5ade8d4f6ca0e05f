/*
 * String constants for message fields, among them type and sender id, with TYPE_VALUE fixing the
 * type as "chat".
 */
package com.calvemex.njoud.core.utilities;

public class QBConstant {

    public static final String MESSAGE = "message";
    public static final String TYPE = "type";
    public static final String TYPE_VALUE = "chat";
    public static final String DEFAULT = "default";
    public static final String IOS_SOUND = "ios_sound";
    public static final String FROM_ID = "from_id";
}
