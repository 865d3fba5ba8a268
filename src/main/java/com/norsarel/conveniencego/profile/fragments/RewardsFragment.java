/*
 * When Congo is registered, fills the host activity's reward card list from RewardManager's
 * adapter, adds a footer for a new card, and opens RewardCardFormActivity on taps. There is no
 * header, so list positions equal adapter positions and are passed to the form unchanged.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;
import com.norsarel.conveniencego.profile.adaptors.RewardCardAdaptor;
import com.norsarel.conveniencego.profile.managers.RewardManager;

public class RewardsFragment extends Fragment {

    private static final String TAG = RewardsFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.rewards_fragment_layout,
				container, false);
		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The reward list is built only when the context reports Congo registered.
		if(CongoContext.getInstance().isRegistered()){
			try{
				// Found through the activity, so the fragment's layout must already be attached at
				// this point.
				ListView listView = (ListView)getActivity().findViewById(R.id.rewardCardList);
	            final View footerView = getActivity().getLayoutInflater().inflate(R.layout.rewards_list_footer, listView, false);
	            // The footer goes on before setAdapter, the order older ListView versions require.
	            listView.addFooterView(footerView, null, true);
	            
	            RewardCardAdaptor adapter = RewardManager.getInstance(getActivity()).getDetailedAdapter();
	            listView.setAdapter(adapter);
	            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final Intent intent = new Intent(getActivity(), RewardCardFormActivity.class);
                        // A tap whose id equals the footer view's id opens an empty form for a new
                        // card.
                        if(footerView.getId() == id){
                            startActivity(intent);
                        }else{
                            intent.putExtra("selection", true);
                            // No header here, so the position is not shifted, unlike
                            // PaymentFragment's minus one.
                            intent.putExtra("position", position);
                            // "frompayment" false tells the form it was opened from the reward
                            // list.
                            intent.putExtra("frompayment", false);
                            startActivity(intent);
                        }
					}
				});
			}catch(Exception e){
				// The exception is not passed to the log, so only this fixed message is recorded.
				Log.e(TAG, "Application error");
			}
		}
	}
}
