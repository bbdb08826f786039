/*
 * Hosts the passport screens (login, auto-login, user info and pay) in one container, choosing the
 * first screen by the integer type extra that PassportUILib puts in the launching intent. Screens
 * swap through fragment replace transactions, and currentTag tracks the one shown. That tag is
 * saved across recreation, lets onKeyDown give the pay screen first claim on Back, and is checked
 * in onDestroy to pick which PassportUILib callback hears of a cancel or exit. Fragments call back
 * through startNewFragment and startCarema. The avatar flow chains gallery or camera, then a crop
 * activity, then hands the bitmap to the user info fragment.
 */
package com.zenlanor.platformsdk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.platformsdk.bean.User;
import com.zenlanor.platformsdk.callback.AccountStateCallback;
import com.zenlanor.platformsdk.fragment.AutoLoginFragment;
import com.zenlanor.platformsdk.fragment.BaseFragment;
import com.zenlanor.platformsdk.fragment.LoginFragment;
import com.zenlanor.platformsdk.fragment.PayFragment;
import com.zenlanor.platformsdk.fragment.UserInfoFragment;
import com.zenlanor.platformsdk.share.weibo.WeiboLoginManager;
import com.zenlanor.platformsdk.utils.LOG;
import com.zenlanor.platformsdk.utils.Utils;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;
import java.util.List;

public class PassportActivity extends FragmentActivity implements BaseFragment.onNewFragmentListener {

    /**
     * Request codes 1, 2 and 3 start the gallery, camera and crop activities. onActivityResult
     * tells their results apart only by these values, so they must stay distinct.
     */
    private static final int CAMERA_REQUEST_CODE = 2;
    /**
     * Directory under the external storage root that holds the camera's output file. The picker
     * dialog and onActivityResult each build the same path from it and IMAGE_FILE_NAME.
     */
    private static final String DIR_PATH = "/cyou/platformsdk";
    private static final String IMAGE_FILE_NAME = "faceImage.png";// 缓存头像文件名
    /**
     * Extra key and its values 1, 2 and 3, read by findView. Any other value, including the
     * default 0 when the extra is missing, shows no screen.
     */
    public final static String TYPE_KEY = "type";
    public final static int TYPE_LOGIN = 1;
    public final static int TYPE_USER = 2;
    public final static int TYPE_PAY = 3;

    private ProgressDialog progressDialog;
    /**
     * Tag of the fragment last put in the container. A null value means either no screen was shown
     * or the activity was finished on purpose through commonFinish.
     */
    private String currentTag = null;

