/*
 * Static helpers for the preschool app, mostly driven through the shared PreSchoolActivity
 * instance. setApplicationItemSize turns the screen size in IDCLConstants into character,
 * animator-strip, ad and drawing-area sizes and writes them into Constants fields that other
 * screens read. Two full-screen dialogs let the user pick a worksheet category or a grid
 * character, and the grid choice is posted as a message to the current screen. isOCRmatched runs
 * Tesseract on a drawn bitmap and checkPaintCompleted compares a painting with a mask. The
 * remaining setter and getter pairs keep game modes and drawing settings in the default
 * SharedPreferences.
 */
package com.android.idcl.preschool.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.idcl.preschool.application.OCRWorksheetBuilderView;
import com.android.idcl.preschool.application.ViewController;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.idcl.chalkout.R;
import com.idcl.preschool.PreSchoolActivity;

public class Utils extends IDCLUtils {

	/**
	 * Each key is shared by one setter and its getter, so renaming a string means earlier stored
	 * values are no longer read back.
	 */
	static String PREF_NAME_ALPHAPAINT_DRAWINGSHEET_COLOR = "alphapaint_drawingsheet_color";
	static String PREF_NAME_ALPHANUM_TYPE = "alphanum_type";
	static String PREF_NAME_ALPHANUM_MODE = "alphanum_mode";
	static String PREF_ZIGZAG_GAME_MODE = "zigzag_game_mode";
	static String PREF_BALLOON_GAME_MODE = "balloon_game_mode";
	static String PREF_BRAIN_GAME_MODE = "brain_game_mode";


