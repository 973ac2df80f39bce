/*
 * A balloon game screen that adds a switch button to the shared balloon screen. The button cycles
 * the saved balloon mode 0 → 1 → 2 → 0, and its icon shows the mode. Each tap saves the new mode
 * as mType, clears the current balloons and loads the screen again with that type.
 */
package com.android.idcl.preschool.application;

import android.view.View;
import android.widget.ImageButton;

import com.android.idcl.preschool.corelayout.CoreBalloonGameView;
import com.android.idcl.preschool.utils.Utils;
import com.idcl.chalkout.R;

public class BalloonGameView extends CoreBalloonGameView {
    ImageButton switchBtn;
    public BalloonGameView(int type) {
        super(type);
    }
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
        int mode = Utils.getBalloonGameMode();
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
                // The next mode comes from the saved value, not from mType. An unknown saved value
                // leaves mType unchanged and saves it again.
                int mode = Utils.getBalloonGameMode();
                switch (mode) {
                    case 0:
                        switchBtn.setBackgroundResource(R.drawable.dot_1_switch_selector);
                        mType = 1;
                        break;
                    case 1:
                        switchBtn.setBackgroundResource(R.drawable.dot_a_switch_selector);
                        mType = 2;
                        break;
                    case 2:
                        switchBtn.setBackgroundResource(R.drawable.dot_switch_selector);
                        mType = 0;
                        break;
                }
                Utils.setBalloonGameMode(mType);

                // Old balloons are cleared first so that loadScreen starts from the new type only.
                clearBalloonList();
                loadScreen();
            }
        });
    }
}
