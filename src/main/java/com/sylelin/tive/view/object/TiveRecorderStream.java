package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.R;

import exam.aview.jniRTSP;

/**
 * Handle texts for Recorder Stream
 * 
 */
public class TiveRecorderStream extends TiveRecorderData
{
    /**
     * Main Constructor
     * @param context Context
     */
    public TiveRecorderStream(Context context, int brand, int type, int model, int media)
    {
        // Unlike model and type, stream indices always come from the library; only the names are
        // local.
        mAllArray = context.getResources().getStringArray(R.array.recorder_stream);
        init(brand, type, model, media);
    }

    /**
     * Sub-Constructor, selects the given stream
     * @param context Context
     * @param type Model Type
     * @param model Model
     * @param media Media
     * @param stream Stream
     */
    public TiveRecorderStream(Context context, int brand, int type, int model, int media, int stream)
    {
        // When stream is not in the list, the default position 0 stays selected.
        this(context, brand, type, model, media);

        for(int i = 0; i < mIndices.length; ++i)
        {
            if (mIndices[i] == stream)
            {
                mPosition = i;
                mIndex = mIndices[mPosition];
                break;
            }
        }
    }

    /**
     * Initialise Strings, Indices, and Position
     * @param modelType Model Type
     * @param model Model
     * @param media Media
     */
    public void init(int brand, int modelType, int model, int media)
    {
        mIndices = jniRTSP.getInstance().GetRecorderStreamList(brand, modelType, model, media);

        mStrings = new String[mIndices.length];
        for (int i = 0; i < mIndices.length; ++i)
        {
            // TODO: Change the 'magic' number (4) later to a definition.
            if (mIndices[i] >= 0 && mIndices[i] < 4)
            {
                // Only indices 0 to 3 are named; anything else shows "-".
                mStrings[i] = mAllArray[mIndices[i]];
            }
            else
            {
                mStrings[i] = "-";
            }
        }

        // Set the temporary default setting first
        mPosition = 0;
        // Requires at least one stream index from the library.
        mIndex = mIndices[mPosition];
    }
}
