/*
 * Builds the chat input area in code: the primary menu on top and, below it, a FrameLayout
 * container holding the emoji panel and the extend grid, one visible at a time. The primary menu's
 * callbacks drive the panels through toggle and hideExtendMenuContainer, while send and typing
 * events go on to the ChatInputMenuListener set by the screen, which may be null. The emoji panel
 * feeds text back into the primary menu or hands big expressions to that listener. The container's
 * visibility is the state that toggle and onBackPressed check.
 */
package com.hyphenate.easeui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.widget.EaseChatExtendMenu.EaseChatExtendMenuItemClickListener;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;

/**
 * The whole input area of a chat: the input line, and below it either the emoji panel or the
 * grid of extra actions (both hidden until their button is tapped).
 */
public class EaseChatInputMenu extends LinearLayout {

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onBigExpressionClicked(EaseEmojicon emojicon);

        /** The text of the input changed. */
        void onTyping(CharSequence s);
    }

    private final EaseChatPrimaryMenu primaryMenu;
    private final FrameLayout extendMenuContainer;
    private final EaseEmojiconMenu emojiconMenu;
    private final EaseChatExtendMenu extendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        primaryMenu = new EaseChatPrimaryMenu(context);
        addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The container starts GONE while both panels start visible inside it; toggle hides the
        // other panel before showing one, so the first tap decides which appears.
        extendMenuContainer = new FrameLayout(context);
        extendMenuContainer.setVisibility(GONE);
        emojiconMenu = new EaseEmojiconMenu(context);
        extendMenu = new EaseChatExtendMenu(context);
        extendMenuContainer.addView(emojiconMenu);
        extendMenuContainer.addView(extendMenu);
        addView(extendMenuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        primaryMenu.setChatPrimaryMenuListener(new EaseChatPrimaryMenu.EaseChatPrimaryMenuListener() {
            @Override
            public void onSendBtnClicked(String content) {
                // Whitespace-only text is dropped here, and the primary menu has already cleared
                // the box before calling, so such text is lost rather than kept.
                if (listener != null && content.trim().length() > 0) listener.onSendMessage(content);
            }

            @Override
            public void onToggleEmojiconClicked() {
                toggle(emojiconMenu);
            }

            @Override
            public void onToggleExtendClicked() {
                toggle(extendMenu);
            }

            @Override
            public void onEditTextClicked() {
                // Tapping the text box closes whichever panel is open.
                hideExtendMenuContainer();
            }

            @Override
            public void onTyping(CharSequence s) {
                if (listener != null) listener.onTyping(s);
            }
        });
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenu.EaseEmojiconMenuListener() {
            @Override
            public void onTextClicked(String emoji) {
                primaryMenu.onTextInsert(emoji);
            }

            @Override
            public void onDeleteImageClicked() {
                primaryMenu.onEmojiconDeleteEvent();
            }

            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                // Big expressions go to the screen instead of into the text; other emojicons are
                // inserted as their emoji text, and those with null text do nothing.
                if (emojicon.getType() == EaseEmojicon.Type.BIG_EXPRESSION) {
                    if (listener != null) listener.onBigExpressionClicked(emojicon);
                } else if (emojicon.getEmojiText() != null) {
                    primaryMenu.onTextInsert(emojicon.getEmojiText());
                }
            }
        });
    }

    /** Shows the panel (hiding the keyboard and the other panel), or hides it when it is showing. */
    private void toggle(View panel) {
        View other = panel == extendMenu ? emojiconMenu : extendMenu;
        // Closing happens only when the container and this same panel are both showing. Example:
        // emoji panel open, "more" tapped, so the container is VISIBLE but extendMenu is GONE; the
        // code falls through, hides the emoji panel and shows the grid.
        if (extendMenuContainer.getVisibility() == VISIBLE && panel.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return;
        }
        hideKeyboard();
        other.setVisibility(GONE);
        panel.setVisibility(VISIBLE);
        extendMenuContainer.setVisibility(VISIBLE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // getSystemService can return null; then the keyboard is left as it is and the panel still
        // opens.
        if (imm != null) imm.hideSoftInputFromWindow(primaryMenu.getEditText().getWindowToken(), 0);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    public void registerExtendMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(name, drawableRes, itemId, listener);
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public View getEmojiconMenu() {
        return emojiconMenu;
    }

    public EaseChatExtendMenu getExtendMenu() {
        return extendMenu;
    }

    public void hideExtendMenuContainer() {
        extendMenuContainer.setVisibility(GONE);
    }

    /** Puts text into the input at the cursor. */
    public void insertText(String text) {
        primaryMenu.onTextInsert(text);
    }

    /** @return false when back only closed the open panel, true when the screen may close. */
    public boolean onBackPressed() {
        // Back closes an open panel first; only a back press with no panel open lets the screen
        // close.
        if (extendMenuContainer.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }
}
