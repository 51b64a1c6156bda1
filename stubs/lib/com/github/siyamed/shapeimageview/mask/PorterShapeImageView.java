// Stand-in for the shapeimageview library, which is only published as an AAR: an ImageView that
// masks its image with a shape drawable; the layouts here give it none, so it shows the image whole.
package com.github.siyamed.shapeimageview.mask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PorterShapeImageView extends ImageView {

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
