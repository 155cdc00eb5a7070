package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.TiveBranding;

import exam.aview.jniRTSP;

/**
 * Handle texts for Recorder Model
 * 
 */
public class TiveRecorderModel extends TiveRecorderData
{
    /**
     * Main Constructor
     * @param context Context
     * @param isLibStrings TRUE = Indices and Strings are provided by library
     * FALSE = some kind of in-app initialization
     * @param brand Brand
     * @param type Model Type
     */
    public TiveRecorderModel(Context context, boolean isLibStrings, int brand, int type)
    {
        // The model names come from a branding-specific string array, which must be loaded before
        // init() maps indices to names.
        int id = TiveBranding.getInstance().GetModelArrayID();

        mAllArray = context.getResources().getStringArray(id);
        // Must be set before init(), because initIndices() reads it to choose between the library
        // list and the local one.
        mIsLibStrings = isLibStrings;
        init(brand, type);
    }

    /**
     * Sub-Constructor, selects the given model
     * @param context Context
     * @param isLibStrings TRUE = Indices and Strings are provided by library
     * FALSE = some kind of in-app initialization
     * @param brand Brand
     * @param type Model Type
     * @param model Model
     */
    public TiveRecorderModel(Context context, boolean isLibStrings, int brand, int type, int model)
    {
        // init() has already selected position 0, and that default stays if no entry equals model.
        this(context, isLibStrings, brand, type);

        for(int i = 0; i < mIndices.length; ++i)
        {
            if (mIndices[i] == model)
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
     * @param modelType Model Type
     */
    public void init(int brand, int modelType)
    {
        initIndices(brand, modelType);

        mStrings = new String[mIndices.length];
        for (int i = 0; i < mIndices.length; ++i)
        {
            // TODO: Change the number (14) later to a definition
            if (mIndices[i] >= 0 && mIndices[i] < 14)
            {
                // Only indices 0 to 13 are looked up; for example the list {2, 20} gives the names
                // {mAllArray[2], "-"}.
                mStrings[i] = mAllArray[mIndices[i]];
            }
            else
            {
                mStrings[i] = "-";
            }
        }

        // Set the temporary default setting first
        mPosition = 0;
        // The index list must not be empty; its first entry becomes the initial selection.
        mIndex = mIndices[mPosition];
    }

    /**
     * Init Indices from library
     * @param brand Brand
     * @param modelType Model Type
     */
    private void initIndices(int brand, int modelType)
    {
        if (mIsLibStrings)
        {
            mIndices = jniRTSP.getInstance().GetRecorderModelList(brand, modelType);
        }
        else
        {
            // Without library data every resource entry is offered, each index equal to its array
            // position.
            mIndices = new int[mAllArray.length];
            for (int i = 0; i < mAllArray.length; ++i)
            {
                mIndices[i] = i;
            }
        }
    }
}
