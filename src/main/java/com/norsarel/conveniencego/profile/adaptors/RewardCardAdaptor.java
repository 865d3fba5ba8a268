/*
 * Supplies list rows for reward cards, showing a masked number and a card type. The list passed in
 * is held by reference. One adapter-wide mode, set through setViewType or defaulted to simple on
 * first use, chooses between the detailed and simple row layouts. Both layouts bind the same two
 * text fields.
 */
package com.norsarel.conveniencego.profile.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;

import java.util.List;

public class RewardCardAdaptor extends BaseAdapter {

    /**
     * Row layout mode for the whole adapter. getView compares getItemViewType's result against
     * these int values.
     */
    public enum RewardViewType {
        SIMPLE(1),
        DETAILED(2);

        private int value;
        RewardViewType(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }
    
    Context context;
    List<RewardCard> cards;

    private RewardViewType viewType;

    public RewardCardAdaptor(Context ctx, List<RewardCard> resultset){
        cards = resultset;
        context = ctx;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing at or past the end; for example, two cards and position
        // 2 give null.
        return position < cards.size() ? cards.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Gives -1 past the end, otherwise the card's own id.
        return position < cards.size() ? cards.get(position).getCardId() : -1;
    }

    @Override
    public int getItemViewType(int position) {
    	// Same for every position. A null mode is replaced by SIMPLE here and stays set, so later
    	// rows use the simple layout until setViewType changes it.
    	int output = RewardViewType.SIMPLE.getValue();
    	
    	if(viewType != null){
    		output = viewType.getValue();
    	}else{
    		viewType = RewardViewType.SIMPLE;
    		output = viewType.getValue();
    	}
    	
    	return output;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout row = null;

        if(getItemViewType(position) == RewardViewType.DETAILED.getValue()){
            RewardCard cc = cards.get(position);
            // Recycled rows are cast to RelativeLayout and reused without re-inflating, so both
            // reward row layouts need that root type.
            if(convertView == null){                                                                
                LayoutInflater inflater = LayoutInflater.from(context);
                row = (RelativeLayout)inflater.inflate(R.layout.reward_card_item, parent, false);
            }else{
                row = (RelativeLayout)convertView;
            }

            // A null type becomes "", which clears any label left over in a recycled row.
            String type = cc.getCardType() == null ? "" : cc.getCardType();
            
            // Shows the mask and last four separated by a space, for example "****" and "1234" as
            // "**** 1234".
            TextView textView = (TextView)row.findViewById(R.id.card_masked);
            textView.setText(cc.getMask() + " " + cc.getLastFour());
            
			textView = (TextView)row.findViewById(R.id.card_type);
            textView.setText(type);
        }else if(getItemViewType(position) == RewardViewType.SIMPLE.getValue()){
            RewardCard cc = cards.get(position);
            if(convertView == null){                                                                
                LayoutInflater inflater = LayoutInflater.from(context);
                row = (RelativeLayout)inflater.inflate(R.layout.reward_card_item_simple, parent, false);
            }else{
                row = (RelativeLayout)convertView;
            }
            
            String type = cc.getCardType() == null ? "" : cc.getCardType();

            TextView textView = (TextView)row.findViewById(R.id.card_masked);
            textView.setText(cc.getMask() + " " + cc.getLastFour());
            
            textView = (TextView)row.findViewById(R.id.card_type);
            textView.setText(type);
        }

        return row;
    }
    
    /**
     * Read on the next getView call. Null resets to SIMPLE on the next getItemViewType.
     */
    public void setViewType(RewardViewType type){
    	viewType = type;
    }
}
