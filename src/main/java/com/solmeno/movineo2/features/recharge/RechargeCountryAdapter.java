/*
 * Country spinner adapter for the recharge screen. It uses the registration spinner's items but
 * shows each label without its dialing-code part.
 */
package com.solmeno.movineo2.features.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmeno.movineo2.R;
import com.solmeno.movineo2.registration.RegistrationSpinnerAdapter;

/**
 * Recharge country dropdown adapter.
 */
public final class RechargeCountryAdapter extends RegistrationSpinnerAdapter {
   
    /**
     * Creates a new instance of this class.
     * 
     * @param context Context.
     */
    public RechargeCountryAdapter(final Context context) {
        super(context);
    }
    
    @Override
    protected final View createItemView(final int position, final View convertView) {
        View view = convertView;
        
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // Inflates the recharge item layout only when no recycled view is passed in.
            view = inflater.inflate(R.layout.registration_spinner_item_recharge, null);
        }
        String title = items[position];
        if (title != null)
            title = title.substring(0, title.indexOf(" ("));
        final TextView textView = (TextView)view.findViewById(R.id.label);
        textView.setText(title);

        // bindItem gets the full item text, code included, not the shortened label.
        bindItem(view, items[position]);
        
        return view;
    }
}
