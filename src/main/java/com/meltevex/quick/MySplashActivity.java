/*
 * Gates entry to MainActivity behind stored consent and runtime permissions. onSplashStop reads
 * "isAgree" from the "data" preferences and, when it is missing, shows an AgreementDialog2 whose
 * agree button stores it and whose refuse button clears it and ends the process.
 * requestPermissions asks only for the ungranted entries of permissions under request code 1, and
 * onRequestPermissionsResult then proceeds, re-asks after a prompt, or sends the user to app
 * settings. isCheckPermissions carries that last case across the trip to settings so onResume
 * repeats the check.
 */
package com.meltevex.quick;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.fruc.GameSplashActivity;

import java.util.ArrayList;
import java.util.List;

public class MySplashActivity extends GameSplashActivity {

    SharedPreferences sharedPreferences;

    @SuppressLint("InlinedApi")
    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Set only when the user is sent to settings, so onResume reruns the check once after
     * returning rather than on every resume.
     */
    private boolean isCheckPermissions = false;
    /**
     * Private and never reassigned in this class, so the consent branch in onSplashStop always
     * runs.
     */
    private boolean agreement = true;




    @Override
    public void onSplashStop() {
        Log.d("lylx", "quick闪屏完成");
        if (agreement) {
            sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
            // A missing key yields the "" default, so a first launch and an earlier refusal both
            // show the dialog; only the exact stored "isAgree" skips it.
            if (sharedPreferences.getString("isAgree", "").equals("isAgree")) {
                requestPermissions(permissions);
            } else {
                final AgreementDialog2 dialog2 = new AgreementDialog2(MySplashActivity.this,
                        "http://api.example/cq/server_new2/usersagreement?chid=14510003",
                        "http://api.example/cq/server_new2/privacyAgreement?chid=14510003");
                dialog2.setOnClickBottomListener(new AgreementDialog2.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Dismissing is this listener's job, since AgreementDialog2 does not close
                        // itself on button taps.
                        sharedPreferences.edit().putString("isAgree", "isAgree").apply();
                        dialog2.dismiss();
                        requestPermissions(permissions);
                    }

                    @Override
                    public void onNegativeClick() {
                        // Storing "" makes the next launch show the dialog again; System.exit then
                        // ends the whole process.
                        sharedPreferences.edit().putString("isAgree", "").apply();
                        dialog2.dismiss();
                        finish();
                        System.exit(0);
                    }
                });
                dialog2.show();
            }
        }
    }

    @TargetApi(23)
    public void requestPermissions(@NonNull String[] permissions) {
        // 判断哪些权限未授予
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        if (deniedPermissions.isEmpty()) {
            startActivity();
        } else {
            requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 1 from requestPermissions is handled; an empty grantResults, as when the
        // request is interrupted, shows nothing and leaves the user on this screen.
        switch (requestCode) {
            case 1:
                // 该方法就是向用户展示提示信息
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    // 获取被拒绝的权限
                    for (int i = 0; i < grantResults.length; i++) {
                        // grantResults is index-aligned with permissions, so index i names the
                        // denied entry.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permissions[i]);
                        }
                    }
                    // 判断是否被拒绝
                    if (deniedPermissions.isEmpty()) {
                        // 申请的权限均授权通过可进入应用的主界面
                        startActivity();
                    } else {

                        // A single denied permission that the system will no longer prompt for is
                        // enough to send the user to settings, because asking again would not show
                        // a prompt for it.
                        boolean cannotAskAgain = false;
                        for (String deniedPermission : deniedPermissions) {
                            // 此函数其实是判断用户是否有勾选不在提示这选项，有则返回false
                            if (!shouldShowRequestPermissionRationale(deniedPermission)) {
                                cannotAskAgain = true;
                                break;
                            }
                        }

                        if (!cannotAskAgain) {
                            // 所有被拒绝的权限都可再次申请，则提示后重新申请
                            new AlertDialog.Builder(this).setMessage("此应用允许您授权。如果不允许拒绝游戏。游戏将不能进行.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the denied subset is passed, and the overload
                                            // rechecks it before asking again.
                                            requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]));
                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            System.exit(0);
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            new AlertDialog.Builder(this).setMessage("此应用允许您授权。如果不允许拒绝游戏。游戏将不能进行.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The flag is set as settings opens so that onResume,
                                            // run when the user comes back, repeats the full
                                            // check.
                                            toAppDetail();
                                            isCheckPermissions = true;
                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            System.exit(0);
                                        }
                                    })
                                    .create()
                                    .show();
                        }


                    }
                }
                break;
            default:
                // do nothing
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the flag keeps later resumes from re-prompting; if permissions are still
        // missing, the result handler starts the cycle again.
        if (isCheckPermissions) {
            requestPermissions(permissions);
            isCheckPermissions = false;
        }
    }

    public void startActivity() {
        // Finishing the splash keeps it out of the back stack, so back from MainActivity does not
        // return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void toAppDetail() {
        // Opens this package's app-details settings screen; if starting it throws, the general
        // settings screen is opened instead.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
