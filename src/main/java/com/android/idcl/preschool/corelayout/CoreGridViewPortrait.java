/*
 * Builds a GridView of square image cards from mImgItemList and passes the tapped position and
 * card to onGridItemClick. The adapter reads mImgItemList each time it counts or draws, so the
 * list in place when the grid lays out is the one shown. Card size is 96 scaled by getHeightInDP.
 */
package com.android.idcl.preschool.corelayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.appcompat.widget.AppCompatImageView;

import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

/**
 * A grid of the mImgItemList cards; a tap calls onGridItemClick. bNoAuto fixes three columns
 * instead of as many as fit.
 */
public abstract class CoreGridViewPortrait extends CoreView {

	boolean bNoAuto;

	public CoreGridViewPortrait(boolean bNoAuto) {
		this.bNoAuto = bNoAuto;
		mAppInstance = PreSchoolActivity.getInstance();
		mContext = mAppInstance;
		mi_resID = R.layout.grid_screen;
	}

	@Override
	public void InitView() {
		mMainView = mAppInstance.getLayoutInflater().inflate(mi_resID, null, false);
		GridView grid = (GridView) mMainView.findViewById(R.id.grid);
		final int cardSize = mAppInstance.getHeightInDP(96);
		if (bNoAuto) {
			grid.setNumColumns(3);
		} else {
			// In auto mode the column count is however many card-width columns fit the grid's
			// width.
			grid.setColumnWidth(cardSize);
			grid.setNumColumns(GridView.AUTO_FIT);
		}
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return mImgItemList.length;
			}

			public Object getItem(int position) {
				return mImgItemList[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the grid's earlier card when one is given, so only new cards get their
				// size params; the image is set again for every position.
				AppCompatImageView card = (AppCompatImageView) convertView;
				if (card == null) {
					card = new AppCompatImageView(mAppInstance);
					card.setLayoutParams(new AbsListView.LayoutParams(cardSize, cardSize));
				}
				card.setImageResource(mImgItemList[position]);
				return card;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds because getView returns only AppCompatImageView cards.
				onGridItemClick(position, (AppCompatImageView) view);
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

	protected abstract void onGridItemClick(int index, AppCompatImageView imageView);
}
