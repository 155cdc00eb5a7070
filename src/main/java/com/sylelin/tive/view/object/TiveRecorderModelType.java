package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.TiveBranding;

import exam.aview.jniRTSP;

/**
 * Handle texts for Recorder Model Type
 * 
 */
public class TiveRecorderModelType extends TiveRecorderData
{
    /**
     * Main Constructor
     * @param context Context
     * @param isLibStrings True if it uses library strings,
     * False if it uses it's own
     * @param brand Brand
     */
    public TiveRecorderModelType(Context context, boolean isLibStrings, int brand)
    {
        // Type names come from a branding-specific array, loaded before init() reads it.
        int id = TiveBranding.getInstance().GetModelTypeArrayID();

        mAllArray = context.getResources().getStringArray(id);
        // Set before init(), since initIndices() uses it to pick the index source.
        mIsLibStrings = isLibStrings;
        init(brand);
    }

    /**
     * Sub-Constructor, selects the given model type
     * @param context Context
     * @param isLibStrings True if it uses library strings,
     * False if it uses it's own
     * @param brand Brand
     * @param type Model Type
     */
    public TiveRecorderModelType(Context context, boolean isLibStrings, int brand, int type)
    {
        // If no entry equals type, the position 0 chosen by init() stays selected.
        this(context, isLibStrings, brand);

        for(int i = 0; i < mIndices.length; ++i)
        {
            if (mIndices[i] == type)
            {
                mPosition = i;
                mIndex = mIndices[mPosition];
                break;
            }
        }
    }

    /**
     * Initialise Strings, Indices, and Position
     * @param brand Brand
     */
    public void init(int brand)
    {
        initIndices(brand);

        mStrings = new String[mIndices.length];
        for (int i = 0; i < mIndices.length; ++i)
        {
            // TODO: Change the 'magic number' (6) later to a definition
            if (mIndices[i] >= 0 && mIndices[i] < 6)
            {
                // Only indices 0 to 5 get a name; any other index, e.g. 9, shows "-".
                mStrings[i] = mAllArray[mIndices[i]];
            }
            else
            {
                mStrings[i] = "-";
            }
        }

        // Set the temporary default setting first
        mPosition = 0;
        // The index list must not be empty; its first entry is the default.
        mIndex = mIndices[mPosition];
    }

    /**
     * Init Indices from library
     * @param brand Brand
     */
    private void initIndices(int brand)
    {
        if (mIsLibStrings)
        {
            mIndices = jniRTSP.getInstance().GetRecorderModelTypeList(brand);
        }
        else
        {
            // In local mode the indices are 0 to n-1, one for each array entry.
            mIndices = new int[mAllArray.length];
            for (int i = 0; i < mAllArray.length; ++i)
            {
                mIndices[i] = i;
            }
        }
    }
}
