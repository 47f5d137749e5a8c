/*
 * Shows a fixed HTML welcome message: onCreateView inflates the home layout, renders the markup
 * into its text view and makes the embedded link tappable.
 */
package com.galbedex.bleboosterdemo;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbetro.graphics10.R;

public class HomeFragment extends Fragment {

    private final String home = 
    		"<h2>Welcome to the BLE Booster Demo Application!</h2>"
            + "<p>This is the demo application for the BLE Booster " +
					" from the Sample Parts Shop. This board can be purchased online at:"+
                    "</p>" +
                    "<p><a href=\"http://shop.example\">http://shop.example</a>" +
					".</p>" +
					"<p>Please use the sidebar to navigate this application.</p>";



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		
		TextView homeText = (TextView) view.findViewById(R.id.home_text);
		homeText.setText(Html.fromHtml(home));
		// Without LinkMovementMethod the anchor would still look like a link, but tapping it would
		// do nothing.
		homeText.setMovementMethod(LinkMovementMethod.getInstance());

		return view;
	}


}
