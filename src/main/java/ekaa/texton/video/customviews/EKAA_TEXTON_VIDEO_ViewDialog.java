/*
 * Shows a cancelable, untitled popup with a camera button and a gallery button. Gallery starts
 * EKAA_TEXTON_VIDEO_ImageActivity. Camera calls captureImage, which launches the system capture
 * Intent for a result on the activity stored in mContext. Before launching, captureImage inserts a
 * MediaStore row and keeps its Uri in the static fileUri as the photo's destination. The result is
 * delivered to that activity under SELECT_IMAGE_FROM_CAMERA.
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

import ekaa.texton.video.EKAA_TEXTON_VIDEO_ImageActivity;
import ekaa.texton.video.R;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_DesignHelper;

public class EKAA_TEXTON_VIDEO_ViewDialog {

	 public void showDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		// mContext is set only here, and captureImage casts it to Activity. Calling showDialog
		// with an Activity is what makes that cast hold.
		mContext=activity;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.ekaa_texton_video_select_popup);
		ImageView selectFromCamera=dialog.findViewById(R.id.selectFromCamera);
        LinearLayout dialogLayout=dialog.findViewById(R.id.dialogLayout);
        ImageView fromGallery=dialog.findViewById(R.id.fromGallery);
		new EKAA_TEXTON_VIDEO_DesignHelper(activity)._ViewParamsRelativeLayout(dialogLayout, 640, 800, RelativeLayout.CENTER_IN_PARENT);
		// The camera button receives 70 as its third offset, while the gallery button receives
		// zeros, with both at 144 and 736.
		new EKAA_TEXTON_VIDEO_DesignHelper(activity)._LinearLayoutMargin(selectFromCamera, 144, 736, 70, 0, 0, 0, Gravity.CENTER);
        new EKAA_TEXTON_VIDEO_DesignHelper(activity)._LinearLayoutMarginWeight(fromGallery, 144, 736, 0, 0, 0, 0, Gravity.CENTER);
        fromGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the gallery screen on top of the caller, which stays in the back stack.
				activity.startActivity(new Intent(activity,EKAA_TEXTON_VIDEO_ImageActivity.class));
				dialog.dismiss();

			}
		});
        selectFromCamera.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				// captureImage runs before dismiss. Because the capture starts on
        				// mContext, the result goes to that activity and not to this dialog.
        				captureImage();
        				dialog.dismiss();

        			}
        		});
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}

	// Creates a MediaStore entry for the camera app to write the photo into.
	private void captureImage() {
		
		
		Intent	cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// When no app resolves ACTION_IMAGE_CAPTURE, nothing is inserted or launched, so the
		// button only closes the dialog.
		if (cameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
			ContentValues values = new ContentValues(1);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
			// The row is created first so its Uri can be passed as EXTRA_OUTPUT. The grant flags
			// let the camera app write the photo there.
			fileUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			((Activity) mContext).startActivityForResult(cameraIntent, SELECT_IMAGE_FROM_CAMERA);
		}

	}
	
	/**
	 * Static and public, so the Uri of the last launched capture is shared across instances and
	 * readable outside this class.
	 */
	public static Uri fileUri;
	public static int SELECT_IMAGE_FROM_GALLERY = 26;
	public static int SELECT_IMAGE_FROM_CAMERA = 07;
	Context mContext ;
	
}
