/*
 * One channel's tile in a recorder grid, showing a video frame, a "CH n:name" label and an audio
 * status icon. Touches on the frame go to a GestureDetector built on TiveGestureDetector, which
 * posts to this view's own handler. handleMessage plays a click sound and forwards codes 3000 and
 * 3001 to the owner's handler, with the channel number in arg1. A TiveTimer blinks the audio icon
 * while audio is streaming. Only the four-argument constructor builds the layout, handler,
 * detector and timer; the other constructors set none of these.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveTimerListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveTimer;

public class TiveRecorderTableCellView extends RelativeLayout implements Handler.Callback, View.OnTouchListener, OnTiveTimerListener
{
  /**
   * ID given to TiveTimer; OnTiveTimer does not read it.
   */
  private final int TIMER_ID_BLINKING_RECORD = 1;

  private Context mContext = null;
  
  private ImageView mImageViewView  = null;
  private ImageView mImageViewAudio = null;
  private TextView  mTextViewCH     = null;
  
  private int     mCH           = 0;
  private String  mCameraName   = "";
  
  private GestureDetector mTouchDetector    = null;
  private Handler         mRecvMessageHandler   = null;
  private Handler         mSendMessageHandler   = null;
  
  /**
   * Placeholder bitmap decoded from camera_noimage and shared by every setNoStream call. setStream
   * never recycles it.
   */
  private Bitmap   mBlackBitmap = null;
  private TiveTimer mTiveTimer  = null;

  public TiveRecorderTableCellView(Context context)
  {
    super(context);
  }

  public TiveRecorderTableCellView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public TiveRecorderTableCellView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  public TiveRecorderTableCellView(Context context, int ch, String name, Handler handler)
  {
    super(context);
    
    mContext      = context;
    mCH           = ch;
    mCameraName   = name;
    
    mSendMessageHandler   = handler;
    
    initLayout();
    createHandler();
    
    // Needs mRecvMessageHandler, so createHandler must run before this line.
    mTouchDetector = new GestureDetector(context, new TiveGestureDetector(mRecvMessageHandler));
    
    BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(R.drawable.camera_noimage);
    mBlackBitmap  = bd.getBitmap();
    // Ticks every 500L and calls OnTiveTimer, but only after streamingAudioIcon starts it.
    mTiveTimer    = new TiveTimer(TIMER_ID_BLINKING_RECORD, 500L, this);
    
    // A new cell starts with the placeholder image until setStream supplies a frame.
    setNoStream();
  }
  
  /*------ public -----------------------------------------------*/
  
  public void setViewSize(int width, int height)
  {
    // Resolves to RelativeLayout.LayoutParams with zero margins, so the frame fills exactly width
    // by height.
    LayoutParams lp = new LayoutParams(width, height);
    lp.setMargins(0, 0, 0, 0);
    mImageViewView.setLayoutParams(lp);
  }
  
  public void setStream(BitmapDrawable bitmapDrawable)
  {
    // The previous frame's bitmap is recycled before the new frame is set, except when it is the
    // shared placeholder.
    Bitmap  bitmap  = (mImageViewView.getDrawable() instanceof BitmapDrawable) ? ((BitmapDrawable)mImageViewView.getDrawable()).getBitmap() : null;
    
    if(bitmap != null && bitmap != mBlackBitmap)
    {
      // Recycling frees the old frame's pixels, so a caller must not reuse a drawable once it has
      // passed a newer one. For frames A then B, A's bitmap is recycled; for the placeholder then
      // A, the placeholder is kept.
      bitmap.recycle();
    }
    
    mImageViewView.setImageDrawable(bitmapDrawable);
  }
  
  public void setNoStream()
  {
    // A new drawable is made each time, but it wraps the shared bitmap, so the next setStream
    // recognises it and does not recycle it.
    BitmapDrawable bitmapDrawable = new BitmapDrawable(mBlackBitmap);
    mImageViewView.setImageDrawable(bitmapDrawable);
  }
  
  public void setSelectedBackground(boolean isSelected)
  {
    if(isSelected)
    {
      // Selection draws the select drawable behind the frame; deselection goes back to plain
      // black.
      mImageViewView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dvr_cell_select));
    }
    else
    {
      mImageViewView.setBackgroundColor(Color.BLACK);
    }
  }
  
  /**
   * The timer is stopped first so blinking ends and the icon stays hidden.
   */
  public void offAudioIcon()
  {
    mTiveTimer.stop();
    setAudioIconGone();
  }
  
  /**
   * Leaves a steady mute icon on screen with no blinking.
   */
  public void onAudioIcon()
  {
    // 정지시키고
    mTiveTimer.stop();
    // 음소거이미지로
    setAudioIconMute();
    // visible로 만든다.
    setAudioIconVisible();
  }
  
  public void streamingAudioIcon()
  {
    // From here on, each timer tick flips the icon's visibility until onAudioIcon or offAudioIcon
    // stops the timer.
    setAudioIconPlay();
    mTiveTimer.run();
  }
  
  /*------ private ---------------------------------------------*/
  
  private void initLayout()
  {
    // Boxed so toString can build the label; channel 3 with name "Door" gives "CH 3:Door".
    Integer ch = mCH;
    
    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.recorder_view_table_cell, this, true);

    mImageViewView  = (ImageView)findViewById(R.id.recorder_view_table_cell_viewer);
    mImageViewAudio = (ImageView)findViewById(R.id.recorder_view_table_cell_audio_status);
    
    mTextViewCH     = (TextView) findViewById(R.id.recorder_view_table_cell_ch);

    mImageViewView.setOnTouchListener(this);
    
    // set text
    mTextViewCH.setText("CH " + ch.toString() + ":" + mCameraName);
    
    // set Audio
    mImageViewAudio.setVisibility(View.GONE);
  }
  
  private void createHandler()
  {
    // The Handler is tied to the constructing thread's looper, and its messages arrive in
    // handleMessage.
    mRecvMessageHandler = new Handler(this);
  }
  
  private void sendMessage(int type)
  {
    Message message = mSendMessageHandler.obtainMessage();
    message.what  = type;
    // arg1 carries this cell's channel so the owner can tell which cell sent the message.
    message.arg1  = mCH;
    
    mSendMessageHandler.sendMessage(message);
  }
  
  private void setAudioIconMute()
  {
    mImageViewAudio.setImageResource(R.drawable.recorder_screen_audio_mute_normal);
  }
  
  private void setAudioIconPlay()
  {
    mImageViewAudio.setImageResource(R.drawable.recorder_screen_audio_volme_normal);
  }
  
  private void setAudioIconVisible()
  {
    mImageViewAudio.setVisibility(VISIBLE);
  }
  
  private void setAudioIconGone()
  {
    mImageViewAudio.setVisibility(GONE);
  }
  
