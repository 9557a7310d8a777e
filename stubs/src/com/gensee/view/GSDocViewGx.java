// Stand-in for the Gensee live SDK's document (whiteboard) view: an empty view, no document is drawn.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSDocViewGx extends View {
    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
