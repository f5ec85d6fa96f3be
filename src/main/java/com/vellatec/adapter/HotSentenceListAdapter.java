/*
 * Binds PersonalSentence items to RecyclerView rows and handles taps on them.
 * onCreateContentViewHolder inflates hot_sentence_signin_view into a ViewHolder, and
 * onBindContentViewHolder fills in the sentence, counts, author, images and rank icon. It then
 * attaches a fresh ViewOnclickListener to four of the row's views. The listener reads the item
 * once, at bind time, and acts by the tapped view's id: praise sends a server update on the
 * entity, the comment label or the row opens SignInDetailActivity, and the copy label fills the
 * clipboard. The item list, resources, mTopIconRes and commonBusiness are inherited from
 * BaseRecyclerViewAdapter.
 */
package com.vellatec.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.bumptech.glide.Glide;
import com.vellatec.constant.NameData;
import com.vellatec.entity.PersonalSentence;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.common.GlideUtils;
import com.vellatec.personalitysignin.detail.SignInDetailActivity;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.view.ViewUtils;

public class HotSentenceListAdapter extends BaseRecyclerViewAdapter {

    public HotSentenceListAdapter(Activity context) {
        super(context);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.itemContent)
        public LinearLayout itemContent = null;
        @ViewInject(R.id.hot_sentence_sort_icon)
        public ImageView hot_sentence_sort_icon = null;
        @ViewInject(R.id.user_head_imageview)
        public ImageView user_head_imageview = null;
        @ViewInject(R.id.hot_sentence_match_image)
        public ImageView hot_sentence_match_image = null;
        @ViewInject(R.id.hot_sentence_content)
        public TextView hot_sentence_content = null;
        @ViewInject(R.id.hot_sentence_content_share)
        public TextView hot_sentence_content_share = null;
        @ViewInject(R.id.hot_sentence_content_author_name)
        public TextView hot_sentence_content_author_name = null;
        @ViewInject(R.id.hot_sentence_content_author_phone)
        public TextView hot_sentence_content_author_phone = null;
        @ViewInject(R.id.hot_sentence_content_copy)
        public TextView hot_sentence_content_copy = null;
        @ViewInject(R.id.hot_sentence_content_comment)
        public TextView hot_sentence_content_comment = null;

