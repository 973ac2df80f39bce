/*
 * A portrait grid whose images are the GRID_ITEM_IMG_LIST row for the given type. Tapping an item
 * pushes a PlaygroundView with that item's index and the grid's type.
 */
package com.android.idcl.preschool.application;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.idcl.preschool.corelayout.CoreGridViewPortrait;
import com.android.idcl.preschool.utils.Constants;

public class GridView extends CoreGridViewPortrait {

    int mType;
    public GridView ( int type)
    {
        super (false);
        mType = type;
        mImgItemList = Constants.GRID_ITEM_IMG_LIST[mType];
    }

    /**
     * These constructors leave mType at 0 and do not set mImgItemList here.
     */
    public GridView(boolean bNoAuto) {
        super(bNoAuto);
    }

    public GridView() {
        super(false);
    }

    @Override
    protected void onGridItemClick(int selected_index, AppCompatImageView selectedImageView) {
        mAppInstance.pushScreen(new PlaygroundView(selected_index, mType));
    }
}
