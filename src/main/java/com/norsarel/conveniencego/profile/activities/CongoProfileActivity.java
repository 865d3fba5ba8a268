package com.norsarel.conveniencego.profile.activities;

import android.os.Bundle;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.profile.fragments.PaymentFragment;
import com.norsarel.conveniencego.profile.fragments.PersonalFragment;
import com.norsarel.conveniencego.profile.fragments.RewardsFragment;

/**
 * The user's profile: email, payment cards and reward cards, one fragment each. The fragments
 * look their views up through this activity, so they are added into its layout.
 */
public class CongoProfileActivity extends CongoBaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.congo_profile);

        // The cards are stored and checked per company, so the company is fetched first; after a
        // restart the framework puts the fragments back itself.
        fetchCompany(new Runnable() {
            public void run() {
                // On a restart, adding the fragments again would give each container a second
                // fragment.
                if (savedInstanceState == null) {
                    // These container ids must belong to the congo_profile layout set above.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.congo_profile_personal, new PersonalFragment())
                            .add(R.id.congo_profile_payment, new PaymentFragment())
                            .add(R.id.congo_profile_rewards, new RewardsFragment())
                            .commit();
                }
            }
        });
    }
}
