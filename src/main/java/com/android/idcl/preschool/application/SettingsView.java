/*
 * A settings screen that opens the OCR worksheet list only when storage permission is held.
 * IDCLUtils tracks that permission as 1 when granted, 0 when it can still be requested, and 2
 * after a final denial. A grant reported by the system stores 1, prepares the OCR data path and
 * opens the list.
 */
package com.android.idcl.preschool.application;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.android.idcl.preschool.corelayout.CoreSettingsView;
import com.android.idcl.preschool.utils.Constants;
import com.android.idcl.preschool.utils.IDCLUtils;

/**
 *
 * The View gets and set settings of the applicaiton
 *
 */
public class SettingsView extends CoreSettingsView {

    protected void loadWorksheet() {
        if(IDCLUtils.getStoragePermission() == 1) {
            openOCRWorksheetView();
        }
        else if(IDCLUtils.getStoragePermission() == 0) {
            // Below Marshmallow, nothing is requested here.
            if(IDCLUtils.hasMarshMallow())
                IDCLUtils.requestStoragePermission(mAppInstance);
        }
        else if(IDCLUtils.getStoragePermission() == 2) {
            // In state 2 no request is made; the app-info prompt is shown instead.
            IDCLUtils.showEnableStoragePermissionFromAppInfo();
        }
    }

    @Override
    public void onStoragePermissionsGranted() {
        IDCLUtils.setStoragePermission(1);
        IDCLUtils.initTessDataPath(mAppInstance);

        openOCRWorksheetView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result, which Android gives when the request is interrupted, changes
                // nothing.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        onStoragePermissionsGranted();
                    }
                    else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // A denial with no rationale to show means the system will not prompt
                        // again, so state 2 stops later requests.
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(mAppInstance, permissions[0]);
                        if (! showRationale) {
                            IDCLUtils.setStoragePermission(2);
                        }
                    }
                }
                break;
        }
    }

    public void openOCRWorksheetView () {
        // Opens the list in mode 0 with the shared check list.
        OCRWorksheetView view = new OCRWorksheetView(0, Constants.WORKSHEET_CHECK_LIST);
        mAppInstance.pushScreen(view);
    }
}
