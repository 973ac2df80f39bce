/*
 * Runs the zig-zag grid screen with a button that cycles among three sound and image sets, and
 * keeps the choice in a stored game mode. The constructor picks both lists from Constants using
 * the type it is given. InitView shows the button and paints it for the stored mode. Each click
 * moves the mode 0→1→2→0, saves it, calls refresh() and reloads both lists for the new type.
 */
package com.android.idcl.preschool.application;

import android.view.View;
import android.widget.ImageButton;

import com.android.idcl.preschool.corelayout.CoreZigZagView;
import com.android.idcl.preschool.utils.Constants;
import com.android.idcl.preschool.utils.Utils;
import com.idcl.chalkout.R;

public class ZigZagView extends CoreZigZagView {

    ImageButton switchBtn;// cycles the three image sets

    public ZigZagView(int type) {
        super(type);
        mSpkItemList = Constants.GRID_ITEM_SPEAK_LIST[mType];
        mImgItemList = Constants.GRID_ITEM_IMG_LIST[mType];
    }

    @Override
    public void clearData() {
        // Released before the parent clears its data, so the discarded screen keeps no hold on the
        // button.
        switchBtn = null;
        super.clearData();
    }

    @Override
    public void InitView() {
        super.InitView();

        switchBtn = (ImageButton) mMainView.findViewById(R.id.btn_switch);
        switchBtn.setVisibility(View.VISIBLE);

        // A stored mode outside 0–2 matches no case, and the button keeps the background from the
        // layout.
        switch (Utils.getZigzagGameMode()) {
            case 0:
                switchBtn.setBackgroundResource(R.drawable.dot_switch_selector);
                break;
            case 1:
                switchBtn.setBackgroundResource(R.drawable.dot_1_switch_selector);
                break;
            case 2:
                switchBtn.setBackgroundResource(R.drawable.dot_a_switch_selector);
                break;
        }

        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switch the game type
                switch (Utils.getZigzagGameMode()) {
                    // Each case sets mType to the next set and stores it, so the next click and
                    // the next InitView start from the new mode.
                    case 0:
                        mType = 1;
                        switchBtn.setBackgroundResource(R.drawable.dot_1_switch_selector);
                        Utils.setZigzagGameMode(mType);
                        break;
                    case 1:
                        mType = 2;
                        switchBtn.setBackgroundResource(R.drawable.dot_a_switch_selector);
                        Utils.setZigzagGameMode(mType);
                        break;
                    case 2:
                        mType = 0;
                        switchBtn.setBackgroundResource(R.drawable.dot_switch_selector);
                        Utils.setZigzagGameMode(mType);
                        break;
                }
                refresh();
                mSpkItemList = Constants.GRID_ITEM_SPEAK_LIST[mType];// reload the sounds
                mImgItemList = Constants.GRID_ITEM_IMG_LIST[mType];// reload the images
            }
        });

    }

}
