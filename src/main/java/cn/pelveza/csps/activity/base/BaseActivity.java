/*
 * Common base for activities. It keeps a soft reference to itself and one loading dialog and one
 * toast, each reused or replaced. It fills a shared title bar from fixed view ids and opens other
 * activities by class or by action string. onCreate must run before any helper that reads
 * mContext. initActionBar needs a content view that contains the title bar ids.
 */
package cn.pelveza.csps.activity.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.BankcardActivity;
import cn.pelveza.csps.activity.MemberloginActivity;
import cn.pelveza.csps.view.LoadingDialog;
import cn.pelveza.csps.view.MessageDialog;

import java.lang.ref.SoftReference;

public class BaseActivity extends AppCompatActivity {
    /**
     * Null until onCreate runs; ShowMsgDialog, ShowMsgDialogno, hideDialog and the back handler
     * all dereference it.
     */
    protected SoftReference<Context> mContext;
    protected LoadingDialog loadingDialog;
    protected Toast toast;

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving its activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = new SoftReference<Context>(BaseActivity.this);
    }

    /**
     * Resolves the title resource and delegates to the String overload.
     */
    protected void initActionBar(boolean isBack, int titleTextRes,
                                 int setTextRes, View.OnClickListener listener) {
        initActionBar(isBack, getString(titleTextRes), setTextRes, listener);
    }

    protected void initActionBar(boolean isBack, String titleText,
                                 int setTextRes, View.OnClickListener listener) {
        // findViewById returns null if the content view lacks these ids, so this must follow
        // setContentView with the shared title layout.
        LinearLayout backLin = (LinearLayout) this.findViewById(R.id.com_back_lin);
        if (!isBack) {
            backLin.setVisibility(View.INVISIBLE);
        } else {
            backLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no logged-in user, back opens the login screen and leaves this activity
                    // on the stack; otherwise it finishes.
                    if (MyApplication.user == null) {
                        Intent i = new Intent(mContext.get(), MemberloginActivity.class);
                        startActivity(i);
                    } else {
                        finish();
                    }
                }
            });

        }

        TextView tittle = (TextView) this.findViewById(R.id.com_title_text);
        tittle.setText(titleText);
        TextView set = (TextView) this.findViewById(R.id.com_set_text);
        // The right-hand action shows only when both a positive resource id and a listener are
        // given; INVISIBLE keeps its space in the layout.
        if (setTextRes > 0 && listener != null) {
            set.setText(getString(setTextRes));
            set.setOnClickListener(listener);
        } else {
            set.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds an explicit intent; the bundle and the URI are each added only when not null.
     */
    public void openActivity(Class<?> cls, Bundle bundle, Uri uri) {
        Intent i = new Intent(this, cls);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        if (uri != null) {
            i.setData(uri);
        }
        startActivity(i);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        openActivity(cls, bundle, null);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null, null);
    }

    public void openActivity(String cls) {

        openActivity(cls, null, null);
    }

    public void openActivity(String cls, Bundle bundle) {
        openActivity(cls, bundle, null);
    }

    public void openActivity(String cls, Bundle bundle, Uri uri) {
        // Intent(String) treats cls as an action, so the target is resolved implicitly and
        // startActivity throws ActivityNotFoundException if nothing matches.
        Intent i = new Intent(cls);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        if (uri != null) {
            i.setData(uri);
        }
        startActivity(i);
    }

    /**
     * Any showing dialog is dismissed and replaced, so at most one loading dialog stays
     * referenced.
     */
    public void showMyDialog(int connectingToServerMsg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();

        }
        loadingDialog = new LoadingDialog(BaseActivity.this, R.style.dialog, getString(connectingToServerMsg), false);
        loadingDialog.show();
    }

    public void showMyDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(BaseActivity.this, R.style.dialog, false);
        loadingDialog.show();
    }

    public void hideDialog() {
        // Also skipped once the soft reference has been cleared; a dialog that is not showing is
        // left as it is.
        if (loadingDialog != null && loadingDialog.isShowing() && mContext.get() != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reusing one Toast makes quick calls replace the text rather than queue new toasts; a null
     * msg throws at toString while logging.
     */
    public void ShowToast(String msg, int length) {
        Log.e("String msg", msg.toString());
        if (this.toast == null) {
            this.toast = Toast.makeText(this, msg, length);
        } else {
            this.toast.setText(msg);
            this.toast.setDuration(length);
        }
        this.toast.show();
    }

    protected void ShowToast(int msg, int length) {
        String msgStr = getString(msg);
        ShowToast(msgStr, length);
    }

    public void ShowMsgDialog(String msg) {
        // A new dialog is built on each call; its message and button are set after show().
        final MessageDialog msgDialog = new MessageDialog.Builder(mContext.get()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(msg);
        msgDialog.setButton(R.string.commit_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, 0, null);

    }

    /**
     * The confirm button closes the dialog, sets result code 101 and finishes, so the caller's
     * onActivityResult receives 101.
     */
    public void ShowMsgDialogno(String msg) {
        final MessageDialog msgDialog = new MessageDialog.Builder(mContext.get()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(msg);
        msgDialog.setButton(R.string.commit_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        Intent bankcard = new Intent(mContext.get(), BankcardActivity.class);
                        setResult(101);
                        finish();
                    }
                },
                0, null);

    }

    /**
     * Empty hooks; nothing in this class calls them, so subclasses invoke their own overrides.
     */
    protected void setListener() {

    }

    protected void initUI() {

    }

    protected void initData() {

    }

    protected void setBroad() {

    }

    /**
     * Hides only the loading dialog.
     */
    public void CloseAllDialog() {
        hideDialog();

    }

}
