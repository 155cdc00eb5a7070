/*
 * Hosts the controls of the recorder's remote replay viewer: a toggle, a group that
 * setButtonGroupShow slides in and out, nine playback buttons, and search, scene and dual-stream
 * controls. The constructor inflates the layout into this view and gives every control a fixed
 * integer id. Those ids are the only keys setChildViewVisibility and setOnOffButton accept, and
 * the single shared click listener sees them through the clicked view's id. setOnOffButton swaps a
 * playback button between two backgrounds, and setOrientationLayout re-anchors two rows of the
 * layout for portrait or landscape. No playback state is kept here; the caller drives every
 * change.
 */
package com.sylelin.tive.view.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.sylelin.tive.R;
import com.sylelin.tive.activity.recorder.interfaces.RecorderRemoteReplayGLViewerUserInterface;
import com.sylelin.tive.applib.util.AppLibLog;

public class RecorderRemoteReplayUserInterfaceView extends RelativeLayout implements RecorderRemoteReplayGLViewerUserInterface {

    /**
     * Context passed to the constructor; used for the layout inflater and for loading the slide
     * animations.
     */
    private Context                 mContext = null;

    private ToggleButton            mButtonGroupToggleButton     = null;

    /**
     * Group whose visibility is changed only by the animation listeners in setButtonGroupShow.
     */
    private RelativeLayout          mLeftRightRelativeLayout     = null;
    private Button                  mBackwardPlayButton          = null;
    private Button                  mBackwardStepButton          = null;
    private Button                  mPauseButton                 = null;
    private Button                  mForwardStepButton           = null;
    private Button                  mForwardPlayButton           = null;
    private Button                  mGotoFirstButton             = null;
    private Button                  mFastBackwardPlayButton      = null;
    private Button                  mFastForwardPlayButton       = null;
    private Button                  mGotoLastButton              = null;
    private Button                  mSearchButton                = null;
    private Button                  mSceneButton                 = null;
    /**
     * The only toggle whose checked state this class sets, through setPrimaryDualStream.
     */
    private ToggleButton            mDualStreamToggleButton      = null;

    /**
     * Two-argument constructor, the form used when the view is inflated from XML. All child fields
     * are assigned before it returns, and every other method dereferences them without checks.
     */
    public RecorderRemoteReplayUserInterfaceView(Context context, AttributeSet attrs) {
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
        // RelativeLayout, so the findViewById calls below search them.
        inflater.inflate(R.layout.view_recorder_remote_replay_user_interface, this, true);

        mButtonGroupToggleButton     = (ToggleButton)   findViewById(R.id.buttonGroupToggleButton);
        mLeftRightRelativeLayout     = (RelativeLayout) findViewById(R.id.leftRightRelativeLayout);
        mBackwardPlayButton          = (Button)         findViewById(R.id.backwardPlayButton);
        mBackwardStepButton          = (Button)         findViewById(R.id.backwardStepButton);
        mPauseButton                 = (Button)         findViewById(R.id.pauseButton);
        mForwardStepButton           = (Button)         findViewById(R.id.forwardStepButton);
        mForwardPlayButton           = (Button)         findViewById(R.id.forwardPlayButton);
        mGotoFirstButton             = (Button)         findViewById(R.id.gotoFirstButton);
        mFastBackwardPlayButton      = (Button)         findViewById(R.id.fastBackwardPlayButton);
        mFastForwardPlayButton       = (Button)         findViewById(R.id.fastForwardPlayButton);
        mGotoLastButton              = (Button)         findViewById(R.id.gotoLastButton);
        mSearchButton                = (Button)         findViewById(R.id.searchButton);
        mSceneButton                 = (Button)         findViewById(R.id.sceneButton);
        mDualStreamToggleButton      = (ToggleButton)   findViewById(R.id.dualStreamToggleButton);

        // Fixed ids the caller uses to identify the clicked child view
        mButtonGroupToggleButton.setId(31);
        // The nine playback buttons take ids 51 to 59, exactly the range setOnOffButton handles.
        // Ids 31 and 41 to 43 are accepted only by setChildViewVisibility. Ids 41 and 42 name
        // different buttons here than in the live view, so callers must not share id handling
        // between the two.
        mBackwardPlayButton.setId(53);
        mBackwardStepButton.setId(54);
        mPauseButton.setId(55);
        mForwardStepButton.setId(56);
        mForwardPlayButton.setId(57);
        mGotoFirstButton.setId(51);
        mFastBackwardPlayButton.setId(52);
        mFastForwardPlayButton.setId(58);
        mGotoLastButton.setId(59);
        mSearchButton.setId(41);
        mSceneButton.setId(42);
        mDualStreamToggleButton.setId(43);
    }

    @Override
    public void setOnButtonClickListener(View.OnClickListener listener) {

        mButtonGroupToggleButton.setOnClickListener(listener);
        mBackwardPlayButton.setOnClickListener(listener);
        mBackwardStepButton.setOnClickListener(listener);
        mPauseButton.setOnClickListener(listener);
        mForwardStepButton.setOnClickListener(listener);
        mForwardPlayButton.setOnClickListener(listener);
        mGotoFirstButton.setOnClickListener(listener);
        mFastBackwardPlayButton.setOnClickListener(listener);
        mFastForwardPlayButton.setOnClickListener(listener);
        mGotoLastButton.setOnClickListener(listener);
        mSearchButton.setOnClickListener(listener);
        mSceneButton.setOnClickListener(listener);
        mDualStreamToggleButton.setOnClickListener(listener);
    }

