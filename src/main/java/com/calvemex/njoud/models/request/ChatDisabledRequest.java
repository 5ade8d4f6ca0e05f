package com.calvemex.njoud.models.request;

/**
 * Body of the chat-disabled check. No caller sets any member.
 */
public class ChatDisabledRequest {
}
