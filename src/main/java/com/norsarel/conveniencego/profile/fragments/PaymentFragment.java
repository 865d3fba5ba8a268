/*
 * When Congo is registered, builds the payment card list inside the host activity. A header and a
 * footer are added, the adapter from PaymentManager is attached, and taps open a card form. List
 * positions are turned into adapter positions by subtracting one for the header. The class of the
 * tapped item chooses the payment or reward card form, and the position extra tells the form which
 * entry was picked.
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
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.profile.activities.PaymentCardFormActivity;
import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;
import com.norsarel.conveniencego.profile.adaptors.PaymentCardAdaptor;
import com.norsarel.conveniencego.profile.managers.PaymentManager;

public class PaymentFragment extends Fragment {

    private static final String TAG = PaymentFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.payment_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is set up only when the context reports Congo registered; otherwise the fragment shows
        // just its inflated layout.
        if(CongoContext.getInstance().isRegistered()){
            try{
                // Looked up through the activity rather than rootView, so it relies on this
                // fragment's layout already being attached. Any failure in this block is logged
                // and leaves the list unset.
                ListView listView = (ListView)getActivity().findViewById(R.id.paymentCardList);                       
                // add footer section for adding new payment card
                final View footerView = getActivity().getLayoutInflater().inflate(R.layout.payment_list_footer, listView, false);
                // Added before setAdapter, which ListView on older platform versions requires for
                // footers and headers.
                listView.addFooterView(footerView, null, true);
                
                // add header section
                final View header = getActivity().getLayoutInflater().inflate(R.layout.payment_list_header, listView, false);
                listView.addHeaderView(header, null, true);
                
                // Other classes can read this adapter later, so the list and the manager can share
                // one card list.
                final PaymentCardAdaptor adapter = PaymentManager.getInstance(getActivity()).getDetailedAdapter();
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    	// Position 0 is the header row, so taps on it do nothing.
                    	if(position != 0){
                    		// For example, list position 1 is adapter item 0. A footer tap falls
                    		// past the last card, so getItem returns null and the final else
                    		// branch runs.
                    		Object obj = adapter.getItem(position -1); // offset the header for selected position
                    		if(obj instanceof PaymentCard){
                    			final Intent intent = new Intent(getActivity(), PaymentCardFormActivity.class);
	                            // Compares the id the list passes with the footer view's id. When
	                            // they match, a blank form opens with no extras.
	                            if(footerView.getId() == id){
	                                startActivity(intent);
	                            }else{
	                                // The "selection" flag plus the header-offset position tell
	                                // the form to load an existing entry.
	                                intent.putExtra("selection", true);
	                                intent.putExtra("position", position - 1); // offset the header
	                                startActivity(intent);
	                            }
                    		}else if(obj instanceof RewardCard){
                    			final Intent intent = new Intent(getActivity(), RewardCardFormActivity.class);
	                            if(footerView.getId() == id){
	                                startActivity(intent);
	                            }else{
	                                intent.putExtra("selection", true);
	                                intent.putExtra("position", position - 1);// offset the header
	                                // "frompayment" true marks a reward form opened from this
	                                // payment list; RewardsFragment passes false.
	                                intent.putExtra("frompayment", true);
	                                startActivity(intent);
	                            }
                    		}else{
	                            // Only the footer match opens a form here. Any other null or
	                            // unknown item is ignored.
	                            final Intent intent = new Intent(getActivity(), PaymentCardFormActivity.class);
	                            if(footerView.getId() == id){
	                                startActivity(intent);
	                            }
                    		}
                    	}                        
                    }
                });
            }catch(Exception e){
                // Exceptions are logged with their trace and the screen stays as inflated.
                Log.e(TAG, "error", e);
            }
        }
    }

}
