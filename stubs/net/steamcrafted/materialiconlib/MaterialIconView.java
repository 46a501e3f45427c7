/*
 * Stand-in for the Material icon library's MaterialIconView: a plain ImageView; the layouts give
 * it a solid shape to show in place of the icon's glyph.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {

    /**
     * Icon attributes in attrs go unread here, unlike the library's view.
     */
    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
