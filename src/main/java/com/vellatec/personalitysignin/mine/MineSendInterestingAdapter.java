/*
 * Binds InterestingSentence items into rows showing the text, an optional image, the author with a
 * VIP icon, and a like count. A tap on the count adds one like. Rows reuse their views through a
 * ViewHolder kept in the view's tag. A like first asks commonBusiness.queryIsPraise whether this
 * object id was already liked. If not, it raises the count and saves it through Bmob, and on
 * success redraws and records the like with praiseSentence. Binding and listener share the same
 * item objects, so a changed count shows on the next redraw.
 */
package com.vellatec.personalitysignin.mine;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.bumptech.glide.Glide;
import com.vellatec.adapter.ABaseAdapter;
import com.vellatec.entity.InterestingSentence;
import com.vellatec.personalitysignin.R;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.AlertUtil;

import java.util.ArrayList;

public class MineSendInterestingAdapter extends ABaseAdapter<InterestingSentence> {


    public MineSendInterestingAdapter(Activity mActivity, ArrayList<InterestingSentence> dataList) {
        super(mActivity, dataList);
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and wired up; a recycled row takes back the holder stored
        // in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_mine_send_sentence_item_view, null);
            holder.mine_send_sentence_match_image = convertView.findViewById(R.id.mine_send_sentence_match_image);
            holder.mine_send_sentence_content = convertView.findViewById(R.id.mine_send_sentence_content);
            holder.mine_send_sentence_content_share = convertView.findViewById(R.id.mine_send_sentence_content_share);
            holder.mine_send_sentence_content_author = convertView.findViewById(R.id.mine_send_sentence_content_author);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InterestingSentence entity = getItem(position);
        // The "" + prefix turns a null sentence into the text "null" instead of throwing.
        holder.mine_send_sentence_content.setText(StringUtil.replaceBrBlank("" + entity.sentence));

        // Both branches set the drawables, so a recycled row can't keep the VIP icon of an earlier
        // item.
        if (entity.isVip) {
            holder.mine_send_sentence_content_author.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_vip), null, null, null);
            holder.mine_send_sentence_content_author.setCompoundDrawablePadding(5);
        } else {
            holder.mine_send_sentence_content_author.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // An empty URL hides the image view, so a reused row doesn't show the previous item's
        // picture.
        if (!TextUtils.isEmpty(entity.imageUploadUrl)) {
            holder.mine_send_sentence_match_image.setVisibility(View.VISIBLE);
            setImageViewLayoutParams(holder.mine_send_sentence_match_image);
            Glide.with(mActivity).load(entity.imageUploadUrl).into(holder.mine_send_sentence_match_image);
        } else {
            holder.mine_send_sentence_match_image.setVisibility(View.GONE);
        }
        holder.mine_send_sentence_content_author.setText("by  " + entity.author);
        holder.mine_send_sentence_content_share.setText("点赞 (" + entity.praiseCount + ")");
        // A new listener is made on every bind with this row's position. onClick reads only pos,
        // not the stored TextView.
        holder.mine_send_sentence_content_share.setOnClickListener(new ViewOnclickListener(position, holder.mine_send_sentence_content_share));

        return convertView;
    }


    /**
     * Handles a tap on a row's like count, finding the item by the position captured at bind time.
     */
    class ViewOnclickListener implements View.OnClickListener {
        public int pos;
        public TextView mine_send_sentence_content_share;

        public ViewOnclickListener(int pos, TextView shareView) {
            this.pos = pos;
            this.mine_send_sentence_content_share = shareView;
        }

        @Override
        public void onClick(View v) {
            if (dataList.get(pos) != null) {
                final InterestingSentence entity = dataList.get(pos);
                boolean isHave = commonBusiness.queryIsPraise(entity.getObjectId());
                // When the id is already recorded as liked, the tap does nothing and shows no
                // message.
                if (!isHave) {
                    // The count is raised locally before the save, and taken back when the update
                    // fails; only a saved like is recorded and confirmed.
                    entity.praiseCount = entity.praiseCount + 1;
                    entity.update(entity.getObjectId(), new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            if (e != null) {
                                entity.praiseCount = entity.praiseCount - 1;
                                AlertUtil.showShort(mActivity, "点赞失败，请稍后重试！");
                                return;
                            }
                            // Redraws the list so the row shows the new count. For example, 4
                            // becomes 5 and the row reads "点赞 (5)". On failure the count goes back
                            // to 4 without a redraw.
                            notifyDataSetChanged();
                            commonBusiness.praiseSentence(entity.getObjectId());
                            AlertUtil.showShort(mActivity, "点赞成功！");
                        }
                    });
                }
            }
        }
    }

    /**
     * Caches the four row views found at inflate time so later binds skip findViewById.
     */
    static class ViewHolder {
        public ImageView mine_send_sentence_match_image = null;
        public TextView mine_send_sentence_content = null;
        public TextView mine_send_sentence_content_share = null;
        public TextView mine_send_sentence_content_author = null;
    }

}
