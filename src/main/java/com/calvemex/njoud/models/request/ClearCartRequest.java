package com.calvemex.njoud.models.request;

/**
 * Body of the clear-cart call. No caller sets any member.
 */
public class ClearCartRequest {
}
