/*
 * Exposes the drawable ids of the tile, overlay and level icon images by name, taken from the
 * wordswipe package's R.
 */
package game.res.drawable.images;

import com.alnorel.wordswipe.R;

/**
 * Constant drawable ids of the board's tile images pointing at R.
 */
public final class TileImages {
    /**
     * Only levels two and three have an icon among these ids.
     */
    public static final int levelThreeIcon = R.drawable.level_three_icon;
    public static final int levelTwoIcon = R.drawable.level_two_icon;
    public static final int overlayAlert = R.drawable.overlay_alert;
    public static final int overlayDefault = R.drawable.overlay_default;
    public static final int overlayHint = R.drawable.overlay_hint;
    public static final int tileAlternate = R.drawable.tile_alternate;
    public static final int tileNormal = R.drawable.tile_normal;
    public static final int tilePressed = R.drawable.tile_pressed;
}
