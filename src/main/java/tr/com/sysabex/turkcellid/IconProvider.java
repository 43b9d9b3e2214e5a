package tr.com.sysabex.turkcellid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * The library's icons, drawn in code since the library ships no drawables.
 */
class IconProvider {

    enum IconType {
        close_icon_with_background
    }

    /**
     * close_icon_with_background: a plain grey disc, 32 dp wide.
     */
    static Drawable getIcon(Context context, IconType type) {
        ShapeDrawable icon = new ShapeDrawable(new OvalShape());
        icon.getPaint().setColor(Color.DKGRAY);
        int size = AppUtils.dpToPx(context, 32);
        icon.setIntrinsicWidth(size);
        icon.setIntrinsicHeight(size);
        return icon;
    }
}
