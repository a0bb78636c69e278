/*
 * A dialog that shows a grid of emoticon images from a caller-supplied two-dimensional resource
 * array and reports the flat index of the one tapped. The constructor only inflates the layout and
 * finds the GridView. setGridSize must be called before the grid lays out its cells, because every
 * cell is sized from it. setEmoticonResId stores the array and attaches a new ImageAdapter over
 * it. Tapping a cell stores its index in mEmoticon, notifies OnEmoticonChangeListener if one is
 * set, and cancels the dialog.
 */
package com.telvetro.dialog;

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

    public interface OnEmoticonChangeListener {
        /**
         * index is the row-major position across the whole array, not a resource id.
         */
        public void onEmoticonChanged(int index);
    }

    private OnEmoticonChangeListener mOnEmoticonChangeListener;
    public void setOnEmoticonChangeListener(OnEmoticonChangeListener listener) {
        mOnEmoticonChangeListener = listener;
    }

    private GridView mGridView;

    /**
     * This is the cell width and height in pixels; while it is still zero, new cells are
     * zero-sized.
     */
    private int mGridSize;
    private int[][] mEmoticonResId;
    private int mEmoticon;

    public EmoticonPickerDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        getWindow().setFormat(PixelFormat.RGBA_8888);

        mContext = context;
        setUp();
    }

    private void setUp() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_emoticon_picker, null);

        setView(layout);

        setTitle(mContext.getResources().getString(R.string.dlg_emo_picker_title));

        mGridView = (GridView)layout.findViewById(R.id.grid_emoticon);
    }

    public void setGridSize(int size) {
        mGridSize = size;
    }

    /**
     * Attaches a new adapter every time it is called. The array needs at least one row, and every
     * row is read as if it were as long as the first.
     */
    public void setEmoticonResId(int[][] resId) {
        mEmoticonResId = resId;
        mGridView.setAdapter(new ImageAdapter(mContext));
    }

    class ImageAdapter extends BaseAdapter {

        private Context mContext;

        public ImageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // The total is rows times the length of the first row; for example, a 3 by 5 array
            // gives 15 cells.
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

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            ImageView imageView;

            if (convertView == null) {
                imageView = new ImageView(mContext);
                // The cell size is applied only when a view is created; recycled views keep the
                // size they were built with.
                imageView.setLayoutParams(new AbsListView.LayoutParams(mGridSize, mGridSize));
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The padding is a tenth of the cell size, using integer division; for example, a
                // size of 80 gives 8 pixels on each side.
                int padding = mGridSize / 10;
                imageView.setPadding(padding, padding, padding, padding);

            } else {
                imageView = (ImageView) convertView;
            }

            // Emoticons are laid out row by row across the 2D resource array
            int rowIndex = index / mEmoticonResId[0].length;
            // For example, with 4 columns, index 6 maps to row 1 and column 2.
            int colIndex = index % mEmoticonResId[0].length;

            imageView.setImageResource(mEmoticonResId[rowIndex][colIndex]);
            // The listener is replaced on each bind, so a recycled cell reports the index it
            // currently shows.
            imageView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flat index is kept in mEmoticon before it is reported, and the dialog
                    // closes even when no listener is set.
                    mEmoticon = index;
                    if(mOnEmoticonChangeListener != null) {
                        mOnEmoticonChangeListener.onEmoticonChanged(mEmoticon);
                    }
                    cancel();
                }

            });

            return imageView;
        }
    }
}