/*------ Callback ---------------------------------------------*/
  @Override
  public boolean handleMessage(Message msg)
  {
    TiveLog.print("Gesture: handle : msg what :" + msg.what);
    
    switch(msg.what)
    {
      // Codes 3000 and 3001 are forwarded unchanged; any other message is only logged.
      case 3000:
      {
        mImageViewView.playSoundEffect(SoundEffectConstants.CLICK);
        sendMessage(3000);
        break;
      }
      case 3001:
      {
        mImageViewView.playSoundEffect(SoundEffectConstants.CLICK);
        sendMessage(3001);
        break;
      }
      default:
        break;
    }
    
    return false;
  }
  
/*------ OnTouchListener ----------------------------------*/
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    this.mTouchDetector.onTouchEvent(event);
    // Returning true consumes every event, so the detector receives the whole gesture sequence
    // after ACTION_DOWN.
    return true;
  }
  
/*------ OnTiveTimerListener ----------------------------------*/
  @Override
  public void OnTiveTimer(int timerID)
  {
    // Each tick flips the icon between visible and gone, which makes it blink.
    int audioVisible = this.mImageViewAudio.getVisibility();
    
    if(audioVisible == View.VISIBLE)
    {
      mImageViewAudio.setVisibility(View.GONE);
    }
    else
    {
      mImageViewAudio.setVisibility(View.VISIBLE);
    }
  }
}
