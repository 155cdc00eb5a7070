/*
 * Hosts the on-screen controls of the live recorder viewer: a toggle, plus a group holding a scene
 * button, a snapshot button and a freeze toggle that setButtonGroupShow slides in and out. The
 * constructor inflates the layout into this view and then gives each control a fixed integer id.
 * Those ids are the keys that setChildViewVisibility and the two toggle-state methods switch on.
 * One click listener is shared by all four controls, so the caller tells them apart by the clicked
 * view's id. Orientation changes need no layout work here.
 */
package com.sylelin.tive.view.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.sylelin.tive.R;
import com.sylelin.tive.activity.recorder.interfaces.RecorderLiveGLViewerUserInterface;
import com.sylelin.tive.applib.util.AppLibLog;

public class RecorderLiveUserInterfaceView extends RelativeLayout implements RecorderLiveGLViewerUserInterface {

    /**
     * Context passed to the constructor; used to reach the layout inflater and to load the slide
     * animations.
     */
    private Context                 mContext = null;

    private ToggleButton            mButtonGroupToggleButton = null;

    /**
     * Group whose visibility is changed only by the animation listeners in setButtonGroupShow.
     */
    private RelativeLayout          mLeftRightRelativeLayout = null;
    private Button                  mSceneButton             = null;
    private Button                  mSnapshotButton          = null;
    private ToggleButton            mFreezeToggleButton      = null;

    /**
     * Two-argument constructor, the form used when the view is inflated from XML. Every child
     * field is filled before it returns, and every other method relies on that.
     */
    public RecorderLiveUserInterfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppLibLog.debug("Constructor", false);

        mContext = context;

        initMemberObject();
        initMemberView();
    }

    private void initMemberObject() {

    }

    private void initMemberView() {

        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(infService);
        // Passing true for attachToRoot places the inflated children directly inside this
        // RelativeLayout, which is why findViewById on this view can find them next.
        inflater.inflate(R.layout.view_recorder_live_user_interface, this, true);

        mButtonGroupToggleButton = (ToggleButton) findViewById(R.id.buttonGroupToggleButton);

        mLeftRightRelativeLayout = (RelativeLayout) findViewById(R.id.leftRightRelativeLayout);
        mSceneButton             = (Button)         findViewById(R.id.sceneButton);
        mSnapshotButton          = (Button)         findViewById(R.id.snapshotButton);
        mFreezeToggleButton      = (ToggleButton)   findViewById(R.id.freezeToggleButton);

        // Fixed ids the caller uses to identify the clicked child view
        mButtonGroupToggleButton.setId(31);
        mSceneButton.setId(41);
        mSnapshotButton.setId(42);
        mFreezeToggleButton.setId(32);
    }

    @Override
    public void setOnButtonClickListener(View.OnClickListener listener) {

        mButtonGroupToggleButton.setOnClickListener(listener);

        mSceneButton.setOnClickListener(listener);
        mSnapshotButton.setOnClickListener(listener);
        mFreezeToggleButton.setOnClickListener(listener);
    }

    @Override
    public void setChildViewVisibility(int viewId, int visibility) {

        switch(viewId) {

        case 31:
            mButtonGroupToggleButton.setVisibility(visibility);
            break;

        case 41:
            mSceneButton.setVisibility(visibility);
            break;
        case 42:
            mSnapshotButton.setVisibility(visibility);
            break;
        case 32:
            mFreezeToggleButton.setVisibility(visibility);
            break;

        default:
            break;
        }
    }

    @Override
    public void setAllGone(boolean isGone) {
        if (isGone) {
            setVisibility(RelativeLayout.GONE);
        }
        else {
            setVisibility(RelativeLayout.VISIBLE);
        }
    }

    @Override
    public boolean getAllGone() {
        boolean ret = false;

        if (!isShown()) {
            ret = true;
        }

        return ret;
    }

    @Override
    public void setOrientationLayout(boolean isPortrait) {
        // Recorder Live has no orientation Layout.
    }

    @Override
    public void setButtonGroupShow(boolean isShow) {
        Animation animation = null;

        if (isShow) {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);

            Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mLeftRightRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };

            animation.setAnimationListener(animationListener);
        }
        else {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_out);

            Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLeftRightRelativeLayout.setVisibility(RelativeLayout.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };

            animation.setAnimationListener(animationListener);
        }

        mLeftRightRelativeLayout.startAnimation(animation);
    }

    @Override
    public boolean getChildToggleButtonChecked(int viewId) {
        boolean ret = false;

        switch(viewId) {

        case 32:
            ret = mFreezeToggleButton.isChecked();
            break;

        default:
            break;
        }

        return ret;
    }

    @Override
    public void setChildToggleButtonChecked(int viewId, boolean checked) {

        switch(viewId) {

        case 32:
            mFreezeToggleButton.setChecked(checked);
            break;

        default:
            break;
        }
    }
}
