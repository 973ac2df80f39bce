/*
 * Shows one entry per file in the worksheet folder, each made of an image decoded from the file
 * and a label cut from its name, below a Create new button handled by the subclass. InitView wires
 * the button and then delegates to RestoreView, which rebuilds the list and sets the content each
 * time the screen comes back.
 */
package com.android.idcl.preschool.corelayout;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.idcl.preschool.utils.IDCLUtils;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the saved worksheet entries (the child's checked writing) and offers Create new.
 */
public abstract class CoreOCRWorksheetView extends CoreView {

	protected int mMode;
	protected String[][] mList;

	public CoreOCRWorksheetView(int mode, String[][] list) {
		mMode = mode;
		mList = list;
		mAppInstance = PreSchoolActivity.getInstance();
		mContext = mAppInstance;
		mi_resID = R.layout.worksheet_screen;
	}

	@Override
	public void InitView() {
		mMainView = mAppInstance.getLayoutInflater().inflate(mi_resID, null, false);
		mMainView.findViewById(R.id.btn_create_new).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickCreateNew();
			}
		});
		RestoreView();
	}

	/** Lists the entries again, since a playground may have saved one. */
	@Override
	public void RestoreView() {
		LinearLayout entries = (LinearLayout) mMainView.findViewById(R.id.worksheet_list);
		entries.removeAllViews();
		// listFiles returns null when the folder is missing or cannot be read, which leaves the
		// list empty.
		File[] files = IDCLUtils.getWorksheetFolder().listFiles();
		if (files != null) {
			// Sorting by path keeps the entry order the same across visits.
			Arrays.sort(files);
			for (File file : files) {
				View entry = mAppInstance.getLayoutInflater().inflate(R.layout.worksheet_entry, entries, false);
				((ImageView) entry.findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				String name = file.getName();
				((TextView) entry.findViewById(R.id.text)).setText(name.substring(name.indexOf('_') + 1, name.lastIndexOf('.')));
				entries.addView(entry);
			}
		}
		mAppInstance.setContentView(mMainView);
	}

	@Override
	public void GoToPreviousScreen() {
		onBackButtonPressed(mAppInstance);
	}

	protected abstract void onClickCreateNew();
}
