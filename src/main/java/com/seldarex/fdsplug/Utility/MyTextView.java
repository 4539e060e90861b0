/*
 * TextView that sets the Georgia.ttf asset font in each of its three constructors, covering
 * inflation from XML with or without a style and creation in code.
 */
package com.seldarex.fdsplug.Utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each instance loads the font from assets again, and the asset must exist or construction
        // throws.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"Georgia.ttf");
        setTypeface(tf);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Typeface tf = Typeface.createFromAsset(context.getAssets(),"Georgia.ttf");
        setTypeface(tf);
    }

    public MyTextView(Context context) {
        super(context);

       Typeface tf = Typeface.createFromAsset(context.getAssets(),"Georgia.ttf");
        setTypeface(tf);
    }
}
