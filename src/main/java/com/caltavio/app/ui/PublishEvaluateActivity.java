/*
 * Lets the user write a comment on a good, give it a score, and send both along with the good's
 * product and order ids. The menu's ok item shows a progress dialog and calls evaluateOrder with
 * this screen as the callback, and each callback closes that dialog. Only success posts
 * PublishEvaluateEvent, sets the result and finishes. Failure and error leave the screen open with
 * the entered text and score, so the user can send again.
 */
package com.caltavio.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.event.PublishEvaluateEvent;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.OrderLogic;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.util.SuperToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Evaluates one good of an order (extra_product_id, extra_goods_id, extra_order_id) with a text
 * and a score, sent from the menu's ok action. On success it answers RESULT_OK with
 * extra_goods_id, so that the goods list drops that good.
 */
public class PublishEvaluateActivity extends BaseActivity implements OrderLogic.EvaluateOrderCallback {

    @ViewById(R.id.content)
    private EditText mContent;

    @ViewById(R.id.score)
    private RatingBar mScore;

    /**
     * Kept in a field because the success path returns it to the caller; it is 0 when the extra is
     * missing.
     */
    private int mGoodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_evaluate);
        mGoodsId = getIntent().getIntExtra("extra_goods_id", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            // The dialog stays up until one of the callbacks below dismisses it.
            showProgressDialog(R.string.publish_evaluate_progress);
            // content_type 0: a text comment.
            OrderLogic.evaluateOrder(getIntent().getIntExtra("extra_product_id", 0), mGoodsId,
                    getIntent().getIntExtra("extra_order_id", 0), 0, mContent.getText().toString(), mScore.getRating(), this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEvaluateOrderbackSuccess() {
        dismissProgressDialog();
        SuperToastUtils.showSuccess(this, getString(R.string.publish_evaluate_success));
        EventBus.getDefault().post(new PublishEvaluateEvent());
        // The caller reads extra_goods_id from this intent to learn which good was evaluated. The
        // result is set before finish so that it reaches the caller.
        setResult(RESULT_OK, new Intent().putExtra("extra_goods_id", mGoodsId));
        finish();
    }

    @Override
    public void onEvaluateOrderFailure(int errCode, String errMsg) {
        dismissProgressDialog();
        // Shows the message and keeps the screen as it is, so nothing typed is lost.
        SuperToastUtils.showFailure(this, errMsg);
    }

    @Override
    public void onEvaluateOrderError(Exception e) {
        dismissProgressDialog();
        HandleErrorsLogic.def(this, e);
    }
}
