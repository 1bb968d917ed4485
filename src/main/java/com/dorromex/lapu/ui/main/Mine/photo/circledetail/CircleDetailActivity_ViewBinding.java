/*
 * Binds the views of CircleDetailActivity by id, and clears them again in unbind. The one-argument
 * constructor looks the views up under the activity window's decor view. The two-argument
 * constructor does the same from any root view given to it.
 */
package com.dorromex.lapu.ui.main.Mine.photo.circledetail;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorromex.lapu.R;
import com.dorromex.lapu.widget.CommentListView;
import com.dorromex.lapu.widget.ExpandTextView;
import com.dorromex.lapu.widget.PraiseListView;
import com.makeramen.roundedimageview.RoundedImageView;

public class CircleDetailActivity_ViewBinding implements Unbinder {
  private CircleDetailActivity target;

  public CircleDetailActivity_ViewBinding(CircleDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has a different type. The quoted field
   * text names the field in that error, so every listed id must exist in the inflated layout.
   * lin_dig is stored as a plain View and needs no cast.
   */
  public CircleDetailActivity_ViewBinding(CircleDetailActivity target, View source) {
    this.target = target;

    target.headIv = Utils.findRequiredViewAsType(source, R.id.headIv, "field 'headIv'", RoundedImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", ExpandTextView.class);
    target.praiseListView = Utils.findRequiredViewAsType(source, R.id.praiseListView, "field 'praiseListView'", PraiseListView.class);
    target.commentList = Utils.findRequiredViewAsType(source, R.id.commentList, "field 'commentList'", CommentListView.class);
    target.digCommentBody = Utils.findRequiredViewAsType(source, R.id.digCommentBody, "field 'digCommentBody'", LinearLayout.class);
    target.lin_dig = Utils.findRequiredView(source, R.id.lin_dig, "field 'lin_dig'");
    target.snsBtn = Utils.findRequiredViewAsType(source, R.id.snsBtn, "field 'snsBtn'", ImageView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.deleteBtn, "field 'deleteBtn'", TextView.class);
    target.viewStub = Utils.findRequiredViewAsType(source, R.id.viewStub, "field 'viewStub'", ViewStub.class);
    target.viewStub1 = Utils.findRequiredViewAsType(source, R.id.viewStub1, "field 'viewStub1'", ViewStub.class);
    target.layout_comment = Utils.findRequiredViewAsType(source, R.id.layout_comment, "field 'layout_comment'", LinearLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
  }

  @Override
  public void unbind() {
    CircleDetailActivity target = this.target;
    // The target is cleared first, so a second unbind finds null and throws IllegalStateException
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are set to null, so the activity no longer holds its views; code
    // reading them after unbind gets null.
    target.headIv = null;
    target.nameTv = null;
    target.timeTv = null;
    target.contentTv = null;
    target.praiseListView = null;
    target.commentList = null;
    target.digCommentBody = null;
    target.lin_dig = null;
    target.snsBtn = null;
    target.deleteBtn = null;
    target.viewStub = null;
    target.viewStub1 = null;
    target.layout_comment = null;
    target.editText = null;
    target.tv_send = null;
  }
}
