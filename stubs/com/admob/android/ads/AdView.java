// Stand-in for the ad service's banner view: the ad service is not rebuilt here.
// It is a plain, empty view that takes its place in the layout and shows no ad.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
