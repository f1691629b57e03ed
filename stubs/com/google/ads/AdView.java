// Stand-in for the legacy AdMob SDK's AdView (an outside ad service this project can't reach):
// an empty view in which no ad ever arrives, so it takes no room.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Does nothing here, whereas the SDK's AdView requests an ad.
     */
    public void loadAd(AdRequest request) { }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { setMeasuredDimension(0, 0); }
}
