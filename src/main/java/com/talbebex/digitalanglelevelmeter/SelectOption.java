/*
 * Main menu screen. From Android 6.0 (API 23), onCreate asks for any missing storage and camera
 * permissions, then sends the clicks of ten image buttons to one onClick that dispatches by view
 * id. Most ids start one of the tool activities. The others open the store page for this package
 * or the developer's store page, start WebActivity from the privacy button, or share a banner
 * image through shareImage. The camera view entry starts its activity only when camera and write
 * permissions are already held. Back does not leave the screen directly: onBackPressed shows a
 * rating dialog whose exit button finishes the activity.
 */
package com.talbebex.digitalanglelevelmeter;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.talbebex.digitalanglelevelmeter.AngleMeter.AngleMeterActivity;
import com.talbebex.digitalanglelevelmeter.Compass.app.main.CompassActivity;
import com.talbebex.digitalanglelevelmeter.Splash.Activity.WebActivity;
import com.talbebex.digitalanglelevelmeter.onProtractor.ONProtractorActivity;

import base.BaseActivity;
import compat.PermissionRequestRunnable;
import filter.LowPassFilter;
import manager.AppManager;
import permissions.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SelectOption extends BaseActivity implements View.OnClickListener {



    /**
     * Each view is found in onCreate and gets this activity as its click listener; onClick tells
     * them apart by view id, not by field.
     */
    public ImageView rateButton,shareButton,privacyButton,moreButton,
            protractorButton,angleMeterButton,cameraViewButton,levelMeterButton,calibrateButton,compassButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_optiom);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getString(R.string.app_name);

        // The shared AppManager instance is created only if none exists yet, so recreating this
        // screen keeps an existing one.
        if (AppManager.instance == null) {
            AppManager.instance = new AppManager();

        }


        int currentApiVersion = Build.VERSION.SDK_INT;

        // Runtime permission requests exist only from API 23 (M). Earlier releases grant declared
        // permissions at install, so nothing is asked there.
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            ArrayList<String> requiredNotGrantedPermissions = new ArrayList<>();
            List<String> deniedPermissionList = new ArrayList<>();
            // Each check that returns false adds a readable label to
            // requiredNotGrantedPermissions. deniedPermissionList is handed to every addPermission
            // call and, if it ends up non-empty, its entries are requested together with request
            // code 124.
            if (!PermissionUtils.addPermission(this, deniedPermissionList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requiredNotGrantedPermissions.add("Read Storage");
            }
            if (!PermissionUtils.addPermission(this, deniedPermissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requiredNotGrantedPermissions.add("Write Storage");
            }

            if (!PermissionUtils.addPermission(this, deniedPermissionList, Manifest.permission.CAMERA)) {
                requiredNotGrantedPermissions.add("Camera");
            }

            if (!deniedPermissionList.isEmpty()) {
                requestPermissions(deniedPermissionList.toArray(new String[deniedPermissionList.size()]), 124);
            }
        }




        rateButton = (ImageView) findViewById(R.id.img_rate);
        shareButton = (ImageView) findViewById(R.id.img_share);
        privacyButton = (ImageView) findViewById(R.id.img_privacy);
        moreButton = (ImageView) findViewById(R.id.img_more);

        protractorButton = (ImageView) findViewById(R.id.onproctractor);
        angleMeterButton = (ImageView) findViewById(R.id.angle_meter);
        cameraViewButton = (ImageView) findViewById(R.id.iv_camera_view);
        levelMeterButton = (ImageView) findViewById(R.id.iv_level_meter);
        calibrateButton = (ImageView) findViewById(R.id.iv_calibrate);
        compassButton = (ImageView) findViewById(R.id.iv_compass);



        rateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        protractorButton.setOnClickListener(this);
        angleMeterButton.setOnClickListener(this);
        cameraViewButton.setOnClickListener(this);
        levelMeterButton.setOnClickListener(this);
        calibrateButton.setOnClickListener(this);
        compassButton.setOnClickListener(this);

    }

    /**
     * Checks through the application context against this process's pid and uid, which works on
     * every API level. The share path uses checkSelfPermission instead, and only from M.
     */
    public boolean hasPermission(String permission) {
        return getApplicationContext().checkPermission(
                permission,
                Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
    public void onClick(View view) {
        // Read once so the share and camera cases can choose between runtime permission requests
        // and the pre-M path.
        int currentApiVersion = Build.VERSION.SDK_INT;
        switch (view.getId()) {
            case R.id.img_rate: {
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active, hence the null
                // check before isConnectedOrConnecting. With no connection, only a toast is shown.
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();

                if (isConnected) {
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    // The store details URI is built from this package's name. If no app handles
                    // it, startActivity throws ActivityNotFoundException and a toast is shown
                    // instead.
                    Uri ratinguri = Uri.parse("market://details?id=" + appPackageName);
                    Intent rateintent = new Intent(Intent.ACTION_VIEW, ratinguri);
                    try {
                        startActivity(rateintent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(SelectOption.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SelectOption.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }


            }
            break;
            case R.id.img_share: {
                if (currentApiVersion >= Build.VERSION_CODES.M) {
                    // Without write permission on M and later, this click only requests it with
                    // code 3 and shares nothing. The image is shared only on a click made once the
                    // permission is held.
                    if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {
                        shareImage();
                    }

                } else
                    shareImage();


            }

            break;
            case R.id.img_more: {
                // Same fallback as rating: a toast is shown if nothing handles the URI. No
                // connectivity check is made here.
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(SelectOption.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();


                }
            }
            break;
            case R.id.img_privacy: {
                // The privacy, angle meter, level meter, calibrate, compass and protractor cases
                // each just start their activity with an explicit intent. This menu stays beneath
                // them on the back stack.
                Intent intent=new Intent(SelectOption.this, WebActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.angle_meter: {
                Intent intent=new Intent(SelectOption.this, AngleMeterActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.iv_camera_view: {
                // Unlike onCreate, this case builds the missing list itself with hasPermission and
                // needs both camera and write access before the camera screen opens.
                List<String> deniedPermissionList = new ArrayList<>();
                if (!hasPermission(android.Manifest.permission.CAMERA)) {
                    deniedPermissionList.add(Manifest.permission.CAMERA);
                }
                if (!hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    deniedPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                if (!deniedPermissionList.isEmpty()) {
                    String[] permissions = deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
                    final int requestCode = 13;
                    // From M the request goes through requestPermissions after
                    // validateRequestCode. Below M, a PermissionRequestRunnable is posted to a
                    // main-looper Handler with the same permissions and code 13.
                    if (currentApiVersion >= Build.VERSION_CODES.M) {
                        validateRequestCode(requestCode);
                        requestPermissions(permissions, requestCode);
                    } else {
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new PermissionRequestRunnable(
                                permissions, SelectOption.this, requestCode));
                    }
                } else {
                    // Reached only when both permissions are already held; a click that triggers a
                    // request does not open the camera activity.
                    Intent intent = new Intent(SelectOption.this, CameraViewActivity.class);
                    startActivity(intent);
                }


            }
            break;
            case R.id.iv_level_meter: {
                Intent intent=new Intent(SelectOption.this, LevelMeterActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.iv_calibrate: {
                Intent intent=new Intent(SelectOption.this, CalibrateActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.iv_compass: {
                Intent intent=new Intent(SelectOption.this, CompassActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.onproctractor: {
                Intent intent=new Intent(SelectOption.this, ONProtractorActivity.class);
                startActivity(intent);
            }
            break;
        }

    }
    /**
     * Writes the banner drawable into the external cache directory and shares it with a store link
     * through a chooser. Any exception, from writing the file through starting the chooser, ends
     * in the single toast below.
     */
    public final void shareImage() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
// Calculate file path to access it with both FileProvider and non-FileProvider authority methods
        File file = new File(getExternalCacheDir() + "/" + "banner" + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // flush and close sit in a finally block, so the stream is closed even when
                // compress or flush throws, and that exception then reaches the outer catch.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            // The extras carry the store link as text and the image as a stream. On M and later
            // the stream URI comes from FileProvider with the authority package name plus
            // .provider, which must match a provider declared for this app, or getUriForFile
            // throws and the catch shows the toast. Earlier releases get a plain file URI.
            share.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=com.samplestudio.digitalanglelevelmeter&hl=en"

            );

// Get access to bitmap URI using a FileProvider (more secure) or file:// Uri
            share.putExtra(
                    Intent.EXTRA_STREAM,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? FileProvider.getUriForFile(this, getPackageName() + ".provider", file) : Uri.fromFile(file)
            );

            startActivity(Intent.createChooser(share, "Share Image using"));
        } catch (Exception e) {
            // A failure while writing or sharing, such as no external storage, is only reported.
            Toast.makeText(SelectOption.this, "Cannot share the image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back is overridden without calling super, so a back press never finishes this activity by
     * itself. Through back, the menu is left only by the dialog's exit button.
     */
    public void onBackPressed()
    {
        final Dialog dialog = new Dialog(SelectOption.this,R.style.MyDialog);
        // A touch outside dismisses the dialog, the same as the close button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.backdlg);
        // Set dialog animation
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;

        final ImageView exit= (ImageView) dialog.findViewById(R.id.exit);
        final ImageView s1= (ImageView) dialog.findViewById(R.id.smile_1);
        final ImageView s2= (ImageView) dialog.findViewById(R.id.smile_2);
        final ImageView s3= (ImageView) dialog.findViewById(R.id.smile_3);
        final ImageView s4= (ImageView) dialog.findViewById(R.id.smile_4);
        final ImageView s5= (ImageView) dialog.findViewById(R.id.smile_5);
        final ImageView close= (ImageView) dialog.findViewById(R.id.close);

        // The five smileys act as a rating: tapping number k shows the enable drawable on smileys
        // 1 to k and disable on the rest. The first two only change images. From the third up, the
        // tap also opens this app's store page, with a toast if nothing handles it.
        s1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s1);
                LowPassFilter.setImage(SelectOption.this,R.drawable.disable,s2);
                LowPassFilter.setImage(SelectOption.this,R.drawable.disable,s3);
                LowPassFilter.setImage(SelectOption.this,R.drawable.disable,s4);
                LowPassFilter.setImage(SelectOption.this,R.drawable.disable,s5);
            }
        });
        s2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s2);
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s1);
                LowPassFilter.setImage(SelectOption.this,R.drawable.disable,s3);
                LowPassFilter.setImage(SelectOption.this,R.drawable.disable,s4);
                LowPassFilter.setImage(SelectOption.this,R.drawable.disable,s5);
            }
        });
        s3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s3);
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s1);
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s2);
                LowPassFilter.setImage(SelectOption.this,R.drawable.disable,s4);
                s5.setImageDrawable(getResources().getDrawable(R.drawable.disable));
                // Same store URI as the rate button, built from this package's name.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(SelectOption.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        s4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s4);
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s1);
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s2);
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s3);
                s5.setImageDrawable(getResources().getDrawable(R.drawable.disable));
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(SelectOption.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        s5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s5);
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s1);
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s2);
                LowPassFilter.setImage(SelectOption.this,R.drawable.enable,s4);
                s3.setImageDrawable(getResources().getDrawable(R.drawable.enable));
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(SelectOption.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        }); exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends this activity, which is how back-press users leave the menu.
                finish();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses only the dialog; the menu stays open.
                dialog.dismiss();
            }
        });

        dialog.show();


    }

}