        public ViewHolder(View convertView) {
            super(convertView);
            // This must run in the constructor: the bind method reads these annotated fields
            // directly, and they hold null until inject sets them.
            ViewUtils.inject(this, convertView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets the parent's layout params
        // while RecyclerView attaches the view itself.
        return new ViewHolder(getLayoutInflater().inflate(R.layout.hot_sentence_signin_view, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PersonalSentence entity = (PersonalSentence) getItem(position);
        // Only the first mTopIconRes.length positions get a rank icon, picked by index. With three
        // icons, positions 0 to 2 show mTopIconRes[0] to [2] and position 3 onward hides it. GONE
        // is set explicitly because a reused holder would otherwise keep an earlier row's icon.
        if (position < mTopIconRes.length) {
            viewHolder.hot_sentence_sort_icon.setVisibility(View.VISIBLE);
            viewHolder.hot_sentence_sort_icon.setImageResource(mTopIconRes[position]);
        } else {
            viewHolder.hot_sentence_sort_icon.setVisibility(View.GONE);
        }
        // Prefixing "" makes the argument a String even when sentence is null, in which case it
        // reads "null".
        viewHolder.hot_sentence_content.setText(StringUtil.replaceBrBlank("" + entity.sentence));
        // The comment string is followed by the count in parentheses, e.g. commentCount 4 appends
        // "(4)".
        viewHolder.hot_sentence_content_comment.setText(resources.getString(R.string.comment) + "(" + entity.commentCount + ")");
        // Both branches set the left drawable, since a recycled holder would otherwise keep a
        // previous row's VIP icon; 5 is the icon-to-text padding in pixels.
        if (entity.isVip) {
            Drawable drawable = resources.getDrawable(R.drawable.icon_vip);
            viewHolder.hot_sentence_content_author_phone.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            viewHolder.hot_sentence_content_author_phone.setCompoundDrawablePadding(5);
        } else {
            viewHolder.hot_sentence_content_author_phone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The match image is shown only for a non-empty URL; otherwise GONE removes it from the
        // layout, which recycled holders need.
        if (!TextUtils.isEmpty(entity.imageUploadUrl)) {
            viewHolder.hot_sentence_match_image.setVisibility(View.VISIBLE);
            setImgaeViewLayoutParams(viewHolder.hot_sentence_match_image);
            Glide.with(mContext).load(entity.imageUploadUrl).into(viewHolder.hot_sentence_match_image);
        } else {
            viewHolder.hot_sentence_match_image.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(entity.headImageUrl)) {
            // The same 45dp size, converted by SizeUtils.dp2px, is used in both branches, so the
            // head image keeps one size whether or not a URL exists.
            int px = SizeUtils.dp2px(mContext, 45.0F);
            GlideUtils.LoadCircleImage(mContext, entity.headImageUrl, viewHolder.user_head_imageview, px);
        } else {
            // When headImageUrl is empty, the default head image is loaded at the same 45dp size.
            GlideUtils.LoadCircleImage(mContext, R.drawable.default_head_img, viewHolder.user_head_imageview, SizeUtils.dp2px(mContext, 45.0F));
        }
        // TextUtils.isEmpty covers null and "", and in either case NameData supplies a name,
        // fetched again on every bind.
        String userName = entity.nickName;
        if (TextUtils.isEmpty(userName)) {
            userName = NameData.getInstance().getRandomName();
        }
        viewHolder.hot_sentence_content_author_name.setText(userName);
        // The second line shows the author field after the fixed "来自  " prefix, separate from the
        // display name above it.
        viewHolder.hot_sentence_content_author_phone.setText("来自  " + entity.author);
        // For example, praiseCount 12 gives "点赞 (12)"; the label changes only when the row is
        // bound again.
        viewHolder.hot_sentence_content_share.setText("点赞 (" + entity.praiseCount + ")");
        // Each of the four views gets its own listener holding this position, and onClick tells
        // them apart by view id, so these ids must match the switch cases.
        viewHolder.hot_sentence_content_share.setOnClickListener(new ViewOnclickListener(position));
        viewHolder.hot_sentence_content_copy.setOnClickListener(new ViewOnclickListener(position));
        viewHolder.itemContent.setOnClickListener(new ViewOnclickListener(position));
        viewHolder.hot_sentence_content_comment.setOnClickListener(new ViewOnclickListener(position));
    }

    /**
     * Captures the position and the item at that position when constructed, i.e. at bind time;
     * every action in onClick uses that captured entity.
     */
    class ViewOnclickListener implements View.OnClickListener {
        public int pos;
        public PersonalSentence entity;

        public ViewOnclickListener(int pos) {
            this.pos = pos;
            this.entity = (PersonalSentence) getItem(pos);
        }

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            switch (vId) {
                case R.id.hot_sentence_content_share:
                    // Nothing happens unless checkUserLoginStatus(mActivity) returns true.
                    if (!ApplicationLL.getUserSystemUtils().checkUserLoginStatus(mActivity)) {
                        return;
                    }
                    // Praise goes ahead only when the list still holds an item at pos and
                    // queryIsPraise returns false for this object id; otherwise the tap does
                    // nothing.
                    if (mList.get(pos) != null && !commonBusiness.queryIsPraise(entity.getObjectId())) {
                        // The count is raised before the update so that the new value is sent:
                        // praiseCount 7 is saved as 8, and the failure path below brings it back
                        // to 7.
                        entity.praiseCount += 1;
                        entity.update(entity.getObjectId(), new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                // A failed update takes the local count back and records nothing.
                                if (e != null) {
                                    entity.praiseCount -= 1;
                                    AlertUtil.showShort(mActivity, "点赞失败，请稍后重试！");
                                    return;
                                }
                                // On success the list is rebound so the new count shows, then
                                // praiseSentence is called with the object id before the success
                                // toast.
                                notifyDataSetChanged();
                                commonBusiness.praiseSentence(entity.getObjectId());
                                AlertUtil.showShort(mActivity, "点赞成功！");
                            }
                        });
                    }
                    break;
                case R.id.hot_sentence_content_comment:
                case R.id.itemContent:
                    // The comment label and the whole row both open the detail screen, passing the
                    // entity under "key_sign_in_bean"; this putExtra call compiles only if the
                    // entity type is Serializable or Parcelable.
                    Intent intent = new Intent(mContext, SignInDetailActivity.class);
                    intent.putExtra("key_sign_in_bean", entity);
                    mContext.startActivity(intent);
                    break;
                case R.id.hot_sentence_content_copy:
                    // Copies the sentence as plain text labelled "simple text", replacing the
                    // primary clip, then shows the copy_tip string.
                    ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("simple text", "" + entity.sentence));
                    AlertUtil.showShort(mActivity, "" + resources.getString(R.string.copy_tip));
                    break;
                default:
                    break;
            }
        }
    }
}
