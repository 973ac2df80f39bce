/*
 * A worksheet builder grid in which tapping an item opens a playground screen for that index,
 * passing along the inherited mType.
 */
package com.android.idcl.preschool.application;

import com.android.idcl.preschool.corelayout.CoreOCRWorksheetBuilderView;

public class OCRWorksheetBuilderView extends CoreOCRWorksheetBuilderView {
    public OCRWorksheetBuilderView(int mode, String[] list) {
        super(mode, list);
    }

    @Override
    protected void onGridItemClick(int i) {
        mAppInstance.pushScreen(new PlaygroundView(i, mType));
    }
}
