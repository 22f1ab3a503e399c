/*
 * Shows the player's VIP level screen: a paged horizontal strip of level cards, a grid of seven
 * privilege modules, a level title, a progress bar and an experience line, with layout, grid width
 * and navigation chosen by the orientation stored in SdkSession. Creating the view inflates the
 * layout, wires both lists and requests the user's info. The response builds a LevelInfo whose
 * experience list is padded with a 0 at each end, scrolls to the user's level and calls
 * setChooseVipInfo. Each time the strip settles, the first attached card becomes the selected
 * level and the grid and texts are rebuilt for it. Module and rule taps open other screens, in
 * landscape as child fragments inside vip_equity_framelayout and in portrait through the static
 * portrait dialog, so newInstance must run before those taps can do anything.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.MuuConsts;
import com.weldeno.bean.LevelInfo;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnVipLvRuleClickListener;
import com.weldeno.listener.OnVipModuleClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.LevelAdapter;
import com.weldeno.moduel.account.adapter.VipPrivilegeAdapter;
import com.weldeno.moduel.account.bean.VipModuleBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.TextMuuUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Both adapters are handed this instance as their listener; onClick(int) and vipLvRuleClick are
 * the callbacks they can invoke.
 */
public class UserLevelFragment extends Fragment implements View.OnClickListener, OnVipModuleClickListener, OnVipLvRuleClickListener{

    private RecyclerView recyclerView;
    private LevelAdapter adapter;
    private VipPrivilegeAdapter vipAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Portrait navigation target, which taps switch to another screen by number; static, so it is
     * shared by every instance and outlives this fragment.
     */
    private static CustomerPorSdkDialog porSdkDialog;
    /**
     * Landscape counterpart, handed to each child fragment placed in vip_equity_framelayout; while
     * it is null, landscape module taps do nothing, though onCreateView still adds a rule fragment
     * with it.
     */
    private static CustomerSdkDialog sdkDialog;
    private Activity mActivity;
    private FrameLayout rightFrameLayout;
    private ProgressBar vipLevePb;
    private TextView vipLevelTv,vipLevelExpTv,membershipInterestsTv;
    /**
     * Placeholder given to LevelAdapter before any data arrives; the loaded LevelInfo later
     * replaces it inside the adapter through setLvinfo, and later reads go through
     * adapter.getData(), not this field.
     */
    private LevelInfo lvInfo = new LevelInfo();
    private static int intoType;

    private RecyclerView vipRecyclerView;
    private ImageView bgVipImage;
    private ConstraintLayout vipRuleListLayout;