    /** 裁剪结果返回码 **/
    private final static int RESULT_REQUEST_CODE = 3;
    /** 图片结果返回码 **/
    private static final int IMAGE_REQUEST_CODE = 1;
    /** 微博SSO授权处理 **/
    private static SsoHandler mSsoHandler = null;
    /** 进度框是否已被取消 **/
    private boolean canceled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passport_activity_main);
        // Back pops a screen pushed with the back stack: currentTag follows to the screen shown again.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.home_layout);
                if (shown != null) {
                    currentTag = shown.getTag();
                }
            }
        });
        // On a restore with a saved tag, the fragment the manager already restored under that tag
        // is put back in the container. With no saved tag, or on a fresh start, findView picks the
        // screen from the intent instead.
        if (savedInstanceState != null) {
            currentTag = savedInstanceState.getString("currentTag");
            if (TextUtils.isEmpty(currentTag)) {
                findView();
            } else {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                if (PassportUILib.animEnable) {
                    ft.setCustomAnimations(PassportUILib.enterAnim, PassportUILib.exitAnim);
                }
                ft.replace(R.id.home_layout, manager.findFragmentByTag(currentTag), currentTag);
                ft.commitAllowingStateLoss();
            }
        } else {
            findView();
        }
    }

    /**
     * For TYPE_LOGIN the shown screen depends on PassportLib's answer to the account check. The
     * pay screen gets the caller's OrderParams, read back with getSerializableExtra under the key
     * "params".
     */
    private void findView() {
        int type = getIntent().getIntExtra(TYPE_KEY, 0);
        switch (type) {
        case TYPE_LOGIN:
            checkLogin();
            break;
        case TYPE_USER:
            startFragment(new UserInfoFragment(), "userinfo", null);
            break;
        case TYPE_PAY:
            Bundle data = new Bundle();
            data.putSerializable("params", getIntent().getSerializableExtra("params"));
            startFragment(new PayFragment(), "pay", data);
            break;
        }
    }

    /**
     * Replaces the container's content without a back stack entry, so Back from such a screen
     * leaves the activity rather than returning to a previous screen. Does nothing once the
     * activity is finishing, so a late checkLogin answer cannot start a screen.
     */
    private void startFragment(Fragment fragment, String tag, Bundle bundle) {
        if (fragment == null || isFinishing()) {
            return;
        }
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (PassportUILib.animEnable) {
            ft.setCustomAnimations(PassportUILib.enterAnim, PassportUILib.exitAnim);
        }
        // currentTag is set before the commit, so onSaveInstanceState and onKeyDown see the new
        // screen even before the transaction runs.
        currentTag = tag;
        ft.replace(R.id.home_layout, fragment, tag);
        // commitAllowingStateLoss lets the switch happen after state has been saved, for example
        // when the account check answers while the activity is in the background. Such a switch
        // may not survive a recreation.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void startNewFragment(Class<?> cls, String tag, boolean addBackStack) {
        startNewFragment(cls, tag, addBackStack, null);
    }

    @Override
    public void startNewFragment(Class<?> cls, String tag, boolean addBackStack, Bundle bundle) {
        // Reuses a fragment already registered under the tag, and in that case the bundle is
        // ignored. Otherwise cls is instantiated through its public no-argument constructor. With
        // addBackStack, Back pops to the previous screen.
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = (Fragment) cls.newInstance();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (PassportUILib.animEnable) {
            // The four-argument form also sets the animations played when this entry is popped
            // from the back stack.
            transaction.setCustomAnimations(PassportUILib.enterAnim, PassportUILib.exitAnim, PassportUILib.popEnterAnim, PassportUILib.popExitAnim);
        }
        currentTag = tag;
        transaction.replace(R.id.home_layout, fragment, tag);
        if (addBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * check user account status 校验用户登陆状态
     */
    private void checkLogin() {
        // The account check has three outcomes. A session from another app opens the auto-login
        // screen with that user, no session opens the login screen, and an existing login reports
        // success and closes the activity. Each branch first returns if the user cancelled the
        // progress dialog meanwhile, so a late answer changes nothing.
        showProgressDialog();
        PassportLib.checkAccountState(new AccountStateCallback() {
            @Override
            public void onOtherAppLogedIn(User user) {
                if (canceled) {
                    return;
                }

                closeProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                startFragment(new AutoLoginFragment(), "autoLogin", bundle);
            }

            @Override
            public void onNeedLogin(String msg) {
                if (canceled) {
                    return;
                }

                closeProgressDialog();
                startFragment(new LoginFragment(), "login", null);
            }

            @Override
            public void onLoggedIn(User user) {
                if (canceled) {
                    return;
                }

                // getAuthCallback falls back to a callback that ignores every event when none is
                // registered. commonFinish then clears currentTag, so onDestroy reports no cancel.
                PassportUILib.getAuthCallback().onAutoLoginSuccess(user.getUsername(), user.getUid());
                closeProgressDialog();
                commonFinish();
            }
        });
    }

    protected void showProgressDialog() {
        // The dialog is created once and reused across calls. The show listener resets canceled,
        // so a cancel during an earlier check does not block the next one.
        if (!isFinishing() && progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("请稍后 ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                canceled = true;
            }
        });
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                canceled = false;
            }
        });
        progressDialog.show();
    }

    protected void closeProgressDialog() {
        // Exceptions from dismiss are caught, so dismissing a window that is no longer attached
        // does not break the calling callback.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // An empty tag means the activity finished through commonFinish or never showed a screen,
        // so no cancel or exit callback fires. A recreation (a configuration change) is no cancel
        // either: the new activity shows the same screen, with the same callbacks.
        if (isChangingConfigurations()) {
            super.onDestroy();
            return;
        }
        if (!TextUtils.isEmpty(currentTag)) {
            List<Fragment> frags = getSupportFragmentManager().getFragments();
            if (frags != null && frags.size() > 0) {
                // The first fragment in the manager's list decides who is told. Login and
                // auto-login report a cancel to the auth callback, and user info reports one to
                // the user center callback. Pay reports an exit to the order callback if one is
                // set.
                Fragment currentFragment = frags.get(0);
                if (currentFragment instanceof LoginFragment || currentFragment instanceof AutoLoginFragment) {
                    PassportUILib.getAuthCallback().onCancel();
                } else if (currentFragment instanceof UserInfoFragment) {
                    PassportUILib.getUserCallBack().onCancel();
                } else if (currentFragment instanceof PayFragment) {
                    if (PassportUILib.getOrderCallBack() != null) {
                        PassportUILib.getOrderCallBack().onExit();
                    }
                }
            }
        }
        PassportUILib.release();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onCreate reads this tag back. A null tag restores as empty, which sends onCreate to
        // findView.
        outState.putString("currentTag", currentTag);
        super.onSaveInstanceState(outState);
    }

    /**
     * A fragment calls this through the listener interface to start picking a new avatar.
     */
    @Override
    public void startCarema() {
        showDialog();
    }

    /**
     * 弹出Dialog 可以选择图片
     */
    private void showDialog() {
        // The dialog offers gallery, camera and cancel. Both picking choices dismiss the dialog
        // after starting the next activity, and their results come back through onActivityResult.
        View layout = View.inflate(this, R.layout.passport_dialog_custom, null);
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // An empty drawable replaces the default window background, so only the custom layout's
        // own background shows.
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        /** 选择本地图片 **/
        TextView tvLocalPhoto = (TextView) layout.findViewById(R.id.dialog_tv_local_phone);
        tvLocalPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentFromGallery = new Intent();
                // 设置文件类型
                intentFromGallery.setType("image/*");
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                dialog.dismiss();
            }
        });
        /** 拍照 **/
        TextView tvPhotos = (TextView) layout.findViewById(R.id.dialog_tv_photos);
        tvPhotos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 调用照相机..
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // 判断存储卡是否可用,存储照片文件
                if (hasSdcard()) {
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + DIR_PATH);
                    if (!file.exists()) {
                        // 生成指定路径的临时文件目录
                        file.mkdirs();
                    }
                    // The camera writes the full-size photo to a fixed file under DIR_PATH, through
                    // the app's FileProvider. CAMERA_REQUEST_CODE reads that same path back.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PassportActivity.this, getPackageName() + ".fileprovider",
                            new File(Environment.getExternalStorageDirectory().getPath() + DIR_PATH, IMAGE_FILE_NAME)));
                    intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // Without mounted storage no output file is set, so the camera returns its picture
                // in the result intent, which onActivityResult reads in its else branch.
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                dialog.dismiss();
            }
        });

        /** 取消 **/
        TextView btnCancle = (TextView) layout.findViewById(R.id.dialog_btn_cancel);
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The width is set after show, at 86% of the display width. For example, 1080 pixels times
        // 0.86 gives 928.8, which truncates to 928.
        dialog.show();
        // 宽度86%
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.86);
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Gallery and camera results go on to the crop activity, and the crop result becomes the
        // avatar. A cancel at any step ends the flow there.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                startPhotoZoom(data.getData());
                break;
            case CAMERA_REQUEST_CODE:
                // The storage check is repeated because the camera chose its output file by the
                // same test. With storage mounted, the photo is read from the fixed file rather
                // than from the result intent.
                if (hasSdcard()) {
                    File tempFile = new File(Environment.getExternalStorageDirectory().getPath() + DIR_PATH, IMAGE_FILE_NAME);
                    startPhotoZoom(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tempFile));
                } else {

                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }

                break;
            case RESULT_REQUEST_CODE:
                if (data != null) {
                    setImageToView(data);
                }
                break;
            }
        }
        // This runs for every result, including cancels and codes not handled above, so the Weibo
        // SSO flow started through WeiboLoginManager gets its authorization result here.
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        mSsoHandler = WeiboLoginManager.getSsoHandler();
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 照片裁剪
     */
    public void startPhotoZoom(Uri uri) {
        if (uri == null) {
            LOG.e("The uri is not exist.");
        }
        // Asks a crop activity for a 3:4 crop scaled to 120 by 160 pixels. The bitmap comes back
        // inline under "data" in the result extras, where setImageToView reads it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 160);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    private void setImageToView(Intent data) {
        // The cropped bitmap goes through Utils.compressBitmap and then to the fragment tagged
        // "userinfo". If that fragment is absent, the exception is caught and the image is
        // dropped.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = (Bitmap) extras.getParcelable("data");
            Bitmap newBitmap = Utils.compressBitmap(photo, 100);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            try {
                UserInfoFragment userFragment = (UserInfoFragment) supportFragmentManager.findFragmentByTag("userinfo");
                userFragment.setHead(newBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查是否存在SDCard
     * 
     * @return
     */
    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as available, so read-only or removed storage returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public void commonFinish() {
        // Clearing currentTag first marks the flow as completed, so onDestroy reports no cancel or
        // exit.
        currentTag = null;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the pay screen, Back goes first to PayFragment.goBack. A true result consumes the
        // key; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && "pay".equals(currentTag)) {
            PayFragment fragment = (PayFragment) getSupportFragmentManager().findFragmentByTag(currentTag);
            if (fragment != null) {
                boolean ret = fragment.goBack();
                if (ret) {
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
