/*
 * Connects MessageActivity's annotated fields to views in its layout and sends taps on seven views
 * to onViewClicked. The constructor finds each view by id, checks its type and stores it in the
 * activity. For clickable views it also attaches a listener and keeps the view so unbind can
 * detach it later. unbind can run once: it clears the activity's fields and listeners, then
 * rejects any second call.
 */
package com.dorromex.lapu.ui.main.Mine.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.dorromex.lapu.R;

public class MessageActivity_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind, which is how a second unbind is detected.
   */
  private MessageActivity target;

  /**
   * Each of these View fields keeps a clicked view so unbind can remove its listener.
   */
  private View rlNotificationView;

  private View rlVoiceView;

  private View rlSingleChatView;

  private View rlGroupChatView;

  private View rlShakeView;

  private View finishView;

  private View rlClearSpView;

  /**
   * The window's decor view is the search root, so the activity's content must be set before this
   * runs.
   */
  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, and the quoted text names the field in that error.
    target.notifySwitch = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'notifySwitch'", EaseSwitchButton.class);
    // The view is found once and then cast, because it serves both as the rlNotification field and
    // as a click source.
    view = Utils.findRequiredView(source, R.id.rl_notification, "field 'rlNotification' and method 'onViewClicked'");
    target.rlNotification = Utils.castView(view, R.id.rl_notification, "field 'rlNotification'", RelativeLayout.class);
    rlNotificationView = view;
    // DebouncingOnClickListener drops taps that arrive too soon after one that is already being
    // handled, so a quick double tap toggles the switch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.sw_voice, "field 'ivVoice'", EaseSwitchButton.class);
    view = Utils.findRequiredView(source, R.id.rl_voice, "field 'rlVoice' and method 'onViewClicked'");
    target.rlVoice = Utils.castView(view, R.id.rl_voice, "field 'rlVoice'", RelativeLayout.class);
    rlVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_single_chat, "field 'rl_single_chat' and method 'onViewClicked'");
    target.rl_single_chat = Utils.castView(view, R.id.rl_single_chat, "field 'rl_single_chat'", RelativeLayout.class);
    rlSingleChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_group_chat, "field 'rl_group_chat' and method 'onViewClicked'");
    target.rl_group_chat = Utils.castView(view, R.id.rl_group_chat, "field 'rl_group_chat'", RelativeLayout.class);
    rlGroupChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivShake = Utils.findRequiredViewAsType(source, R.id.sw_shake, "field 'ivShake'", EaseSwitchButton.class);
    target.sw_single_chat = Utils.findRequiredViewAsType(source, R.id.sw_single_chat, "field 'sw_single_chat'", EaseSwitchButton.class);
    target.sw_group_chat = Utils.findRequiredViewAsType(source, R.id.sw_group_chat, "field 'sw_group_chat'", EaseSwitchButton.class);
    view = Utils.findRequiredView(source, R.id.rl_shake, "field 'rlShake' and method 'onViewClicked'");
    target.rlShake = Utils.castView(view, R.id.rl_shake, "field 'rlShake'", RelativeLayout.class);
    rlShakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Only a listener is attached for iv_back, and the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clear_sp, "method 'onViewClicked'");
    rlClearSpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    // This guards against a second unbind, which would otherwise try to clear listeners on views
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so the guard trips on any later call.
    this.target = null;

    target.notifySwitch = null;
    target.rlNotification = null;
    target.ivVoice = null;
    target.rlVoice = null;
    target.rl_single_chat = null;
    target.rl_group_chat = null;
    target.ivShake = null;
    target.sw_single_chat = null;
    target.sw_group_chat = null;
    target.rlShake = null;
    target.tv1 = null;
    target.tvTitle = null;

    // The listeners are detached so the views no longer hold a reference to the activity through
    // them.
    rlNotificationView.setOnClickListener(null);
    rlNotificationView = null;
    rlVoiceView.setOnClickListener(null);
    rlVoiceView = null;
    rlSingleChatView.setOnClickListener(null);
    rlSingleChatView = null;
    rlGroupChatView.setOnClickListener(null);
    rlGroupChatView = null;
    rlShakeView.setOnClickListener(null);
    rlShakeView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    rlClearSpView.setOnClickListener(null);
    rlClearSpView = null;
  }
}
