/*
 * Renders one row per UserInfo in a ranked spending list, showing rank number, name, amount spent
 * and a VIP flag. getView reuses convertView when one is passed in and keeps the ViewHolder in the
 * view's tag, so child views are looked up only when a row is first inflated. The rank number's
 * font shrinks with position.
 */
package com.vellatec.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatec.entity.UserInfo;
import com.vellatec.personalitysignin.R;
import com.vellatec.platform.util.NumberUtil;
import com.vellatec.platform.util.StringUtil;

import java.util.ArrayList;

public class PayTopListAdapter extends ABaseAdapter<UserInfo> {


    public PayTopListAdapter(Activity mActivity, ArrayList<UserInfo> dataList) {
        super(mActivity, dataList);
    }


    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout's root layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_pay_top_list_item_view, null);
            holder.ivVipFlag = (ImageView) convertView.findViewById(R.id.ivVipFlag);
            holder.tvUserTopNumber = (TextView) convertView.findViewById(R.id.tvUserTopNumber);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvUserPayAmount = (TextView) convertView.findViewById(R.id.tvUserPayAmount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfo entity = getItem(position);
        holder.tvUserPayAmount.setText("¥" + NumberUtil.doubleToString(entity.spentMoney, 2));
        holder.tvUserName.setText(StringUtil.replaceBrBlank("" + entity.getName()));

        // Both branches set an image, so a reused row never keeps the previous user's flag.
        if (entity.isVip) {
            holder.ivVipFlag.setImageResource(R.drawable.icon_vip);
        } else {
            holder.ivVipFlag.setImageResource(R.drawable.icon_vip_no);
        }
        // The size drops one sp per position with a floor of 18: position 0 gives 28sp, 5 gives
        // 23sp, and from 10 on it stays 18sp (position 15 would give 13, raised to 18).
        int topTextsize = 28 - position;
        if (topTextsize <= 18) {
            topTextsize = 18;
        }

        holder.tvUserTopNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, topTextsize);
        // The rank is one-based, so position 0 shows "1".
        holder.tvUserTopNumber.setText("" + (position + 1));
        return convertView;
    }

    static class ViewHolder {
        public ImageView ivVipFlag = null;
        public TextView tvUserTopNumber = null;
        public TextView tvUserName = null;
        public TextView tvUserPayAmount = null;
    }

    class ViewOnclickListener implements View.OnClickListener {
        public int pos;
        public TextView mine_send_sentence_content_share;

        public ViewOnclickListener(int pos, TextView down) {
            this.pos = pos;
            mine_send_sentence_content_share = down;
        }

        @Override
        public void onClick(View v) {
            dataList.get(pos);
        }
    }
}
