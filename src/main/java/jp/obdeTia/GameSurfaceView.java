/*
 * A GL surface view that passes every touch to GameController.onTouch and returns true, so the
 * rest of each gesture keeps arriving.
 */
package jp.obdeTia;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class GameSurfaceView extends GLSurfaceView {

    final GameController controller;

    // Constructor
    GameSurfaceView(GameController controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.controller.onTouch(event);
        return true;
    }
}
