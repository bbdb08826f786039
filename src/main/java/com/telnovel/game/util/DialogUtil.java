/*
 * Builds the app's modal dialogs: two-button and one-button confirmations from the dialog_common
 * layout, a variant with a checkbox, a bare spinner, a game recommendation list and a non-WiFi
 * download warning. The confirmation builders wire the sure and cancel views to
 * CustomDialogCallBack and dismiss the dialog after the callback runs. The checkbox and network
 * variants build on createCommonDialog. Every builder except gameRecommendDialog returns its
 * dialog unshown, so the caller must call show().
 */
package com.telnovel.game.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.download.DownloadConfigSp;
import com.telnovel.game.view.SYGameRecommendDialog;

import java.util.ArrayList;

public class DialogUtil {
    /**
     * OkClick is fired by the sure view and CancelClick by the cancel view, each just before the
     * dialog is dismissed.
     */
    public interface CustomDialogCallBack {
        public void OkClick();

        public void CancelClick();
    }

    /**
     * Every createCommonDialog or createSingleButtonDialog call reassigns this, so it holds the
     * content view of the most recently built dialog, not necessarily the one on screen.
     */
    public static TextView tv_content;

    public static Dialog createCommonDialog(Context context, final CustomDialogCallBack callback, String title, String content, String text1, String text2) {
        final TempDialog dialog = new TempDialog(context);
        // Window features must be requested before setContentView, which runs at the end.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null, false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // A null or empty title hides the title view; otherwise the title is shown with the given
        // text.
        if(!TextUtils.isEmpty(title)){
        	 tv_title.setText(title);
        	 tv_title.setVisibility(View.VISIBLE);
        }else{
        	tv_title.setVisibility(View.GONE);
        }
        
        tv_content.setText(content);

        sure.setText(text1);
        cancel.setText(text2);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed, and the button then only dismisses the dialog.
                if (callback != null) {
                    callback.OkClick();
                }

                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.CancelClick();
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        return dialog;
    }


    public static Dialog createSingleButtonDialog(Context context, final CustomDialogCallBack callback, String title, String content, String text1) {
        final TempDialog dialog = new TempDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null, false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // The divider is hidden along with the cancel view, leaving only the sure button.
        View line= view.findViewById(R.id.divider);

        line.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(title)){
        	 tv_title.setText(title);
        	 tv_title.setVisibility(View.VISIBLE);
        }else{
        	tv_title.setVisibility(View.GONE);
        }
        
        tv_content.setText(content);

        sure.setText(text1);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.OkClick();
                }

                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    public static Dialog createCheckboxDialog(Context context, final CustomDialogCallBack callback, String title, String content, String text1, String text2, String checkbox, CompoundButton.OnCheckedChangeListener checkeListener) {
        Dialog dialog = createCommonDialog(context, callback, title, content, text1, text2);
        // This lookup works because createCommonDialog has already set the content view. The
        // listener receives checkbox changes separately from the button callback.
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.cb_check);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setText(checkbox);
        checkBox.setOnCheckedChangeListener(checkeListener);
        return dialog;
    }

    public static Dialog createProgressDialog(Context context) {
        final TempDialog progress = new TempDialog(context);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.setContentView(new ProgressBar(context));
        // The transparent window background leaves only the spinner visible.
        progress.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        return progress;
    }

    /**
     * 创建游戏库推荐列表弹框
     */
    public static Dialog gameRecommendDialog(Context context, ArrayList<AppModel> gameRecommendList) {
        SYGameRecommendDialog gameRecommendDialog = new SYGameRecommendDialog(context, gameRecommendList);

        // Unlike the other builders, this one shows the dialog before returning it.
        gameRecommendDialog.show();
        return gameRecommendDialog;
    }

    /**
     * 显示非WiFi网络下载提示对话框
     */
    public static Dialog createNetworkDialog(final Context context, final DialogUtil.CustomDialogCallBack callback) {

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box stores false, turning off further non-WiFi warnings, and
                // unchecking stores true, so the stored flag follows the checkbox's latest state.
                if (isChecked) {
                    DownloadConfigSp.setNotWifiWarn(context, false);//勾选“不再提示”时关闭提醒
                } else {
                    DownloadConfigSp.setNotWifiWarn(context, true);//取消勾选时恢复提醒
                }
            }
        };

        // The title reads "Kind reminder", the message asks whether to keep downloading on a
        // non-WiFi network, the buttons are "Continue download" and "Cancel", and the checkbox is
        // "Don't remind again". The callback decides what each button does.
        Dialog dialog =  DialogUtil.createCheckboxDialog(context, callback, "温馨提示", "您当前处于非WiFi网络环境\n是否继续下载", "继续下载", "取消", "不再提示", listener);
        return dialog;
    }


}
