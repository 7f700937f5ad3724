package com.galvovik.flappypig.stage;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * A stage that also hands the hardware keys, such as Back, to a listener.
 */
public class MoreSettingsScreenStage extends Stage {

    //! The event value handed on when a key goes down.
    public static final int KEY_DOWN = 1;

    private OnHardKeyListener mOnHardKeyListener;

    @Override
    public boolean keyDown(int keyCode) {
        if (mOnHardKeyListener != null) {
            mOnHardKeyListener.onHardKey(keyCode, KEY_DOWN);
        }
        return super.keyDown(keyCode);
    }

    public void setOnHardKeyListener(OnHardKeyListener listener) {
        mOnHardKeyListener = listener;
    }

    public interface OnHardKeyListener {
        void onHardKey(int keyCode, int event);
    }
}
