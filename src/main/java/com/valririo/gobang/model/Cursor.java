package com.valririo.gobang.model;

/**
 * The Class Cursor represents the cursor that is shown in the selected cell of the board during the game.
 */
public final class Cursor extends Position {

    /**
     * The cursor always starts at (0, 0); only the radius is kept, color and cursorWidth are not stored.
    */
    public Cursor(int x, int y, int r, int color, int cursorWidth) {
        // Always starts at (0, 0), which the board treats as a hidden cursor; only the radius is
        // kept.
        super(0, 0, r);
    }
}
