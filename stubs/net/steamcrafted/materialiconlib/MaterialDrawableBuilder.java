/*
 * Stand-in for the Material icon library's MaterialDrawableBuilder: instead of the icon's glyph it
 * builds a plain solid circle in the given colour, at action-bar icon size (24 dp).
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class MaterialDrawableBuilder {

    private final Context context;
    private int color;
    private int sizeDp;

    private MaterialDrawableBuilder(Context context) {
        this.context = context;
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    /** Every icon is drawn as the same shape here. */
    public MaterialDrawableBuilder setIcon(IconValue icon) {
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public MaterialDrawableBuilder setToActionbarSize() {
        sizeDp = 24;
        return this;
    }

    public Drawable build() {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        int px = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        drawable.setIntrinsicWidth(px);
        drawable.setIntrinsicHeight(px);
        return drawable;
    }

    /**
     * Only FILTER exists here, while the library's IconValue lists every Material icon.
     */
    public enum IconValue {
        FILTER
    }
}
