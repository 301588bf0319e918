/*
 * Shows an update prompt that compares the installed version code with a server-provided
 * AppVersion, then either runs the decline callback or downloads the package and opens it with the
 * system installer. initView, run from onCreate, picks the texts and which buttons appear; onClick
 * dismisses the prompt and hands off to updateApk or the Converter. DownAPP shows a shared
 * progress window and downloads through DownManager. On error with the network up it retries
 * automatically, and after that showDownFaild offers a manual retry that starts a new round.
 * retryCount, ISCanCel and mydownDialog are shared across these calls, and AppPreferences flags
 * record that the prompt was used and that a download is running.
 */
package com.telvolia.mcsappframework.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.telvolia.mcsappframework.ColorRes;
import com.telvolia.mcsappframework.LayoutIds;
import com.telvolia.mcsappframework.StringIds;
import com.telvolia.mcsappframework.StyleIds;
import com.telvolia.mcsappframework.ViewIds;
import com.telvolia.mcsappframework.entity.AppVersion;
import com.telvolia.mcsappframework.entity.Attachment;
import com.telvolia.mcsappframework.http.download.DownLoadCallBack;
import com.telvolia.mcsappframework.http.download.DownManager;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.mcsappframework.utils.CommonUtils;
import com.telvolia.mcsappframework.utils.Converter;

import java.io.File;

@SuppressLint("NewApi")
public class APPUpdateDialog extends android.app.AlertDialog implements android.view.View.OnClickListener {

    private TextView tv_Cversion, tv_Sversion, txt_about, tv_upMessage, tv_title;
    private android.widget.Button bt_update, bt_noupdate;
    /**
     * Created by the first DownAPP call and reused for every retry; it stays null until then,
     * which is why updateApk checks it.
     */
    private ProgressDialog mydownDialog;
    /**
     * Counts automatic retries after errors; DownAPP stops retrying once it reaches 3, and
     * showDownFaild resets it to 0.
     */
    private int retryCount = 0;
    private Attachment att;
    /**
     * Called with null when the user declines; may itself be null.
     */
    private Converter<Void, Void> notUpdate;
    /**
     * Set by the progress window's cancel button; nothing here clears it again, so onError and
     * onResponse return early for the rest of this dialog's life.
     */
    private Boolean ISCanCel = false;
    private Context dcontext;
    /**
     * Server version info; when null, initView shows placeholder texts and the update button
     * starts nothing.
     */
    private AppVersion appversion;

    public APPUpdateDialog(Context context, AppVersion newappv, Converter<Void, Void> callback) {
        super(context, StyleIds.Appupdatedialog);
        dcontext = context;
        notUpdate = callback;
        appversion = newappv;
    }

    /**
     * Starts one download attempt. The file is fetched from appversion's download URL into a
     * folder named by the app_code string under external storage, as appCode plus ".apk". urlAddr
     * is recorded on the Attachment and passed to showDownFaild so its retry button starts over
     * with the same argument. Any exception during setup ends in showDownFaild.
     */
    private void DownAPP(final String urlAddr, int delay) {
        try {
            AppPreferences.getInstance().putInt("IsShowUPdateDialog", 1);
            // Reached from onError after the third error: no new request is made, and the failure
            // prompt is shown instead.
            if (retryCount >= 3) {
                showDownFaild(urlAddr);
            } else {
                // Built once and kept, so retries reuse the same window and only its message text
                // changes.
                if (mydownDialog == null) {
                    mydownDialog = new ProgressDialog(dcontext);
                    mydownDialog.setTitle(StringIds.appupdate_download_title);
                    mydownDialog.setMessage(dcontext.getString(StringIds.appupdate_download_Message1));
                    // Back key and outside touches can't close it. The button below sets ISCanCel
                    // before stopping the transfer, so the callbacks ignore whatever the cancelled
                    // request reports.
                    mydownDialog.setCancelable(false);
                    mydownDialog.setButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ISCanCel = true;
                            DownManager.getInstance().cancel(appversion.getAppDownloadURL());
                        }
                    });
                }
                if (!mydownDialog.isShowing()) {
                    mydownDialog.show();
                }
                att = new Attachment();
                att.setAttUri(urlAddr);
                att.setExtName("apk");
                att.setAttName(appversion.getAppCode());
                String f = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dcontext.getResources().getString(StringIds.app_code);
                AppPreferences.getInstance().putInt("ISDownAPPIng", 1);

