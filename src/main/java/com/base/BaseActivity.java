/*
 * Base activity that places each subclass's layout inside a shared root layout with a title bar,
 * pins the font scale to 1.0, registers itself with AppManager while alive and owns one lazily
 * built LoadingDialog. onCreate inflates activity_base and binds the root and title views. Only
 * after that do a subclass's setContentView and initTitleBar calls have views to work on. After
 * each state save, it reads the fragment-manager field by reflection and calls noteStateNotSaved
 * on it, caching both lookups for later saves.
 */
package com.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calnonia.baseui.R;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.app.AppManager;
import com.dordabex.libraryutil.dialog.LoadingDialog;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.noober.background.BackgroundLibrary;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout mRootBaseView;//根布局
    public View titleView;//标题栏
    public TextView tvLeft, tvMiddle;
    public Context mContext;

    /**
     * Cache filled on the first state save. fragmentMgr is read from the "mFragments" field and
     * noteStateNotSavedMethod is found on that object's class chain, so later saves skip the
     * reflection.
     */
    public Object fragmentMgr;
    public Method noteStateNotSavedMethod;
    public LoadingDialog loadingDialog;
    /**
     * Simple class names that stop the superclass walk in invokeFragmentManagerNoteStateNotSaved.
     * The name is compared, not the Class object, so any class with one of these simple names
     * matches.
     */
    public String[] activityClassName = {"Activity", "FragmentActivity"};

    /**
     * Tries getDeclaredMethod on the runtime class, then on each superclass up to but not
     * including Object, so non-public methods are found too. Each miss prints a stack trace, and
     * null comes back when no class declares the method.
     */
    private Method getDeclaredMethod(Object object, String methodName,
                                     Class<?>... parameterTypes) {
        Method method;

        Class<?> clazz = object.getClass();

        while (clazz != Object.class) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
                e.printStackTrace();
            }
            clazz = clazz.getSuperclass();
        }

        return null;
    }

    private void initBaseView() {
        // The ids come from activity_base. This must run after that layout is set in onCreate, or
        // every field stays null.
        mRootBaseView = (LinearLayout) findViewById(R.id.activity_base_root);
        titleView = findViewById(R.id.activity_base_title);
        tvLeft = (TextView) findViewById(R.id.title_bart_tv_left);
        tvMiddle = (TextView) findViewById(R.id.title_bart_tv_middle);
    }


    /**
     * Does the full lookup while either cached value is null and after that only invokes. If the
     * field is found but the method is not, fragmentMgr is cached while the method stays null, so
     * the next save repeats the lookup. Any reflection failure is caught and printed, and the
     * state save goes on.
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        try {
            if (null == noteStateNotSavedMethod || null == fragmentMgr) {
                Class cls = getClass();
                // The walk starts at the superclass of the runtime class. For example, a subclass
                // extends BaseActivity, which extends AppCompatActivity, whose superclass
                // FragmentActivity matches and ends the loop.
                do {
                    cls = cls.getSuperclass();
                }
                while (!activityClassName[0].equals(cls.getSimpleName()) && !activityClassName[1].equals(cls.getSimpleName()));


                Field fragmentMgrField = prepareField(cls, "mFragments");
                if (fragmentMgrField != null) {
                    fragmentMgr = fragmentMgrField.get(this);

                    noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr, "noteStateNotSaved");
                    if (null != noteStateNotSavedMethod) {
                        noteStateNotSavedMethod.invoke(fragmentMgr);
                    }
                }
            } else {
                noteStateNotSavedMethod.invoke(fragmentMgr);
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Looks only at the fields declared by c itself. A missing field makes getDeclaredField throw
     * NoSuchFieldException to the caller, and a null class throws that same exception.
     */
    private Field prepareField(Class<?> c, String field) throws NoSuchFieldException {
        if (c == null) {
            throw new NoSuchFieldException();
        }
        try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            return f;
        } finally {
            c.getSuperclass();

        }
    }

    public LoadingDialog getLoadingDialog() {
        return getLoadingDialog(false);
    }


    /**
     * Every lookup keeps the font scale at 1.0, so text sizes ignore the system font-size
     * setting.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        try {
            // A copy of the configuration is changed, then written back with updateConfiguration,
            // which changes the returned Resources object itself. For example, a system scale of
            // 1.3 becomes 1.0, and later calls find 1.0 and skip this branch.
            if (resources.getConfiguration().fontScale != 1.0f) {
                Configuration configuration = new Configuration(resources.getConfiguration());
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }

    public String getSimpleName() {
        return getClass().getSimpleName();
    }

    @Override
    public abstract void onClick(View v);

    public void initTitleBar(boolean barVisabled, boolean isGone, String titleName) {
        // initBaseView must already have run. isGone == false hides the left view, while true
        // keeps it and makes it finish with RESULT_OK. The title text is set only when the bar is
        // shown.
        if (barVisabled) {
            titleView.setVisibility(View.VISIBLE);
            if (!isGone) {
                tvLeft.setVisibility(View.GONE);
            } else {
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
            tvMiddle.setText(titleName);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // A back press that arrives while the activity is already finishing is ignored.
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackgroundLibrary.inject(this);
        super.onCreate(savedInstanceState);
        // This calls the platform setContentView directly, because this class's own override adds
        // views into mRootBaseView instead of replacing the content.
        super.setContentView(R.layout.activity_base);
        ArouterManager.inject(this);
        //布局延伸到状态栏，状态栏使用深色图标
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        initBaseView();
    }

    @Override
    public void onDestroy() {
        // Exceptions from super.onDestroy or from removing the activity are caught, so the loading
        // dialog below is still dismissed.
        try {
            super.onDestroy();
            AppManager.getAppManager().removeActivity(this);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        DialogUtil.dismiss(loadingDialog);
        // Clearing the reference lets a later getLoadingDialog call build a new dialog.
        loadingDialog = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super has written the saved state.
        invokeFragmentManagerNoteStateNotSaved();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated without a parent, so its root layout params are dropped and
        // replaced by MATCH_PARENT in both directions. If mRootBaseView is null, the inflated view
        // is discarded.
        View view = getLayoutInflater().inflate(layoutResID, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mRootBaseView != null) {
            mRootBaseView.addView(view, layoutParams);
        }
    }

    public LoadingDialog getLoadingDialog(boolean isCancel) {
        // One dialog is created per activity and then reused. The cancelable flag is applied again
        // on every call, so the last caller decides it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(isCancel);
        return loadingDialog;
    }
}