    /**
     * Returns a fresh fragment with no arguments bundle, so everything it needs travels through
     * the static fields and a fragment recreated by the system sees whatever the last call stored.
     */
    public static UserLevelFragment newInstance( DialogFragment fragment,int type) {
        UserLevelFragment levelFragment = new UserLevelFragment();
        // Type and dialog are stored in static fields shared by every instance, so the most recent
        // call wins. A call with one dialog type clears a dialog of the other type stored earlier.
        intoType = type;
        // A dialog of any other type, or null, leaves both static dialog fields as they were.
        if(fragment instanceof CustomerPorSdkDialog){
            porSdkDialog = (CustomerPorSdkDialog) fragment;
            sdkDialog = null;
        }else if(fragment instanceof CustomerSdkDialog){
            sdkDialog = (CustomerSdkDialog) fragment;
            porSdkDialog = null;
        }
        return levelFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Reads the orientation saved in SdkSession, not the current configuration; initFragment
        // repeats the same check, so every id it looks up must exist in both layouts.
        if(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            view = inflater.inflate(R.layout.muu_fragment_user_level_por,container,false);
        }else {
            view = inflater.inflate(R.layout.muu_fragment_user_level,container,false);
        }
        initFragment(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before onCreateView runs, which initFragment relies on for the portrait size
        // calculation and the request callbacks rely on for resources.
        mActivity = activity;
    }

    /**
     * Runs once per created view: binds views, sets up both lists, starts the user info request,
     * listens for the strip settling, then applies the orientation-specific changes. The request
     * is asynchronous, so the strip first shows the empty placeholder and fills in on success.
     */
    private void initFragment(View view){

        recyclerView = view.findViewById(R.id.level_recyclerview);
        vipRecyclerView = view.findViewById(R.id.vip_privilege_recyclerview);
        bgVipImage = view.findViewById(R.id.vip_right_img);
        membershipInterestsTv = view.findViewById(R.id.membership_interests_tv);
        vipLevelTv = view.findViewById(R.id.vip_level_tv);
        vipLevePb = view.findViewById(R.id.user_level_pb);
        vipLevelExpTv = view.findViewById(R.id.level_exp_tv);
        rightFrameLayout = view.findViewById(R.id.vip_equity_framelayout);
        vipRuleListLayout = view.findViewById(R.id.vip_rule_list_bg);

        adapter = new LevelAdapter(getActivity(), lvInfo,this);
        // The privilege grid starts without data and is filled only once a level is selected.
        vipAdapter = new VipPrivilegeAdapter(getActivity(), null,this);
        // Kept in a field because the success callback scrolls it to the user's level.
        linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Portrait lays the seven modules out three per row, landscape four per row.
        if(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            vipRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }else {
            vipRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        }

        recyclerView.setAdapter(adapter);
        vipRecyclerView.setAdapter(vipAdapter);
        // Snapping makes each fling settle on one card before the idle listener reads the first
        // child's position.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        TextMuuUtils.setTextViewStyles(vipLevelTv);
        //获取用户等级成长值
        getUserInfo();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is handled, so the selection updates once per settle rather
                // than on every scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView != null && recyclerView.getChildCount() > 0) {
                        try{
                            // The adapter position of the first attached child is taken as the
                            // selected level; it is -1 when the item has no adapter position yet,
                            // which the range check rejects.
                            int position = ((RecyclerView.LayoutParams) recyclerView
                                    .getChildAt(0).getLayoutParams())
                                    .getViewAdapterPosition();
                            // Positions past itemCount - 3 are ignored: with 10 items, positions 0
                            // to 7 update the selection and 8 and 9 do not. Any exception from the
                            // update, such as a non-numeric session level in setChooseVipInfo, is
                            // swallowed and the previous display stays.
                            if(position>=0 && position <= recyclerView.getAdapter().getItemCount()-3){
                                vipAdapter.setNewData(getVipModule(position));
                                setChooseVipInfo(position);
                            }
                        }catch (Exception e){}
                    }
                }
            }
        });

        // Landscape fills the right pane with the rule screen at start; module taps later replace
        // it in the same container, whose id ViewUtil looks up by name.
        if(SdkSession.getInstance().getOrientation() ==  Configuration.ORIENTATION_LANDSCAPE){
            getChildFragmentManager().beginTransaction()
                    .add(ViewUtil.getIdRs(getActivity(), "vip_equity_framelayout"), VipRuleFragment.newInstance(sdkDialog)).commit();

        }

        // Portrait hides the right pane and badge image and resizes the rule list and grid from dp
        // to pixels; at density 2.0 the list becomes 542 by 534 px and the grid 542 by 480 px.
        if(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            rightFrameLayout.setVisibility(View.GONE);
            bgVipImage.setVisibility(View.GONE);
            vipRuleListLayout.setBackgroundResource(R.drawable.muu_vip_tequan_list_por_bg);
            // The params are changed in place with no new layout request, which takes effect
            // because the view has not been laid out yet when onCreateView returns it.
            ConstraintLayout.LayoutParams bgLayoutParams= (ConstraintLayout.LayoutParams) vipRuleListLayout.getLayoutParams();
            bgLayoutParams.width = (int) (271 * ScreenUtil.getMetrics(mActivity.getApplication()).density);
            bgLayoutParams.height = (int) (267 * ScreenUtil.getMetrics(mActivity.getApplication()).density);

            ConstraintLayout.LayoutParams vipLayoutParams= (ConstraintLayout.LayoutParams) vipRecyclerView.getLayoutParams();
            vipLayoutParams.width = (int) (271 * ScreenUtil.getMetrics(mActivity.getApplication()).density);
            vipLayoutParams.height = (int) (240 * ScreenUtil.getMetrics(mActivity.getApplication()).density);
        }


    }

    /**
     * Builds the seven grid entries, each tagged with the selected level lv, as a new list on
     * every call. Their order fixes the index onClick(int) receives, e.g. index 1 uses
     * string_vip_gift_4 and opens VipGiftFragment in landscape.
     */
    private List<VipModuleBean> getVipModule(int lv){
        List<VipModuleBean> moduleList = new ArrayList<>();
        // The first entry passes the same drawable for both of its images.
        moduleList.add(new VipModuleBean(mActivity.getResources().getDrawable(R.drawable.vip_module_2),mActivity.getResources().getDrawable(R.drawable.vip_module_2),
                mActivity.getResources().getString(R.string.string_qiandao_integral_4),lv));
        moduleList.add(new VipModuleBean(mActivity.getResources().getDrawable(R.drawable.muu_main_gift_icon),mActivity.getResources().getDrawable(R.drawable.muu_quanyi_vip_1),
                mActivity.getResources().getString(R.string.string_vip_gift_4),lv));
        moduleList.add(new VipModuleBean(mActivity.getResources().getDrawable(R.drawable.muu_main_coupon_icon),mActivity.getResources().getDrawable(R.drawable.muu_quanyi_vip_2),
                mActivity.getResources().getString(R.string.string_vip_discount_4),lv));
        moduleList.add(new VipModuleBean(mActivity.getResources().getDrawable(R.drawable.vip_module_1),mActivity.getResources().getDrawable(R.drawable.muu_quanyi_vip_3),
                mActivity.getResources().getString(R.string.string_recharge_reward_4),lv));
        moduleList.add(new VipModuleBean(mActivity.getResources().getDrawable(R.drawable.vip_module_4),mActivity.getResources().getDrawable(R.drawable.muu_quanyi_vip_4),
                mActivity.getResources().getString(R.string.string_stolen_recovery_4),lv));
        moduleList.add(new VipModuleBean(mActivity.getResources().getDrawable(R.drawable.vip_module_3),mActivity.getResources().getDrawable(R.drawable.muu_quanyi_vip_5),
                mActivity.getResources().getString(R.string.string_meeting_welfare_4),lv));
        moduleList.add(new VipModuleBean(mActivity.getResources().getDrawable(R.drawable.vip_module_5),mActivity.getResources().getDrawable(R.drawable.muu_quanyi_vip_6),
                mActivity.getResources().getString(R.string.string_misoperation_recovery_4),lv));
        return moduleList;
    }

    /**
     * 获取用户等级成长值
     */
    private void getUserInfo(){
        // Clears only the placeholder's list; once a response has been applied, the adapter holds
        // a different LevelInfo that this does not touch.
        if(null!=lvInfo && lvInfo.getExp()!=null){
            lvInfo.getExp().clear();
        }
        // Stopped first thing in both the success and failed callbacks.
        LoadingDialog.start(getActivity());
        UserRequestApi.getUserInfo(new IRequestListener<Map<String,String>>() {
            @Override
            public void success(Map<String,String> stringMap) {
                LoadingDialog.stop();
                // Values arrive as strings and a missing key gives null; user_level and user_exp
                // are parsed as ints further on.
                String userExp = stringMap.get("user_exp");
                String userLv = stringMap.get("user_level");
                String expInfoStr = stringMap.get("exp_info");
                // The level goes into the session before any parsing, because setChooseVipInfo
                // reads the user's level back from SdkSession rather than from this response.
                SdkSession.getInstance().setUserLv(userLv);
                SdkSession.getInstance().setRegisterTime(stringMap.get("add_time"));
                // The badge drawable is found by a name built from the level, so level 3 gives
                // vip_level_icon_3, then dimmed to 10% opacity. These session, image and points
                // updates happen even when exp_info fails to parse below.
                bgVipImage.setImageResource(ViewUtil.getDrawableRs(mActivity,"vip_level_icon_"+userLv));
                bgVipImage.setAlpha(0.1f);
                SpUtil.putString(mActivity,MuuConsts.SP_POINT_KEY,stringMap.get("user_points"));

                try {
                    // exp_info is a JSON array of objects whose exp field holds a level threshold
                    // as a string.
                    JSONArray array = new JSONArray(expInfoStr);
                    List<Integer> intList = new ArrayList<>();
                    List<Boolean> isAlpha = new ArrayList<>();
                    // A 0 goes before and after the thresholds, with a matching flag in isAlpha,
                    // so both lists are two longer than the array: three thresholds give [0, e0,
                    // e1, e2, 0]. setChooseVipInfo's index arithmetic depends on this offset.
                    intList.add(0);
                    isAlpha.add(true);
                    for(int i=0;i<array.length();i++){
                        // Every exp value must parse as an int; a value that doesn't, like a bad
                        // userLv, ends success as the JSONException does.
                        intList.add(Integer.parseInt(array.getJSONObject(i).getString("exp")));
                        isAlpha.add(true);
                    }
                    intList.add(0);
                    isAlpha.add(true);
                    LevelInfo lvinfo = new LevelInfo();
                    lvinfo.setExp(intList);
                    lvinfo.setUserLevel(userLv);
                    lvinfo.setUserLvExp(userExp);
                    lvinfo.setIsAlpha(isAlpha);


                    // The adapter gets a new LevelInfo rather than having the placeholder filled.
                    adapter.setLvinfo(lvinfo);
                    adapter.notifyDataSetChanged();

                    // Brings the user's level card to the start of the strip, e.g. level 4 shows
                    // position 4 at offset 0.
                    linearLayoutManager.scrollToPositionWithOffset(Integer.parseInt(userLv),0);
                    linearLayoutManager.setStackFromEnd(true);

                    // Selects the user's level directly so the grid and texts show it without
                    // waiting for a user scroll.
                    vipAdapter.setNewData(getVipModule(Integer.valueOf(userLv)));
                    setChooseVipInfo(Integer.parseInt(userLv));
                } catch (JSONException | NumberFormatException e) {
                    // A malformed array or non-numeric value lands here, after the session and
                    // badge updates, leaving the strip and grid as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(int httpStatusCode,String msg) {
                // Only the message is shown; nothing else on screen changes.
                LoadingDialog.stop();
                CHToast.show(mActivity,msg);
            }
        });

    }

    /**
     * Updates the title, privilege count, progress bar, experience text and card highlight for a
     * selected level, comparing it with the user's level from SdkSession. Parts that read the
     * experience list are skipped until a response has been loaded.
     */
    private void setChooseVipInfo(int position){

        // Counts the privileges a level unlocks: 1 at level 0, 3 at levels 1 to 4, then one more
        // per level up to 7 at level 8 and above; a negative position leaves the text unchanged.
        if(position == 0){
            membershipInterestsTv.setText(mActivity.getResources().getString(R.string.string_membership_interests_4)+" 1/7");
        }else if(position>0 && position <=4){
            membershipInterestsTv.setText(mActivity.getResources().getString(R.string.string_membership_interests_4)+" 3/7");
        }else if(position == 5){
            membershipInterestsTv.setText(mActivity.getResources().getString(R.string.string_membership_interests_4)+" 4/7");
        }else if(position == 6){
            membershipInterestsTv.setText(mActivity.getResources().getString(R.string.string_membership_interests_4)+" 5/7");
        }else if(position == 7){
            membershipInterestsTv.setText(mActivity.getResources().getString(R.string.string_membership_interests_4)+" 6/7");
        }else if(position > 7){
            membershipInterestsTv.setText(mActivity.getResources().getString(R.string.string_membership_interests_4)+" 7/7");
        }
        vipLevelTv.setText("VIP "+position);
        // If the session level is not a number, parseInt throws here, after the title and count
        // text are already set.
        int userLv = Integer.parseInt(SdkSession.getInstance().getUserLv());
        // Levels below the user's are shown as fully reached.
        if(userLv > position){
            vipLevePb.setProgress(100);
            vipLevelExpTv.setText(mActivity.getResources().getString(R.string.string_reached_this_level_4));
        }else if(userLv == position){
            LevelInfo levelInfo = adapter.getData();
            if(levelInfo != null && levelInfo.getExp() != null && levelInfo.getExp().size() > 0){
                List<Integer> exp = levelInfo.getExp();
                // At the user's own level the next threshold sits two places on because of the
                // leading 0: for level 2 in [0, e0, e1, e2, e3, 0] it reads e3 at index 4. At the
                // top level this reads the trailing 0, which is why that level is handled
                // separately below.
                int expDiff = exp.get(userLv+2) - Integer.parseInt(levelInfo.getUserLvExp());

                // size - 3 is the highest level: with five thresholds the list has seven entries
                // and level 4 is the top, shown as reached with a full bar.
                if(userLv == levelInfo.getExp().size()-3){
                    vipLevelExpTv.setText(ViewUtil.getString(mActivity,"string_reached_this_level_4"));
                    vipLevePb.setProgress(100);
                }else {
                    vipLevelExpTv.setText(mActivity.getResources().getString(R.string.string_next_level_exp_4)+expDiff+" "+mActivity.getResources().getString(R.string.string_level_exp_4));
                    // Integer percentage of the next threshold: 250 exp toward 1000 gives 25.
                    vipLevePb.setProgress(Integer.parseInt(levelInfo.getUserLvExp())*100 /levelInfo.getExp().get(userLv+2));
                }
            }
        }else if(userLv < position){//没达到这个等级的时候
            // For levels above the user's, index position + 1 is that level's own threshold
            // e(position): level 3 with 400 exp against e3 of 800 shows 400/800 and a bar at 50.
            LevelInfo levelInfo = adapter.getData();
            if(levelInfo != null && levelInfo.getExp() != null && levelInfo.getExp().size() > 0) {
                vipLevelExpTv.setText(mActivity.getResources().getString(R.string.string_level_exp_4) +": " + levelInfo.getUserLvExp()+"/"+levelInfo.getExp().get(position + 1));
                vipLevePb.setProgress(Integer.parseInt(levelInfo.getUserLvExp())*100 /levelInfo.getExp().get(position+1));
            }
        }

        //根据当前选中vip等级更新底部条图片显示
        LevelInfo levelInfo = adapter.getData();
        // Only entry position + 1 of isAlpha becomes true, matching this level's card after the
        // leading pad, e.g. index 4 for level 3; the list is changed in place and the strip
        // redrawn.
        if(levelInfo != null && levelInfo.getExp() != null && levelInfo.getExp().size() > 0) {
            List<Boolean> chooseBoolean = levelInfo.getIsAlpha();
            for(int i=0;i<chooseBoolean.size();i++){
                if(i==position+1){
                    chooseBoolean.set(i,true);
                }else {
                    chooseBoolean.set(i,false);
                }
            }
            levelInfo.setIsAlpha(chooseBoolean);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Scrolls the strip toward card n. When n is attached, its child index is n - firstItem: with
     * positions 2 to 5 attached, n = 4 is child 2 and the strip scrolls by that child's left
     * offset, bringing its left edge to the strip's; otherwise it smooth-scrolls to n.
     */
    public void moveToPosition(int n) {
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (n >= firstItem && n <= lastItem) {//如果想要显示的项已经显示
            int left = recyclerView.getChildAt(n - firstItem).getLeft();
            recyclerView.smoothScrollBy(left, 0);
        } else {
            recyclerView.smoothScrollToPosition(n);
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Routes a tap on privilege module vipPos, numbered as in getVipModule. In landscape the
     * matching fragment replaces whatever fills vip_equity_framelayout and needs sdkDialog; in
     * portrait the portrait dialog switches screens by number. A null dialog, or vipPos outside 0
     * to 6, does nothing.
     */
    @Override
    public void onClick(int vipPos) {
        if(vipPos==0){
            if(SdkSession.getInstance().getOrientation() ==  Configuration.ORIENTATION_LANDSCAPE){
                if(sdkDialog != null){
                    // replace keeps a single screen in the pane, and commit applies it
                    // asynchronously.
                    getChildFragmentManager().beginTransaction()
                            .replace(ViewUtil.getIdRs(getActivity(), "vip_equity_framelayout"), CheckInPointsFragment.newInstance(sdkDialog, null)).commit();
                }
            }else {
                if(porSdkDialog != null){
                    // Each index passes its own screen number and the numbers don't follow index
                    // order, so keep each pair together when editing.
                    porSdkDialog.replaceFragment(16);
                }
            }
        }else if(vipPos == 1){
            if(SdkSession.getInstance().getOrientation() ==  Configuration.ORIENTATION_LANDSCAPE){
                if(sdkDialog != null){
                    getChildFragmentManager().beginTransaction()
                            .replace(ViewUtil.getIdRs(getActivity(), "vip_equity_framelayout"), VipGiftFragment.newInstance(sdkDialog)).commit();
                }
            }else {
                if(porSdkDialog != null){
                    porSdkDialog.replaceFragment(14);
                }
            }
        }else if(vipPos == 2){
            if(SdkSession.getInstance().getOrientation() ==  Configuration.ORIENTATION_LANDSCAPE){
                if(sdkDialog != null){
                    getChildFragmentManager().beginTransaction()
                            .replace(ViewUtil.getIdRs(getActivity(), "vip_equity_framelayout"), VipCouponFragment.newInstance(sdkDialog)).commit();
                }
            }else {
                if(porSdkDialog != null){
                    porSdkDialog.replaceFragment(15);
                }
            }
        }else if(vipPos == 3){
            if(SdkSession.getInstance().getOrientation() ==  Configuration.ORIENTATION_LANDSCAPE){
                if(sdkDialog != null){
                    getChildFragmentManager().beginTransaction()
                            .replace(ViewUtil.getIdRs(getActivity(), "vip_equity_framelayout"), VipRechargeFragment.newInstance(sdkDialog)).commit();
                }
            }else {
                if(porSdkDialog != null){
                    porSdkDialog.replaceFragment(11);
                }
            }
        }else if(vipPos == 4){
            if(SdkSession.getInstance().getOrientation() ==  Configuration.ORIENTATION_LANDSCAPE){
                if(sdkDialog != null){
                    getChildFragmentManager().beginTransaction()
                            .replace(ViewUtil.getIdRs(getActivity(), "vip_equity_framelayout"), StolenRecoveryFragment.newInstance(sdkDialog)).commit();
                }
            }else {
                if(porSdkDialog != null){
                    porSdkDialog.replaceFragment(18);
                }
            }
        }else if(vipPos == 5){
            if(SdkSession.getInstance().getOrientation() ==  Configuration.ORIENTATION_LANDSCAPE){
                if(sdkDialog != null){
                    getChildFragmentManager().beginTransaction()
                            .replace(ViewUtil.getIdRs(getActivity(), "vip_equity_framelayout"), EncounterWelfareFragment.newInstance(sdkDialog)).commit();
                }
            }else {
                if(porSdkDialog != null){
                    porSdkDialog.replaceFragment(17);
                }
            }
        }else if(vipPos == 6){
            if(SdkSession.getInstance().getOrientation() ==  Configuration.ORIENTATION_LANDSCAPE){
                if(sdkDialog != null){
                    getChildFragmentManager().beginTransaction()
                            .replace(ViewUtil.getIdRs(getActivity(), "vip_equity_framelayout"), MisoperationRecoveryFragment.newInstance(sdkDialog)).commit();
                }
            }else {
                if(porSdkDialog != null){
                    porSdkDialog.replaceFragment(19);
                }
            }
        }
    }

    /**
     * Opens the level rules: in portrait as screen 12 of the portrait dialog, in landscape by
     * putting the rule fragment back in the right pane over any module screen opened from
     * onClick(int).
     */
    @Override
    public void vipLvRuleClick() {
        // The two checks are independent; newInstance keeps only one of the static dialogs set.
        if(porSdkDialog != null){
            porSdkDialog.replaceFragment(12);
        }

        if(sdkDialog != null){
            getChildFragmentManager().beginTransaction()
                    .replace(ViewUtil.getIdRs(getActivity(), "vip_equity_framelayout"), VipRuleFragment.newInstance(sdkDialog)).commit();
        }
    }


}
