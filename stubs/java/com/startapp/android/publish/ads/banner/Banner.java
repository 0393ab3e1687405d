// Stand-in for StartApp's banner: a plain placeholder view.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class Banner extends TextView {

    /**
     * Loads no ad, unlike StartApp's banner.
     */
    public Banner(Activity activity) {
        super(activity);
        setText("StartApp ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(200, 230, 201));
        setTextColor(Color.BLACK);
    }
}
