package com.gf.rruu.activity;

/**
 * Empty class with no members; it does not extend any Activity type.
 */
public class WillPaymentActivity {
}
