package com.calvemex.njoud.models.sendbird;

/**
 * Body and reply of the chat platform "users" call. No caller reads or sets any member.
 */
public class PostSendbird {
}
