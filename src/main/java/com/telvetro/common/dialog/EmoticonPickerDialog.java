/*
 * Shows a grid of emoticon images in a dialog, reports the flat index of the tapped cell to a
 * listener, and then cancels. The constructor only inflates the layout. The caller then sets the
 * cell size with setGridSize and supplies a two-dimensional array of drawable ids with
 * setEmoticonResId, which attaches the adapter. The adapter flattens that array row by row, so a
 * cell's index equals row times row length plus column.
 */
package com.telvetro.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.telvetro.dday.R;

public class EmoticonPickerDialog extends AlertDialog {
    private Context mContext;

    private GridView mGridView;

    /**
     * Width and height of each cell in pixels. getView reads it when it creates cells, so it
     * should be set before setEmoticonResId; it stays zero if never set.
     */
    private int mGridSize;
    private int[][] mEmoticonResId;
    private int mEmoticon;

    private OnEmoticonChangeListener mOnEmoticonChangeListener;

    public interface OnEmoticonChangeListener {
        void onEmoticonChanged(int emoticon);
    }

    public void setOnEmoticonChangeListener(OnEmoticonChangeListener l) {
        mOnEmoticonChangeListener = l;
    }

    public EmoticonPickerDialog(Context c) {
        super(c);
        init(c);
    }

    private void init(Context c) {
        getWindow().setFormat(PixelFormat.RGBA_8888);
        mContext = c;
        setUp();
    }

    private void setUp() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        View layout = inflater.inflate(R.layout.dialog_emoticon_picker, null);

        setView(layout);
        setTitle(mContext.getString(R.string.dlg_emo_picker_title));

        mGridView = (GridView) layout.findViewById(R.id.grid_emoticon);
    }

    public void setGridSize(int size) {
        mGridSize = size;
    }

    /**
     * The array must be non-empty and rectangular. getCount multiplies the row count by the length
     * of row 0 only, and getView indexes every row with that same length. Calling this again
     * replaces the adapter.
     */
    public void setEmoticonResId(int[][] resId) {
        mEmoticonResId = resId;

        mGridView.setAdapter(new ImageAdapter(mContext));
    }

    class ImageAdapter extends BaseAdapter {

        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return mEmoticonResId.length * mEmoticonResId[0].length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int index, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(mGridSize, mGridSize));
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Each side gets a tenth of the cell size as padding, using integer division; for
                // example, 60-pixel cells get 6 pixels on each side.
                int padding = mGridSize / 10;
                imageView.setPadding(padding, padding, padding, padding);
            } else {
                imageView = (ImageView) convertView;
            }

            // With rows of 4, for example, index 9 maps to row 2 and column 1.
            int x = index/mEmoticonResId[0].length;
            int y = index%mEmoticonResId[0].length;
            imageView.setImageResource(mEmoticonResId[x][y]);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the flat grid index, not the drawable id, and that index is what the
                    // listener receives.
                    mEmoticon = index;
                    if (mOnEmoticonChangeListener != null)
                        mOnEmoticonChangeListener.onEmoticonChanged(mEmoticon);
                    cancel();
                }
            });

            return imageView;
        }
    }
}
