/*
 * A brain game screen that adds a switch button to the landscape brain game. The button cycles the
 * saved mode 0 → 1 → 2 → 0 and reloads the screen. Here the mode is kept only in Utils, and
 * getRandomImageResource reads it on each call, so every reload draws items from the mode just
 * chosen.
 */
package com.android.idcl.preschool.application;

import android.view.View;
import android.widget.ImageButton;

import com.android.idcl.preschool.corelayout.CoreBrainGameViewLandscape;
import com.android.idcl.preschool.utils.Constants;
import com.android.idcl.preschool.utils.IDCLUtils;
import com.android.idcl.preschool.utils.Utils;
import com.idcl.chalkout.R;

import java.util.Vector;

public class BrainGameView extends CoreBrainGameViewLandscape {
    ImageButton switchBtn;
    @Override
    public void clearData() {
        switchBtn = null;
        super.clearData();
    }

    @Override
    public void InitView() {
        super.InitView();

        switchBtn = (ImageButton) mMainView.findViewById(R.id.btn_switch);
        switchBtn.setVisibility(View.VISIBLE);

        // The icon follows the saved mode. An unknown value leaves the layout's own background.
        int mode = Utils.getBrainGameMode();
        switch (mode) {
            case 1:
                switchBtn.setBackgroundResource(R.drawable.dot_1_switch_selector);
                break;
            case 0:
                switchBtn.setBackgroundResource(R.drawable.dot_switch_selector);
                break;
            case 2:
                switchBtn.setBackgroundResource(R.drawable.dot_a_switch_selector);
                break;
            default:
                break;
        }

        switchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An unknown saved mode is left unchanged, but reload still runs.
                int mode = Utils.getBrainGameMode();
                switch (mode) {
                    case 0:
                        switchBtn.setBackgroundResource(R.drawable.dot_1_switch_selector);
                        Utils.setBrainGameMode(1);
                        break;
                    case 1:
                        switchBtn.setBackgroundResource(R.drawable.dot_a_switch_selector);
                        Utils.setBrainGameMode(2);
                        break;
                    case 2:
                        switchBtn.setBackgroundResource(R.drawable.dot_switch_selector);
                        Utils.setBrainGameMode(0);
                        break;
                }

                reload();

            }
        });
    }

    /**
     * Returns a two-element Vector: first the image, then the speak entry at the same random index
     * in the current mode's row. The row length is taken from the image list, so
     * GRID_ITEM_SPEAK_LIST rows must be at least as long.
     */
    @Override
    protected Vector getRandomImageResource() {

        Vector resItem = new Vector();
        int mode = Utils.getBrainGameMode();
        int[] resourceList = Constants.GRID_ITEM_IMG_LIST[mode];
        int index = IDCLUtils.getRandom(resourceList.length);
        resItem.add(Constants.GRID_ITEM_IMG_LIST[mode][index]);
        resItem.add(Constants.GRID_ITEM_SPEAK_LIST[mode][index]);
        return resItem;
    }
}
