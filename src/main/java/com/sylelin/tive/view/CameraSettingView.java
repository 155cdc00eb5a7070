/*
 * A settings panel that inflates manage_camera_setting into itself and routes clicks from three
 * child views: two start activities through the stored context, and the third acts as a checkbox.
 * The checkbox state is kept in that view's tag as a Boolean and drawn with the check or check_nor
 * background, so setChecked, isChecked and toggleChecked must be used together to keep picture and
 * tag in step.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sylelin.tive.R;
import com.sylelin.tive.StorageActivity;
import com.sylelin.tive.activity.intro.AboutActivity;
import com.sylelin.tive.util.TiveUtil;

public class CameraSettingView extends LinearLayout implements View.OnClickListener
{

    private Context mContext;

    public CameraSettingView(Context context)
    {
        // Passes a null attribute set, so a view built from code gets no XML attributes.
        super(context, null);
        mContext = context;
        initialize();
    }

    public CameraSettingView(Context context, AttributeSet attr)
    {
        super(context, attr);
        mContext = context;
        initialize();
    }

    private void initialize()
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this view and the
        // lookups by ID on this view below can reach them.
        inflater.inflate(R.layout.manage_camera_setting, this, true);

        TiveUtil.setViewWithClickListener(this, this, R.id.advanced_selector_storage);
        TiveUtil.setViewWithClickListener(this, this, R.id.advanced_selector_alarm);
        View view = TiveUtil.setViewWithClickListener(this, this, R.id.advanced_check_3g);

        // Sets the 3G checkbox to off explicitly, so its tag already holds false before the first
        // click.
        setChecked(view, false);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.advanced_selector_storage:
                Intent intentStorage = new Intent(mContext, StorageActivity.class);
                mContext.startActivity(intentStorage);
            break;

            case R.id.advanced_selector_alarm:
                Intent intentAlarm = new Intent(mContext, AboutActivity.class);
                mContext.startActivity(intentAlarm);
            break;

            case R.id.advanced_check_3g:
                toggleChecked(v);
            break;
        }
    }

    /**
     * Reads the tag, writes the opposite and returns the new state; e.g. a tag of false becomes
     * true, the background switches to check and true is returned.
     */
    public boolean toggleChecked(View view)
    {
        boolean checked = isChecked(view);
        setChecked(view, !checked);
        return !checked;
    }

    public void setChecked(View view, boolean status)
    {
        view.setBackgroundResource(status == true ? R.drawable.check : R.drawable.check_nor);
        view.setTag(status);
    }

    public boolean isChecked(View view)
    {
        Boolean status = (Boolean) view.getTag();
        return status == null ? false : status.booleanValue();
    }

}// public class CameraSettingView extends LinearLayout implements View.OnClickListener
