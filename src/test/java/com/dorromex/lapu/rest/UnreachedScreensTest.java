package com.dorromex.lapu.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.Mine.pay.money.MoneyActivity;
import com.dorromex.lapu.ui.main.Mine.pay.recharge.PaySucceedActivity;
import com.dorromex.lapu.ui.main.Mine.paypwd.check_up_psd.CheckPsdActivity;
import com.dorromex.lapu.ui.main.Mine.setting.AboutActivity;
import com.dorromex.lapu.ui.main.Mine.setting.feedback.FeedBackActivity;
import com.dorromex.lapu.ui.main.Mine.setting.phone.PhoneActivity;
import com.dorromex.lapu.ui.main.contact.GroupMemberActivity;
import com.dorromex.lapu.ui.main.find.scan.CapTureActivity2;
import com.dorromex.lapu.ui.main.login.FindPassActivity;
import com.dorromex.lapu.ui.main.login.LoginActivity;
import com.dorromex.lapu.ui.main.message.QBZSListActivityNew;
import com.dorromex.lapu.ui.main.message.StrangerUserInfoActivity;
import com.dorromex.lapu.ui.main.message.bean.FriendInfobean;
import com.dorromex.lapu.ui.main.new_1.MutipleDeviceSwitchActivity;
import com.dorromex.lapu.ui.main.new_1.redbag.GroupRedActivity;
import com.dorromex.lapu.ui.main.register.RegisterActivity2;
import com.dorromex.lapu.util.AccountUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;

/** The screens nothing in the app starts (manifest only): each opens when started by an intent. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    final App app = new App();

    @Test
    public void eachOpensByIntent() throws Exception {
        app.register("13807130021", "pw", "Hue");
        String em = EMClient.getInstance().groupManager().createGroup("Club", "", new String[0], "", new EMGroupOptions()).getGroupId();
        Rest.api(app, "post_update", "token", AccountUtils.getUserToken(), "group_emchat_id", em, "ids", "");
        FriendInfobean stranger = new FriendInfobean();
        stranger.setNickname("Ivo");
        stranger.setGender("1");
        Intent[] intents = {
                intent(LoginActivity.class), intent(FindPassActivity.class), intent(AboutActivity.class), intent(MoneyActivity.class),
                intent(PaySucceedActivity.class), intent(CheckPsdActivity.class), intent(PhoneActivity.class),
                intent(GroupMemberActivity.class).putExtra("groupId", em).putExtra("isprotect", "2"),
                intent(StrangerUserInfoActivity.class).putExtra("friendUserInfo", (Serializable) stranger),
                intent(QBZSListActivityNew.class).putExtra("userId", "admin").putExtra("chatType", 1).putExtra("is_server", "1"),
                intent(GroupRedActivity.class), intent(MutipleDeviceSwitchActivity.class), intent(CapTureActivity2.class)};
        for (Intent i : intents) {
            Activity screen = app.start(i);
            app.idle(500);
            assertFalse(i.getComponent().getShortClassName(), screen.isFinishing());
            if (screen instanceof LoginActivity) {
                Activity register = app.next2(screen, R.id.btn_register);
                assertTrue(register instanceof RegisterActivity2);
                register.finish();
            }
            if (screen instanceof GroupRedActivity) assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
            screen.finish();
        }
        Activity feedback = app.start(intent(FeedBackActivity.class));
        app.type(feedback, R.id.edt_content, "works well");
        app.click(feedback, R.id.btn_next);
        app.waitUntil(feedback::isFinishing, "feedback not sent");
        assertTrue(app.server.feedbacks().get(app.server.feedbacks().size() - 1).endsWith(" works well"));
    }

    private Intent intent(Class<? extends Activity> type) {
        return new Intent(app.application, type);
    }
}