                DownManager.getInstance().download(appversion.getAppDownloadURL(), f, att.getAttName() + "." + att.getExtName(), new DownLoadCallBack() {
                    @Override
                    public void inProgress(int progress, long total) {
                        AppPreferences.getInstance().putInt("ISDownAPPIng", 1);
                        mydownDialog.setMessage("已下载：" + progress + "%");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a user cancel the error is expected, so nothing is shown.
                        if (ISCanCel) {
                            return;
                        }
                        // Without a network there is no automatic retry; the failure prompt
                        // appears at once.
                        if (!CommonUtils.isNetworkConnected(dcontext)) {
                            showDownFaild(urlAddr);
                        } else {
                            // Trace with the network up: the first error makes retryCount 1 and
                            // restarts, and the second makes it 2 and restarts. The third makes it
                            // 3, and the next DownAPP call then shows the failure prompt, so three
                            // attempts are made in all.
                            if (retryCount < 3) {
                                retryCount = retryCount + 1;
                                mydownDialog.setMessage("下载失败，第" + retryCount + "次重试");
                                DownAPP(urlAddr, 2000);
                            }
                        }
                    }

                    @Override
                    public void onResponse(File response) {
                        //下载完成进行相关逻辑操作
                        if (ISCanCel) {
                            return;
                        }
                        // Hides progress and asks the system to open the downloaded file as an
                        // Android package, which brings up the installer.
                        mydownDialog.dismiss();
                        Uri uri;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // From Android 7.0 a file URI can't be handed to another app, so a
                        // FileProvider content URI is used and read permission is granted to the
                        // receiving activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                // The authority must match a provider declared in the manifest; if
                                // getUriForFile throws for the package-based one, the fixed
                                // authority below is tried.
                                uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", response);
                            } catch (Exception e) {
                                uri = FileProvider.getUriForFile(getContext(), "com.telvolia.ylmc.fileprovider", response);
                                e.getMessage();
                            }
                        } else {
                            // Older versions accept a plain file URI; NEW_TASK allows the start
                            // from a context that is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            uri = Uri.fromFile(response);
                        }
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        getContext().startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            showDownFaild(urlAddr);
        }
    }

    /**
     * Binds the views of the layout set in onCreate, so it must run after setContentView. The
     * public background and color setters rely on the fields it fills.
     */
    private void initView() {
        tv_Cversion = findViewById(ViewIds.tv_Cversion);
        tv_Sversion = findViewById(ViewIds.tv_Sversion);
        txt_about = findViewById(ViewIds.txt_about);
        tv_upMessage = findViewById(ViewIds.tv_upMessage);
        ll_title = findViewById(ViewIds.ll_title);
        tv_title = findViewById(ViewIds.tv_title);
        bt_update = findViewById(ViewIds.bt_update);
        bt_update.setOnClickListener(this);
        bt_noupdate = findViewById(ViewIds.bt_noupdate);
        bt_noupdate.setOnClickListener(this);
        try {
            PackageManager packageManager = dcontext.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(dcontext.getPackageName(), 0);
            // The installed package's versionCode is the number compared with the server's values
            // below.
            int versioncode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            tv_Cversion.setText("V" + versionName);
            if (appversion != null) {
                tv_Sversion.setText("V" + appversion.getVersionName());
                // The server version turns red whenever it is newer than the installed one.
                if (appversion.getCurrentVersion() > versioncode) {
                    tv_Sversion.setTextColor(dcontext.getResources().getColor(ColorRes.red));
                }
                txt_about.setText(appversion.getPublishRemark());
                // Outcomes for installed version 5: minimum 6 with current 8 gives a forced update
                // with the decline button hidden. Minimum 4 with current 8 gives an optional
                // update. Current 5 or lower gives the up-to-date texts from the last block.
                if (appversion.getMiniVersion() > versioncode && appversion.getCurrentVersion() > versioncode) {
                    tv_upMessage.setText(StringIds.appupdate_Message1);
                    bt_update.setText(StringIds.appupdate_update1);
                    bt_noupdate.setVisibility(View.GONE);
                } else if (appversion.getCurrentVersion() > versioncode) {
                    tv_upMessage.setText(StringIds.appupdate_Message2);
                    bt_update.setText(StringIds.appupdate_update2);
                    bt_noupdate.setText(StringIds.appupdate_update3);
                }
                // A separate check, but it can't overlap the two branches above, since both need a
                // newer current version.
                if (versioncode >= appversion.getCurrentVersion()) {
                    tv_upMessage.setText(StringIds.appupdate_Message3);
                    bt_update.setText(StringIds.appupdate_update4);
                    bt_noupdate.setText(StringIds.appupdate_update3);
                }
            } else {
                tv_Sversion.setText(StringIds.appupdate_Sversion);
                txt_about.setText(StringIds.appupdate_about);
                tv_upMessage.setText(dcontext.getString(StringIds.appupdate_Message4));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets retryCount so a new round again gets three attempts, clears the downloading flag,
     * closes the progress window and offers retry or close. If mydownDialog was never created,
     * dismiss throws and the outer catch ends the method without showing the prompt.
     */
    private void showDownFaild(final String urlAddr) {
        try {
            retryCount = 0;
            try {
                AppPreferences.getInstance().putInt("ISDownAPPIng", 0);
                mydownDialog.setMessage(dcontext.getString(StringIds.appupdate_download_Message2));
            } catch (Exception e) {
            }
            mydownDialog.dismiss();
            new AlertDialog.Builder(dcontext).setTitle(StringIds.appupdate_download_Message2).setMessage(dcontext.getString(StringIds.appupdate_download_Message3))
                    .setNeutralButton(StringIds.appupdate_download_button2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts a fresh round with the same urlAddr.
                            DownAPP(urlAddr, 10000);
                        }
                    }).setNegativeButton(StringIds.appupdate_download_button1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception exception) {
        }
    }

    /**
     * Title container, assigned in initView and used only by the title and default background
     * setters.
     */
    private android.widget.LinearLayout ll_title;

    /**
     * Closes the prompt in both cases. Then bt_update starts the download when version info
     * exists, and bt_noupdate reports the decline.
     */
    @Override
    public void onClick(View view) {
        try {
            dismiss();
        } catch (Exception exception) {
        }

        if (view.getId() == ViewIds.bt_update) {
            if (appversion != null)
                updateApk(appversion.getAppDownloadURL());
        }
        if (view.getId() == ViewIds.bt_noupdate) {
            if (notUpdate != null)
                notUpdate.convert(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialog_versioninfo);
        try {
            dismiss();
        } catch (Exception e) {
        }
        initView();
    }

    /**
     * These setters use views bound in initView, so calling them before the dialog is created
     * throws a NullPointerException.
     */
    public void setTitleBackground(Drawable backgroundDrawable) {
        ll_title.setBackground(backgroundDrawable);
    }

    public void setButtonBackground(Drawable backgroundDrawable) {
        bt_update.setBackground(backgroundDrawable);
        bt_noupdate.setBackground(backgroundDrawable);
    }

    public void setDefaultBackground(Drawable backgroundDrawable) {
        ll_title.setBackground(backgroundDrawable);
        bt_update.setBackground(backgroundDrawable);
        bt_noupdate.setBackground(backgroundDrawable);
    }

    /**
     * The int overloads take a resource id for setBackgroundResource.
     */
    public void setTitleBackground(int redId) {
        ll_title.setBackgroundResource(redId);
    }

    public void setButtonBackground(int redId) {
        bt_update.setBackgroundResource(redId);
        bt_noupdate.setBackgroundResource(redId);
    }

    public void setDefaultBackground(int redId) {
        ll_title.setBackgroundResource(redId);
        bt_update.setBackgroundResource(redId);
        bt_noupdate.setBackgroundResource(redId);
    }

    public void setTitleTextColor(int color) {
        tv_title.setTextColor(color);
    }

    /**
     * Entry point from the update button, and open to overriding by subclasses. It reshows the
     * progress window only if one already exists; otherwise DownAPP creates it.
     */
    protected void updateApk(String urlAddr) {
        AppPreferences.getInstance().putInt("IsShowUPdateDialog", 1);
        if (mydownDialog != null && !mydownDialog.isShowing()) {
            mydownDialog.show();
        }
        DownAPP(urlAddr, 10000);
    }
}
