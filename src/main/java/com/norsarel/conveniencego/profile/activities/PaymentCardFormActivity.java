package com.norsarel.conveniencego.profile.activities;

import com.norsarel.conveniencego.CongoBaseActivity;

/**
 * Bare for now: its screen comes in a later issue.
 */
public class PaymentCardFormActivity extends CongoBaseActivity {
}
