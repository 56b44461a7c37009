/*
 * Shows a cancelable, untitled popup with three image buttons for share, rate and the privacy
 * policy. showDialog inflates the layout and sizes each button and the container through a new
 * EKAA_TEXTON_VIDEO_DesignHelper for each call. Each click runs its action and then dismisses the
 * dialog. showDialog stores the activity in mContext, which captureImage reads to resolve the
 * camera, insert a MediaStore row and start the capture. mContext must therefore be set by
 * showDialog before captureImage runs.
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

import ekaa.texton.video.EKAA_TEXTON_VIDEO_PrivacyPolicyActivity;
import ekaa.texton.video.R;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_DesignHelper;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_UtilMini;

public class EKAA_TEXTON_VIDEO_PolicyDialog {

	 public void showDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		// This is the only place mContext is assigned, and captureImage dereferences it, so
		// showDialog has to run first.
		mContext=activity;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.ekaa_texton_video_more_dialog);
		LinearLayout moreDialog=dialog.findViewById(R.id.moreDialog);
		ImageView share=dialog.findViewById(R.id.share);
		ImageView rate=dialog.findViewById(R.id.rate);
		ImageView policy=dialog.findViewById(R.id.policy);
		// All three buttons get the same 85 and 661 arguments. Only the offsets differ: share has
		// 20 in the first slot, policy has 20 in the second, and rate has none.
		new  EKAA_TEXTON_VIDEO_DesignHelper(activity)._LinearLayoutMarginWeight(share, 85, 661, 20, 0, 0, 0, Gravity.CENTER);
		new  EKAA_TEXTON_VIDEO_DesignHelper(activity)._LinearLayoutMarginWeight(rate, 85, 661, 0, 0, 0, 0, Gravity.CENTER);
		new  EKAA_TEXTON_VIDEO_DesignHelper(activity)._LinearLayoutMarginWeight(policy, 85, 661, 0, 20, 0, 0, Gravity.CENTER);
		// The container gets 720 and 800 and is centered inside its RelativeLayout parent.
		new EKAA_TEXTON_VIDEO_DesignHelper(activity)._ViewParamsRelativeLayout(moreDialog, 720, 800, RelativeLayout.CENTER_IN_PARENT);
		
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new helper is built on each click from the captured activity, so no helper
				// state survives between clicks.
				new EKAA_TEXTON_VIDEO_UtilMini(activity).share();
				dialog.dismiss();

			}
		});
		
		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new EKAA_TEXTON_VIDEO_UtilMini(activity).rate();
				dialog.dismiss();

			}
		});

		policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent privacyPolicy=new Intent(activity,EKAA_TEXTON_VIDEO_PrivacyPolicyActivity.class);
				activity.startActivity(privacyPolicy);
				dialog.dismiss();
			}
		});

		// A transparent window background means only the inflated layout is drawn, without the
		// platform's default dialog panel behind it.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}

	// Creates a MediaStore entry for the camera app to write the photo into.
	private void captureImage() {
		
		
		Intent	cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE. In that
		// case no row is inserted, nothing is started and fileUri keeps its previous value.
		if (cameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
			ContentValues values = new ContentValues(1);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
			// The returned content Uri is handed to the camera as EXTRA_OUTPUT. The two grant
			// flags let the camera app read and write that Uri.
			fileUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			((Activity) mContext).startActivityForResult(cameraIntent, SELECT_IMAGE_FROM_CAMERA);
		}

	}
	
	/**
	 * Static and public, so the most recent target Uri is shared by every instance of this class
	 * and can be read after the capture returns.
	 */
	public static Uri fileUri;
	public static int SELECT_IMAGE_FROM_GALLERY = 26;
	/**
	 * This is the request code given to startActivityForResult. The leading zero makes it an octal
	 * literal whose value is 7.
	 */
	public static int SELECT_IMAGE_FROM_CAMERA = 07;
	Context mContext ;
	
}
