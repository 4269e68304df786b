/*
 * Collects free-text feedback and submits it through FeedbackLogic from the options menu's confirm
 * action, which is reachable only by a logged-in user with non-empty content. A progress dialog is
 * shown while the request runs and each callback closes it. Success shows a thank-you toast and
 * finishes the activity; failures show the message or go to HandleErrorsLogic.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import cn.blankapp.annotation.ViewById;
import cn.blankapp.util.Keyboard;

import com.caltavio.app.R;
import com.caltavio.app.logic.FeedbackLogic;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.TextUtils;
import com.caltavio.app.util.ViewUtils;

public class FeedbackActivity extends BaseActivity implements
		FeedbackLogic.PublishFeedbackCallback {

	@ViewById(R.id.content)
	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_feedback, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// b stays false when the login check or the empty-content check stops the submission, so
		// the menu event is reported as not handled in those cases.
		boolean b = false;
		if (item.getItemId() == R.id.action_ok) {
			if (!UserLogic.checkIsLogged(this, true)) {
				SuperToastUtils.showShort(this, "要先登录才能反馈哦");
			} else {
				String content = mContent.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ViewUtils.setError(mContent, R.string.feedback_content);
					Keyboard.showSoftInput(mContent);
				} else {
					b = true;
					showProgressDialog("正在提交反馈内容...");
					FeedbackLogic.publish(content, this);
				}
			}

		} else {
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}

	@Override
	public void onPublishFeedbackSuccess() {
		dismissProgressDialog();
		SuperToastUtils.showSuccess(this, "反馈提交成功,非常感谢您的意见");
		finish();
	}

	@Override
	public void onPublishFeedbackFailure(int errorCode, String msg) {
		dismissProgressDialog();
		SuperToastUtils.showFailure(this, msg);
	}

	@Override
	public void onPublishFeedbackError(Exception e) {
		dismissProgressDialog();
		HandleErrorsLogic.def(this, e);
	}

}
