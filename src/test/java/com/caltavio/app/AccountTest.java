/*
 * Drives the app's account screens end to end against the stub server that AppTestCase starts:
 * password login, sign-up, password reset by SMS code, password change, profile edits, mobile
 * binding, logout and a forced logout on a refused token. The static helpers act as a user does:
 * they find buttons by their visible label, type into fields, and read each validation error a
 * click sets before typing the next value. Screens are opened with start(), which records them for
 * teardown after the test. The server answers on another thread, so results are polled with
 * waitFor rather than read right after a click.
 */
package com.caltavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caltavio.app.event.BindingMobileEvent;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.ApiError;
import com.caltavio.app.model.User;
import com.caltavio.app.model.UserToken;
import com.caltavio.app.ui.BindingMobileActivity;
import com.caltavio.app.ui.ChangePasswordActivity;
import com.caltavio.app.ui.HomeActivity;
import com.caltavio.app.ui.LoginActivity;
import com.caltavio.app.ui.ModifyProfileActivity;
import com.caltavio.app.ui.MyOrdersActivity;
import com.caltavio.app.ui.SettingsActivity;
import com.caltavio.app.ui.SignUpActivity;
import com.caltavio.app.ui._ShoppingCartFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class AccountTest extends AppTestCase {

    /**
     * Moves the home pager to page 3 and drains the main looper, so that page's views exist and
     * are attached before the caller looks them up or clicks them.
     */
    private static HomeActivity meTab(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(3);
        idle();
        return home;
    }

    /** Clicks the clickable view showing that text. */
    private static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case, so
        // the loop below keeps only an exact match that is clickable and shown; a button with the
        // same label in a hidden layout, such as the password form after "忘记密码", is passed over.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isClickable() && v.isShown() && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        // No visible clickable view carried exactly this label, so the test fails here rather than
        // silently doing nothing.
        throw new AssertionError("nothing to click: " + text);
    }

    private static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.setText(text);
        // Clearing the old error means the next check() can only pass on an error that its own
        // click sets again, not on one left over from an earlier click.
        field.setError(null);
    }

    /** Clicks, checks the field's error, then types the next value into a field. */
    private static void check(Activity a, String button, int fieldId, int messageId, int nextId, String next) {
        click(a, button);
        // getError() is null when validation passed; String.valueOf turns that into "null", so an
        // expected error that never appears fails the comparison instead of throwing.
        assertEquals(a.getString(messageId), String.valueOf(((EditText) a.findViewById(fieldId)).getError()));
        type(a, nextId, next);
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next screen the activity started, checked for its class. */
    private static Intent next(Activity a, Class<?> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each start can be
        // read only once, and a null here (nothing started) fails at getComponent.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The server's answer code to a password login (0: logged in). */
    private static int loginCode(String name, String password) {
        // -1 means "no answer yet"; success stores 0 and failure stores the server's code, so the
        // wait below only ends if that code is zero or more, and a negative failure code would run
        // into the ten-second timeout.
        final int[] code = {-1};
        UserLogic.login(name, password, new UserLogic.LoginCallback() {
            public void onLoginStart() { }
            public void onLoginSuccess(User user) { code[0] = 0; }
            public void onLoginFailure(int c, String msg) { code[0] = c; }
            public void onLoginError(Exception e) { throw new AssertionError(e); }
        });
        waitFor(() -> code[0] >= 0);
        return code[0];
    }

    /**
     * Set only by openProfile; the profile test reads it afterwards to see that the home screen
     * picked up the saved nickname. Other tests use a local variable of the same name.
     */
    private HomeActivity home;

    private ModifyProfileActivity openProfile() {
        // Logging in before the app starts makes the avatar open the profile screen through a
        // plain start; when logged out, the same tap asks for LoginActivity for a result, as the
        // sign-up and reset tests rely on.
        loginAsDemo();
        home = meTab(startApp());
        home.findViewById(R.id.avatar).performClick();
        return start(ModifyProfileActivity.class, next(home, ModifyProfileActivity.class));
    }

    @Test
    public void passwordLoginFromTheMeTabReturnsOkAndReplaysTheTap() {
        HomeActivity home = meTab(startApp());
        // Tapping the orders entry while logged out opens the login screen for a result instead of
        // the orders screen.
        home.findViewById(R.id.my_orders).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1001, asked.requestCode);
        LoginActivity login = start(LoginActivity.class, asked.intent);

        // Validation reports one field at a time: an empty name first; once "demo" is typed, the
        // next click reports the empty password.
        check(login, "登录", R.id.username, R.string.error_required_name, R.id.username, "demo");
        check(login, "登录", R.id.password, R.string.error_required_password, R.id.password, "wrong1");
        click(login, "登录");
        waitForToast("用户密码错误");
        // A wrong password only shows the server's message; no user is stored.
        assertNull(User.getCurrentUser());

        type(login, R.id.password, "123456");
        click(login, "登录");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("demo", User.getCurrentUser().getUsername());
        assertNotNull(UserToken.getCurrentUserToken());
        // The home screen below the login screen already shows the seeded nickname, so it updates
        // on login without being restarted.
        assertEquals("小橙", ((TextView) home.findViewById(R.id.nickname)).getText().toString());

        // Handing the login result back to home replays the original tap: home now opens the
        // orders screen itself.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
        next(home, MyOrdersActivity.class);
    }

    @Test
    public void signUpRegistersLogsInAndAnswersATakenMobile() {
        HomeActivity home = meTab(startApp());
        home.findViewById(R.id.avatar).performClick();
        // Logged out, the avatar opens the login screen for a result, and sign-up is opened from
        // there for a result too, so that login can pass success back to its caller.
        LoginActivity login = start(LoginActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        click(login, "注册");
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        SignUpActivity a = start(SignUpActivity.class, asked.intent);
        // as written: every field's emptiness first, then mobile format, lengths, match
        check(a, "注册", R.id.mobile, R.string.error_required_phone, R.id.mobile, "123");
        check(a, "注册", R.id.name, R.string.error_required_name, R.id.name, "newbie");
        check(a, "注册", R.id.password, R.string.error_required_password, R.id.password, "abc");
        check(a, "注册", R.id.confirm_password, R.string.error_required_confirm_password, R.id.confirm_password, "abc");
        // With every field filled, the ten-character-short "123" now fails the format rule and is
        // replaced by an eleven-digit number.
        check(a, "注册", R.id.mobile, R.string.error_incorrect_phone, R.id.mobile, "13900000000");
        // Three characters fail the password length rule; six pass. The confirmation field follows
        // the same rule below.
        check(a, "注册", R.id.password, R.string.error_incorrect_password, R.id.password, "abcdef");
        check(a, "注册", R.id.confirm_password, R.string.error_incorrect_confirm_password, R.id.confirm_password, "abcdeg");
        // A mismatch puts its error on the password field, while the test changes the confirmation
        // value to make the two equal.
        check(a, "注册", R.id.password, R.string.error_confirm_password_not_match, R.id.confirm_password, "abcdef");
        click(a, "注册");
        // The server refuses 13900000000 as already bound; the screen stays open so the user can
        // change the number.
        waitForToast("手机号已经被绑定过");
        assertFalse(a.isFinishing());

        type(a, R.id.mobile, "13700000000");
        click(a, "注册");
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("newbie", User.getCurrentUser().getUsername());
        assertEquals("13700000000", User.getCurrentUser().getMobile());

        // Passing sign-up's OK back to the login screen makes it finish with OK as well, so
        // success reaches the screen that first asked for login.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void forgottenPasswordByMobileCodeThenNewPassword() {
        HomeActivity home = meTab(startApp());
        home.findViewById(R.id.avatar).performClick();
        LoginActivity login = start(LoginActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        click(login, "忘记密码");
        // Switching to the forgotten-password mode hides the password form, so only the code
        // buttons are visible to click().
        assertEquals(View.GONE, login.findViewById(R.id.password_login_layout).getVisibility());

        check(login, "获取验证码", R.id.mobile, R.string.error_required_phone, R.id.mobile, "1380000000");
        // Ten digits fail the phone format; the eleven-digit number typed next is the demo user's
        // mobile, as the binding test shows.
        check(login, "获取验证码", R.id.mobile, R.string.error_incorrect_phone, R.id.mobile, "13800000000");
        // Asking for the next step without a code sets the code field's prompt as its error; the
        // typed value stays empty.
        check(login, "下一步", R.id.verify_code, R.string.input_verify_code, R.id.verify_code, "");
        click(login, "获取验证码");
        waitForToast(login.getString(R.string.get_verify_code_success));
        String code = server.lastSmsCode("13800000000");
        // Whatever code the stub server recorded for the mobile, this picks a six-digit code that
        // differs from it, so the server must reject it.
        type(login, R.id.verify_code, code.equals("000000") ? "000001" : "000000");
        click(login, "下一步");
        waitForToast("短信验证码错误");
        type(login, R.id.verify_code, code);
        click(login, "下一步");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // After the code is accepted, the login screen finishes with OK and opens the password
        // screen in its reset mode.
        ChangePasswordActivity reset = start(ChangePasswordActivity.class, next(login, ChangePasswordActivity.class));
        // In reset mode the old-password field is hidden, so only the new password and its
        // confirmation are asked for.
        assertEquals(View.GONE, reset.findViewById(R.id.old_password_layout).getVisibility());
        type(reset, R.id.new_password, "newpass1");
        type(reset, R.id.confirm_password, "newpass1");
        click(reset, "保存");
        waitFor(reset::isFinishing);
        // The old password now gets the server's password-mismatch code, and the new one logs in
        // with 0.
        assertEquals(ApiError.USER_PASSWORD_NOT_MATCH.getCode(), loginCode("demo", "123456"));
        assertEquals(0, loginCode("demo", "newpass1"));
    }

    @Test
    public void changePasswordFromTheProfileAnswersAWrongOldPassword() {
        ModifyProfileActivity profile = openProfile();
        click(profile, "修改密码");
        ChangePasswordActivity change = start(ChangePasswordActivity.class, next(profile, ChangePasswordActivity.class));
        // Old-password checks come first: empty, then the five-character "wrong" fails the format
        // rule, while seven characters pass it.
        check(change, "保存", R.id.old_password, R.string.error_required_old_password, R.id.old_password, "wrong");
        check(change, "保存", R.id.old_password, R.string.error_incorrect_old_password, R.id.old_password, "wrong12");
        // The new password has the same length rule as sign-up: five characters fail, six pass.
        check(change, "保存", R.id.new_password, R.string.error_required_new_password, R.id.new_password, "abcde");
        check(change, "保存", R.id.new_password, R.string.error_incorrect_new_password, R.id.new_password, "abcdef");
        check(change, "保存", R.id.confirm_password, R.string.error_required_confirm_password, R.id.confirm_password, "abc");
        check(change, "保存", R.id.confirm_password, R.string.error_incorrect_confirm_password, R.id.confirm_password, "abcdeg");
        check(change, "保存", R.id.new_password, R.string.error_confirm_password_not_match, R.id.confirm_password, "abcdef");
        click(change, "保存");
        // The old password "wrong12" passes the local format checks but is refused by the server,
        // and the screen stays open.
        waitForToast("旧密码错误");
        assertFalse(change.isFinishing());

        type(change, R.id.old_password, "123456");
        click(change, "保存");
        waitFor(change::isFinishing);
        // The toast is checked only after the screen has finished, so it is the success message
        // shown on saving.
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, loginCode("demo", "abcdef"));
    }

    @Test
    public void profileSavesNicknameGenderAndBirthday() {
        ModifyProfileActivity profile = openProfile();
        // The profile opens with the seeded nickname and the male button checked.
        assertEquals("小橙", ((EditText) profile.findViewById(R.id.nickname)).getText().toString());
        RadioGroup gender = profile.findViewById(R.id.gender);
        assertEquals(R.id.gender_male, gender.getCheckedRadioButtonId());

        type(profile, R.id.nickname, "橙子");
        gender.check(R.id.gender_female);
        type(profile, R.id.birthday, "1991-02-03");
        click(profile, "保存");
        waitFor(profile::isFinishing);
        // The home screen's nickname changes once the profile screen finishes.
        assertEquals("橙子", ((TextView) home.findViewById(R.id.nickname)).getText().toString());
        assertEquals(0, loginCode("demo", "123456")); // the user as the server now has it
        User stored = User.getCurrentUser();
        assertEquals("橙子", stored.getNickname());
        // Checking the female button is stored by the server as gender 2.
        assertEquals(2, stored.getGender());
        assertEquals("1991-02-03", stored.getBirthday());
    }

    /**
     * A public onEvent method is how this EventBus version finds a subscriber's handler; count
     * records how many binding events were posted while it was registered.
     */
    public static class BindingEvents {
        int count;

        public void onEvent(BindingMobileEvent event) {
            count++;
        }
    }

    @Test
    public void bindMobileWithCodeSavesTheNewMobile() {
        ModifyProfileActivity profile = openProfile();
        click(profile, "绑定手机");
        BindingMobileActivity bind = start(BindingMobileActivity.class, next(profile, BindingMobileActivity.class));
        // The demo user already has a mobile, so the screen opens with the tip for an already
        // bound mobile.
        assertEquals(bind.getString(R.string.has_binding_mobile_tip),
                ((TextView) bind.findViewById(R.id.binding_mobile_tip)).getText().toString());

        // A code that was not sent to the new mobile does not bind it.
        type(bind, R.id.binding_mobile, "13700000001");
        type(bind, R.id.verify_code, "000000");
        click(bind, "绑定");
        waitForToast("绑定手机失败!");
        // The failed attempt leaves the stored mobile unchanged.
        assertEquals("13800000000", User.getCurrentUser().getMobile());
        // A fresh binding screen, so the checks below start from empty fields.
        bind = start(BindingMobileActivity.class, new Intent(profile, BindingMobileActivity.class));

        check(bind, "获取验证码", R.id.binding_mobile, R.string.error_required_phone, R.id.binding_mobile, "13800000000");
        // Entering the mobile the user already has is refused with its own error before any code
        // is sent.
        check(bind, "获取验证码", R.id.binding_mobile, R.string.error_binding_phone, R.id.binding_mobile, "13700000001");
        click(bind, "获取验证码");
        waitForToast(bind.getString(R.string.get_verify_code_success));
        TextView getCode = bind.findViewById(R.id.get_verify_code);
        // After a code is sent, the button stays disabled and shows a countdown until it can be
        // used again.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));

        // With no code typed, binding sets the code prompt as an error; the code the stub recorded
        // for the new mobile is typed next.
        check(bind, "绑定", R.id.verify_code, R.string.input_verify_code, R.id.verify_code, server.lastSmsCode("13700000001"));
        BindingEvents events = new BindingEvents();
        // Registered just around the click so the count holds only the events this binding posts;
        // unregistering before the asserts keeps the subscriber off the default bus in later
        // tests.
        EventBus.getDefault().register(events);
        click(bind, "绑定");
        waitFor(bind::isFinishing);
        EventBus.getDefault().unregister(events);
        assertEquals(1, events.count);
        assertEquals("13700000001", User.getCurrentUser().getMobile());
        // The server now accepts the new mobile in place of the user name for a password login.
        assertEquals(0, loginCode("13700000001", "123456"));
    }

    @Test
    public void logoutFromSettingsClearsTheUserAndGoesToTheMeTab() {
        loginAsDemo();
        HomeActivity home = meTab(startApp());
        TextView orderBadge = home.findViewById(R.id.order_message);
        _ShoppingCartFragment cart = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof _ShoppingCartFragment) cart = (_ShoppingCartFragment) f;
        }
        List<?> cartRows = cart.getData();
        // Waits until the order badge is shown and the cart has rows, so the clearing done by
        // logout can be seen below.
        waitFor(() -> orderBadge.getVisibility() == View.VISIBLE && !cartRows.isEmpty());
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_settings));
        SettingsActivity settings = start(SettingsActivity.class, next(home, SettingsActivity.class));

        settings.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> User.getCurrentUser() == null);
        assertNull(UserToken.getCurrentUserToken());
        assertEquals(View.INVISIBLE, orderBadge.getVisibility());
        assertTrue(cart.getData().isEmpty());
        assertEquals(View.INVISIBLE, ((TextView) home.findViewById(R.id.nickname)).getVisibility());

        // The relaunch of the home screen is read from the application's shadow, and tab_id 3 is
        // the tab the intent asks for.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(3, back.getIntExtra("tab_id", 0));
    }

    @Test
    public void tokenErrorOnTheBackgroundRefreshLogsOutAndAsksForLogin() {
        loginAsDemo();
        UserToken stale = UserToken.getCurrentUserToken();
        // The stored token is changed to a value the server does not know and saved back as the
        // current token before the app starts.
        stale.setToken("stale");
        UserToken.setCurrentUserToken(stale);

        HomeActivity home = startApp();
        // The app's background refresh on start gets a token error, which logs the user out and
        // makes home ask for the login screen.
        waitFor(() -> User.getCurrentUser() == null);
        assertNull(UserToken.getCurrentUserToken());
        next(home, LoginActivity.class);
    }
}