	/**
	 * Reads IDCLConstants.HEIGHT and WIDTH, so those must already hold the screen size, and writes
	 * CHAR_WIDTH, CHAR_HEIGHT, ANIMATOR_*, AD_HEIGHT and DRAWING_* in Constants. For example, a
	 * height that first matches the DEVICE_SCREEN_HEIGHT_960 test gets the medium character size
	 * and padding 10, so ANIMATOR_HEIGHT becomes CHAR_MEDIUM_HEIGHT_360 plus 10. A height that
	 * matches no test keeps the normal size with padding 10.
	 */
	public static void setApplicationItemSize() {

		Constants.CHAR_WIDTH = IDCLConstants.CHAR_NORMAL_WIDTH_200;
		Constants.CHAR_HEIGHT = IDCLConstants.CHAR_NORMAL_HEIGHT_240;
		
		// Only the DEVICE_SCREEN_HEIGHT_3640 and DEVICE_SCREEN_HEIGHT_2880 branches leave this
		// value alone, so only those two end with a padding of 40.
		int appStackPadding = 40;
		
		// Branches are tested in order and the first match wins, so the small-screen tests come
		// first, the smallest first, and the large thresholds run from highest to lowest.
		if(IDCLConstants.HEIGHT <= IDCLConstants.DEVICE_SCREEN_HEIGHT_320) {
			
			appStackPadding = 5;
			Constants.CHAR_WIDTH = IDCLConstants.CHAR_SMALL_WIDTH_120;
			Constants.CHAR_HEIGHT = IDCLConstants.CHAR_SMALL_HEIGHT_140;
			
		}
		else if(IDCLConstants.HEIGHT <= IDCLConstants.DEVICE_SCREEN_HEIGHT_480) {
			appStackPadding = 10;
			Constants.CHAR_WIDTH = IDCLConstants.CHAR_SMALL_WIDTH_120;
			Constants.CHAR_HEIGHT = IDCLConstants.CHAR_SMALL_HEIGHT_140;
		}
		else if(IDCLConstants.HEIGHT >= IDCLConstants.DEVICE_SCREEN_HEIGHT_3640){
				
			Constants.CHAR_WIDTH = IDCLConstants.CHAR_XXLARGE_WIDTH_1200;
			Constants.CHAR_HEIGHT = IDCLConstants.CHAR_XXLARGE_HEIGHT_1440;
			
		}
		else if(IDCLConstants.HEIGHT >= IDCLConstants.DEVICE_SCREEN_HEIGHT_2880){
			
			Constants.CHAR_WIDTH = IDCLConstants.CHAR_XLARGE_WIDTH_800;
			Constants.CHAR_HEIGHT = IDCLConstants.CHAR_XLARGE_HEIGHT_960;
			
		}
		else if(IDCLConstants.HEIGHT >= IDCLConstants.DEVICE_SCREEN_HEIGHT_1920){
			
			Constants.CHAR_WIDTH = IDCLConstants.CHAR_LARGE_WIDTH_600;
			Constants.CHAR_HEIGHT = IDCLConstants.CHAR_LARGE_HEIGHT_720;
			
			appStackPadding = 30;
			
		}
		else if(IDCLConstants.HEIGHT >= IDCLConstants.DEVICE_SCREEN_HEIGHT_1440){
			
			Constants.CHAR_WIDTH = IDCLConstants.CHAR_BIG_WIDTH_400;
			Constants.CHAR_HEIGHT = IDCLConstants.CHAR_BIG_HEIGHT_480;
			
			appStackPadding = 20;
			
		}
		else if(IDCLConstants.HEIGHT >= IDCLConstants.DEVICE_SCREEN_HEIGHT_960){
			
			Constants.CHAR_WIDTH = IDCLConstants.CHAR_MEDIUM_WIDTH_300;
			Constants.CHAR_HEIGHT = IDCLConstants.CHAR_MEDIUM_HEIGHT_360;
			
			appStackPadding = 10;
			
		}
		else if(IDCLConstants.HEIGHT >= IDCLConstants.DEVICE_SCREEN_HEIGHT_800){
			
			Constants.CHAR_WIDTH = IDCLConstants.CHAR_NORMAL_WIDTH_200;
			Constants.CHAR_HEIGHT = IDCLConstants.CHAR_NORMAL_HEIGHT_240;
			
			appStackPadding = 10;
			
		}
		else if(IDCLConstants.HEIGHT >= IDCLConstants.DEVICE_SCREEN_HEIGHT_600){
			
			Constants.CHAR_WIDTH = IDCLConstants.CHAR_NORMAL_WIDTH_200;
			Constants.CHAR_HEIGHT = IDCLConstants.CHAR_NORMAL_HEIGHT_240;
			
			appStackPadding = 10;
			
		}
		else {
			appStackPadding = 10;
		}

		
		

		// The animator strip is one character row tall plus the padding and spans the full screen
		// width.
		Constants.ANIMATOR_HEIGHT = Constants.CHAR_HEIGHT + appStackPadding;

		Constants.ANIMATOR_WIDTH = IDCLConstants.WIDTH;


		// Free app shows an ad banner; reserve room for it
		// so the drawing canvas is reduced accordingly
		
		if ( isFreeApp() ) {
			
			// AD_HEIGHT is written only inside this block. For a non-free app it keeps whatever
			// value it already had, and that value is still subtracted below.
			Constants.AD_HEIGHT = PreSchoolActivity.getInstance().getHeightInDP(50);
			
			// tablets get a taller banner
			if ( IDCLUtils.isTablet(PreSchoolActivity.getInstance().getApplicationContext()) ) {
				
				// Large tablets pass 70 to getHeightInDP, other tablets pass 90, and phones keep
				// the 50 set above.
				if ( IDCLUtils.isTabletLarge(PreSchoolActivity.getInstance().getApplicationContext()) ) {
					
					Constants.AD_HEIGHT = PreSchoolActivity.getInstance().getHeightInDP(70);
				}
				else {
					
					Constants.AD_HEIGHT = PreSchoolActivity.getInstance().getHeightInDP(90);
				}
			}
		}
		
		Constants.DRAWING_WIDTH = IDCLConstants.WIDTH;
		// The drawing area gets whatever height is left after the animator strip, the ad height
		// and a further getHeightInDP(50) reserve. Its width is the full screen width.
		Constants.DRAWING_HEIGHT = IDCLConstants.HEIGHT - Constants.ANIMATOR_HEIGHT - Constants.AD_HEIGHT - PreSchoolActivity.getInstance().getHeightInDP(50);
	}
	
	
	/**
	 * mList needs at least three rows, because each of the three buttons passes its index (0, 1 or
	 * 2) and the matching row to a new OCRWorksheetBuilderView. That view is pushed as the new
	 * screen and the dialog is then dismissed. The listeners are attached to the inflated view
	 * before show(), and the dialog's onCreate installs that same view.
	 */
	public static void openCategoryDialog(final String[][] mList) {
		
		View mFinalView = PreSchoolActivity.getInstance().getLayoutInflater().inflate(R.layout.category_dialog, null, false);
		
		final AlertDialog dialog = new AlertDialog(PreSchoolActivity.getInstance(), R.style.full_screen_dialog) {
			
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				
				super.onCreate(savedInstanceState);
				
				setContentView(mFinalView);
			}
		};
		

		ImageButton mViewOption1 = (ImageButton)mFinalView.findViewById(R.id.option1);
		mViewOption1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				OCRWorksheetBuilderView worksheetView = new OCRWorksheetBuilderView(0, mList[0]);

