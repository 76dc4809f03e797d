/*
 * Shows the About screen with the app version and a rights line in which two substrings become
 * tappable links to the privacy and terms pages. Each link first tries to open its URL in any app
 * that handles ACTION_VIEW. If none does, it opens the in-app WebViewActivity with a title
 * resource instead.
 */
package com.pririvo.mvp.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.app.utils.Utilities;

public class AboutActivity extends BaseActivity {

	private TextView tvAboutVersion;
	private TextView tvCopyright;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		tvAboutVersion = (TextView) findViewById(R.id.tv_about_version);
		TextView labelTv = (TextView) findViewById(R.id.toolbar_title);
		labelTv.setText(R.string.about_title);
		tvCopyright = (TextView) findViewById(R.id.tv_copyright);
		// The version name is shown with a "v " prefix.
		tvAboutVersion.setText("v " + Utilities.getCurrentVersionName(this));
		tvCopyright.setText(createRightsText());
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans built
		// in createRightsText.
		tvCopyright.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private SpannableStringBuilder createRightsText() {
		String contentStr1 = getString(R.string.about_rights_2);
		String and = getString(R.string.about_rights_3);
		String contentStr2 = getString(R.string.about_rights_4);
		// For example, parts "A", "and", "B" give "A and B", so index1 is 0 and index2 is 6;
		// indexOf returns the first match of each part.
		String allStr = contentStr1 + " " + and + " " + contentStr2;
		SpannableStringBuilder rightString = new SpannableStringBuilder(allStr);
		int index1 = allStr.indexOf(contentStr1);
		int index2 = allStr.indexOf(contentStr2);
		// 点击隐私条款
		rightString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				AboutActivity.this.onPrivacyClick(widget);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Both spans draw their text in the btn_pressed colour with an underline.
				ds.setColor(getResources().getColor(R.color.btn_pressed));
				ds.setUnderlineText(true);/*设置文字是否有下划线.默认为true*/
			}
		}, index1, index1 + contentStr1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		rightString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				AboutActivity.this.onTermsClick(widget);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.btn_pressed));
				ds.setUnderlineText(true);/*设置文字是否有下划线.默认为true*/
			}
		}, index2, index2 + contentStr2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return rightString;
	}

	public void onTermsClick(View v) {
		try {
			// If no app can handle this ACTION_VIEW intent, startActivity throws
			// ActivityNotFoundException and the catch below opens the URL in the in-app
			// WebViewActivity.
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_url)));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			WebViewActivity.loadUrl(v.getContext(), getString(R.string.terms_url),
					R.string.Terms);
		}
	}

	public void onPrivacyClick(View v) {
		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url)));

			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			WebViewActivity.loadUrl(v.getContext(), getString(R.string.privacy_url),
					R.string.Privacy);
		}
	}
}
