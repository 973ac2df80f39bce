/*
 * A worksheet list screen built from a mode and a two-level string table. Its create-new action
 * opens the category dialog over that list.
 */
package com.android.idcl.preschool.application;

import com.android.idcl.preschool.corelayout.CoreOCRWorksheetView;
import com.android.idcl.preschool.utils.Utils;

/**
 *
 * The View gets and shows worksheet list
 *
 */
public class OCRWorksheetView extends CoreOCRWorksheetView {

    public OCRWorksheetView(int mode, String[][] list) {
        super(mode, list);
    }

    @Override
    protected void onClickCreateNew() {
        Utils.openCategoryDialog(mList);
    }
}
