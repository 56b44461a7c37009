/*
 * Shows a cancelable, untitled popup with a camera button and a gallery button. Each button starts
 * its own activity with startActivity and then dismisses the dialog. Gallery opens
 * EKAA_TEXTON_VIDEO_MainActivity and camera opens EKAA_TEXTON_VIDEO_CameraActivity. showDialog
 * also stores the activity in mContext, which captureImage reads to resolve the camera and insert
 * the MediaStore row it launches against.
 */
package ekaa.texton.video.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ekaa.texton.video.EKAA_TEXTON_VIDEO_CameraActivity;
import ekaa.texton.video.EKAA_TEXTON_VIDEO_MainActivity;
import ekaa.texton.video.R;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_DesignHelper;

public class EKAA_TEXTON_VIDEO_VideoDialog {

	 public void showDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		// This is the only place mContext is assigned, so captureImage depends on showDialog
		// having run before it.
		mContext=activity;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.ekaa_texton_video_select_popup);
		ImageView selectFromCamera=dialog.findViewById(R.id.selectFromCamera);
        LinearLayout dialogLayout=dialog.findViewById(R.id.dialogLayout);
        ImageView fromGallery=dialog.findViewById(R.id.fromGallery);
		// The container gets 640 and 800 and is centered in its RelativeLayout parent.
		new EKAA_TEXTON_VIDEO_DesignHelper(activity)._ViewParamsRelativeLayout(dialogLayout, 640, 800, RelativeLayout.CENTER_IN_PARENT);
		// The camera button uses _LinearLayoutMargin with 70 as its third argument. The gallery
		// button uses _LinearLayoutMarginWeight with all offsets at 0.
		new EKAA_TEXTON_VIDEO_DesignHelper(activity)._LinearLayoutMargin(selectFromCamera, 144, 736, 70, 0, 0, 0, Gravity.CENTER);
        // The gallery button has the same 144 and 736 size arguments as the camera button.
        new EKAA_TEXTON_VIDEO_DesignHelper(activity)._LinearLayoutMarginWeight(fromGallery, 144, 736, 0, 0, 0, 0, Gravity.CENTER);
        fromGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain startActivity with no flags puts the new activity on top of the caller,
				// and the caller is not finished.
				activity.startActivity(new Intent(activity,EKAA_TEXTON_VIDEO_MainActivity.class));
				dialog.dismiss();

			}
		});
        selectFromCamera.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				// The camera path opens an in-app activity here rather than calling
        				// captureImage.
        				activity.startActivity(new Intent(activity,EKAA_TEXTON_VIDEO_CameraActivity.class));
        				dialog.dismiss();

        			}
        		});
		// The background is made transparent so only the layout is drawn, not the default dialog
		// panel.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}

	// Creates a MediaStore entry for the camera app to write the photo into.
	private void captureImage() {
		
		
		Intent	cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// If no app can handle the capture Intent, the method does nothing: no MediaStore row is
		// inserted and fileUri is left as it was.
		if (cameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
			ContentValues values = new ContentValues(1);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
			// The camera writes into the new row's content Uri. The read and write grant flags
			// give the camera app access to that Uri.
			fileUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			((Activity) mContext).startActivityForResult(cameraIntent, SELECT_IMAGE_FROM_CAMERA);
		}

	}
	
	/**
	 * Static and public, so every instance of this class shares one latest target Uri.
	 */
	public static Uri fileUri;
	public static int SELECT_IMAGE_FROM_GALLERY = 26;
	/**
	 * This is an octal literal with the value 7, passed as the request code for the camera result.
	 */
	public static int SELECT_IMAGE_FROM_CAMERA = 07;
	Context mContext ;
	
}