				PreSchoolActivity.getInstance().pushScreen(worksheetView);

				dialog.dismiss();

			}
		});

		ImageButton mViewOption2 = (ImageButton)mFinalView.findViewById(R.id.option2);
		mViewOption2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				OCRWorksheetBuilderView worksheetView = new OCRWorksheetBuilderView(1, mList[1]);

				PreSchoolActivity.getInstance().pushScreen(worksheetView);

				dialog.dismiss();
			}
		});

		ImageButton mViewOption3 = (ImageButton)mFinalView.findViewById(R.id.option3);
		mViewOption3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				OCRWorksheetBuilderView worksheetView = new OCRWorksheetBuilderView(2, mList[2]);

				PreSchoolActivity.getInstance().pushScreen(worksheetView);

				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	
	/**
	 * Builds a new Tesseract instance for each call. type picks the character whitelist (0
	 * uppercase, 1 digits, 2 lowercase, any other value none), and type_of_image 0 selects
	 * single-character mode while any other value selects single-word mode. Returns true on an
	 * exact match after spaces are removed, or on one of the lowercase look-alikes accepted below.
	 */
	public static boolean isOCRmatched(Bitmap bitmap, String word, int type, int image_size, int charMode, int type_of_image) {

		TessBaseAPI baseApi = new TessBaseAPI();

		baseApi.clear();

		// 10: single character, 8: single word
		if ( type_of_image == 0 ) {
			baseApi.setPageSegMode(10);
		}
		else {
			baseApi.setPageSegMode(8);
		}

		baseApi.setDebug(true);
		// Loads the English data from DATA_PATH + "/Common/". The whitelist and the image are set
		// only after this init.
		baseApi.init(DATA_PATH+"/Common/", "eng");

		// Eg. 'A'
		if ( type == 0 ) baseApi.setVariable("tessedit_char_whitelist", "ABCDEFGHIJKLMNOPQRSTUVWXYZ");

		// Eg. '9'
		else if ( type == 1 ) baseApi.setVariable("tessedit_char_whitelist", "0123456789");

		// Eg. 'a'
		else if ( type == 2 ) baseApi.setVariable("tessedit_char_whitelist", "abcdefghijklmnopqrstuvwxyz");

		// scale to the requested width, keeping the aspect ratio
		baseApi.setImage(IDCLUtils.getScaledBitmap(bitmap, image_size, (int) ((float) image_size * bitmap.getHeight() / bitmap.getWidth())));
		// Spaces are stripped from both strings so that, for example, "A B" and "AB" compare
		// equal.
		String recognizedText = baseApi.getUTF8Text().replaceAll(" ", "");
		word = word.replaceAll(" ", "");

		// Releases the engine once the text is read. The comparison below uses only the stored
		// strings.
		baseApi.end();

		boolean val = false;

		//
		// small letters can be misread:
		// we could have [fl, cl, il] instead of 'a', [l] instead of 'i'
		
		if ( word.equals(recognizedText) == false ) {
			
			// Look-alike readings are accepted only for lowercase letters. For uppercase, digits
			// or any other type, a mismatch returns false.
			if ( type == 2 ) {

				if ( "a".equals(word) && ("fl".equals(recognizedText) || "cl".equals(recognizedText) || "il".equals(recognizedText)	) )
					val = true;

				if ( "i".equals(word) && ("l".equals(recognizedText) ) )
					val = true;
			}

		} else val = true;

		return val;
	}

	
	/**
	 * Fills a grid from one row of Constants.ALPHAPAINT_ALPHANUMERIC_LIST chosen by type, one
	 * centered white TextView per string. getItem and getItemId both just return the position.
	 */
	public static class GridAdapter extends BaseAdapter {
		private final Context mContext;
		private final int mType;

		public GridAdapter(Context c, int type) {
			mContext = c;
			mType = type;
		}

		public int getCount() {
			return Constants.ALPHAPAINT_ALPHANUMERIC_LIST[mType].length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			TextView textView;
			// Color, gravity and size are set only when a new view is created. A recycled view
			// keeps them, so only its text is replaced.
			if ( convertView == null) {
				textView = new TextView(mContext); 
				textView.setTextColor(Color.WHITE);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
			}
			else {
				textView = (TextView)convertView;
			}

			textView.setText(Constants.ALPHAPAINT_ALPHANUMERIC_LIST[mType][position]);
			return textView;
		}
	}
	
	/**
	 * Each setter writes with commit(), which writes synchronously. The getters return 0 when
	 * nothing has been stored, except the drawing-sheet color.
	 */
	public static void setBrainGameMode(int mode) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREF_BRAIN_GAME_MODE, mode);
		editor.commit();
	}
	
	public static int getBrainGameMode() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext());
		return pref.getInt(PREF_BRAIN_GAME_MODE, 0);
	}
	
	public static void setBalloonGameMode(int mode) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREF_BALLOON_GAME_MODE, mode);
		editor.commit();
	}
	
	public static int getBalloonGameMode() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext());
		return pref.getInt(PREF_BALLOON_GAME_MODE, 0);
	}
	
	public static void setZigzagGameMode(int mode) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREF_ZIGZAG_GAME_MODE, mode);
		editor.commit();
	}
	
	public static int getZigzagGameMode() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext());
		return pref.getInt(PREF_ZIGZAG_GAME_MODE, 0);
	}
	
	public static void setAlphaPaintDrawingSheetColor(int color) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREF_NAME_ALPHAPAINT_DRAWINGSHEET_COLOR, color);
		editor.commit();
	}

	public static int getAlphaPaintDrawingSheetColor() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext());
		// When no color has been saved, the drawingsheet_write_color resource is returned instead.
		return pref.getInt(PREF_NAME_ALPHAPAINT_DRAWINGSHEET_COLOR, PreSchoolActivity.getInstance().getResources().getColor(R.color.drawingsheet_write_color));
	}

	public static void setAlphaNumMode(int mode) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREF_NAME_ALPHANUM_MODE, mode);
		editor.commit();
	}

	public static int getAlphaNumMode() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext());
		return pref.getInt(PREF_NAME_ALPHANUM_MODE, 0);
	}

	public static void setAlphaNumType(int type) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREF_NAME_ALPHANUM_TYPE, type);
		editor.commit();
	}

	public static int getAlphaNumType() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext());
		return pref.getInt(PREF_NAME_ALPHANUM_TYPE, 0);
	}
	
	/**
	 * Shows every entry of the chosen list in a full-screen grid with 5 columns for type 1 and 6
	 * for any other type. The dialog is created before the click listener because the listener
	 * needs finalDialog to dismiss it.
	 */
	public static void showGridDialog(Activity activity, Context context, int type) {

		int nc = 6;

		if ( type == 1 ) nc = 5;

		GridView mFinalGridView = new GridView(activity);
		mFinalGridView.setNumColumns(nc);

		mFinalGridView.setAdapter(new GridAdapter(context, type));

		final AlertDialog finalDialog = new AlertDialog(activity, R.style.full_screen_dialog) {

			@Override
			protected void onCreate(Bundle savedInstanceState) {

				super.onCreate(savedInstanceState);

				setContentView(mFinalGridView);
			}
		};

		mFinalGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				ViewController currentScreen = PreSchoolActivity.getInstance().getCurrentScreen();

				// The current screen receives what=101, arg1=2 and the tapped position under the
				// "index" key. Its own handler decides what these mean.
				Message msg = new Message();
				msg.what = 101;
				msg.arg1 = 2;

				Bundle data = new Bundle();
				data.putInt("index", position);
				msg.setData(data);

				// With no current screen the selection is dropped, but the dialog is still
				// dismissed.
				if(currentScreen != null) currentScreen.sendMessage(msg);

				finalDialog.dismiss();
			}
		});

		finalDialog.show();
	}
	
	
	/**
	 * Scans every pixel of the mask, column by column, so mBitmap must be at least as large or
	 * getPixel throws. A pixel counts as missed when the mask is fully transparent there and the
	 * painting is exactly white. Because the count is tested before it is incremented, eleven
	 * misses are tolerated and the twelfth returns false right away.
	 */
	public static  boolean checkPaintCompleted(Bitmap mBitmap, Bitmap maskBitmap) {

		int maskPixel;
		int mBitmapPixel;

		int width = maskBitmap.getWidth();
		int height = maskBitmap.getHeight();

		int nMismatches = 0;
		
		for ( int i=0; i<width; i++ )
			for ( int j=0; j<height; j++ ) {

				maskPixel = maskBitmap.getPixel(i, j);
				mBitmapPixel = mBitmap.getPixel(i, j);

				if ( maskPixel == Color.TRANSPARENT && mBitmapPixel == Color.WHITE ) {

					//
					// unpainted pixel inside the mask; too many of
					// them means the painting is not complete
					if ( nMismatches > 10 ) {

						return false;
					}  

					nMismatches++;
				}
			}

		return true;
	}


}
