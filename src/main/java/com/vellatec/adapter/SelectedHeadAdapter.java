/*
 * Shows selectable head images in a RecyclerView, sized so three fit across the screen, and
 * highlights the one the current user already has. Each bind compares the item's file URL with
 * SystemConst.currentUser.headImageUrl to choose the background colour. An item without imageFile
 * shows the default head image and is highlighted when the user has no head URL. Tapping an image
 * hands its HeadImageInfo to SelectedHeadActivity.updateUserHead, so the adapter works only inside
 * that activity.
 */
package com.vellatec.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatec.entity.HeadImageInfo;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.SelectedHeadActivity;
import com.vellatec.personalitysignin.common.CommonBusiness;
import com.vellatec.personalitysignin.common.GlideUtils;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.platform.utils.ScreenUtils;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.widget.recyclerview.RecyclerViewAdapterBase;

public class SelectedHeadAdapter extends RecyclerViewAdapterBase<HeadImageInfo> {

    public CommonBusiness commonBusiness;

    public SelectedHeadAdapter(Activity context) {
        super(context);
        commonBusiness = new CommonBusiness(context);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout item_iv_layout;
        private ImageView ivImage;
        private TextView tvDescript;
        private ImageView ivVip;

        public ViewHolder(View itemView) {
            super(itemView);
            item_iv_layout = (RelativeLayout) itemView.findViewById(R.id.item_iv_layout);
            ivImage = (ImageView) itemView.findViewById(R.id.item_iv_image);
            tvDescript = (TextView) itemView.findViewById(R.id.item_tv_introduction);
            ivVip = (ImageView) itemView.findViewById(R.id.flag_vip);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_selected_head_item, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders of any other type are left untouched.
        if (holder instanceof ViewHolder) {
            HeadImageInfo entity = getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // 17dp is taken off the screen width and the rest is split into three by integer
            // division: a 1080px screen with 17dp as 51px gives (1080 - 51) / 3 = 343px. The same
            // size goes to the layout params and to LoadCircleImage.
            int size = (ScreenUtils.getScreenWidth(mContext) - SizeUtils.dp2px(mContext, 17)) / 3;
            viewHolder.ivImage.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
            if (entity.imageFile != null) {
                String fileUrl = entity.imageFile.getFileUrl();
                GlideUtils.LoadCircleImage(mContext, fileUrl, viewHolder.ivImage, size);
                // The blue highlight needs a logged-in currentUser whose headImageUrl equals this
                // file's URL; both branches set a colour because holders are reused.
                if (SystemConst.currentUser != null && TextUtils.equals(SystemConst.currentUser.headImageUrl, fileUrl)) {
                    viewHolder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(com.vellatec.platform.R.color.material_bule));
                } else {
                    viewHolder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_f5));
                }
            } else {
                GlideUtils.LoadCircleImage(mContext, R.drawable.default_head_img, viewHolder.ivImage, size);
                // For the default item, the highlight goes on only when currentUser exists and has
                // no head URL.
                if (SystemConst.currentUser != null && TextUtils.isEmpty(SystemConst.currentUser.headImageUrl)) {
                    viewHolder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(com.vellatec.platform.R.color.material_bule));
                } else {
                    viewHolder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_f5));
                }
            }
            if (!TextUtils.isEmpty(entity.name)) {
                viewHolder.tvDescript.setVisibility(View.VISIBLE);
                viewHolder.tvDescript.setText(entity.name);
            } else {
                // INVISIBLE, unlike GONE, keeps the caption's space in the cell's layout.
                viewHolder.tvDescript.setVisibility(View.INVISIBLE);
            }
            if (entity.isVip) {
                viewHolder.ivVip.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivVip.setVisibility(View.INVISIBLE);
            }
            // The listener holds this item rather than the position.
            viewHolder.ivImage.setOnClickListener(new DetailListener(entity));
        }
    }

    class DetailListener implements View.OnClickListener {

        HeadImageInfo bean;

        public DetailListener(HeadImageInfo bean) {
            this.bean = bean;
        }

        /**
         * A tap throws ClassCastException if mContext is any activity other than
         * SelectedHeadActivity.
         */
        @Override
        public void onClick(View v) {
            ((SelectedHeadActivity) mContext).updateUserHead(bean);
        }
    }
}