    @Override
    public void setChildViewVisibility(int viewId, int visibility) {

        switch(viewId) {

        case 31:
            mButtonGroupToggleButton.setVisibility(visibility);
            break;

        case 53:
            mBackwardPlayButton.setVisibility(visibility);
            break;
        case 54:
            mBackwardStepButton.setVisibility(visibility);
            break;
        case 55:
            mPauseButton.setVisibility(visibility);
            break;
        case 56:
            mForwardStepButton.setVisibility(visibility);
            break;
        case 57:
            mForwardPlayButton.setVisibility(visibility);
            break;
        case 51:
            mGotoFirstButton.setVisibility(visibility);
            break;
        case 52:
            mFastBackwardPlayButton.setVisibility(visibility);
            break;
        case 58:
            mFastForwardPlayButton.setVisibility(visibility);
            break;
        case 59:
            mGotoLastButton.setVisibility(visibility);
            break;
        case 41:
            mSearchButton.setVisibility(visibility);
            break;
        case 42:
            mSceneButton.setVisibility(visibility);
            break;
        case 43:
            mDualStreamToggleButton.setVisibility(visibility);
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

        // These rows and the anchors keep their R.id values, because initMemberView renumbers only
        // the buttons and toggles, so these lookups and the rule anchors still resolve.
        LinearLayout aboveLeftLinearLayout  = (LinearLayout) findViewById(R.id.aboveLeftLinearLayout);
        LinearLayout aboveRightLinearLayout = (LinearLayout) findViewById(R.id.aboveRightLinearLayout);

        RelativeLayout.LayoutParams aboveLeftParams  = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams aboveRightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        if (isPortrait) {
            aboveLeftParams.addRule (RelativeLayout.LEFT_OF,     R.id.dummyCenter);
            aboveLeftParams.addRule (RelativeLayout.ALIGN_BOTTOM,R.id.dummyCenter);

            aboveRightParams.addRule(RelativeLayout.RIGHT_OF,    R.id.dummyCenter);
            aboveRightParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.dummyCenter);
        }
        else {
            aboveLeftParams.addRule (RelativeLayout.LEFT_OF,     R.id.bottomLinearLayout);
            aboveLeftParams.addRule (RelativeLayout.ALIGN_BOTTOM,R.id.bottomLinearLayout);

            aboveRightParams.addRule(RelativeLayout.RIGHT_OF,    R.id.bottomLinearLayout);
            aboveRightParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.bottomLinearLayout);
        }

        // setLayoutParams requests a new layout pass, so the re-anchoring appears on the next
        // frame without further calls.
        aboveLeftLinearLayout.setLayoutParams(aboveLeftParams);
        aboveRightLinearLayout.setLayoutParams(aboveRightParams);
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
    public void setOnOffButton(int viewId, boolean isOn) {

        switch(viewId) {

        case 51:
            if (isOn) {
                mGotoFirstButton.setBackgroundResource(R.drawable.p_gf_b_d);
            }
            else {
                mGotoFirstButton.setBackgroundResource(R.drawable.btn_playback_goto_first);
            }
            break;

        case 52:
            if (isOn) {
                mFastBackwardPlayButton.setBackgroundResource(R.drawable.p_fb_b_d);
            }
            else {
                mFastBackwardPlayButton.setBackgroundResource(R.drawable.btn_playback_fast_backward_play);
            }
            break;

        case 53:
            if (isOn) {
                mBackwardPlayButton.setBackgroundResource(R.drawable.p_bw_b_d);
            }
            else {
                mBackwardPlayButton.setBackgroundResource(R.drawable.btn_playback_backward_play);
            }
            break;

        case 54:
            if (isOn) {
                mBackwardStepButton.setBackgroundResource(R.drawable.p_bws_b_d);
            }
            else {
                mBackwardStepButton.setBackgroundResource(R.drawable.btn_playback_backward_step);
            }
            break;

        case 55:
            if (isOn) {
                mPauseButton.setBackgroundResource(R.drawable.p_ps_b_d);
            }
            else {
                mPauseButton.setBackgroundResource(R.drawable.btn_playback_pause);
            }
            break;

        case 56:
            if (isOn) {
                mForwardStepButton.setBackgroundResource(R.drawable.p_fws_b_d);
            }
            else {
                mForwardStepButton.setBackgroundResource(R.drawable.btn_playback_forward_step);
            }
            break;

        case 57:
            if (isOn) {
                mForwardPlayButton.setBackgroundResource(R.drawable.p_fw_b_d);
            }
            else {
                mForwardPlayButton.setBackgroundResource(R.drawable.btn_playback_forward_play);
            }
            break;

        case 58:
            if (isOn) {
                mFastForwardPlayButton.setBackgroundResource(R.drawable.p_ff_b_d);
            }
            else {
                mFastForwardPlayButton.setBackgroundResource(R.drawable.btn_playback_fast_forward_play);
            }
            break;

        case 59:
            if (isOn) {
                mGotoLastButton.setBackgroundResource(R.drawable.p_gl_b_d);
            }
            else {
                mGotoLastButton.setBackgroundResource(R.drawable.btn_playback_goto_last);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void setPrimaryDualStream(boolean isPrimary) {
        mDualStreamToggleButton.setChecked(isPrimary);
    }
}
