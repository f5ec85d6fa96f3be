/*
 * Bundles activity-bound helpers that talk to a Bmob cloud backend: uploading a local file behind
 * a progress dialog, summing a user's received praise into a score and level label, gating
 * features on VIP status or points, and submitting a new sentence after validation and a duplicate
 * check. The network calls are asynchronous, and their listener callbacks update views or show
 * toasts through the held activity. User state is read from the static SystemConst.currentUser,
 * which may be null. Praise marks are stored locally through RecordBindDao rather than on the
 * server.
 */
package com.vellatec.personalitysignin.common;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.bumptech.glide.Glide;
import com.vellatec.constant.IConstant;
import com.vellatec.constant.NameData;
import com.vellatec.entity.PersonalSentence;
import com.vellatec.entity.RecordBindInfo;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.personalitysignin.base.RecordBindDao;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.FileUtils;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implementing IConstant lets the class use that interface's constants unqualified, such as LEVELS
 * in fillUserShareCount.
 */
public class CommonBusiness implements IConstant{

    public Activity mActivity;
    public ApplicationLL mApplicationLL;
    public Resources resources;
    /**
     * The application is cast to ApplicationLL, so the activity must belong to that application
     * class or construction throws ClassCastException.
     */
    public CommonBusiness(Activity mActivity) {
        this.mActivity=mActivity;
        mApplicationLL= (ApplicationLL) mActivity.getApplication();
        resources=mActivity.getResources();
    }

