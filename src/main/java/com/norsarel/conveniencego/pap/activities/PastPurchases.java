package com.norsarel.conveniencego.pap.activities;

import com.norsarel.conveniencego.CongoBaseActivity;

/**
 * Bare for now: its screen comes in a later issue.
 */
public class PastPurchases extends CongoBaseActivity {
}
