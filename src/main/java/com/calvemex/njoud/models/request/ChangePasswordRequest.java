package com.calvemex.njoud.models.request;

/**
 * Body of the change-password call. No caller sets any member.
 */
public class ChangePasswordRequest {
}