    /**
     * 上传文件到Bmob服务器
     * */
    public void uploadFile(String picPath){
        // The path is validated before any dialog opens, so an empty path or a missing file ends
        // with a toast and no upload.
        if(TextUtils.isEmpty(picPath)||!FileUtils.isFileExists(picPath)){
            AlertUtil.showLong(mActivity,"上传文件不存在!");
            return;
        }
        FileUtils.getFileName(picPath);
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity,"正在上传文件...");
        final BmobFile bmobFile = new BmobFile(new File(picPath));
        // The upload runs in the background; done closes the dialog on both success and failure,
        // and onProgress rewrites the dialog text with the percentage, so a value of 42 shows it
        // as 42%.
        bmobFile.uploadblock(new UploadFileListener() {
            @Override
            public void done(BmobException e) {
                LProgressLoadingDialog.closeDialog();
                if (e == null) {
                    AlertUtil.showLong(mActivity,"上传文件成功！");
                    LogUtil.i("Face","上传文件成功:" + bmobFile.getFileUrl());
                } else {
                    AlertUtil.showLong(mActivity,"上传文件失败!");
                    LogUtil.i("Face","上传文件失败:" + e.getMessage());
                }
            }

            @Override
            public void onProgress(Integer value) {
                LProgressLoadingDialog.setText("已上传" + value + "%");
            }
        });
    }

    /**
     * 用户贡献统计+
     * */
    public void fillUserShareCount(final TextView shareCountTextView, final TextView levelTextView){
        // Returns quietly when there is no count view or no signed-in user; levelTextView is not
        // checked, so it must be non-null whenever shareCountTextView is.
        if(shareCountTextView==null || SystemConst.currentUser==null)return;
        BmobQuery<PersonalSentence> bmobQuery=new BmobQuery<PersonalSentence>();
        // Only the first 100 matching sentences are fetched, so praise on any further sentences is
        // not counted.
        bmobQuery.setLimit(100);
        // Matches sentences whose imei field holds any of the user's compatible ids;
        // createSentence stores the user's object id in that same field.
        bmobQuery.addWhereContainedIn("imei", ApplicationLL.instance.getCompatibleUserIds());
        bmobQuery.findObjects(new FindListener<PersonalSentence>() {
            @Override
            public void done(List<PersonalSentence> list, BmobException e) {
                if (e == null) {
                    // An empty result or a query error leaves both views unchanged.
                    if (StringUtil.IsNotEmpty(list)) {
                        int shareCount=0;
                        for(int i=0;i<list.size();i++){
                            shareCount+=list.get(i).praiseCount;
                        }
                        shareCountTextView.setText(""+shareCount);
                        // The score is the use count, plus twice the total praise, plus three
                        // times the money spent truncated to an int; 5 uses, 20 praise and 1.5
                        // spent give 5 + 40 + 4 = 49.
                        int score=SystemConst.currentUser.useCounts+shareCount*2+((int)(SystemConst.currentUser.spentMoney*3.0));
                        int rankIndex=0;
                        // Ranks go up by one for each tenfold step: below 10, including negatives,
                        // is rank 1, and 100000 or more is rank 6, so a score of 49 gives rank 2.
                        if(score<10){
                            rankIndex=1;
                        }else if(score>=10&&score<100){
                            rankIndex=2;
                        }else if(score>=100&&score<1000){
                            rankIndex=3;
                        }else if(score>=1000&&score<10000){
                            rankIndex=4;
                        }else if(score>=10000&&score<100000){
                            rankIndex=5;
                        }else{
                            rankIndex=6;
                        }
                        String rankIndexName = "" + rankIndex;
                        // LEVELS is read from its end, so rank 1 takes the last entry and rank 6
                        // takes index length minus 6; the array needs at least six entries, or
                        // rank 6 gives a negative index.
                        rankIndex=LEVELS.length-rankIndex;
                        String rankContent=LEVELS[rankIndex];
                        levelTextView.setText(mActivity.getString(R.string.mine_level,rankIndexName,rankContent));
                        LogUtil.e("Face","fillUserShareCount success");
                    }
                } else {
                    LogUtil.e("Face","BmobException"+e.getMessage());
                }
            }
        });

    }

    /**
     * ture 表示可以用
     * false 表示需要购买
     */
    public boolean verificationUser(String fristFailedString){
        // When ads are switched off, every caller is allowed through without any user check.
        if(!SystemConst.adIsOpen ){
            return true;
        }else{
            // With ads on, a missing user, or a non-VIP user with fewer than 50 points, gets the
            // VIP dialog and false.
            if(SystemConst.currentUser==null||!(SystemConst.currentUser.isVip ||
                                        SystemConst.currentUser.integral>=50)){
                showNeedVipDialog(mActivity);
                return false;
            }else{
                // A non-VIP user who passes on points has them spent each time this returns true;
                // VIP users are never charged.
                if(!SystemConst.currentUser.isVip) ApplicationLL.getUserSystemUtils().spentUserIntegral();
                return true;
            }
        }
    }

    /**
     * The parameter shadows the field, and the dialog appears only for a live ABaseActivity; a
     * null, finishing or other kind of activity does nothing.
     */
    public void showNeedVipDialog(Activity mActivity){
        if(null != mActivity) {
            if(!mActivity.isFinishing()) {
                if(mActivity instanceof ABaseActivity){
                    ((ABaseActivity)mActivity).showNeedVipDialog();
                }
            }
        }
    }

    /**
     * Uri 转换 ImageUrl
     */
    public void loadUriToImageUrl(Uri uri,ImageView mImageView) {
        // Glide loads the image in the background and ties the request to the held activity's
        // lifecycle.
        Glide.with(mActivity)
                .load(uri)
                .into(mImageView);
    }

    /**
     * Checks run in order: the text must be non-empty, must contain at least one Latin letter or a
     * CJK ideograph in the range U+4E00 to U+9FA5, and must be at least 10 characters long; each
     * failed check shows its own string resource as a toast.
     */
    public void sendSentenceToService(final String input_word){
        if(StringUtil.IsNotEmpty(input_word)){
            Pattern ps=Pattern.compile("[a-zA-Z]|[\u4e00-\u9fa5]");
            if(ps.matcher(input_word).find()){
                if(input_word.length()>=10){
                    BmobQuery<PersonalSentence> query=new BmobQuery<PersonalSentence>();
                    // Looks for an exact match on the sentence text, and any existing row rejects
                    // the input as a duplicate.
                    query.addWhereEqualTo("sentence",input_word);
                    query.findObjects(new FindListener<PersonalSentence>() {
                        @Override
                        public void done(List<PersonalSentence> list, BmobException e) {
                            if(e==null){
                                if(list!=null && list.size()>0){
                                    AlertUtil.showShort(mActivity,""+resources.getString(R.string.input_your_personal_sentence_have));
                                    return;
                                }else{
                                    createSentence(input_word);
                                }
                            }else{
                                // A failed lookup is treated the same as no match, and the
                                // sentence is saved anyway.
                                createSentence(input_word);
                            }
                        }
                    });
                }else{
                    AlertUtil.showShort(mActivity,""+resources.getString(R.string.input_your_personal_sentence_six));
                }
            }else {
                AlertUtil.showShort(mActivity,""+resources.getString(R.string.input_your_personal_sentence_normal));
            }
        }else{
            AlertUtil.showShort(mActivity,""+resources.getString(R.string.input_your_personal_sentence));
        }
    }

    /**
     * Builds an unreviewed record (checkType 0, zero praise) with the device model as author;
     * without a signed-in user, imei and the head image are empty and the nickname is random. The
     * save is asynchronous, and success only reports that the sentence is awaiting review.
     */
    private void createSentence(String input_word){
        PersonalSentence personalSentence=new PersonalSentence();
        personalSentence.checkType=0;
        personalSentence.sentence=input_word;
        personalSentence.author= android.os.Build.MODEL;
        personalSentence.imei=SystemConst.currentUser==null?"":SystemConst.currentUser.getObjectId();
        personalSentence.praiseCount=0;
        personalSentence.headImageUrl=SystemConst.currentUser==null?"":SystemConst.currentUser.headImageUrl;
        personalSentence.nickName=SystemConst.currentUser==null? NameData.getInstance().getRandomName():SystemConst.currentUser.nickName;
        personalSentence.isVip=SystemConst.currentUser!=null?SystemConst.currentUser.isVip:false;
        personalSentence.save(new SaveListener() {
            @Override
            public void done(Object object, BmobException e) {
                if (e == null) {
                    AlertUtil.showShort(mActivity,"分享成功，正在等待审核...");
                } else {
                    AlertUtil.showShort(mActivity,""+resources.getString(R.string.shared_failed));
                }
            }
        });
    }

    public void praiseSentence(String subjectID) {
        // Stores a local record of type 1 linking the sentence id to the logged-in user's object
        // id; the result of getLoginUser() is dereferenced with no null check.
        RecordBindInfo praiseRecord=new RecordBindInfo();
        praiseRecord.bindID=subjectID;
        praiseRecord.userID= ApplicationLL.instance.getLoginUser().getObjectId();
        praiseRecord.type=1;
        new RecordBindDao(ApplicationLL.getContext()).create(praiseRecord);
    }
    public boolean queryIsPraise(String subjectID){
        // The lookup is by sentence id only, not by user or record type, so any stored record for
        // that id counts as praised, shows a toast and returns true.
        List<RecordBindInfo> list= new RecordBindDao(ApplicationLL.getContext()).queryBySentenceId(subjectID);
        if(list!=null&&list.size()>0){
            AlertUtil.showShort(mActivity,"已经点赞过了哦！");
            return true;
        }
        return false;
    }
}
