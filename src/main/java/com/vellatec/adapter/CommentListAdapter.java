/*
 * Binds CommentInfo items to comment rows showing a circular avatar, a nickname, the text and a
 * praise count. Tapping the praise icon or the count requires a logged-in user and a comment the
 * local record has not marked as praised. The count is then raised, saved to Bmob, and either
 * rolled back with a toast on failure or followed by a refresh and a local praise record on
 * success.
 */
package com.vellatec.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.vellatec.constant.IConstant;
import com.vellatec.constant.NameData;
import com.vellatec.entity.CommentInfo;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.common.CommonBusiness;
import com.vellatec.personalitysignin.common.GlideUtils;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.view.ViewUtils;
import com.vellatec.platform.widget.recyclerview.RecyclerViewAdapterBase;

/**
 * 描    述：评论列表适配器
 */
public class CommentListAdapter extends RecyclerViewAdapterBase<CommentInfo> implements IConstant {

    private int maxPraise=0;
    private Activity mActivity=null;
    public CommonBusiness commonBusiness;
    public CommentListAdapter(Activity context) {
        super(context);
        mActivity=context;
        commonBusiness=new CommonBusiness(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's root params are applied.
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_comment_item, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders made by onCreateContentViewHolder are bound; any other holder the base
        // class passes through is left as it is.
        if(holder instanceof  ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            CommentInfo entity = getItem(position);
            //头像
            if(!TextUtils.isEmpty(entity.headImageUrl)){
                // Avatars are loaded at 45 dp, with a URL or without.
                int headSize = SizeUtils.dp2px(mContext,45);
                GlideUtils.LoadCircleImage(mContext,entity.headImageUrl,viewHolder.ivCommentHead,headSize);
            }else{
                int headSize = SizeUtils.dp2px(mContext,45);
                // Without a URL the bundled default avatar is drawn at the same size.
                GlideUtils.LoadCircleImage(mContext,R.drawable.default_head_img,viewHolder.ivCommentHead,headSize);
            }
            String commentUserName = entity.nickName;
            // A missing nickname gets a random name on every bind, so the shown name can change
            // when the row is rebound.
            if(TextUtils.isEmpty(commentUserName))
                commentUserName =  NameData.getInstance().getRandomName();
            viewHolder.tvCommentName.setText(commentUserName+"");

            viewHolder.tvCommentContent.setText(entity.content+"");

            //点赞数
            viewHolder.tvCommentPraiseCount.setText(entity.praiseCount+"");

            // Both views share one listener type that is bound to this position and holder. A new
            // listener is set on every bind, so a recycled row never keeps an old position.
            viewHolder.ivCommentPraiseCount.setOnClickListener(new ViewOnclickListener(position,viewHolder));
            viewHolder.tvCommentPraiseCount.setOnClickListener(new ViewOnclickListener(position,viewHolder));
        }
    }
    /**
     * Captures the comment at its bind-time position when created, and later clicks act on that
     * captured object.
     */
    class ViewOnclickListener implements View.OnClickListener{
        public int pos;
        public ViewHolder viewHolder;
        public CommentInfo entity;
        public ViewOnclickListener(int pos,ViewHolder viewHolder) {
            this.pos=pos;
            this.viewHolder=viewHolder;
            entity = getItem(pos);
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivCommentPraiseCount:
                case R.id.tvCommentPraiseCount:
                    // Without a logged-in user the click ends with no change to the count.
                    if(!ApplicationLL.getUserSystemUtils().checkUserLoginStatus(mActivity)){
                        break;
                    }
                    // Comments the local record already marks as praised are skipped, which allows
                    // one praise per comment on this device.
                    if(mList.get(pos)!=null && !commonBusiness.queryIsPraise(entity.getObjectId())){
                        // The count goes up locally before the server update, and goes back down
                        // when the update fails.
                        entity.praiseCount = entity.praiseCount+1;
                        entity.update(entity.getObjectId(), new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                // On failure the local increment is undone and the method returns
                                // before the list refresh and the praise record.
                                if (e != null) {
                                    entity.praiseCount = entity.praiseCount-1;
                                    AlertUtil.showShort(mActivity,"点赞失败，请稍后重试！");
                                    return;
                                }
                                //刷新UI
                                notifyDataSetChanged();
                                //添加点赞记录
                                commonBusiness.praiseSentence(entity.getObjectId());
                                //弹出点赞成功
                                AlertUtil.showShort(mActivity,"点赞成功！");
                            }
                        });
                    }
                    break;
            }
        }
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 昵称
         */
        @ViewInject(R.id.tvCommentName)
        public TextView tvCommentName;
        /**
         * 评论内容
         */
        @ViewInject(R.id.tvCommentContent)
        public TextView tvCommentContent;
        /**
         * 点赞数量
         */
        @ViewInject(R.id.tvCommentPraiseCount)
        public TextView tvCommentPraiseCount;
        /**
         * 点赞
         */
        @ViewInject(R.id.ivCommentPraiseCount)
        public ImageView ivCommentPraiseCount;
        /**
         * 评论者头像
         */
        @ViewInject(R.id.ivCommentHead)
        public ImageView ivCommentHead;


        public ViewHolder(View convertView) {
            super(convertView);
            ViewUtils.inject(this, convertView);
        }
    }
}
