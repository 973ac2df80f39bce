/*
 * Shows a grid whose cells come from Utils.GridAdapter for mode mType, with five columns for mode
 * 1 and six otherwise, and hands the tapped position to the subclass.
 */
package com.android.idcl.preschool.corelayout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.idcl.preschool.utils.Utils;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

/**
 * A grid of the characters of one list (the list of type mode); a tap calls onGridItemClick.
 */
public abstract class CoreOCRWorksheetBuilderView extends CoreView {

	protected int mType;

	public CoreOCRWorksheetBuilderView(int mode, String[] list) {
		mType = mode;
		mAppInstance = PreSchoolActivity.getInstance();
		mContext = mAppInstance;
		mi_resID = R.layout.grid_screen;
	}

	@Override
	public void InitView() {
		mMainView = mAppInstance.getLayoutInflater().inflate(mi_resID, null, false);
		GridView grid = (GridView) mMainView.findViewById(R.id.grid);
		// Here the mode picks only the column count; the content for that mode is left to the
		// adapter.
		grid.setNumColumns(mType == 1 ? 5 : 6);
		grid.setAdapter(new Utils.GridAdapter(mContext, mType));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the position is passed on, not the cell view.
				onGridItemClick(position);
			}
		});
		mAppInstance.setContentView(mMainView);
	}

	@Override
	public void RestoreView() {
	}

	@Override
	public void GoToPreviousScreen() {
		onBackButtonPressed(mAppInstance);
	}

	protected abstract void onGridItemClick(int i);
}
