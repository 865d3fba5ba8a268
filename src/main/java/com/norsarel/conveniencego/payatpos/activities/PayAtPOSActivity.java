package com.norsarel.conveniencego.payatpos.activities;

import com.norsarel.conveniencego.CongoBaseActivity;

/**
 * Bare for now: its screen comes in a later issue.
 */
public class PayAtPOSActivity extends CongoBaseActivity {
}
