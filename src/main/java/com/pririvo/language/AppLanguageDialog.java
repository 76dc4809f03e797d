/*
 * Bottom-anchored dialog that lists languages; tapping one saves and applies it, then relaunches
 * through a splash activity. The caller's list is handed unchanged to the adapter, so click
 * positions index the same list. onStart sizes the window to full width and part of the screen
 * height. The back row only dismisses the dialog.
 */
package com.pririvo.language;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.R;
import com.pririvo.app.event.LanguageChangedEvent;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.dialog.BaseBottomDialog;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppLanguageDialog extends BaseBottomDialog implements View.OnClickListener {

    private List<LanguageBean> appLanguages = new ArrayList<>();
    private RecyclerView mRv;
    private AppLanguageAdapter appLanguageAdapter;
    private Activity mContext;

    public AppLanguageDialog(List<LanguageBean> appLanguages, Activity context) {
        super(context);
        mContext = context;
        this.appLanguages = appLanguages;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_language);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_layout).setOnClickListener(this);
        mRv = findViewById(R.id.rv_app_language);
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        appLanguageAdapter = new AppLanguageAdapter(mContext, appLanguages);
        appLanguageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Skips positions past the end of the list so that get cannot throw.
            if (position < appLanguages.size()) {
                // Passes the application context, so the saved preference and updated resources
                // are not tied to this activity.
                AppLanguageUtils.changeAppLanguage(
                        mContext.getApplicationContext(),
                        appLanguages.get(position).getLanguageId());


                // Opens the splash screen carrying type 9 and come_from "others", and starts the
                // notification service with "update", before this dialog and activity go away.
                Intent intent = new Intent(mContext, NotifySplashActivity.class);
                intent.putExtra("type", 9);
                intent.putExtra("come_from", "others");
                mContext.startActivity(intent);
                NotificationUiService.start(mContext, "update");
                // Dismisses the dialog while its activity is still alive, then finishes the
                // activity and posts LanguageChangedEvent so subscribers can react to the new
                // language.
                dismiss();

                mContext.finish();
                EventBus.getDefault().post(new LanguageChangedEvent());

            }
        });

        mRv.setAdapter(appLanguageAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_layout) {
            dismiss();
        }
    }

    @Override
    protected void onStart() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null && dialogWindow.getAttributes() != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Example: a display 2000 pixels tall gives 0.48 × 2000 = 960 pixels; the int cast
            // drops any fraction.
            params.height = (int) (ToolUtils.getDisplayHeightPixels(mContext) * 0.48);

            dialogWindow.setAttributes(params);
        }
    }




}
